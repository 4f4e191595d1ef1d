package com.zalmevel.workflow.common.constant.common;

/**
 * 数据修改类型
 *
 */
public enum DataModifyTypeEnum {
    /**
     * 新增
     */
    ADD, UPDATE,DELETE,
    /**
     * 新插入
     */
    INSERT
}
