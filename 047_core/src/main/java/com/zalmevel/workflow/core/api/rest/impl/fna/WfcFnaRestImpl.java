/*
 * Exposes workflow operations to other modules as one Spring bean by handing each call to an
 * injected form, form-data, request-data or request-operation service, or to the shared form API.
 * Single-request lookups register the request id with RequestShardingTableUtil before delegating
 * and remove it in a finally block, so the key is cleared even when the delegate throws. The
 * list-based request lookups delegate without registering a key but still run the removal
 * afterwards. The bean keeps no state of its own beyond the injected services.
 */
package com.zalmevel.workflow.core.api.rest.impl.fna;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.fna.WfcFnaRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name so callers can inject this implementation by name rather
 * than by type.
 */
@Service("workflowCore_WfcFnaRest")
public class WfcFnaRestImpl implements WfcFnaRest {
    @Autowired
    WfFormService wfFormService;
    @Autowired
    private WfWeaFormService wfWeaFormService;
    @Resource(name = "workflow_FormRestImpl")
    WfcFormRest wfcFormRest;
    @Resource(name = "workflow_WfcFormDataServiceImpl")
    WfcFormDataRest wfcFormDataRest;
    @Resource(name = "workflow_wfcGetRequestDataRpc")
    WfcGetRequestDataRest wfcGetRequestDataRest;
    @Resource(name = "workflow_WfcRequestOperateRestBase")
    WfcRequestOperateRest wfcRequestOperateRest;
    @Autowired
    private FormAPIService formApiService;

    @Override
    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, long userId) {
        return wfcFormRest.convertIdsToEntity(ids, type, userId);
    }

    @Override
    public WfFormFieldEntity getField(long fieldId, long userId) {
        return wfcFormRest.getField(fieldId, userId);
    }

    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee user) {
        return wfcFormDataRest.queryFieldValue(formDataId, fieldIds, user);
    }

    @Override
    public Long getFormDataIdByRequestId(Long requestId, SimpleEmployee user) {
        // Adding the sharding key must come before the query so the lookup is resolved against
        // that request's table; the finally block removes the key on both return and exception.
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.getFormDataIdByRequestId(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    @Override
    public WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user) {
        // Same add-then-remove pattern as the form-data lookup, keyed by the single request id
        // passed in.
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.getRequestEntity(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Map<String, Object> getRequestInfoAndFormDataNameMap(SimpleEmployee user, long requestId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.getRequestInfoAndFormDataNameMap(user, requestId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee user) {
        // No key is added here because the ids may span many requests; the removal in finally
        // still runs after the batch call.
        try {
            return wfcGetRequestDataRest.getRequestListEntity(requestIds, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<RequestBaseInfoEntity> queryByRequestIds(List<Long> requestIds, SimpleEmployee user) {
        // Batch lookup like getRequestListEntity: delegates without a key and clears any sharding
        // key once the call finishes.
        try {
            return wfcGetRequestDataRest.queryByRequestIds(requestIds, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<Long> queryCurrentNodeAllOperatorIds(long requestId, long employeeId) {
        // The sharding key comes from requestId, while employeeId is only passed on to the
        // delegate.
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return wfcGetRequestDataRest.queryCurrentNodeAllOperatorIds(requestId, employeeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        // Reject and submit pass straight through with no sharding key handling at this layer.
        return wfcRequestOperateRest.rejectRequest(wfcOperateData, employee, formDataDto);
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> submitRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        return wfcRequestOperateRest.submitRequest(wfcOperateData, employee, formDataDto);
    }

    @Override
    public WeaResult<List<FormField>> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // Only a normal return is wrapped as a success result; an exception from the form API
        // propagates to the caller instead of becoming a failure result.
        return WeaResult.success(formApiService.listFormFieldBySearchEntity(entity, employee));
    }

    @Override
    public Boolean changeFormData(WfFormDataDto wfFormDataDto, WeaUser user) {
        return wfFormService.changeFormData(wfFormDataDto, user);
    }

    @Override
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId) {
        // The delegate needs a full user object, so the plain user id is turned into one through
        // OrgUtil before the field definitions are fetched.
        return wfWeaFormService.getWfFieldList(fieldIds, OrgUtil.getUser(userId));
    }
}
