/*
 * Names the four path changes after which historical nodes are synchronized: editing a common
 * segment, or a normal chart referencing, dereferencing or deleting one.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

/**
 * ChartSyncTypeEnum<br/>
 * 修改流程路径后 同步历史节点枚举
 */
public enum  ChartSyncTypeEnum {
    /** 修改公共片段中节点或出口 **/
    MODIFY_COMMON_SEGMENT("修改公共片段中节点或出口"),
    /** 普通流程图新引用片段 **/
    NORMAL_WORKFLOW_REF_COMMON_SEGMENT("普通流程图新引用片段"),
    /** 普通流程图解除引用片段 **/
    NORMAL_WORKFLOW_DEREF_COMMON_SEGMENT("普通流程图解除引用片段"),
    /** 普通流程图删除引用片段 **/
    NORMAL_WORKFLOW_DEL_COMMON_SEGMENT("普通流程图删除引用片段"),
    ;
    private String desc;

    ChartSyncTypeEnum(String desc) {
        this.desc = desc;
    }
}
