package com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc;

/**
 * 流程存为文档-存放目录方式枚举（存放目录 0 固定目录，1 根据选项选择目录）
 */
public enum WfpWorkflowToDocDirectoryEnum {

    /**
     * 固定目录
     */
    SELECT(0, "固定目录"),

    /**
     * 根据选项选择目录
     */
    SELECTBYDISCT(1, "根据选项选择目录");

    private int type;

    private String name;

    WfpWorkflowToDocDirectoryEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
