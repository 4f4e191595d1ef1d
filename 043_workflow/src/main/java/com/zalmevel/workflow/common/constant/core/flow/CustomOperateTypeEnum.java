/*
 * Lists custom operation types keyed by a source string, each also holding a label id and a
 * default description. getOperateType maps an incoming source string to its constant, and the
 * getters expose the three parts.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import org.apache.commons.lang3.StringUtils;

public enum  CustomOperateTypeEnum {
    
    SUBMIT_TO_NODE("custom_to_node",272383,"自定义-流转至指定节点"),
    SUBMIT_TO_NEXT("custom_to_next",272384,"自定义-流转至下一节点"),
    REJECT("custom_reject",272385,"自定义-退回"),
    SELECT_FLOW("custom_select_flow",272386,"自定义-指定流转"),
    INTERVENTION("custom_intervention",272387,"自定义-干预"),
    CONSULTATION("custom_consultation",272388,"自定义-意见征询"),
    FORWARD("custom_forward",272389,"自定义-转发"),
    CC("custom_cc",272390,"自定义-抄送"),
    CIRCULATE("custom_circulate",272391,"自定义-传阅"),
    ADD_ACTION("custom_add_action",280061,"自定义-附加操作"),
    ;
    
    /**
     * Lookup key matched by getOperateType; every value starts with custom_ and must stay unique,
     * because the first declared match wins.
     */
    private String src;
    
    private int labelId;
    
    private String desc;

    CustomOperateTypeEnum(String src, int labelId, String desc) {
        this.src = src;
        this.labelId = labelId;
        this.desc = desc;
    }

    /**
     * Null or empty input returns null at once. Otherwise the match is exact and case-sensitive,
     * so "custom_cc" gives CC, while "CUSTOM_CC" or an unknown string gives null.
     */
    public static CustomOperateTypeEnum getOperateType(String src){
        if (StringUtils.isEmpty(src)){
            return null;
        }
        for (CustomOperateTypeEnum operateType : CustomOperateTypeEnum.values()) {
            if (operateType.src.equals(src)){
                return operateType;
            }
        }
        return null;
    }

    public String getSrc() {
        return src;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }
}
