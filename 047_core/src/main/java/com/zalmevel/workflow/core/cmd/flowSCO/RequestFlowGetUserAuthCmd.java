/*
 * Resolves the current user's authority data for a request by building a RequestViewParamEntity
 * from the request id and node id and passing it with the user to RequestAuthUtil.verifyRequest.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestFlowGetUserAuthCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

    @Autowired
    RequestAuthUtil requestAuthUtil;

    long requestId;
    long userCurrentNodeId;

    /**
     * Takes both ids from the base operation parameters; the user is kept in the inherited field.
     */
    public RequestFlowGetUserAuthCmd(RequestOperateBaseParamEntity requestBaseParam, WeaUser user) {
        this.requestId = requestBaseParam.getRequestId();
        this.userCurrentNodeId = requestBaseParam.getUserCurrentNodeId();
        this.user = user;
    }
    /**
     * The Long arguments are unboxed into primitive fields, so a null id throws
     * NullPointerException here.
     */
    public RequestFlowGetUserAuthCmd(Long requestId, Long userCurrentNodeId, WeaUser user) {
        this.requestId = requestId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
    }
    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(this.requestId);
        // The stored current node id is handed over as the user-specified node id.
        requestViewParamEntity.setUserSpecifiedNodeId(this.userCurrentNodeId);
        return requestAuthUtil.verifyRequest(requestViewParamEntity, this.user);
    }
}
