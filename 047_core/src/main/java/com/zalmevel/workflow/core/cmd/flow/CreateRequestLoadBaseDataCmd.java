/*
 * Prepares the runtime data for creating a new request. It loads the workflow path definition
 * through the remote path service. A history version is switched to the active workflow, and test
 * or invalid workflows are rejected unless the call is a test run. It then loads the start node
 * and settles the request id, generating one when none was supplied, before filling the request
 * base info, current node, users, operate type and time. The start node with its first operator
 * becomes the first next-node entry, and remote failures or bad definitions are thrown as request
 * flow exceptions whose type names the cause.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载流程基础信息
 */
public class CreateRequestLoadBaseDataCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Taken from the runtime data in the constructor, read throughout execute, and marked as a
     * creation before returning.
     */
    private RequestParamDataEntity requestParamData;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    public CreateRequestLoadBaseDataCmd(RequestRuntimeDataEntity runtimeData,WeaUser user) {
        super(runtimeData);
        this.requestParamData = runtimeData.getRequestParamData();
        this.user = user;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // 流程基础信息
        long workflowId = requestParamData.getWorkflowId();
        WfpPathEntity wfpPath = null;
        WfpNodeBaseEntity createNode = null;

        try {
            // Any exception from the remote call is wrapped as a service-call failure. A null
            // result is reported separately as a load error below.
            wfpPath = wfpPathRest.buildPathBaseEntity(workflowId, user);
        } catch (Exception e) {
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }

        if(wfpPath == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_WF_EXCEPTION);
        }
        WfpBaseStatus status = wfpPath.getStatus();
        // Statuses without a case here continue unchanged.
        switch (status) {
            // In a normal run, a history version is replaced by the active workflow id and the
            // path is reloaded. The start node, base info and request then all use the active
            // version, while test runs keep the history version.
            case HISTORY:
                if(!requestParamData.isTest()) {
                    workflowId = wfpPath.getBaseInfo().getActiveWfId();
                    try {
                        wfpPath = wfpPathRest.buildPathBaseEntity(workflowId, user);
                    } catch (Exception e) {
                        throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
                    }
                }
                break;
            // Test and invalid workflows can be used only for test creation; normal runs fail with
            // the exception for that status.
            case TEST:
                if(!requestParamData.isTest()) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.CREATE_WF_STATUS_IS_TEST);
                }
                break;
            case INVALID:
                if(!requestParamData.isTest()) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.CREATE_WF_STATUS_IS_INVALID);
                }
                break;
        }
        // ET数据源时修复固定关系
        if (wfpPath.getBaseInfo().getDatasrc() == DataSrcEnum.ET.getValue()) {
            // For the ET data source, the node service repairs the path's fixed relations before
            // the start node is read.
            wfpNodeRest.repairFixWorkFlow(wfpPath.getId(), user);
        }
        try {
            // Uses workflowId, which may already have been switched to the active version.
            createNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
        } catch (Exception e) {
            throw new RequestFlowException(e,RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }
        // The create node must exist and be of START type; anything else stops creation.
        if(createNode == null || createNode.getNodeType() != WfpNodeType.START) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
        }

        // 生成requestId，如果requestId已存在则抛异常
        long requestId = requestParamData.getRequestId();
        // A non-positive id means none was supplied, so a new one is generated. The sharding key
        // is registered in both branches before any lookup, so the existence check in the else
        // branch reads the table for that id.
        if(requestId <= 0) {
            requestId = IdGenerator.generate();
            RequestShardingTableUtil.addSharingKey(requestId);
        }else{
            RequestShardingTableUtil.addSharingKey(requestId);
            // A supplied id that already has a request raises a repeat-insert error instead of
            // creating a second request with it.
            RequestBaseInfoEntity requestBaseInfo = requestCommonUtil.getRequestByRequestId(requestId,user.getTenantKey());
            if(requestBaseInfo!=null){
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REPEAT_INSERT_REQUEST_BASE_ERROR);
            }
        }
        runtimeData.setRequestId(requestId);
        // 赋值
        runtimeData.setRequestParamData(requestParamData);
        RequestBaseInfoEntity requestBase = new RequestBaseInfoEntity();
        requestBase.setWorkflowId(workflowId);
        requestBase.setWfpPath(wfpPath);
        requestBase.setWorkflowType(wfpPath.getWorkflowType());
        requestBase.setRequestId(requestId);
        // An explicit module type in the parameters wins; otherwise the current module from
        // ModuleUtil is used.
        int moduleType = requestParamData != null && requestParamData.getModuleType() != null ? requestParamData.getModuleType().getType() : ModuleUtil.getModule() ;
        requestBase.setModule(moduleType);
        // The start node is wrapped as the user's current node. initOperate reads it, so this must
        // come before the call below.
        runtimeData.setUserCurrentNode(new WfpNodeEntity(createNode));
        runtimeData.setUser(user);
        runtimeData.setRequestBaseInfo(requestBase);
        runtimeData.setWorkflowId(workflowId);
        // The start node with its single operator becomes the first next-node entry.
        RequestNextNodeInfoEntity nodeInfo = initOperate(runtimeData);
        runtimeData.getNextNodeInfo().add(nodeInfo);
        // The operate type is derived from the parameter's src string.
        runtimeData.setOperateType(RequestOperateTypeEnum.getOperateType(requestParamData.getSrc()));
        runtimeData.setCurrentDatetime(DateTimeUtil.getCurrentDate());
        // Marks the parameter data as a creation for the steps that follow.
        requestParamData.setCreate(true);
        WeaUser createUser = user;
        // In agent mode the creator is the person acted for (identityId), while the current user
        // stays the logged-in agent.
        if (requestParamData.getIdentityType() != null && requestParamData.getIdentityType() == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT) {
            createUser = OrgUtil.getUser(requestParamData.getIdentityId());
        }
        runtimeData.setCreateUser(createUser);
        runtimeData.setCurrentUser(user);
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return runtimeData;
    }

    /**
     * 初始化操作者:可能是用户或者是代理情况
     */
    private RequestNextNodeInfoEntity initOperate(RequestRuntimeDataEntity runtimeData) {
        // Reads the current node, so the method must be called after setUserCurrentNode.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        RequestNextNodeInfoEntity nodeInfo = new RequestNextNodeInfoEntity();
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
        // Agent mode: the operator is the person acted for, with the logged-in user recorded as
        // the agent. The user type is not set in this branch, unlike the normal branch, which sets
        // USER.
        if (requestParamData.getIdentityType() != null && requestParamData.getIdentityType() == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT) {
            operatorInfo.setUserId(requestParamData.getIdentityId());
            operatorInfo.setAgent(true);
            operatorInfo.setAgentUserId(user.getUserId());
            operatorInfo.setAgentUser(user);
            operatorInfo.setUser(OrgUtil.getUser(requestParamData.getIdentityId()));
        } else {
            // Normal case: the logged-in user operates as themselves.
            operatorInfo.setUserId(user.getUserId());
            operatorInfo.setUserType(UserType.USER);
            operatorInfo.setUser(user);
        }
        nodeInfo.setNextNode(userCurrentNode);
        // Exactly one operator is attached to the start node entry.
        nodeInfo.getNodeOperators().add(operatorInfo);
        return nodeInfo;
    }
}
