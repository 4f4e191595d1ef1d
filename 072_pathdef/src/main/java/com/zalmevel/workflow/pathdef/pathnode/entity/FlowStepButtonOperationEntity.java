package com.zalmevel.workflow.pathdef.pathnode.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * One operation of a free-flow step button (entityId is the button id); converted into a custom menu action.
 */
@Data
public class FlowStepButtonOperationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long entityId;
    private String operationType;
    private int sort;
    private String tenantKey;
}
