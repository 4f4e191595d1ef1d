package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpFormLayoutEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long workflowId;
    private String workflowDesc;
    private Long nodeId;
    private String nodeName;
    private Long layoutId;
}
