/*
 * Enumerates the five kinds of field a conformance rule can refer to, each pairing an int id with
 * a label id and a default Chinese description. A stored id is turned back into a constant with
 * getConformanceFieldType, which scans values() in declaration order.
 */
package com.zalmevel.workflow.common.constant.comformance;

/**
 * 校验规则字段类型
 */
public enum ConformanceFieldType {
    /**
     * 系统字段
     */
    SYSTEMFIELD(1, 57963L, "系统字段"),
    /**
     * 主表字段
     */
    MAINTABLEFIELD(2, 99023L, "主表字段"),
    /**
     * 规则中的变量
     */
    VARIABLESINRULES(3, 99024L, "规则中的变量"),
    /**
     * 规则中的函数
     */
    FUNCTIONSINRULES(4, 99025L, "规则中的函数"),
    /**
     * 动作流输出组件
     */
    ESBTABLEFIELD(5, 152278L, "动作流输出组件");

    private int id;
    private long labelId;
    private String defaultLabelDesc;

    ConformanceFieldType(int id, long labelId, String defaultLabelDesc){
        this.id = id;
        this.labelId = labelId;
        this.defaultLabelDesc = defaultLabelDesc;
    }

    public int getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultLabelDesc() {
        return defaultLabelDesc;
    }

    /**
     * Linear scan over the five constants; any id outside 1 to 5 returns null, so callers must
     * check the result before using it.
     */
    public static ConformanceFieldType getConformanceFieldType(int id){
        for(ConformanceFieldType itemType : ConformanceFieldType.values()){
            if(itemType.getId() == id){
                return itemType;
            }
        }
        return null;
    }
}
