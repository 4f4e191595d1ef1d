package com.zalmevel.workflow.pathdef.operatorrule.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * One place where a public operator rule is referenced: the workflow (name and type name), the
 * node and operator group, and the source type of the reference (OperatorSourceType).
 */
@Data
public class OperatorViewReferenceEntity implements Serializable {

    private long workflowId;
    private String workflowName;
    private String typeName;
    private long nodeId;
    private String nodeName;
    private long groupId;
    private String groupName;
    private int sourceType;
    private int deleteType;
}
