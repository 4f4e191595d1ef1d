package com.zalmevel.workflow.common.dto.operate;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 待办/已办(wfc_operate)数据的查询条件与更新值；为空的字段不参与。
 * excludeIsRemark = true 时 isRemarkList 为排除条件(not in)，否则为包含条件(in)。
 */
@Data
public class WfcOperateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> idList;

    private List<Long> requestIdList;

    private List<Long> userIdList;

    private Long userMasterId;

    private List<Long> userMasterIdList;

    private Integer module;

    private List<Integer> isRemarkList;

    private boolean excludeIsRemark;

    private Integer noDisturbFlag;

    private Integer deleteType;

    private String tenantKey;

    private LocalDateTime updateTime;
}
