package com.zalmevel.workflow.core.form.services;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

/**
 * 虚拟字段
 */
public interface WfcVirtualFieldService {

    /**
     * 新建虚拟字段的值
     *
     * @param requestId
     * @param fieldValue
     * @return
     */
    long addVirtualFieldData(long requestId, WfFieldValueEntity fieldValue);

    /**
     * 获取虚拟字段的值
     *
     * @param requestId
     * @param fieldName
     * @return
     */
    WfFieldValueEntity getVirtualFieldData(long requestId, String fieldName);
}
