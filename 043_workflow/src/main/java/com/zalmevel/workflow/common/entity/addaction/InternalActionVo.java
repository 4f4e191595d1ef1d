package com.zalmevel.workflow.common.entity.addaction;

import java.util.List;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class InternalActionVo implements Serializable {

    private long conditionKey;
    private long executeAction;
    private List<String> executeTime;
    private String id;
    private String interfaceName;
    private List<Map<String, Object>> nodeOrLinkName;
    private String objType;
    private String orderId;
    private boolean async;
    private boolean open;
    private String businessName;
}
