/*
 * Enumerates the four kinds of form that can be linked to a workflow, pairing a numeric type code
 * with a Chinese display name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc;

/**
 * 关联表单类型枚举
 */
public enum WfpWorkflowToDocTypeEnum {

    /**
     * 在线编辑
     */
    ONLINE(0, "在线表单"),

    /**
     * 表单模板（HTML）
     */
    OFFLINEHTML(1, "离线表单（HTML）"),

    /**
     * 表单模板（PDF）
     */
    OFFLINPDF(2, "离线表单（PDF）"),

    /**
     * 表单附件
     */
    FORMATTACH(3, "表单附件");

    /**
     * Codes run from 0 to 3 in declaration order, so ordinal() and type currently agree for every
     * constant.
     */
    private int type;

    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    WfpWorkflowToDocTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
