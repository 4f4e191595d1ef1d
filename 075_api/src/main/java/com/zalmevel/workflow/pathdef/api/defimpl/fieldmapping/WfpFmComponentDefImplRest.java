/*
 * Satisfies WfpFmComponentRest with constant results that ignore all arguments. The designer check
 * answers false, the layout id lookup answers 0, and every list or entity lookup answers null.
 * None of the methods depends on another or on shared state, so they can be called in any order.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.fieldmapping;

import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest;

import java.util.List;

/**
* @Description 字段映射组件的空实现
    */
public class WfpFmComponentDefImplRest implements WfpFmComponentRest {

    @Override
    public boolean isNewFormDesigner(Long formId, long userId) {
        // The answer is false for every formId, including a null one.
        return false;
    }

    @Override
    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId) {
        return null;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId) {
        return null;
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user) {
        // Null for any workflowId and user, so no first related form is ever produced.
        return null;
    }

    @Override
    public long getLayoutIdByFormId(long relateKey, long userId) {
        // Zero is returned for every relateKey, whether or not a form exists for it.
        return 0;
    }

    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, long userId) {
        return null;
    }

    /**
     * This WeaUser overload behaves the same as the userId overload above: both return null for
     * any id.
     */
    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, WeaUser user) {
        return null;
    }

    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        // The result is null rather than an empty list, whatever the condition.
        return null;
    }

}
