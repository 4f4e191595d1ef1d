/*
 * Records a form-data change log for a workflow request's system fields. It finds the request's
 * first non-deleted form data row, fetches its relate form over RPC, and builds a FormDataDto
 * whose details hold the new values. The matching old values go in a separate list. Both are sent
 * through the bridge form service that the dispatch factory picks for the relate form's type and
 * key, and the record id it returns is passed back. Any missing request id, form data, relate form
 * or system-field entry stops the call with an exception before anything is sent.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfWeaFormLogService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.entity.core.flow.TableCompareDataEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.DataRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfWeaFormLogServiceImpl implements WfWeaFormLogService {
    private static Logger log = LoggerFactory.getLogger(WfWeaFormLogServiceImpl.class);
    /**
     * Remote REST client in the workflow_engine RPC group, used to turn a relate form id into its
     * form entity.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    /**
     * Decides per tenant whether the payload is written to the info log.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;

    @Override
    public Long sendSimpleFormDataLogMessage(TableCompareDataEntity tableCompareDataEntity, WeaUser user) {
        Long requestId = tableCompareDataEntity.getRequestId();
        // A request id is required because every later lookup starts from it.
        if (null == requestId) {
            throw new IllegalArgumentException("系统字段记录表单修改日志，传入requestId不能为null");
        }
        List<FormDataEntity> formDataRelate = this.getDataRelateService(user).getFormDataRelateByRequestId(requestId, user);
        //过滤掉被删除数据
        formDataRelate = formDataRelate.stream().filter(data -> data.getDeleteType() == 0).collect(Collectors.toList());
        if (formDataRelate.size() == 0) {
            throw new IllegalStateException("系统字段记录表单修改日志，requestId无对应wfc_form_data表数据,requestId:" + requestId + " tenantKey:" + user.getTenantKey());
        }
        // When several live rows exist only the first one is logged against.
        FormDataEntity formDataByRequestId = formDataRelate.get(0);
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(formDataByRequestId.getRelateFormId(), user);
        if (null == relateForm) {
            throw new IllegalStateException("系统字段记录表单修改日志，relateFormId无对应数据，relateFormId:" + formDataByRequestId.getRelateFormId() + " requestId:" + requestId + " tenantKey:" + user.getTenantKey());
        }
        FormDataDto formDataDto = new FormDataDto();
        // The relate key serves as the form id here and also helps choose the bridge service
        // below.
        formDataDto.setFormId(relateForm.getRelateKey());
        formDataDto.setModule(ModuleUtil.getModuleName());
        // The current node id is stored as the string reference; null2String handles a null node
        // id.
        formDataDto.setRefId(DataTransUtil.null2String(tableCompareDataEntity.getCurrentNodeId()));
        formDataDto.setDataId(formDataByRequestId.getDataId());
        formDataDto.setRecordId(tableCompareDataEntity.getRecordId());
        formDataDto.setClient(tableCompareDataEntity.getClientType());

        // New values ride on the DTO itself, while the old values go in a parallel list passed on
        // its own.
        List<FormDataDetailDto> newFormDataDtoDetails = new ArrayList<>();
        formDataDto.setType(tableCompareDataEntity.getOperationType());
        List<FormDataDetailDto> formDataDetailDtoList = new ArrayList<>();
        Map<String, Map<String, TableCompareDataEntity.CompareBaseData>> data = tableCompareDataEntity.getData();

        // Only the wfc_requestbase table is read; changes under any other table key in data are
        // ignored.
        Map<String, TableCompareDataEntity.CompareBaseData> systemFieldValueMap = data.get("wfc_requestbase");
        if (null == systemFieldValueMap) {
            throw new IllegalArgumentException("系统字段记录表单修改日志，入参无系统字段旧值，data:" + JSONObject.toJSONString(data));
        }
        // Each field yields a pair with the same id, for example field 5 changed from "a" to "b"
        // gives new detail (5,"b") on the DTO and old detail (5,"a") in the old list.
        for (Map.Entry<String, TableCompareDataEntity.CompareBaseData> compareBaseDataEntry : systemFieldValueMap.entrySet()) {
            Integer fieldId = compareBaseDataEntry.getValue().getFieldId();
            String newValue = DataTransUtil.null2String(compareBaseDataEntry.getValue().getNewValue());
            String oldValue = DataTransUtil.null2String(compareBaseDataEntry.getValue().getOldValue());

            FormDataDetailDto newFormDataDetailDto = new FormDataDetailDto();
            newFormDataDetailDto.setFieldId(fieldId.longValue());
            newFormDataDetailDto.setContent(newValue);
            newFormDataDtoDetails.add(newFormDataDetailDto);

            FormDataDetailDto oldFormDataDetailDto = new FormDataDetailDto();
            oldFormDataDetailDto.setFieldId(fieldId.longValue());
            oldFormDataDetailDto.setContent(oldValue);
            formDataDetailDtoList.add(oldFormDataDetailDto);
        }
        // Attached after the loop so the DTO carries every field's new value.
        formDataDto.setDataDetails(newFormDataDtoDetails);
        // The service is chosen by relate type and key; the first argument is passed as null and
        // the user is converted to an employee.
        Long recordId = bridgeFormServiceDispatchFactory.getFormDataBridgeFormService(new RelateFormTypeCondition(relateForm.getRelateType(), relateForm.getRelateKey()), user).
                sendSimpleFormDataLogMessage(null, formDataDto, formDataDetailDtoList, OrgUtil.transWeaUser2Employee(user));
        // Serialising the DTO, detail list and user only happens for tenants that logTenantUtil
        // enables.
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            log.info("WfWeaFormLogServiceImpl==sendSimpleFormDataLogMessage:formDataDto:{},formDataDetailDtoList:{},user:{},recordId:{}",
                    JSONObject.toJSONString(formDataDto), JSONObject.toJSONString(formDataDetailDtoList), JSONObject.toJSONString(user), recordId);

        }

        return recordId;
    }

    /**
     * Resolves the data-relation service for the given user through ServiceUtil rather than by
     * injection.
     */
    private DataRelateService getDataRelateService(WeaUser user) {
        return (DataRelateService) ServiceUtil.getService(DataRelateServiceImpl.class, user);
    }
}
