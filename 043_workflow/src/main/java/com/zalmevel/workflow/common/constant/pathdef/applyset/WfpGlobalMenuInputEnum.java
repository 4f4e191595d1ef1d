/*
 * Pairs a numeric code with the name of an input property that a default workflow component
 * accepts: 1 for customName, 2 for customSign.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Wfp-流程默认组件配置 ，相应组件可输入的内容
 */
public enum WfpGlobalMenuInputEnum {
    CUSTOM_NAME(1,"customName"),
    CUSTOM_SIGN(2,"customSign");

    /**
     * 状态码
     */
    private int code;
    /**
     * 输入属性的名称
     */
    private String inputName;

    WfpGlobalMenuInputEnum(int code, String inputName) {

        this.code = code;
        this.inputName = inputName;
    }

    public int getCode() {
        return code;
    }

    public String getInputName() {
        return inputName;
    }

}
