/*
 * Checks a set of nodes by running CheckNodeHasPassedCmd once per node through CommandExecutorUtil
 * and folds the answers into one result. Each node gets a fresh ConsulParamEntity carrying only
 * that node id and the request id, while the operate type, base info and user are shared. The
 * first answer that is neither PASSED nor EMPTY is returned at once; otherwise the result is
 * PASSED.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.NodeHasPassedEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 检查多个节点是否已经通过
 */
public class CheckNodesHasPassedCmd extends AbstractCommand<NodeHasPassedEnum>{

    private RequestOperateTypeEnum operateType;

    private RequestOperateBaseParamEntity requestOperateBaseParam;

    private RequestBaseInfoEntity requestBaseInfo;

    private Set<Long> nodeIds;

    
    public CheckNodesHasPassedCmd(RequestOperateTypeEnum operateType, RequestBaseInfoEntity requestBaseInfo, RequestOperateBaseParamEntity requestOperateBaseParam, Set<Long> nodeIds, WeaUser user) {
        this.operateType = operateType;
        this.requestBaseInfo = requestBaseInfo;
        this.requestOperateBaseParam = requestOperateBaseParam;
        this.nodeIds = nodeIds;
        this.user = user;
    }
    @Autowired
    FlowInfoDao flowInfoDao;
    
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Override
    public NodeHasPassedEnum execute(CommandContext commandContext) {
        // nodeIds must not be null, and an empty set skips the loop and returns PASSED.
        for (Long nodeId : nodeIds) {
            // The nested command reads the node id only for CONSULTATION, so any other operateType
            // makes every node EMPTY and the whole check PASSED.
            ConsulParamEntity consulParam = new ConsulParamEntity();
            consulParam.setConsulNodeId(nodeId);
            consulParam.setRequestId(requestOperateBaseParam.getRequestId());
            // The nested command returns a NodeHasPassedEnum.
            NodeHasPassedEnum nodeHasPasse = CommandExecutorUtil.execute(new CheckNodeHasPassedCmd(operateType, requestBaseInfo, consulParam, user));
            // Example: for nodes 5, 6 and 7 answering PASSED, UN_PASSED and INVAILD, the loop
            // stops at 6 and returns UN_PASSED. The set's iteration order decides which failure is
            // seen first.
            if (nodeHasPasse != NodeHasPassedEnum.PASSED && nodeHasPasse != NodeHasPassedEnum.EMPTY) {
                return nodeHasPasse;
            }
        }
        return NodeHasPassedEnum.PASSED;
    }
}
