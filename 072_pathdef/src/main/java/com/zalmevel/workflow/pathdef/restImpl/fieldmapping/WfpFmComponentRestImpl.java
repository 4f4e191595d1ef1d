/*
 * Serves form and field-mapping lookups for workflow paths by passing each call on to another
 * component. Form definition, field, option and sub-form queries go to the workflow engine's form
 * service through an RPC reference. Related-form and layout lookups use local form utilities.
 * Field-mapping configuration comes from the add-action REST bean. No method adds logic or state
 * of its own, so results and errors are those of the delegate.
 */
package com.zalmevel.workflow.pathdef.restImpl.fieldmapping;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFmComponentRest")
public class WfpFmComponentRestImpl implements WfpFmComponentRest {


    /**
     * Remote form service reached through the RPC framework under the "workflow_engine" group.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * Injected by bean name, so it resolves to the bean registered as
     * "workflowPath_addActionRest".
     */
    @Resource(name = "workflowPath_addActionRest")
    AddActionRest addActionRest;

    /**
     * Asks the engine whether the form uses the new form designer, checked for the given user id.
     */
    public boolean isNewFormDesigner(Long formId, long userId) {
        return wfcFormRest.isNewFormDesigner(formId, userId);
    }

    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId) {
        return wfcFormRest.getFieldOptions(condition, userId);
    }

    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId) {
        return wfcFormRest.getFormFieldByCondition(condition, userId);
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user) {
        // Returns the first form related to the workflow, as the related-form utility picks it.
        return wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
    }

    /**
     * 获取表单版式version的id
     *
     * @param relateKey 关联布局id
     * @param userId    当前登录用户id
     * @return layoutId
     */
    @Override
    public long getLayoutIdByFormId(long relateKey, long userId) {
        // Passes the relate key and user id straight to the form utility, which resolves the
        // layout id.
        return wfpFormUtil.getLayoutIdByFormId(relateKey, userId);
    }

    /**
     * Overload taking a user id; the user-object form below goes to the matching add-action
     * overload.
     */
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, long userId) {
        return addActionRest.getFieldMappingConfig(id, userId);
    }

    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, WeaUser user) {
        return addActionRest.getFieldMappingConfig(id, user);
    }

    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        // Sub-form lookup takes the user object rather than an id, unlike the other engine calls
        // here.
        return wfcFormRest.getSubFormByCondition(condition, user);
    }
}
