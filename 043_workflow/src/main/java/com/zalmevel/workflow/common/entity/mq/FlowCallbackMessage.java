package com.zalmevel.workflow.common.entity.mq;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowCallbackMessage implements Serializable {

    private Object module;
    private long requestId;
    private long targetId;
    private Long userId;
    private FlowEventType type;
    private String operateType;
}
