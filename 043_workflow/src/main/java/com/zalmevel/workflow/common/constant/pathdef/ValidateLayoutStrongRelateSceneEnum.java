/*
 * Names the two layout checks on strong-relation controls, whether such a control exists and
 * whether it points at the current workflow, each with a numeric code and a Chinese description
 * set by the constructor.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum ValidateLayoutStrongRelateSceneEnum {

    /**
     * 校验是否存在强关联控件
     */
    IS_EXIST_STRONG_RELATE(0,"校验是否存在强关联控件"),

    /**
     * 控件关联的是否是当前工作流
     */
    IS_SAME_AS_CURRENT_WORKFLOW(1,"控件关联的是否是当前工作流")

    ;

    private int code;

    private String desc;

    ValidateLayoutStrongRelateSceneEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
