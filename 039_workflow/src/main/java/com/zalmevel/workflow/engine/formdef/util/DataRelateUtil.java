/*
 * Spring component named dataRelateUtil that offers a subset of the data-relate operations as
 * plain instance methods, each forwarding its arguments unchanged to the service and returning its
 * result. The service is not injected but fetched through ServiceUtil on every call, keyed by the
 * DataRelateServiceImpl class and used through the DataRelateService interface.
 */
package com.zalmevel.workflow.engine.formdef.util;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.DataRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("dataRelateUtil")
public class DataRelateUtil {

    /**
     * Looked up anew on each call rather than held in a field, so this component needs no
     * injection point of its own.
     */
    private DataRelateService getDataRelateService() {
        return (DataRelateService) ServiceUtil.getService(DataRelateServiceImpl.class);
    }


    public long addFormDataRelate(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WeaUser user) {
        return getDataRelateService().addFormDataRelate(workflowId, requestId, relateFormId, dataId, isTest, user);
    }

    public long getFormDataId(long requestId, long relateFormId, WeaUser user) {
        return getDataRelateService().getFormDataId(requestId, relateFormId, user);
    }

    public long getRelateFormIdByRequestId(long requestId, WeaUser user) {
        return getDataRelateService().getRelateFormIdByRequestId(requestId, user);
    }

    public List<FormDataEntity> getFormDataEntities(List<Long> requestIds, WeaUser user) {
        return getDataRelateService().getFormDataEntities(requestIds, user);
    }

    /**
     * Ends in UpdateFormDataStateCmd with state code 1; the next two methods send 2 and 0.
     */
    public long deleteFormData(long requestId, WeaUser user) {
        return getDataRelateService().deleteFormData(requestId, user);
    }

    public long completeDeleteFormData(long requestId, WeaUser user) {
        return getDataRelateService().completeDeleteFormData(requestId, user);
    }

    public long recoverFormData(long requestId, WeaUser user) {
        return getDataRelateService().recoverFormData(requestId, user);
    }

    /**
     * Overload that finds the data id from workflow, request, relate key and relate form type
     * instead of from a relate form id.
     */
    public long getFormDataId(long workflowId, long requestId, long relateKey, WfpRelateFormType relateFormType, WeaUser user) {
        return getDataRelateService().getFormDataId(workflowId, requestId, relateKey, relateFormType, user);
    }

    public long getRequestIdByDataId(long dataId, WeaUser user) {
        return getDataRelateService().getRequestIdByDataId(dataId, user);
    }
}
