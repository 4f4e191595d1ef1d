/*
 * Returns a workflow's AuthResp settings as an RPC DTO for a user id, loading saved settings only
 * when the workflow qualifies and otherwise converting freshly initialised defaults.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.authresp.AuthRespSetRpcDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;
import com.zalmevel.workflow.engine.pathset.service.impl.AuthRespSetServiceImpl;
import com.zalmevel.workflow.engine.pathset.util.AuthRespSetUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.AuthRespSetRest;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 授权转办设置
 */
@Service("workflowPathdef_AuthRespSetRestImpl")
public class AuthRespSetRestImpl implements AuthRespSetRest {

    @Autowired
    private AuthRespSetUtil authRespSetUtil;

    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;

    @Override
    public AuthRespSetRpcDTO getAuthRespSetInfo(long workflowId, long userId) {
        // The id is resolved to a WeaUser once and reused for both the check and the service
        // lookup.
        WeaUser user = OrgUtil.getUser(userId);
        // Saved settings are read only when wfpPublicFlowUtil reports the workflow as created by
        // AuthResp for this user.
        if (wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, user)) {
            return authRespSetUtil.entity2RpcDto(ServiceUtil.getService(AuthRespSetServiceImpl.class, user).getAuthRespSetInfo(workflowId, user));
        }
        // Fallback path: initData(false) builds a default entity, and both branches go through
        // entity2RpcDto so callers receive the same DTO type.
        return authRespSetUtil.entity2RpcDto(AuthRespSetEntity.initData(false));
    }
}
