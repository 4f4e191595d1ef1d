package com.zalmevel.workflow.common.entity.nodeoperator;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorErrorEntity implements Serializable {

    private String afterTips;
    private int errorCode;
    private List<OperatorErrorEntity> errorDetailList = new ArrayList<>();
    private String errorTips;
    private String groupName;
    private String levelObj;
    private long mapBaseId;
    private Integer maxLevel;
    private Integer minLevel;
    private String nodeName;
    private String objectName;
    private String operatorType;
    private String preCondition;
    private String preTips;
    private boolean conditionInfo;
    private String errorConditionInfo;
    private String orders;
}
