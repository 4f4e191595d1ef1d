/*
 * Answers external-form configuration queries by delegating to `ExternalFormServiceImpl` or
 * `ExternalSystemServiceImpl`, both obtained through `ServiceUtil` and bound to a user. The three
 * config lookups take a raw user id and turn it into a user with `OrgUtil` inside `getService`.
 * `isExternalForm` and `getExternalSystemInfo` take a `WeaUser` the caller has already resolved.
 * The class keeps no state, so its methods can be called in any order.
 */
package com.zalmevel.workflow.pathdef.formdef.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalSystemRpcDTO;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpExternalFormRest;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalFormService;
import com.zalmevel.workflow.pathdef.externalform.services.impl.ExternalFormServiceImpl;
import com.zalmevel.workflow.pathdef.externalform.services.impl.ExternalSystemServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpExternalFormRest")
public class WfpExternalFormRestImpl implements WfpExternalFormRest {

    @Override
    public WfpExternalFormEntity getConfigById(long externalFormId, long userId) {
        return getService(userId).getConfigByIdRpc(externalFormId);
    }

    @Override
    public WfpExternalFormEntity getConfigByWfId(long workflowId, long userId) {
        return getService(userId).getConfigByWfIdRpc(workflowId);
    }

    @Override
    public WfpExternalFormEntity getConfigByNodeId(long workflowId, long nodeId, long userId) {
        return getService(userId).getConfigByNodeIdRpc(workflowId, nodeId);
    }

    @Override
    public boolean isExternalForm(long workflowId, final WeaUser user) {
        return ServiceUtil.getService(ExternalFormServiceImpl.class, user).isExternalForm(workflowId);
    }

    @Override
    public ExternalSystemRpcDTO getExternalSystemInfo(long externalFormId, final WeaUser user) {
        return ServiceUtil.getService(ExternalSystemServiceImpl.class, user).getExternalSystemInfoRpc(externalFormId);
    }

    /**
     * Builds a fresh user-bound service on every call, so the user is looked up again for each
     * config query.
     */
    private ExternalFormService getService(long userId) {
        return ServiceUtil.getService(ExternalFormServiceImpl.class, OrgUtil.getUser(userId));
    }

}
