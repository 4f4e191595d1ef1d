package com.zalmevel.workflow.common.dto.list.builddata;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Message sent after a list-data correction: the corrected users, requests and tenant.
 */
@Data
public class WflCorrectDataAfterParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> userMasterIds;

    private List<Long> requestIds;

    private String tenantKey;
}
