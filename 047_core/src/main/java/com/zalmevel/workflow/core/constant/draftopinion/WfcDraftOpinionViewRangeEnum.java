/*
 * Lists the ten opinion visibility ranges, from direct subordinates to carbon-copied users, each
 * with a string id from "1" to "10" and a Chinese name. Unlike the other draft opinion enums, it
 * stores no label id and has no translation method.
 */
package com.zalmevel.workflow.core.constant.draftopinion;

/**
 * @Description 可见范围
 */
public enum WfcDraftOpinionViewRangeEnum {
    DIRECT_SUB_OPINION("1", "直接下属意见"),
    ALL_SUB_OPINION("2", "所有下属意见"),
    DIRECT_SUP_OPINION("3", "直接上级意见"),
    ALL_SUP_OPINION("4", "所有上级意见"),
    SAME_DEPT_OPINION("5", "同部门意见"),
    SUB_DEPT_OPINION("6", "下级部门意见"),
    SUP_DEPT_OPINION("7", "上级部门意见"),
    SAME_COM_OPINION("8", "同分部意见"),
    CONSULT_OPINION("9", "征询意见"),
    CC_OPINION("10", "被抄送人意见");

    private String id;
    private String name;

    WfcDraftOpinionViewRangeEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
