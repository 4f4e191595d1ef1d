package com.zalmevel.workflow.common.entity.addaction;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class InternalActionVo implements Serializable {

    private long conditionKey;
    private long executeAction;
    private List<String> executeTime;
    private String id;
    private String interfaceName;
    private String nodeOrLinkName;
    private String objType;
    private long orderId;
    private boolean async;
    private boolean open;
    private String businessName;
}
