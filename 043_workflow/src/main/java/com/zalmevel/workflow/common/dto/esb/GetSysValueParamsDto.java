package com.zalmevel.workflow.common.dto.esb;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters for reading the system field values of a request for ESB.
 */
@Data
public class GetSysValueParamsDto implements Serializable {

    private Long userId;

    private Long requestId;

    /**
     * 触发节点id
     */
    private Long triggerNode;
}
