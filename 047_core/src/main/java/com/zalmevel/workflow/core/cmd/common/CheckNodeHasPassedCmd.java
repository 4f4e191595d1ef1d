/*
 * Classifies one target node of a request as passed, not passed, invalid, not allowed or empty.
 * The target node id comes from the operate parameter, its definition from the workflow_engine
 * node service, and the request's flow history from FlowInfoDao. Checks run in a fixed order and
 * the first match wins: no target, unknown node, disallowed type or attribute, found in history,
 * then absent from the current path. Only the CONSULTATION operate type yields a target node, so
 * every other type ends as EMPTY.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.NodeHasPassedEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 检查节点是否已经通过
 */
public class CheckNodeHasPassedCmd extends AbstractCommand<NodeHasPassedEnum>{

    private RequestOperateTypeEnum operateType;

    private RequestOperateBaseParamEntity requestOperateBaseParam;

    private RequestBaseInfoEntity requestBaseInfo;

    public CheckNodeHasPassedCmd(RequestOperateTypeEnum operateType, RequestBaseInfoEntity requestBaseInfo, RequestOperateBaseParamEntity requestOperateBaseParam, WeaUser user) {
        this.operateType = operateType;
        this.requestBaseInfo = requestBaseInfo;
        this.requestOperateBaseParam = requestOperateBaseParam;
        this.user = user;
    }

    @Autowired
    FlowInfoDao flowInfoDao;
    
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    

    @Override
    public NodeHasPassedEnum execute(CommandContext commandContext) {
        long checkNodeId = getCheckNodeId();
        // 0 means there is no node to check. This happens for any operate type other than
        // CONSULTATION, or for a consultation param whose node id is 0.
        if (checkNodeId == 0) {
            return NodeHasPassedEnum.EMPTY;
        }
        long requestId = requestOperateBaseParam.getRequestId();
        long workflowId = requestBaseInfo.getWorkflowId();
        long startNodeId = requestBaseInfo.getStartNodeId();
        // A node the service cannot find is INVAILD before any flow history is read.
        WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(checkNodeId,user);
        if (nodeBase == null) {
            return NodeHasPassedEnum.INVAILD;
        }
        WfpNodeType nodeType = nodeBase.getNodeType();
        //返回类型不允许的节点
        if (nodeType == WfpNodeType.END || nodeType == WfpNodeType.ROBOT || nodeType == WfpNodeType.WAIT) {
            return NodeHasPassedEnum.NOT_ALLOW_TYPE;
        }
        //返回类型不允许的节点
        WfpNodeAttr nodeAttr = nodeBase.getNodeAttr();
        if (nodeAttr == WfpNodeAttr.FORK_START || nodeAttr == WfpNodeAttr.FORK_END) {
            return NodeHasPassedEnum.NOT_ALLOW_TYPE;
        }

        List<RequestFlowInfoEntity> allFlowInfo = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
        if (CollectionUtils.isEmpty(allFlowInfo)) {
            // With no flow history, only the request's start node counts as passed; any other node
            // falls through to the path check.
            if (checkNodeId == startNodeId) {
                return NodeHasPassedEnum.PASSED;
            }
        } else {
            // Both the source and destination nodes of every flow record count as passed. For
            // records 10→20 and 20→30 the set is {10, 20, 30}, so node 30 is PASSED and node 40
            // goes on to checkIsInvalid.
            Set<Long> allPassNode = allFlowInfo.stream().map(RequestFlowInfoEntity::getNodeId).collect(Collectors.toSet());
            allPassNode.addAll(allFlowInfo.stream().map(RequestFlowInfoEntity::getDestNodeId).collect(Collectors.toSet()));
            if (allPassNode.contains(checkNodeId)) {
                return NodeHasPassedEnum.PASSED;
            }
        }

        if (checkIsInvalid(checkNodeId, requestId, workflowId)) {
            return NodeHasPassedEnum.INVAILD;
        }
        return NodeHasPassedEnum.UN_PASSED;
    }

    /**
     * 获取当前流转路径，查看目标节点是否存在
     * @param checkNodeId
     * @param requestId
     * @param workflowId
     * @return
     */
    private boolean checkIsInvalid(long checkNodeId, long requestId, long workflowId) {
        // Invalid means the node is not in the workflow's node list for this request and user, and
        // a null or empty list makes every node invalid.
        List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
        if (CollectionUtils.isEmpty(nodeBaseListInfo)) {
            return true;
        }
        Set<Long> allNode = nodeBaseListInfo.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet());
        return !allNode.contains(checkNodeId);
    }

    /**
     * 获取检查节点id
     * @return
     */
    private long getCheckNodeId() {
        long checkNodeId = 0;
        // A null operateType throws NullPointerException in this switch.
        switch (operateType) {
            case CONSULTATION :
                // For CONSULTATION the param must actually be a ConsulParamEntity, otherwise this
                // cast throws ClassCastException.
                ConsulParamEntity consulParamEntity = (ConsulParamEntity) requestOperateBaseParam;
                checkNodeId = consulParamEntity.getConsulNodeId();
                break;
            default:
                break;
        }
        return checkNodeId;
    }
}
