/*
 * Works out which outgoing links a workflow request may follow from one node, and returns them
 * with related data in a RequestFlowTempDataEntity. execute picks the node and chooses a link
 * source: free-node links, reject links, or ordinary links plus free links. calValidNodeLink then
 * drops deleted links and can swap links for free-path links. sortNodeLink drops reject links when
 * not rejecting and moves the first default link to the end. If no link is left, a LINK prompt is
 * written to flowLog and an exception is thrown. For a fork-start node, merge data is added and
 * the result is shared through the runtime's global entity.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.WfcLinkExMsgEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearCpNodeDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取当前节点的所有流转路径，即后溯
 */
public class GetNodeAllLinkCmd extends RequestFlowCommonCommand<RequestFlowTempDataEntity> {

    /**
     * Used only to log an exception caught in execute before it is rethrown.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Looks up which destination nodes have rear cp records for this request; calValidNodeLink
     * drops links from a real source into such free nodes.
     */
    @Autowired
    protected RearCpNodeDao rearCpNodeDao;

    /**
     * The three REST clients are resolved as RPC references in the "workflow_engine" group and
     * serve links, node entities and node configuration.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    protected WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Null unless the three-argument constructor is used; only EXCEPTION_FLOW changes behaviour,
     * by keeping free links out of the ordinary branch.
     */
    private CalFlowInfoTypeEnum calFlowInfoType;

    @Autowired
    private FreePathDao freePathDao;

    @Autowired
    private FreeNodePropDao freeNodePropDao;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * Leaves calFlowInfoType null, which execute treats like any non-EXCEPTION_FLOW type, so free
     * links are appended in the ordinary branch.
     */
    public GetNodeAllLinkCmd(RequestRuntimeDataEntity runtimeData, long nodeId) {
        super(runtimeData);
        this.nodeId = nodeId;
    }

    /**
     * Same as the two-argument form, but an EXCEPTION_FLOW type keeps free links out of the
     * ordinary link list.
     */
    public GetNodeAllLinkCmd(RequestRuntimeDataEntity runtimeData, long nodeId, CalFlowInfoTypeEnum calFlowInfoType) {
        super(runtimeData);
        this.nodeId = nodeId;
        this.calFlowInfoType = calFlowInfoType;
    }

    @Override
    public RequestFlowTempDataEntity execute(CommandContext commandContext) {

        // Every REST lookup below is made against this request's workflow id.
        long workflowId = this.runtimeData.getRequestBaseInfo().getWorkflowId();
        WfpNodeEntity wfpNode = null;
        // When the id matches the user's current node, the runtime copy is reused; any other node
        // is built through the REST client from the workflow, node and request ids.
        if (this.nodeId == this.runtimeData.getUserCurrentNode().getId()) {
            // 当前节点
            wfpNode = this.runtimeData.getUserCurrentNode();
        } else {
            // 目标节点
            wfpNode = this.wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, this.nodeId, this.runtimeData.getRequestId()),
                    this.user);
        }

        // Starts empty, so a free node under a reject keeps no links and ends in the
        // WFP_NODE_NO_SET_REJECT_LINK exception. The reject flag is true for a REJECT operation,
        // or for a REJECT_BY_LINK flow that has vote info.
        List<WfpNodeLinkEntity> nodeAllLinks = new ArrayList<>();
        //当前审批节点，后溯
        boolean isReject = this.runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT || (
                this.runtimeData.getFlowType() == RequestFlowTypeEnum.REJECT_BY_LINK && this.runtimeData.getVoteInfo() != null
        );
        // Three branches: free node ids, a reject outside a fork start, and everything else, which
        // includes a reject while the global entity marks a fork start.
        if (NodeUtil.isFree(this.nodeId)) {

            if (!isReject) {
                //自由流程
                this.flowLog
                        .addExeCmdLog("计算的流程出口数据1：workflowId" + workflowId + " nodeId：" + nodeId + "  requestId:" + this.runtimeData
                                .getRequestId() + "  userId:" + this.user.getUserId() + "  tenantKey：" + this.user.getTenantKey());
                // The free links leaving this free node within this request.
                nodeAllLinks = this.wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, this.nodeId, this.runtimeData.getRequestId(),
                        this.user);

                // Needed only to tell links that leave the free path from links that return to its
                // start.
                long freeStartNodeId = this.getFreeStartNodeId(wfpNode);

                //自由节点出口修改为自由路径起始节点的出口规则判断，1.节点间追加,2.无后续节点时
                List<WfpNodeLinkEntity> tempNodeLinks = nodeAllLinks.stream()
                        .filter(item -> BoolTransUtil.toBool(item.getSource()) && !NodeUtil.isFree(item.getDestNodeId()) && freeStartNodeId != item
                                .getDestNodeId())
                        .collect(Collectors.toList());

                // Applies only when every link is flagged as source, goes to a non-free node other
                // than the free-path start, and a start id is known. Example: three such links
                // with start 500 means node 500's own links are fetched.
                if (tempNodeLinks.size() > 0 && nodeAllLinks.size() == tempNodeLinks.size() && freeStartNodeId > 0) {

                    //自由路径起始节点出口
                    List<WfpNodeLinkEntity> tempNodeAllLinks = this.wfpNodeLinkRest.getLinkBySrcNode(workflowId, freeStartNodeId, this.user);
                    if (tempNodeAllLinks != null && tempNodeAllLinks.size() > 0) {
                        // Keyed by link id so each free link can find its counterpart through
                        // targetLinkId; Collectors.toMap throws if two links share an id.
                        Map<Long, WfpNodeLinkEntity> linkMap = tempNodeAllLinks.stream().collect(Collectors.toMap(WfpNodeLinkEntity::getId, item -> item));
                        //自由节点出口信息
                        nodeAllLinks.stream().forEach(item -> {
                            long targetLinkId = item.getTargetLinkId();
                            //复制自由连线
                            WfpNodeLinkEntity targetLink = linkMap.get(targetLinkId);
                            // Only tips and condition key are copied; links with no matching
                            // target keep their own values.
                            if (targetLink != null) {
                                //仅设置冗余字段
                                item.setTipsInfo(targetLink.getTipsInfo());
                                item.setConditionKey(targetLink.getConditionKey());
                            }
                        });
                    }
                }
            }

        } else if (isReject && !this.runtimeData.getCalFlowInfoGlobalEntity().isForkStart()) {
            this.flowLog
                    .addExeCmdLog("计算的流程出口数据2：workflowId" + workflowId + " nodeId：" + nodeId + "  requestId:" + this.runtimeData
                            .getRequestId() + "  userId:" + this.user.getUserId() + "  tenantKey：" + this.user.getTenantKey());
            // Reject links configured on the node definition for this workflow.
            nodeAllLinks = this.wfpNodeLinkRest.getRejectLink(workflowId, this.nodeId, this.user);
        } else {
            this.flowLog
                    .addExeCmdLog("计算的流程出口数据3：workflowId" + workflowId + " nodeId：" + nodeId + "  requestId:" + this.runtimeData
                            .getRequestId() + "  userId:" + this.user.getUserId() + "  tenantKey：" + this.user.getTenantKey());
            // Ordinary links defined from this node in the workflow.
            nodeAllLinks = this.wfpNodeLinkRest.getLinkBySrcNode(workflowId, this.nodeId, this.user);
            //获取自由节点出口数据
            if (this.calFlowInfoType == null || this.calFlowInfoType != CalFlowInfoTypeEnum.EXCEPTION_FLOW) {
                // Free links added within this request are appended after the defined links, so
                // both kinds are filtered together below.
                nodeAllLinks.addAll(this.wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, this.nodeId, this.runtimeData.getRequestId(), this.user));
            }
        }

        //计算有效出口，并处理删除类型的出口，以及已经到达自由节点的出口
        nodeAllLinks = this.calValidNodeLink(nodeAllLinks, wfpNode);

        //添加相关条件，如退回，默认出口到最后
        this.sortNodeLink(nodeAllLinks);
        // Filtering runs before sorting, so a node whose links are all deleted or all
        // reject-flagged still lands here.
        if (nodeAllLinks == null || nodeAllLinks.size() == 0) {

            // The reject flag picks between the missing-reject-link and missing-submit-link
            // exception types.
            RequestFlowExceptionTypeEnum exceptionType =
                    isReject ? RequestFlowExceptionTypeEnum.WFP_NODE_NO_SET_REJECT_LINK :
                            RequestFlowExceptionTypeEnum.WFP_NODE_NOE_SET_SUBMIT_LINK;
            // The prompt is stored on flowLog before the throw, so the failure reason survives the
            // exception.
            this.setLinkExMsg(exceptionType);
            throw new RequestFlowException(exceptionType);
        }

        this.flowLog.addExeCmdLog("计算的流程出口数据：" + nodeAllLinks.size());

        //记录当前分支目标节点的相关临时信息，包括分支计算状态、出口信息、末端节点、并发标识等
        RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
        try {
            flowTempData.setTargetNodeId(this.nodeId);
            // Link consumption starts at index 0; since sortNodeLink moved the default link last,
            // it is tried after all others.
            flowTempData.setCurrentLinkIndex(0);
            flowTempData.setNodeAllLinks(nodeAllLinks);
            flowTempData.setTargetNode(wfpNode);
            //分流，复制分合基本配置
            this.setNodeMergeInfo(flowTempData, wfpNode);

            // The same object is shared with the global runtime entity, so later changes to it are
            // visible there.
            if (wfpNode != null && wfpNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
                //存入全局运行时，进行统计
                this.runtimeData.getCalFlowInfoGlobalEntity().setForkStartFlowTempData(flowTempData);
            }
        } catch (Exception e) {
            // Logged and recorded in flowLog, then rethrown unchanged.
            logger.error("err", e);
            this.flowLog.addExeCmdLog("GetNodeAllLinkCmd报错：" + e.getMessage());
            throw e;
        }

        // The end date is set only when the command succeeds; exception paths leave it unset.
        this.flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return flowTempData;
    }

    /**
     * Uses the runtime's free node property if present, else reads it by request and node. Returns
     * the start node of that free path, or the node's parent id when either record is missing.
     * Callers treat values of zero or less as unknown.
     */
    private long getFreeStartNodeId(WfpNodeEntity wfpNode) {

        WfcFreeNodePropEntity prop = this.runtimeData.getFreeNodeProp() == null ? this.freeNodePropDao
                .findByNodeId(this.runtimeData.getRequestId(), this.nodeId, this.user.getTenantKey()) : this.runtimeData.getFreeNodeProp();
        if (prop != null) {
            WfcFreePathEntity freePath = this.freePathDao.findByFreePathId(prop.getFreePathId(), this.user.getTenantKey());
            if (freePath != null) {
                return freePath.getStartNodeId();
            }
        }

        // Assumes wfpNode is non-null when no free path is found.
        return wfpNode.getBaseInfo().getParentNodeId();
    }

    /**
     * 设置节点的默认重组、退回出口，以及进行过滤
     *
     * @param nodeAllLinks
     */
    private void sortNodeLink(List<WfpNodeLinkEntity> nodeAllLinks) {

        // Only the REJECT operate type keeps reject-flagged links here; flow type and vote info
        // are not checked.
        boolean isReject = this.runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT;

        WfpNodeLinkEntity defaultNodeLink = null;

        // Edits the caller's list in place through the iterator, so the list must support removal.
        Iterator<WfpNodeLinkEntity> it = nodeAllLinks.iterator();
        while (it.hasNext()) {
            WfpNodeLinkEntity nodeLink = it.next();
            if (nodeLink == null) {
                it.remove();
                continue;
            }
            //非退回，删除退回线
            if (!isReject && nodeLink.getIsReject() == 1) {
                it.remove();
                continue;
            }

            //默认出口，移到最后
            if (defaultNodeLink == null && nodeLink.getIsDefault() == 1) {
                defaultNodeLink = nodeLink;
                it.remove();
            }
        }

        if (defaultNodeLink != null) {
            nodeAllLinks.add(defaultNodeLink);
        }
    }

    /**
     * 冗余
     * 包括分合节点信息，并发分支信息,当前分支第一个节点信息（树形节点需要添加）
     *
     * @param flowTempData
     * @param wfpNode
     */
    private void setNodeMergeInfo(RequestFlowTempDataEntity flowTempData, WfpNodeEntity wfpNode) {

        // Nothing is copied for a missing node or a new free node.
        if (wfpNode == null) {
            return;
        }
        if (FreePathUtil.isNewFreeNode(wfpNode.getBaseInfo())) {
            return;
        }

        // Only fork-start nodes get merge data; other node types leave the temp data untouched.
        if (wfpNode.getNodeAttr() == WfpNodeAttr.FORK_START) {

            //节点的分流情况，包括同级并发、多级串行、同级多级混合并发
            WfpNodeEntity mergeNode = this.wfpLoadNodeConfigRest.getForkEndNodeByForkStart(
                    new WfBaseParamEntity(this.runtimeData.getRequestBaseInfo().getWorkflowId(), this.nodeId, this.runtimeData.getRequestId()),
                    this.user);

            // Without a matching fork-end node, neither merge node nor must-pass ids are set.
            if (mergeNode == null) {
                return;
            }

            flowTempData.setMergeNode(mergeNode);
            //节点的分合配置对象
            WfpNodeMergeConfigEntity mergeConfig = mergeNode.getMergeConfig();
            // The merge node stays set even when no branch list exists.
            if (mergeConfig == null || mergeConfig.getBranchNodeList().size() == 0) {
                return;
            }

            //指定节点的基本信息
            Map<Long, WfpNodeBaseEntity> targetNodes = this.wfpNodeRest.getNodeBaseListByNodeIds(mergeConfig.getBranchNodeList(), this.user);
            if (targetNodes == null || targetNodes.size() == 0) {
                return;
            }
            // Filled lazily by one REST call at most, and only when some branch node has no stored
            // start id. If the call returns null, the next such node tries again.
            Map<Long, Long> branchFirstNodeIdMap = null;

            List<Long> branchStartNodeIds = new ArrayList<>();
            for (long itemNodeId : mergeConfig.getBranchNodeList()) {
                //当前分支第一个节点id，存在历史数据未设置情况
                WfpNodeBaseEntity nodeBase = targetNodes.get(itemNodeId);
                if (nodeBase != null) {
                    long branchFirstNodeId = nodeBase.getBranchStartNodeId();
                    // A value of zero or less means no start id was stored, so the computed map is
                    // consulted.
                    if (branchFirstNodeId <= 0) {
                        //map不为空，不去重新计算
                        if (branchFirstNodeIdMap == null) {
                            Map<String, Object> calResult = this.wfpNodeRest
                                    .calBranchStartNodes(this.runtimeData.getWorkflowId(), this.runtimeData.getRequestId(), this.user);
                            if (calResult != null) {
                                // The "result" entry is cast without a check to a map from node id
                                // to branch start id.
                                branchFirstNodeIdMap = (Map<Long, Long>) calResult.get("result");
                            }
                        }
                        if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(nodeBase.getId()) != null) {
                            branchFirstNodeId = branchFirstNodeIdMap.get(nodeBase.getId());
                        }
                    }
                    // Added even if still unresolved; branch nodes missing from targetNodes are
                    // skipped. Example: branches [11, 12], 11 starts at 21, 12 has 0 and the map
                    // gives {12: 31}, so the result is [21, 31].
                    branchStartNodeIds.add(branchFirstNodeId);
                }
            }

            // Ids of the nodes where each concurrent branch starts.
            flowTempData.setMustPassNodeIds(branchStartNodeIds);
        }
    }

    /**
     * 1、无效的出口处理
     * 1）删除标记，手动移除，自动删除
     * 2）经过自由节点，联想至自由路径的实际出口,或出口到后续节点，且存在加签节点
     *
     * @param nodeAllLinks
     */
    private List<WfpNodeLinkEntity> calValidNodeLink(List<WfpNodeLinkEntity> nodeAllLinks, WfpNodeEntity wfpNode) {

        // An empty list is returned as is, so no DAO or REST lookup runs.
        if (nodeAllLinks.size() == 0) {
            return nodeAllLinks;
        }

        //获取后续节点id
        List<Long> destNodeIds = nodeAllLinks.stream().map(e -> e.getDestNodeId()).collect(Collectors.toList());

        //后续节点中的加签节点
        Set<Long> rearCpNodeIds = Optional.ofNullable(this.rearCpNodeDao.findByNodeIds(this.runtimeData.getRequestId(), this.user.getTenantKey(), destNodeIds))
                .orElse(new ArrayList<>()).stream().map(e -> e.getNodeId()).collect(Collectors.toSet());

        // The rear cp lookup above covers every destination, and a null DAO result counts as no
        // matches. freeLinks holds free links from earlier steps; newFreeLinks holds those added
        // now.
        List<WfpNodeLinkEntity> freeLinks = new ArrayList<>();
        List<WfpNodeLinkEntity> newFreeLinks = new ArrayList<>();

        Iterator<WfpNodeLinkEntity> it = nodeAllLinks.iterator();
        while (it.hasNext()) {

            WfpNodeLinkEntity nodeLink = it.next();
            //等于1，为手动删除
            if (nodeLink.getDeleteType() >= 1) {
                // Any delete type of one or more removes the link, not only the manual value 1.
                it.remove();
                continue;
            }

            //出口联想至自由路径实际起始出口的情况
            if (nodeLink.getSrcNodeId() > 0 && NodeUtil.isFree(nodeLink.getDestNodeId())) {

                // Only links from a real source node (id above zero) into a free node are checked.
                if (rearCpNodeIds.contains(nodeLink.getDestNodeId())) {
                    it.remove();
                    continue;
                }

                // A source value of 1 marks a link added in this submission. It is kept only when
                // the request asks to flow into the free path. Matching links stay in the main
                // list too.
                if (nodeLink.getSource() == 1) {
                    //自由节点，空跑不加入
                    int isFlowToFreePath = this.runtimeData.getRequestParamData().getIsFlowToFreePath();
                    if (!BoolTransUtil.toBool(isFlowToFreePath)) {
                        it.remove();
                        continue;
                    }
                    //本次追加的自由节点也走新的自由路径
                    newFreeLinks.add(nodeLink);
                } else {
                    //历史自由路径，走创建时的第一条自由路径
                    freeLinks.add(nodeLink);
                }

            }
        }

        //ET来源数据，直接返回全部出口
        if (this.runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET) {
            // For ET data the deletion and rear cp filtering still applies, but the free-link
            // grouping is ignored.
            return nodeAllLinks;
        }

        // 优先匹配，本次追加的自由路径
        if (newFreeLinks.size() > 0) {
            // Links added in this submission win outright; every other link is dropped.
            return newFreeLinks;
        }

        // With no older free links, or only free links, there is nothing to swap.
        if (freeLinks.size() == 0 || freeLinks.size() == nodeAllLinks.size()) {
            return nodeAllLinks;
        }

        //excel导入，直接使用自由路径出口
        if (this.runtimeData.getRequestBaseInfo().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
            // Requests imported from Excel keep only the older free links.
            return freeLinks;
        }

        // Without end nodes no link can be swapped, so the filtered list is returned.
        List<WfpNodeBaseEntity> endNodes = this.wfpNodeRest.getEndNodeBaseInfo(this.runtimeData.getWorkflowId(), this.user);
        if (endNodes == null || endNodes.size() == 0) {
            return nodeAllLinks;
        }

        List<Long> endNodeIds = new ArrayList<>();
        for (WfpNodeBaseEntity nodeEntity : endNodes) {
            endNodeIds.add(nodeEntity.getId());
        }

        List<WfpNodeLinkEntity> newNodeAllLinks = new ArrayList<>();

        //存在自由节点、结束之间存在多出口，该自由节点的出口对应自由路径存在多个 临时变量
        int freeLinkIndex = 0;
        // Each link into an end node is replaced by the next older free link in order, which
        // inherits its default flag, condition and tips. Other links are kept. Example: [E→end,
        // F→free, A] with freeLinks [F] gives [F (with E's values), A].
        Iterator<WfpNodeLinkEntity> it1 = nodeAllLinks.iterator();
        while (it1.hasNext()) {
            WfpNodeLinkEntity linkEntity = it1.next();
            // A free link already added as a replacement is not added again when the loop reaches
            // it.
            if (newNodeAllLinks.contains(linkEntity)) {
                continue;
            }
            //自由路径末尾存在加签，仅替换出口为自由路径的情况
            if (endNodeIds.contains(linkEntity.getDestNodeId())) {
                //自由路径转换将出口修正为自由路径最后的出口
                WfpNodeLinkEntity freeLink = null;
                // Once freeLinks runs out, later end-node links are dropped with no replacement.
                if (freeLinkIndex <= freeLinks.size() - 1) {
                    freeLink = freeLinks.get(freeLinkIndex);
                    freeLinkIndex++;
                }
                if (freeLink != null) {
                    //相关属性继承
                    freeLink.setIsDefault(linkEntity.getIsDefault());
                    freeLink.setConditionKey(linkEntity.getConditionKey());
                    freeLink.setTipsInfo(linkEntity.getTipsInfo());
                    if (!newNodeAllLinks.contains(freeLink)) {
                        newNodeAllLinks.add(freeLink);
                    }
                }
                this.flowLog
                        .addExeCmdLog("当前节点后存在加签节点，移除加签节点linId:" + linkEntity.getId() + ",destNodeId:" + linkEntity.getDestNodeId() + ",conditionKey:"
                                + linkEntity.getConditionKey());
                // Also removes the link from the input list; execute uses only the returned list.
                it1.remove();
            } else {
                //仅追加可用连线
                newNodeAllLinks.add(linkEntity);
            }
        }

        return newNodeAllLinks;
    }

    /**
     * Builds a LINK-type prompt with one message: the exception's label in the user's language and
     * tenant, also passing the enum's desc. It is attached to flowLog.
     */
    private void setLinkExMsg(RequestFlowExceptionTypeEnum exceptionType) {

        FlowExMainPromptEntity flowExMainPrompt = new FlowExMainPromptEntity();
        List<WfcLinkExMsgEntity> linkExMsgs = flowExMainPrompt.getLinkExMsgs();

        //出口异常提醒
        WfcLinkExMsgEntity linkExMsg = new WfcLinkExMsgEntity();
        linkExMsg.setMessageContent(
                SystemEnv.getHtmlLabelName(exceptionType.getLabel(), this.user.getLanguageId(), this.user.getTenantKey(), exceptionType.getDesc()));

        flowExMainPrompt.setFlowExType(FlowExTypeEnum.LINK);
        linkExMsgs.add(linkExMsg);
        this.flowLog.setFlowExMainPrompt(flowExMainPrompt);
    }
}
