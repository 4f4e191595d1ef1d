package com.zalmevel.workflow.pathdef.pathnode.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * One pass target of a free-flow button operation (entityId is the operation id); converted into a custom menu submit setting.
 */
@Data
public class FlowStepButtonPassEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long entityId;
    private long targetId;
    private String tenantKey;
}
