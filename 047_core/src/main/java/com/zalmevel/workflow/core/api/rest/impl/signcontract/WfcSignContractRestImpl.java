/*
 * Serves the sign-contract integration by forwarding each call to an injected workflow REST bean,
 * a form API service or a per-user service looked up through ServiceUtil, mostly returning the
 * delegate's result unchanged. Several calls that take a request id, or operate data holding one,
 * register that id as the sharding key first and remove it in a finally block, so the key does not
 * outlive the call. Some calls convert users through OrgUtil, from a user id or a SimpleEmployee,
 * before delegating. A few methods add logic of their own: resolving a form from a workflow when
 * no form id is given, building a partial request log to update attachments, and collecting
 * sub-form ids.
 */
package com.zalmevel.workflow.core.api.rest.impl.signcontract;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormFieldRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.core.api.rest.signcontract.WfcSignContractRest;
import com.zalmevel.workflow.core.api.rest.titleparse.WfcSystemFieldRest;
import com.zalmevel.workflow.core.services.RequestCommentService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 签章合同rest接口
 */
@Service("workflow_wfcSignContractRestImpl")
public class WfcSignContractRestImpl implements WfcSignContractRest {
    /**
     * Request reads: the request entity and the current node's operators.
     */
    @Resource(name = "workflow_wfcGetRequestDataRpc")
    private WfcGetRequestDataRest wfcGetRequestDataRest;
    /**
     * Form-field and form-data calls, including reads keyed by request id.
     */
    @Resource(name = "workflow_WfcFormFieldRest")
    private WfcFormFieldRest wfcFormFieldRest;
    /**
     * System-context values for a request, including the full set fetched by
     * getAllMoreSystemContextValue.
     */
    @Resource(name = "workflowCore_WfcSystemFieldRest")
    private WfcSystemFieldRest wfcSystemFieldRest;
    /**
     * Request submit and reject, the submit-permission check and the sign-contract config sync.
     */
    @Resource(name = "workflow_WfcRequestOperateRestBase")
    private WfcRequestOperateRest wfcRequestOperateRest;
    /**
     * Attachment ids, single fields and sub-forms by workflow or layout.
     */
    @Resource(name = "workflow_FormRestImpl")
    private WfcFormRest wfcFormRest;
    @Resource(name = "workflowCore_WfcRequestBaseDataRest")
    WfcRequestBaseDataRest wfcRequestBaseDataRest;
    @Autowired
    private WfWeaFormService wfWeaFormService;
    /**
     * Used for the layout-filtered field list and for listing sub-forms of a form.
     */
    @Autowired
    private FormAPIService formAPIService;
    /**
     * Remote reference in the workflow_engine RPC group; used only to find a workflow's first
     * related form when no form id is given.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    /**
     * Used only by the FormDataDto save.
     */
    @Autowired
    FormDataAPIService formDataAPIService;

    @Override
    public WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user) {
        try {
            // The id becomes the sharding key for the request tables the delegate reads; finally
            // clears it whether the read returns or throws. The other methods below that set a key
            // repeat this try/finally pattern.
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.getRequestEntity(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<OperateEntity> queryCurrentNodeAllOperators(long requestId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.queryCurrentNodeAllOperators(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public FormData getFormDataByRequestId(Long requestId, SimpleEmployee employee) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcFormFieldRest.getFormDataByRequestId(requestId, employee);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public FormField getById(Long fieldId) {
        // Lookups by field id involve no request, so no sharding key is set.
        return wfcFormFieldRest.getById(fieldId);
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return wfcFormFieldRest.getFormFieldById(fieldId, employee);
    }

    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
        return wfcFormFieldRest.saveFieldData(formData, employee);
    }

    @Override
    public List<FormField> queryContractLockFields(Long formId, SimpleEmployee currentUser) {
        return wfcFormFieldRest.queryContractLockFields(formId, currentUser);
    }


    @Override
    public List<FormField> querySignContractDetailFields(Long formId, SimpleEmployee currentUser) {
        return wfcFormFieldRest.querySignContractDetailFields(formId, currentUser);
    }

    @Override
    public List<FormField> findFieldByWorkflowId(Long workflowId, SimpleEmployee employee) {
        return wfcFormFieldRest.findFieldByWorkflowId(workflowId, employee);
    }

    @Override
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> systemContext, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcSystemFieldRest.getMoreSystemContextValue(requestId, systemContext, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Map<SystemContext, WfFieldValueEntity> getAllMoreSystemContextValue(long requestId, long userId) {
        // Asks for every SystemContext constant at once; the sharding key is set inside
        // getMoreSystemContextValue, not here.
        return getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.values()), userId);
    }

    @Override
    public RequestOperationResultEntity submitRequest(long requestId, String remark, Long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcRequestOperateRest.submitRequest(requestId, remark, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, Long userId) {
        try {
            // The key comes from the operate data, so wfcOperateData must be non-null and carry
            // the request id.
            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            return wfcRequestOperateRest.rejectRequest(wfcOperateData, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public void syncSignContractConfig(long workflowId, boolean isOpen, SimpleEmployee user) {
        // Workflow-level configuration not tied to one request, so no sharding key is set.
        wfcRequestOperateRest.syncSignContractConfig(workflowId, isOpen, user);
    }

    @Override
    public boolean verifySubmitRequestAuth(Long requestId, Long employeeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // The permission check runs against the request's shard; the boolean is returned as
            // the delegate gives it.
            return wfcRequestOperateRest.verifySubmitRequestAuth(requestId, employeeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<Long> getAttachmentIds(long requestId, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcFormRest.getAttachmentIds(requestId, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<Long> getAttachmentIds(long requestId, List<Long> wfFormFields, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // Like the two-argument overload, but limited to the given form field ids.
            return wfcFormRest.getAttachmentIds(requestId, wfFormFields, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WfFormFieldEntity getField(long fieldId, long userId) {
        // Both getField overloads return the field as WfFormFieldEntity without a sharding key;
        // this one passes the raw user id, the other a WeaUser.
        return wfcFormRest.getField(fieldId, userId);
    }

    @Override
    public WfFormFieldEntity getField(long fieldId, WeaUser user) {
        return wfcFormRest.getField(fieldId, user);
    }

    @Override
    public List<SubForm> listSubFormFilterByLayoutMultiple(Long workflowId, Long multipleLayoutId, Integer isDelete, long userId) {
        return wfcFormRest.listSubFormFilterByLayoutMultiple(workflowId, multipleLayoutId, isDelete, userId);
    }

    @Override
    public FormDataOption bulidFormDataOption(List<Option> options, String content, String parent) {
        return wfcFormFieldRest.bulidFormDataOption(options, content, parent);
    }

    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
        return wfcFormFieldRest.getByFieldIdAndFormId(fieldId, formId, employee);
    }


    @Override
    public boolean isNewFormDesignerByWorkflowId(Long workflowId, long userId) {
        // The user id is turned into a user through OrgUtil before the form service is asked.
        return wfWeaFormService.isNewFormDesignerByWorkflowId(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto paramDto, long userId) {
        // OrgUtil.getUser runs twice: once to scope the service lookup and once as the argument
        // passed to wfToDocFile.
        return ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, OrgUtil.getUser(userId)).wfToDocFile(paramDto, OrgUtil.getUser(userId));
    }

    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(WfFormFieldCondition condition, SimpleEmployee employee) {
        // A null condition gives an empty list rather than an exception.
        List<FormField> list = new ArrayList<>();
        if (condition == null) {
            return list;
        }
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        // The condition's relate key is read as the form id; when it is present, workflowId is
        // never consulted.
        Long formId = condition.getRelateKey();
        if (formId == null) {
            // no form given: fall back to the first form related to the workflow
            Long workflowId = condition.getWorkflowId();
            if (workflowId == null) {
                // Neither a form id nor a workflow id is a caller error, reported with the
                // serialised condition for diagnosis.
                throw new IllegalArgumentException("formId or workflowId must bu passed; condition:" + JSON.toJSONString(condition));
            }
            WfpRelateFormEntity form = wfpRelateFormRest.getFirstRelateForm(workflowId, OrgUtil.transSimpleEmployee2WeaUser(employee));
            if (form == null) {
                // A workflow with no related form cannot yield fields, so this fails with
                // WeaException instead of returning an empty list.
                throw new WeaException("workflowId has no relateForm, condition:" + JSON.toJSONString(condition));
            }
            formId = form.getRelateKey();
        }
        searchEntity.setFormId(formId);
        // deleteType becomes the isDelete filter unchanged, null included.
        searchEntity.setIsDelete(condition.getDeleteType());
        Map<String, Object> other = condition.getOtherParams();
        // Layout filtering is optional: without otherParams or that key the search runs with no
        // layout id. The stored value must be a Long; an Integer there fails the cast with
        // ClassCastException.
        if (other != null && other.containsKey("multipleLayoutId")) {
            searchEntity.setMultipleLayoutId((Long) other.get("multipleLayoutId"));
        }
        return formAPIService.listFormFieldFilterByLayoutMultiple(searchEntity, employee);
    }

    @Override
    public Boolean updateRequestLog(long logid, String attachments, Map<String, Object> params, SimpleEmployee currentUser) {
        // Builds a partial log holding only the id and a comment whose origin attachment is the
        // given string.
        RequestLogEntity requestLogEntity = new RequestLogEntity();
        requestLogEntity.setId(logid);
        Comment comment = new Comment();
        comment.setOrigin_attachment(attachments);
        requestLogEntity.setComment(comment);
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
        // Unlike the RequestLogEntity overload below, this goes through RequestCommentService and
        // sets no sharding key.
        RequestCommentService RequestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        return RequestCommentService.updateRequestLog(requestLogEntity);
    }

    @Override
    public RequestLogEntity getRequestLogById(Long id, SimpleEmployee currentUser) {
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
        RequestCommentService RequestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        // The id is passed to getCommentById, and the result comes back as a RequestLogEntity.
        return RequestCommentService.getCommentById(id);
    }

    @Override
    public Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestIds, WeaUser user) {
        return wfcRequestBaseDataRest.getCurrentNodeByRequestID(requestIds, user);
    }

    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, FormUser formUser) {
        // formUser is converted with toEmployee, so a null formUser throws NullPointerException
        // before anything is saved.
        return formDataAPIService.saveFieldData(formDataDto, formUser.toEmployee());
    }

    @Override
    public List<Long> getSubFormByFormId(long id, Integer isDelete, long userId) {
        List<Long> res = new ArrayList<>();
        // The user id is turned into a SimpleEmployee for the form API.
        List<SubForm> subForms = this.formAPIService.listSubFormByFormId(id, isDelete, OrgUtil.getSimpleEmployeeById(userId));

        // A null or empty sub-form list gives an empty id list; otherwise ids keep the returned
        // order, e.g. sub-forms 7 and 9 give [7, 9].
        if (null != subForms && subForms.size() > 0) {
            for (SubForm subForm : subForms) {
                res.add(subForm.getId());
            }
        }

        return res;
    }

    @Override
    public List<FormData> getFormDataListBySearchEntity(long requestId, FormDataSearchEntity formDataSearchEntity, SimpleEmployee currentUser) {
        // requestId goes straight to the delegate; no sharding key is set in this method.
        return wfcFormFieldRest.getFormDataListBySearchEntity(requestId, formDataSearchEntity, currentUser);
    }

    @Override
    public Boolean updateRequestLog(RequestLogEntity requestLog, SimpleEmployee currentUser) {
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
        // If ServiceUtil yields no service instance, the update reports false instead of throwing.
        if(requestInfoService!=null){
            return requestInfoService.updateRequestLog(requestLog);
        }else{
            return false;
        }
    }

    @Override
    public List<SubForm> getSubFormByWorkflowId(Long workflowId, Integer deleteType, long userId) {
        // deleteType passes through as the delegate's deletion filter, with the raw user id.
        return wfcFormRest.getSubFormByWorkflowId(workflowId, deleteType, userId);
    }

}
