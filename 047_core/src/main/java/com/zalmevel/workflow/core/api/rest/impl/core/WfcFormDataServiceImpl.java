/*
 * Serves form data operations over REST. Most calls are forwarded unchanged to the form data, form
 * data detail or form API services. Before forwarding, user IDs are turned into a WeaUser or
 * SimpleEmployee through OrgUtil, as each service needs. The one call with real logic maps a
 * workflow request to its related form and then to a form data record through
 * DataRelateServiceImpl. It then reads that record's field values through queryFieldValue, while a
 * sharding key for the request stays set.
 */
package com.zalmevel.workflow.core.api.rest.impl.core;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormDataRest;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("workflow_WfcFormDataServiceImpl")
public class WfcFormDataServiceImpl implements WfcFormDataRest {

    private static Logger log = LoggerFactory.getLogger(WfcFormDataServiceImpl.class);

    /**
     * The qualifier selects the bean named formDataDetailService from among any other
     * FormDataDetailService beans.
     */
    @Autowired
    @Qualifier("formDataDetailService")
    FormDataDetailService formDataDetailService;

    @Autowired
    FormAPIService formAPIService;

    @Autowired
    WfFormService wfFormService;


    @Autowired
    FormDataService formDataService;

    @Autowired
    BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * Resolved as an RPC reference in the workflow_engine group, not as a local bean.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee user) {
        // On failure, the stack trace and the query inputs are logged separately, and the
        // exception is rethrown so the caller still sees it.
        try {
            return formDataDetailService.queryFieldValueAndDeleteTypes(formDataId, fieldIds, null, user);
        } catch (Exception e) {
            log.error("查询字段报错", e);
            log.error("abc===formDataId:" + formDataId + "==fieldIds:" + fieldIds + "==user:" + user.getUserId());
            throw e;
        }

    }

    @Override
    public List<FormDataDetail> getFormFieldValue(Long requestId, List<Long> fieldIds, Long userId) {
        try {
            // The sharding key is set before the lookups so they run against this request's shard.
            // The finally block removes it on every path, including early returns and exceptions,
            // so it does not stay set after the call.
            RequestShardingTableUtil.addSharingKey(requestId);
            List<FormDataDetail> res = new ArrayList<>();
            long relateFormId = ServiceUtil.getService(DataRelateServiceImpl.class).getRelateFormIdByRequestId(requestId, OrgUtil.getUser(userId));
            // A related form ID of zero or less means the request has none. The inputs are logged
            // and an empty list is returned.
            if (relateFormId <= 0) {
                log.info("getFormFieldValue xyz params: requestId:" + requestId +",fieldIds:" + fieldIds + ",userId:" + userId);
                return res ;
            }

            long dataId = ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataId(requestId, relateFormId,  OrgUtil.getUser(userId));
            // Likewise, a data ID of zero or less means no form data record exists for the request
            // and form, so an empty list is returned.
            if (dataId <= 0) {
                log.info("getFormFieldValue xyz params: requestId:" + requestId +",fieldIds:" + fieldIds + ",userId:" + userId);
                return res ;
            }

             // Goes through this class's queryFieldValue, so errors are logged and rethrown while
             // the key is still removed. Example: request 100 with related form 5 and record 42
             // reads the given field IDs from record 42.
             res = queryFieldValue(dataId, fieldIds, OrgUtil.getSimpleEmployeeById(userId));
            return res ;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Form createFormByInitDto(FormInitDto formInitDto, long userId) {
        return formAPIService.createFormByInitDto(formInitDto, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public Form createFormByInitDto(RelateFormTypeCondition relateFormTypeCondition, FormInitDto formInitDto, long userId) {
        // Unlike the two-argument overload, which always uses formAPIService, this one picks a
        // bridge form service from the relate-form-type condition and the user, then creates the
        // form with that service.
        return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.getUser(userId)).createFormByInitDto(formInitDto, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, long userId) {
        // Any exception is logged and turned into false. A caller therefore cannot tell a thrown
        // error from the service itself returning false.
        try {
            return wfFormService.changeFormData(formDataDto, OrgUtil.getUser(userId));
        } catch (Exception e) {
            log.error("changeFormData error", e);
            return false;
        }
    }

    @Override
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean isSave) {
        return formDataService.createFormData(layout, employee, isSave);
    }

    @Override
    public Long copyFormData(Long formDataId, String ip, SimpleEmployee user) {
        return formDataService.copyFormData(formDataId, ip, user);
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return formDataService.getFullFormData(formDataId, employee);
    }

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
        return formDataService.getFullFormDatasByIds(formDataIds, formId, employee);
    }

    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee user) {
        return formDataService.saveFieldData(formData, user);
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return formDataService.findAllFormDataFields(formDataId, fieldIds, employee);
    }

    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
        return formDataService.listBySearchEntity(entity, employee);
    }

    @Override
    public FormData getById(Long dataId, SimpleEmployee user) {
        return formDataService.getById(dataId, user);
    }

    /**
     * The detail operations here and below go to formDataDetailService instead of formDataService.
     */
    @Override
    public List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> dataDetails, SimpleEmployee user) {
        return formDataDetailService.resetFormDataDetails(dataDetails, user);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> dataIds, Set<Long> fieldIds, SimpleEmployee employee) {
        return formDataDetailService.getByFormDataIdsAndField(dataIds, fieldIds, employee);
    }
}
