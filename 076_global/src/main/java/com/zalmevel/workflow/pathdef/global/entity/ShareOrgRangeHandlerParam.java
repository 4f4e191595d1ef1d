package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * What a ShareOrgRangeHandler is told about a change of a share range: who changed it, the source
 * (the business row the range belongs to), the operation ("add", "update", "delete") and the range
 * rows before and after.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ShareOrgRangeHandlerParam {
    private WeaUser user;
    private long sourceId;
    private String operateType;
    private List<Map<String, Object>> oldDatas;
    private List<Map<String, Object>> newDatas;
}
