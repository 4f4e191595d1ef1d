/*
 * Gives callers one Spring bean for form and form-field operations, with no logic of its own: each
 * method hands its arguments to one of three injected collaborators and returns that result
 * unchanged. Methods taking a WeaUser mostly go to WfFormService or WfFormFieldService, while
 * those taking a numeric userId go to the WfcFormRest bean. Several names are overloaded across
 * both paths and differ only in that last parameter. The only state is the three injected
 * references, so calls need no particular order.
 */
package com.zalmevel.workflow.application.form.util;

import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.print.util.PrintUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the explicit bean name wfFormUtil, so lookups by that name depend on this value
 * staying the same.
 */
@Component("wfFormUtil")
public class WfFormUtil extends PrintUtil {

    /**
     * Target for the form-level calls that take a WeaUser, such as listing, lookup, copying
     * mappings and creating form data.
     */
    @Autowired
    private WfFormService wfFormService;
    /**
     * Target for the field-level calls that take a WeaUser, such as the filters and the field
     * lookups by relate key.
     */
    @Autowired
    private WfFormFieldService wfFormFieldService;
    
    /**
     * Injected by the name workflow_FormRestImpl rather than by type; it serves the userId
     * overloads and also getField, getFormFieldListByRelateKey and getFlowStep.
     */
    @Resource(name = "workflow_FormRestImpl")
    private WfcFormRest wfcFormRest;
    
    public List<WfFormEntity> getCurrentTenantFormList (WeaUser loginUser) {
        return wfFormService.getCurrentTenantFormList(loginUser);
    }
    
    public WfFormEntity getFormByRelateFormId(long relateFormId, WeaUser loginUser) {
        // Overloaded with the long userId version further down: passing a WeaUser goes through
        // WfFormService, while passing a number goes through the REST bean.
        return wfFormService.getFormByRelateFormId(relateFormId, loginUser);
    }
    
    /**
     * 根据流程ID返回表单列表
     * 
     * @param workflowId
     * @param loginUser
     * @return
     */
    public List<WfFormEntity> getFormListByWorkflowId (long workflowId, WeaUser loginUser) {
        return wfFormService.getFormListByWorkflowId(workflowId, loginUser);
    }

    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fieldList, WeaUser loginUser) {
        return this.wfFormFieldService.filterMainTableFields(fieldList, loginUser);
    }

    public List<WfFormFieldEntity> filterFieldByTypeTags(String value, List<WfFormFieldEntity> fieldList, WeaUser loginUser) {
        return this.wfFormFieldService.filterFieldByTypeTags(value, fieldList, loginUser);
    }


    /**
     * 复制表单字段映射关系。
     * @param relateKey
     * @param formName
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WeaUser loginUser) {
        return this.wfFormService.copyFormFieldMapping(relateKey, formName, loginUser);
    }

    @Deprecated
    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, WeaUser loginUser) {
        return this.wfFormService.copyFormFieldMappingLong(relateKey, formName, loginUser);
    }

    /**
     * 根据关联表单ID取得表单名称
     * @param relateKey
     */
    @Deprecated
    public String getFormNameByRelateKey(long relateKey, WeaUser loginUser) {
        return this.wfFormService.getFormNameByRelateKey(relateKey, loginUser);
    }
    
    @Deprecated
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer readEdit, WeaUser loginUser) {
        return this.wfFormFieldService.getFieldListByRelateKey(relateKey, readEdit, loginUser);
    }

    /**
     * 为工作流创建空表单数据
     * @param relateKey
     * @return
     */
    @Deprecated
    public long createDefultFormDataByFormId(long relateKey, WeaUser loginUser) {
        // Unlike its neighbours, it does not pass loginUser on but re-resolves the user by id
        // through OrgUtil, so loginUser must be non-null and the service receives whatever OrgUtil
        // returns for that id.
        return this.wfFormService.createDefultFormDataByFormId(relateKey, OrgUtil.getUser(loginUser.getUserId()));
    }

    /**
     * 通过formData字段设计创建新的表单数据
     * @param relateKey
     * @param formData
     * @param loginUser
     * @return
     */
    @Deprecated
    public long createFormDataByFormIdAndFormData(long relateKey, Object formData, WeaUser loginUser) {
        return this.wfFormService.createFormDataByFormIdAndFormData(relateKey, formData, loginUser);
    }

    @Deprecated
    public List<WfFormFieldEntity> getReadFormFields(long workflowId, long nodeId, long relateKey, WeaUser loginUser) {
        return this.wfFormFieldService.getReadFormFields(workflowId, nodeId, relateKey, loginUser);
    }

    public List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fieldList, Map<String, String> condition, WeaUser loginUser) {
        // The condition map is passed through as is; how its entries combine is decided by
        // WfFormFieldService.combinedFilter.
        return this.wfFormFieldService.combinedFilter(fieldList, condition, loginUser);
    }
    
    @Deprecated
    public WfFormEntity getFormByRelateKey(long relateKey, WeaUser loginUser) {
        return this.wfFormService.getFormByRelateKey(relateKey, loginUser);
    }

    /**
     * 根据relateFormId返回单个WfFormEntity
     */
    public WfFormEntity getFormByRelateFormId (long relateFormId, long userId) {
        // Takes a raw userId, so callers holding no WeaUser can use this path; the REST bean's
        // result is returned as is.
        return this.wfcFormRest.getFormByRelateFormId(relateFormId, userId);
    }
    
    /**
     * 根据workflowId返回该流程下所有的表单信息
     */
    public List<WfFormEntity> getFormListByWorkflowId (long workflowId, long userId) {
        return this.wfcFormRest.getFormListByWorkflowId(workflowId, userId);
    }
    
    public List<WfFormEntity> getFormList (List<Long> formIds, long userId) {
        return this.wfcFormRest.getFormList(formIds, userId);
    }
    
    /**
     * 得到所有的主表字段
     */
    public List<WfFormFieldEntity> filterMainTableFields (List<WfFormFieldEntity> fields, long userId) {
        return this.wfcFormRest.filterMainTableFields(fields, userId);
    }
    
    /**
     * 复制表单
     */
    public Long copyForm (long relateKey, String formName, WfpBelongType formType, String toModule, String fromModule, Map<String, Object> otherParams, long userId) {
        return this.wfcFormRest.copyForm(relateKey, formName, formType, toModule, fromModule, otherParams, userId);
    }
    
    /**
     * 创建表单
     */
    public Long createForm (String formName, String describe, boolean isAdvance, WfpBelongType belongType, long userId) {
        return this.wfcFormRest.createForm(formName, describe, isAdvance, belongType, userId);
    }
    
    /**
     * 根据 userId 和 fieldId 查询表单字段信息
     */
    public WfFormFieldEntity getField (long fieldId, long userId) {
        return this.wfcFormRest.getField(fieldId, userId);
    }
    
    /**
     * 根据 user 和 fieldId 查询表单字段信息
     */
    public WfFormFieldEntity getField (long fieldId, WeaUser user) {
        // Same lookup as the userId overload above, but it hands the whole WeaUser to the REST
        // bean instead of only its id.
        return this.wfcFormRest.getField(fieldId, user);
    }
    
    /**
     * 根据关联表单ID返回表单字段列表
     */
    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, WeaUser user) {
        // Only the user's id is forwarded, so user must be non-null; relateKey is a boxed Long
        // passed on unchanged, including when it is null.
        return this.wfcFormRest.getFormFieldListByRelateKey(relateKey, otherParams, user.getUserId());
    }
    
    public FlowStepEntity getFlowStep (long requestid, long nodeid, long userId) {
        // The arguments go to the REST call in the same order: requestid, then nodeid, then
        // userId.
        return this.wfcFormRest.getFlowStep(requestid, nodeid, userId);
    }

}
