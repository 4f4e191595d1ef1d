/*
 * Implements WfcIntiasRest with two lookups: form fields by workflow id, and field values by
 * condition. Both return null whatever arguments they get, so sync code that reads from this
 * source receives null rather than an empty list and must check for it before iterating.
 */
package com.zalmevel.workflow.core.api.defimpl.datasync;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.core.api.rest.impl.datasync.WfcIntiasRest;

import java.util.List;
import java.util.Map;

/**
 *data sync 中的自定义源端 默认空实现
 */
public class WfcIntiasRestDefImpl implements WfcIntiasRest {
    @Override
    public List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> otherParams, long userId) {
        return null;
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition fieldValueCondition, long userId) {
        return null;
    }
}
