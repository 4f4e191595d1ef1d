/*
 * Adapts the meeting module's card form to the workflow form-manager contract. Field, value,
 * option and sub-form reads, data creation and changes, and required-field checks are forwarded to
 * a remote ModuleCardForm in the MEETING group. Form metadata is not fetched remotely:
 * getMeetingForm builds a fixed in-memory form with id 9, and the form lookups, createForm and the
 * external form list all answer from that constant. controlWorkflowConfig takes the remote config
 * and adds a default flow-page component when the remote side gives none.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.ModuleCardForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_MEETING)
@Component("meetingFormManager")
public class MeetingFormManager extends FormManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeetingFormManager.class);

    /**
     * Remote proxy behind every forwarded call in this class; each field, value and data operation
     * costs one remote call through it.
     */
    @RpcReference(group = "MEETING")
    private ModuleCardForm moduleCardForm;

    /**
     * Used only by changeFormData, to decide per tenant whether the full payload is logged.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;



    /**
     * Builds a condition with only the field id set and goes through getFormFieldByCondition, so
     * the empty-result logging there also applies. When nothing matches it returns a blank entity
     * rather than null. When several match, only the first is returned.
     */
    @Deprecated
    public WfFormFieldEntity getFormFieldByFieldId(Long fieldId, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setFieldId(fieldId);

        List<WfFormFieldEntity> res = getFormFieldByCondition(condition, user);
        if (res == null || res.isEmpty()) {
            return new WfFormFieldEntity();
        }
        return res.get(0);
    }


    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        // The condition and user reach the remote service unchanged.
        List<WfFormFieldEntity> res =moduleCardForm.getFormFieldByCondition(condition, user);
        // Only a non-null empty list is logged, at error level, with the condition and user
        // serialized to JSON. A null result is not logged and is returned as null.
        if (res!=null&&res.isEmpty()){
            LOGGER.error("dbg---meeting form fields res was empty,condition:{},user:{}", JSON.toJSONString(condition), JSON.toJSONString(user));

        }
        return res;
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> otherParams, WeaUser user) {
        // The form id is placed in relateKey, not in a form-id field, and otherParams is not used.
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setRelateKey(formId);
        return getFormFieldByCondition(condition, user);
    }



    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user) {
        return moduleCardForm.getFieldValueByCondition(condition, user);
    }


    @Override
    public  List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition condition, WeaUser user){
        return moduleCardForm.getFieldOptionByCondition(condition, user);
    }


    @Override
    @Deprecated
    public WfFormEntity getFormByFormId(Long formId, WeaUser user) {
        // formId and user are ignored, so every id yields a freshly built copy of the same meeting
        // form.
        return getMeetingForm();
    }





    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user) {
        // The condition is ignored and the result always holds exactly one element, the fixed
        // meeting form.
        List<WfFormEntity> formList = new ArrayList<>();
        formList.add(getMeetingForm());
        return formList;
    }

    @Deprecated
    public Long createForm(WfFormEntity formEntity, WeaUser user) {
        // Nothing is created: formEntity is discarded and the fixed form's id, 9, is returned.
        return getMeetingForm().getId();
    }


    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        return moduleCardForm.createFormData(formDataDto, user);
    }


    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        // user must be non-null here, because getTenantKey is read before the call is delegated.
        if(logTenantUtil.needPrint(user.getTenantKey())){
            LOGGER.info("meeting change form data formDataDto:{},user:{}", JSON.toJSONString(formDataDto), JSON.toJSONString(user));
        }
        return moduleCardForm.changeFormData(formDataDto, user);
    }


    @Override
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, Map<String, Object> otherParam, WeaUser user) {
        // otherParam is dropped, since the remote method takes only the data id, sub-form id and
        // user.
        return moduleCardForm.getDetailTableDataMaxIndex(dataId, subFormId, user);
    }

    @Override

    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {

        // Starting from a fresh entity means that a remote exception is only logged, and the
        // method continues with this default instead of failing.
        WorkflowConfigEntity workflowConfigsEntity = new WorkflowConfigEntity();
        try {
            // The user is converted to an employee through OrgUtil, and the condition is not sent.
            workflowConfigsEntity = moduleCardForm.controlWorkflowConfig(OrgUtil.transWeaUser2Employee(user));
        } catch (Exception e) {
            LOGGER.error("MeetingFormManager==controlWorkflowConfig error", e);
        }

        Map<FuncCompEnum, WeappCompEntity> dynamicCompMaps = workflowConfigsEntity.getConfigDynamicComp();
        // The default flow page applies when FLOW_PAGE is absent or mapped to null. It names the
        // weapp/meeting app with separate desktop and mobile components. It is written into the
        // map held by the returned entity, so the caller sees it.
        if (null == dynamicCompMaps.get(FuncCompEnum.FLOW_PAGE)) {
            WeappCompEntity flowPage = new WeappCompEntity();
            flowPage.setAppName("weapp/meeting");
            flowPage.setCompName("MeetingDetailCom");
            flowPage.setCompNameMobile("MMeetingDetailCom");
            dynamicCompMaps.put(FuncCompEnum.FLOW_PAGE, flowPage);
        }
        return workflowConfigsEntity;
    }


    /**
     * Builds a new entity on every call, so a caller may change it without affecting others. Id 9
     * matches the external form listed by getExternalFormList and is repeated in otherParams under
     * formId, next to state true. The module is the enum name of ModuleSource.meeting.
     */
    public WfFormEntity getMeetingForm() {
        WfFormEntity meetingForm = new WfFormEntity();
        meetingForm.setId(9L);
        meetingForm.setName(SystemEnv.getHtmlLabelName(204446L, "会议表单"));
        meetingForm.setModule(ModuleSource.meeting.name());
        HashMap<String, Object> otherParams = new HashMap<>();
        otherParams.put("formId", meetingForm.getId());
        otherParams.put("state", true);
        meetingForm.setOtherParams(otherParams);
        return meetingForm;
    }

    @Override
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        // Built locally from a fixed display name, a label id, the WEA_MEETING code and the key
        // "meeting"; no remote call is made.
        return new WfExternalFormTypeInfoEntity("会议卡片", 204445L, WfpRelateFormType.WEA_MEETING.getCode(), "meeting");
    }

    @Override
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        ArrayList<WfExternalFormInfoEntity> res = new ArrayList<>();
        // A single external form carrying the same id 9 as getMeetingForm, tagged with the
        // WEA_MEETING code; the user is not consulted.
        WfExternalFormInfoEntity externalFormInfo = new WfExternalFormInfoEntity(9L, SystemEnv.getHtmlLabelName(204444L, "会议详情卡片"));
        externalFormInfo.setType(WfpRelateFormType.WEA_MEETING.getCode());
        res.add(externalFormInfo);
        return res;
    }


    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        // Required-field verification is decided entirely by the remote meeting service.
        return moduleCardForm.requiredVerify(condition, user);
    }


    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        return moduleCardForm.getSubFormByCondition(condition, user);
    }
}
