package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;

/**
 * Base information of a request's form data operation: workflow, request and node.
 */
@Data
public class WfcFormDataParamEntity implements Serializable {

    private Long workflowId;

    private Long requestId;

    private Long nodeId;
}
