/*
 * REST endpoint for external form URL queries. Each of its three methods gets
 * ExternalFormServiceImpl from ServiceUtil for the given user and returns that service's result
 * directly. The user is used only to obtain the service and is not passed on in the query.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcExternalFormRest;
import com.zalmevel.workflow.core.services.ExternalFormService;
import com.zalmevel.workflow.core.services.impl.ExternalFormServiceImpl;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflow_WfcExternalFormRestImpl")
public class WfcExternalFormRestImpl implements WfcExternalFormRest {


    @Override
    public ExternalFormQueryResult getExternalFormUrl(ExternalFormParamDTO params, WeaUser user) {
        return getService(user).getExternalFormUrl(params);
    }

    @Override
    public Map<Long, ExternalFormQueryResult> batchGetExternalFormUrl(ExternalFormBatchParamDTO params, WeaUser user) {
        return getService(user).batchGetExternalFormUrl(params);
    }

    /**
     * Both jsonMap and otherParams go to the service unchanged, and results stay keyed by string.
     */
    @Override
    public Map<String, ExternalFormQueryResult> batchGetUrlMap(Map<String, String> jsonMap,WeaUser user, Map<String, String> otherParams) {
        return getService(user).batchGetUrlMap(jsonMap, otherParams);
    }

    /**
     * The service is fetched per call for the given user instead of being held in a field.
     */
    private ExternalFormService getService(WeaUser user) {
        return ServiceUtil.getService(ExternalFormServiceImpl.class,user);
    }
}
