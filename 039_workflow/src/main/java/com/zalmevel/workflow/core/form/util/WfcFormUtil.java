/*
 * Forwards form operations in the workflow core to one of three collaborators without logic of its
 * own. Methods taking a WeaUser mostly go to the local form and form-field services. Methods
 * taking a raw user id go to the REST bean named workflow_FormRestImpl, and getField with a
 * WeaUser and getFormFieldListByRelateKey also use that bean. No state is kept between calls
 * beyond the three injected references.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcFormUtil {

    @Autowired
    private WfFormFieldService wfFormFieldService;
    @Autowired
    private WfFormService wfFormService;
    /**
     * The bean is injected by name, so renaming the bean that implements WfcFormRest breaks this
     * wiring.
     */
    @Resource(name = "workflow_FormRestImpl")
    private WfcFormRest wfcFormRest;
    public WfcFormUtil() {
    }

    /**
     * Reduces checkRequiredWithMsg to its data flag and drops the message, so callers that need
     * the reason should call checkRequiredWithMsg directly.
     */
    public boolean checkRequired(long requestId, long workflowId, long nodeId, WeaUser user) {
        PermissionCheckResEntity checkResEntity = this.checkRequiredWithMsg(requestId, workflowId, nodeId, user);
        return checkResEntity.isData();
    }

    public PermissionCheckResEntity checkRequiredWithMsg(long requestId, long workflowId, long nodeId, WeaUser user) {
        // Only workflow, request and node are set on the condition. The required-field check
        // itself is done entirely by the form-field service with that condition and the user.
        WfFormPermissionCondition condition = new WfFormPermissionCondition();
        condition.setWorkflowId(workflowId);
        condition.setRequestId(requestId);
        condition.setNodeId(nodeId);
        return this.wfFormFieldService.requiredVerify(condition, user);
    }

    public List<WfFormEntity> getCurrentTenantFormList(WeaUser user) {
        return this.wfFormService.getCurrentTenantFormList(user);
    }

    /**
     * A later overload takes a long user id and goes to the REST bean instead of the form service.
     * The type of the second argument picks the path, and the same holds for
     * getFormListByWorkflowId and filterMainTableFields.
     */
    public WfFormEntity getFormByRelateFormId(long relateFormId, WeaUser user) {
        return this.wfFormService.getFormByRelateFormId(relateFormId, user);
    }

    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, WeaUser user) {
        return this.wfFormService.getFormListByWorkflowId(workflowId, user);
    }

    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, WeaUser user) {
        return this.wfFormFieldService.filterMainTableFields(fields, user);
    }

    public List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, WeaUser user) {
        return this.wfFormFieldService.filterFieldByTypeTags(tags, fields, user);
    }

    /**
     * This and every later deprecated method in this class still forward to the local services and
     * are keyed by relateKey rather than by related-form id.
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WeaUser user) {
        return this.wfFormService.copyFormFieldMapping(relateKey, formName, user);
    }

    @Deprecated
    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, WeaUser user) {
        return this.wfFormService.copyFormFieldMappingLong(relateKey, formName, user);
    }

    @Deprecated
    public String getFormNameByRelateKey(long relateKey, WeaUser user) {
        return this.wfFormService.getFormNameByRelateKey(relateKey, user);
    }

    @Deprecated
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, WeaUser user) {
        return this.wfFormFieldService.getFieldListByRelateKey(relateKey, isDelete, user);
    }

    @Deprecated
    public long createDefultFormDataByFormId(long relateKey, WeaUser user) {
        // Passes a user reloaded by OrgUtil from the given user's id rather than the given WeaUser
        // itself.
        return this.wfFormService.createDefultFormDataByFormId(relateKey, OrgUtil.getUser(user.getUserId()));
    }

    @Deprecated
    public long createFormDataByFormIdAndFormData(long relateKey, Object formData, WeaUser user) {
        return this.wfFormService.createFormDataByFormIdAndFormData(relateKey, formData, user);
    }

    @Deprecated
    public List<WfFormFieldEntity> getReadFormFields(long workflowId, long nodeId, long relateKey, WeaUser user) {
        return this.wfFormFieldService.getReadFormFields(workflowId, nodeId, relateKey, user);
    }

    /**
     * The form-field service interprets the condition map's keys and values, and this method adds
     * no filtering of its own.
     */
    public List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fields, Map<String, String> condition, WeaUser user) {
        return this.wfFormFieldService.combinedFilter(fields, condition, user);
    }
    @Deprecated
    public WfFormEntity getFormByRelateKey(long relateKey, WeaUser user) {
        return this.wfFormService.getFormByRelateKey(relateKey, user);
    }

    public WfFormEntity getFormByRelateFormId(long relateFormId,long userId){
        return this.wfcFormRest.getFormByRelateFormId(relateFormId, userId);
    }

    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, long userId){
        return this.wfcFormRest.getFormListByWorkflowId(workflowId, userId);
    }

    /**
     * Takes a list of form ids, and only the REST bean decides what an empty or null list yields.
     */
    public List<WfFormEntity> getFormList(List<Long> ids, long userId){
        return this.wfcFormRest.getFormList(ids, userId);
    }

    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, long userId){
        return this.wfcFormRest.filterMainTableFields(fields, userId);
    }

    public Long copyForm(long relateKey, String formName, WfpBelongType formType,
                       String toModule, String fromModule, Map<String, Object> otherParams, long userId){
        return this.wfcFormRest.copyForm(relateKey, formName, formType,
                toModule, fromModule, otherParams, userId);
    }

    public Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, long userId){
        return this.wfcFormRest.createForm(formName, describe, isAdvance, belongType, userId);
    }

    /**
     * getField also has a WeaUser overload, and both overloads go to the REST bean, passing the id
     * or the user object respectively.
     */
    public WfFormFieldEntity getField(long fieldId, long userId){
        return this.wfcFormRest.getField(fieldId, userId);
    }

    public WfFormFieldEntity getField(long fieldId, WeaUser user){
        return this.wfcFormRest.getField(fieldId, user);
    }

    /**
     * Only the user's id is forwarded to the REST call. The relateKey is boxed, so a null value
     * reaches the REST bean unchanged.
     */
    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, WeaUser user){
        return this.wfcFormRest.getFormFieldListByRelateKey(relateKey, otherParams, user.getUserId());
    }

    public FlowStepEntity getFlowStep(long requestId, long nodeId, long userId){
        return this.wfcFormRest.getFlowStep(requestId, nodeId, userId);
    }
}
