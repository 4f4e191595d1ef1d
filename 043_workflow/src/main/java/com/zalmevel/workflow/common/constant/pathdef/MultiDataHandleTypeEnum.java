/*
 * Kinds of operation when saving multi-form data: insert, delete, update, or none.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 多表单保存类型操作枚举
 *
 *
 */
public enum MultiDataHandleTypeEnum {

    INSERT,
    DELETE,
    UPDATE,
    /**
     * 即没有插入，也没有更新，也没有删除
     */
    SELECT

}
