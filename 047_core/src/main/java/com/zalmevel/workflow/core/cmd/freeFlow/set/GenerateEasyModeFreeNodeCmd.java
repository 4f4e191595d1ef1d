/*
 * Builds in memory the nodes and links that insert easy-mode approval steps after the user's
 * current node, and returns them in a NodeFreePathTempEntity. initNodeFreePathTempData first
 * resolves the parent node id, loads the current free path through FreePathDao or prepares a new
 * one, and sets defaults; execute then reads the current node's outgoing links over RPC.
 * initWfpNode creates each approval node linked from the previous one, and the operators parsed
 * for it are stored under its id. The last new node is then linked to every former destination,
 * and free links leaving the current node are queued for deletion; when the path is parallel and
 * isNeedBranch is set, the new nodes sit between a generated fork and merge node instead.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEasyModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.OperateReceiverUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desciption 生成简易模式的自由节点数据
 */
public class GenerateEasyModeFreeNodeCmd extends AbstractCommand<NodeFreePathTempEntity> {

    /**
     * Request input: workflow, request and current node ids, sign order and the raw operator
     * entries.
     */
    private WfcFreePathEasyModeParamEntity freePathEasyModeParam;

    /**
     * Supplies the user, the user's current node, and the workflow and request ids written onto
     * the merge config.
     */
    private RequestUserAuthorityDataEntity userAuth;

    /**
     * Used both as the operator-count threshold in execute and initNodeFreePathTempData and as the
     * merge number of the generated merge node.
     */
    private static final int MAX_OPERATOR_NUM = 1;

    /**
     * Remote link service that reads the current node's outgoing links.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @Autowired
    FreePathDao freePathDao;

    /**
     * 是否将自由节点置于分支中
     */
    private boolean isNeedBranch;

    /**
     * The command's user is taken from userAuth, so userAuth must not be null.
     */
    public GenerateEasyModeFreeNodeCmd(WfcFreePathEasyModeParamEntity freePathEasyModeParam, RequestUserAuthorityDataEntity userAuth) {
        this.freePathEasyModeParam = freePathEasyModeParam;
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
    }

    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {
        // Must run first: it resolves the parent node id and the default node type that every node
        // built below copies.
        NodeFreePathTempEntity nodeFreePathTempData = initNodeFreePathTempData();
        List<WfpNodeLinkEntity> currentNodeLinks = getCurrentNodeLinks();
        // Overwrites the parallel flag set in initNodeFreePathTempData, which also required fewer
        // than MAX_OPERATOR_NUM operators; from here it depends only on the sign order being
        // NO_SIGN, and initForkNode reads it next.
        nodeFreePathTempData.setParallel(freePathEasyModeParam.getSignOrder() == SignOrder.NO_SIGN);
        initForkNode(nodeFreePathTempData, currentNodeLinks);
        // preNode starts as the user's current node and moves to each newly created node, so later
        // nodes and the final links hang off the latest one.
        WfpNodeBaseEntity preNode = userAuth.getUserCurrentNode().getBaseInfo();
        List<Map<String, Object>> operatorData = freePathEasyModeParam.getNodeOperators();
        // With at least MAX_OPERATOR_NUM (one) entries the whole list is parsed together and a
        // single node is added for it; otherwise each entry is parsed alone and gets its own node.
        if(operatorData.size() >= MAX_OPERATOR_NUM){
            Map<String, Object> nodeOperators = OperateReceiverUtil.parseNodeOperator(freePathEasyModeParam.getNodeOperators(),user,freePathEasyModeParam.getSignOrder());
            preNode = initWfpNode(nodeFreePathTempData, preNode.getId());
            nodeFreePathTempData.getFreeNodeOperators().put(preNode.getId(), nodeOperators);
        } else {
            for (Map<String, Object> operatorObject : operatorData) {
                Map<String, Object> nodeOperators = OperateReceiverUtil.parseNodeOperator(Collections.singletonList(operatorObject),user,freePathEasyModeParam.getSignOrder());
                preNode = initWfpNode(nodeFreePathTempData, preNode.getId());
                nodeFreePathTempData.getFreeNodeOperators().put(preNode.getId(), nodeOperators);
            }
        }

        // Skipped in branch mode, where initForkNode already linked the merge node to the old
        // destinations.
        initEndNodeLinks(nodeFreePathTempData, currentNodeLinks, preNode);
        return nodeFreePathTempData;
    }

    /**
     * 根据用户当前节点，获取以该节点分出去的连线
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks() {
        List<WfpNodeLinkEntity> targetNodeLinks = null;
        long targetNodeId = freePathEasyModeParam.getUserCurrentNodeId();
        // Free nodes, as NodeUtil.isFree decides, read their links per request through
        // getFreeLinkBySrcNode; defined nodes read the workflow's links through getLinkBySrcNode.
        if (NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(freePathEasyModeParam.getWorkflowId(), targetNodeId, freePathEasyModeParam.getRequestId(), user);
        } else {
            targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(freePathEasyModeParam.getWorkflowId(), targetNodeId, user);
        }
        return targetNodeLinks;
    }

    /**
     * 封装节点操作人数据
     */
    private List<Long> getOperatorIds() {

        return new ArrayList<>();
    }

    /**
     * Creates one approval node with a negated generated id, copying node type, parent id and
     * modifiability from the temp data, adds it and its links to the temp data, and returns it as
     * the next preNode.
     */
    private WfpNodeBaseEntity initWfpNode(NodeFreePathTempEntity nodeFreePathTempData, long srcNodeId) {
        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        nodeBaseEntity.setId(-IdGenerator.generate());
        nodeBaseEntity.setNodeName(I18nUtil.getMsg(151451L, "加签节点", user));
        nodeBaseEntity.setNodeAttr(WfpNodeAttr.COMMON);
        nodeBaseEntity.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        nodeBaseEntity.setRequestId(freePathEasyModeParam.getRequestId());
        nodeBaseEntity.setWorkflowId(freePathEasyModeParam.getWorkflowId());
        nodeBaseEntity.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        nodeBaseEntity.setIsModifiable(nodeFreePathTempData.isDefaultAllowModify() ? 1 : 0);
        nodeBaseEntity.setTenantKey(user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(user.getUserId());
        nodeBaseEntity.setSource(1);

        // In branch mode the node sits between fork start and fork end and srcNodeId is not used;
        // otherwise it is chained from srcNodeId, giving current -> n1 -> n2 across calls.
        if (nodeFreePathTempData.isParallel() && isNeedBranch) {
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(nodeFreePathTempData.getForkStartNode().getId(), nodeBaseEntity.getId()));
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), nodeFreePathTempData.getForkEndNode().getId()));
        } else {
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(srcNodeId, nodeBaseEntity.getId()));
        }
        nodeFreePathTempData.getFreePathNodeList().add(nodeBaseEntity);
        return nodeBaseEntity;
    }

    /**
     * 初始化分支节点
     */
    private void initForkNode(NodeFreePathTempEntity nodeFreePathTempData, List<WfpNodeLinkEntity> currentNodeLinks) {
        // Runs only for a parallel path with isNeedBranch set, and must run before initWfpNode,
        // which reads the fork nodes stored at the end.
        if (!nodeFreePathTempData.isParallel() || !isNeedBranch) {
            return;
        }
        WfpNodeBaseEntity forkStartNode = new WfpNodeBaseEntity();
        forkStartNode.setId(-IdGenerator.generate());
        forkStartNode.setNodeName(I18nUtil.getMsg(59821L, "分流", user));
        forkStartNode.setNodeAttr(WfpNodeAttr.FORK_START);
        forkStartNode.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        forkStartNode.setRequestId(freePathEasyModeParam.getRequestId());
        forkStartNode.setWorkflowId(freePathEasyModeParam.getWorkflowId());
        forkStartNode.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        forkStartNode.setTenantKey(user.getTenantKey());
        forkStartNode.setCreateTime(LocalDateTime.now());
        forkStartNode.setCreator(user.getUserId());
        forkStartNode.setSource(1);
        nodeFreePathTempData.getFreePathNodeList().add(forkStartNode);
        // The fork start hangs directly off the user's current node.
        nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(freePathEasyModeParam.getUserCurrentNodeId(), forkStartNode.getId()));

        WfpNodeBaseEntity forkEndNode = new WfpNodeBaseEntity();
        forkEndNode.setId(-IdGenerator.generate());
        forkEndNode.setNodeName(I18nUtil.getMsg(59822L, "合流", user));
        forkEndNode.setNodeAttr(WfpNodeAttr.FORK_END);
        forkEndNode.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        forkEndNode.setRequestId(freePathEasyModeParam.getRequestId());
        forkEndNode.setWorkflowId(freePathEasyModeParam.getWorkflowId());
        forkEndNode.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        forkEndNode.setTenantKey(user.getTenantKey());
        forkEndNode.setCreateTime(LocalDateTime.now());
        forkEndNode.setCreator(user.getUserId());
        forkEndNode.setSource(1);
        //合流点生成合流配置
        WfpNodeMergeConfigEntity mergeConfig = new WfpNodeMergeConfigEntity();
        mergeConfig.setMergeType(WfpMergeType.NUM);
        // The merge config uses merge type NUM with MAX_OPERATOR_NUM as its count and becomes the
        // only merge config on the temp data.
        mergeConfig.setMergeNum(MAX_OPERATOR_NUM);
        mergeConfig.setId(IdGenerator.generate());
        mergeConfig.setNodeId(forkEndNode.getId());
        // Unlike the nodes, the merge config takes its workflow and request ids from userAuth
        // rather than from the easy-mode parameter.
        mergeConfig.setWorkflowId(userAuth.getWorkflowId());
        mergeConfig.setRequestId(userAuth.getRequestId());
        mergeConfig.setTenantKey(user.getTenantKey());
        mergeConfig.setCreateTime(LocalDateTime.now());
        mergeConfig.setCreator(user.getUserId());
        nodeFreePathTempData.setNodeMergeConfig(Collections.singletonList(mergeConfig));
        nodeFreePathTempData.getFreePathNodeList().add(forkEndNode);
        // The merge node takes over every outgoing link of the current node: free links among them
        // are queued for deletion, and a link from the merge node to each old destination is
        // added.
        for (WfpNodeLinkEntity wfpNodeLink : currentNodeLinks) {
            if (BoolTransUtil.toBool(wfpNodeLink.getFreeLink())) {
                nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
            }
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(forkEndNode.getId(), wfpNodeLink.getDestNodeId()));
        }
        nodeFreePathTempData.setForkStartNode(forkStartNode);
        nodeFreePathTempData.setForkEndNode(forkEndNode);
    }

    /**
     * 初始化结束节点的连接线
     */
    private void initEndNodeLinks(NodeFreePathTempEntity nodeFreePathTempData, List<WfpNodeLinkEntity> currentNodeLinks, WfpNodeBaseEntity preNode) {
        if (nodeFreePathTempData.isParallel() && isNeedBranch) {
            return;
        }
        // Same rerouting from the last new node: if current node C links to D, the result is C ->
        // n1 -> D, and the old C -> D link is queued for deletion only when it is a free link.
        for (WfpNodeLinkEntity wfpNodeLink : currentNodeLinks) {
            if (BoolTransUtil.toBool(wfpNodeLink.getFreeLink())) {
                nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
            }
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(preNode.getId(), wfpNodeLink.getDestNodeId()));
        }
    }

    /**
     * Each link built here gets a positive generated id, is marked as a free link with source 1,
     * and is scoped to the parameter's request and workflow.
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId, long endNodeId) {
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(freePathEasyModeParam.getRequestId());
        tempNodeLink.setWorkflowId(freePathEasyModeParam.getWorkflowId());
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setFreeLink(1);
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setSource(1);
        return tempNodeLink;
    }

    /**
     * 初始化临时类
     */
    private NodeFreePathTempEntity initNodeFreePathTempData() {
        NodeFreePathTempEntity nodeFreePathTempData = new NodeFreePathTempEntity();
        Long parentNodeId = null;
        WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
        // For a free current node the parent is the node itself when its source node id is
        // positive or its parent id equals 1, and its stored parent id otherwise; a defined node
        // is its own parent. For example, a free node with sourceNodeid 0 and parent 500 yields
        // 500.
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            if (userCurrentNode.getBaseInfo().getSourceNodeid() > 0) {
                parentNodeId = userCurrentNode.getId();
            } else if (userCurrentNode.getBaseInfo().getParentNodeId() == 1) {
                parentNodeId = userCurrentNode.getId();
            } else {
                parentNodeId = userCurrentNode.getBaseInfo().getParentNodeId();
            }
        } else {
            parentNodeId = userCurrentNode.getId();
        }
        nodeFreePathTempData.setParentNodeId(parentNodeId);
        // The free path is looked up by request, tenant and the resolved parent node.
        WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(freePathEasyModeParam.getRequestId(), user.getTenantKey(), parentNodeId);
        //当前不是第一次加签节点，却查询不到加签路径信息
        if (freePath == null && NodeUtil.isFree(freePathEasyModeParam.getUserCurrentNodeId())) {
            // A free current node implies an existing path, so a missing one raises
            // RequestFlowException instead of starting a new path.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
        }
        if (freePath == null) {
            // A new path starts at the parent node and is marked current; setNewFreePath(true)
            // records that it was created here rather than loaded.
            freePath = new WfcFreePathEntity();
            freePath.setId(IdGenerator.generate());
            freePath.setTargetId(freePathEasyModeParam.getRequestId());
            freePath.setStartNodeId(parentNodeId);
            freePath.setCurrentPath(true);
            freePath.setTenantKey(user.getTenantKey());
            freePath.setCreateTime(LocalDateTime.now());
            freePath.setCreator(user.getUserId());
            freePath.setModule(ModuleUtil.getModule());
            nodeFreePathTempData.setNewFreePath(true);
        }
        nodeFreePathTempData.setWfcFreePath(freePath);
        //加签节点类型为审批节点
        nodeFreePathTempData.setDefaultNodeType(WfpNodeType.APPROVE);
        //加签节点默认可编辑
        nodeFreePathTempData.setDefaultAllowModify(true);
        //参数信息
        nodeFreePathTempData.setBaseParam(freePathEasyModeParam);
        //审批人和执行方式初始化
        nodeFreePathTempData.setParallel(
                freePathEasyModeParam.getSignOrder() == SignOrder.NO_SIGN
                && freePathEasyModeParam.getNodeOperators().size() < MAX_OPERATOR_NUM);

        return nodeFreePathTempData;
    }

}
