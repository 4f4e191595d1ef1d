/*
 * Inserts the free nodes from a list-mode request as a chain directly after the user's current
 * node and reroutes that node's outgoing path through them. addFreeNodeToCurrentNodeAfter fills
 * four collections that execute creates and owns: new node entities, new links, the ids of free
 * links to delete, and operator settings for each node. execute then sends nodes and links to
 * wfpSaveNodeDataRest, and after that sends the operator settings to operatorSetRest. The
 * nodeOrder field is shared state: the current node's order is written to it before the loop, and
 * parseNodeEntity raises it once per node, so the new nodes get consecutive orders.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Maps;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeItemEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveListModeFreeNodeCmd extends AbstractCommand<WfcSaveFreePathResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(SaveListModeFreeNodeCmd.class);

    /**
     * 列表模式新增自由节点参数
     */
    private WfcFreePathListModeParamEntity listModeParam;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;


    /**
     * The parameter and user are stored for the later execute call; the four remote references are
     * not set here.
     */
    public SaveListModeFreeNodeCmd(WfcFreePathListModeParamEntity listModeParam, WeaUser user) {
        this.listModeParam = listModeParam;
        this.user = user;
    }

    /**
     * Running order counter; it is set in addFreeNodeToCurrentNodeAfter and then incremented by
     * parseNodeEntity, so it is only meaningful during one execute call.
     */
    private float nodeOrder;

    @Override
    public WfcSaveFreePathResultEntity execute(CommandContext commandContext) {
        WfcSaveFreePathResultEntity saveFreePathResult = new WfcSaveFreePathResultEntity();
        try {
            List<Long> delFreeNodeLinks = Lists.newArrayList(); //要删除的自由连线
            List<WfpNodeBaseEntity> newFreeNodes = Lists.newArrayList();
            List<WfpNodeLinkEntity> newNodeLinks = Lists.newArrayList();
            //要设置操作者的自由节点
            Map<Long,Map<String,Object>> freeNodeOperators = Maps.newHashMap();
            //1、将前端的自由节点添加到当前节点后面
            boolean flag = addFreeNodeToCurrentNodeAfter(newFreeNodes,newNodeLinks,freeNodeOperators,delFreeNodeLinks);
            // Status is set before anything is saved: true means there were nodes to add.
            // Exceptions from the two save calls are logged and not rethrown; they set this
            // status to false.
            saveFreePathResult.setStatus(flag);
            if(!flag) {
                return saveFreePathResult;
            }
            //2.1列表模式保存自由节点、连线
            wfpSaveNodeDataRest.saveFreeNodeAndLink(newFreeNodes,null,newNodeLinks
                    ,delFreeNodeLinks,null, this.listModeParam.getRequestId(),
                    this.user.getUserId());
            //2.2 调接口，批量设置自由节点操作者
            operatorSetRest.saveNodeIsFreeOperatorSet(listModeParam.getWorkflowId(),listModeParam.getRequestId(),freeNodeOperators,this.user.getUserId());
        }catch (Exception e) {
            saveFreePathResult.setStatus(false);
            logger.error(e.getMessage(),e);
        }
        return saveFreePathResult;
    }

    /**
     * 将前端的自由节点添加到当前节点后面
     * @param newFreeNodes
     * @param newNodeLinks
     * @param freeNodeOperators
     * @param delFreeNodeLinks
     * @return
     */
    private boolean addFreeNodeToCurrentNodeAfter(List<WfpNodeBaseEntity> newFreeNodes
            ,List<WfpNodeLinkEntity> newNodeLinks
            ,Map<Long,Map<String,Object>> freeNodeOperators
            ,List<Long> delFreeNodeLinks) {
        // 1、获取自由节点,为空则不处理
        List<WfcFreePathListModeItemEntity> addNodeList = listModeParam.getAddNodeList();
        if (CollectionUtil.isEmpty(addNodeList)) {
            return false;
        }
        // 2、处理当前节点后
        /**
         * 考虑在自由节点流中，要处理下自由节点的链接
         */
        Long destNodeId = this.listModeParam.getEndNodeId();
        WfpNodeLinkEntity targetNodeLink = null;
        List<WfpNodeLinkEntity> targetNodeLinks = null;

        // Free nodes have their outgoing links looked up per request, and ordinary nodes by
        // workflow only; either way the result is the links that leave the current node.
        long targetNodeId = this.listModeParam.getUserCurrentNode().getId();
        long requestId = this.listModeParam.getRequestId();
        long workflowId = this.listModeParam.getWorkflowId();
        if (NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks = this.wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,
                    targetNodeId, requestId, this.user);
        } else {
            targetNodeLinks = this.wfpNodeLinkRest.getLinkBySrcNode(workflowId,
                    targetNodeId, this.user);
        }
        // Only the first outgoing link is rerouted; any further links are left untouched. With no
        // link, destNodeId stays the given end node, as in InitListModeFreeNodeCmd.
        if(targetNodeLinks.size() > 0) {
            targetNodeLink = targetNodeLinks.get(0);
        }
        if (targetNodeLink != null) {
            destNodeId = targetNodeLink.getDestNodeId();
        }
        // Seeds the counter with the current node's order, so with order 5 the added nodes get 6,
        // 7, and so on.
        this.nodeOrder = this.listModeParam.getUserCurrentNode().getBaseInfo().getOrderId();

        long preNodeId = targetNodeId;
        // Example: current node C with a link C→D, and nodes A and B added. The loop builds C→A,
        // A→B and then B→D on the last pass. If C is a free node, the id of the old C→D link is
        // queued for deletion. If C is not free, that link is not queued.
        for (int index = 0; index < addNodeList.size(); index++) {
            WfcFreePathListModeItemEntity freeNodeInfo = addNodeList.get(index);
            // Node ids come from the caller and are not generated here, so each link and operator
            // entry refers to the id the caller supplied. A repeated id overwrites the earlier
            // entry in freeNodeOperators.
            long currentNodeId = freeNodeInfo.getNodeId();
            //1.将自由节点相关信息塞入WfpNodeBaseEntity
            WfpNodeBaseEntity itemFreeNode = parseNodeEntity(freeNodeInfo,currentNodeId);
            freeNodeOperators.put(itemFreeNode.getId(),parseNodeOperator(freeNodeInfo));
            //2.自由连接添加以及将对应的自由连接信息塞入WfpNodeLinkEntity
            WfpNodeLinkEntity tempNodeLink = initNodeLink(preNodeId, currentNodeId);
            newNodeLinks.add(tempNodeLink);
            preNodeId = currentNodeId;
            // The closing link to destNodeId is added only once, after the last node, so the chain
            // ends where the current node's first link used to lead.
            if (index == addNodeList.size() - 1) {
                tempNodeLink = initNodeLink(currentNodeId, destNodeId);
                newNodeLinks.add(tempNodeLink);

                // The source of targetNodeLink is the current node, because the link was fetched
                // by that source. So only a free current node has its old link removed.
                if (targetNodeLink != null && NodeUtil.isFree(targetNodeLink.getSrcNodeId())) {
                    delFreeNodeLinks.add(targetNodeLink.getId());
                }
            }
            newFreeNodes.add(itemFreeNode);
        }
        return true;
    }

    /**
     * 初始化链接
     * @param startNodeId
     * @param endNodeId
     * @return
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId,long endNodeId) {
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(this.listModeParam.getRequestId());
        tempNodeLink.setWorkflowId(this.listModeParam.getWorkflowId());
        tempNodeLink.setTenantKey(this.user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(this.user.getUserId());
        tempNodeLink.setFreeLink(1);
        tempNodeLink.setTenantKey(this.user.getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(this.user.getUserId());
        tempNodeLink.setSource(0);
        tempNodeLink.setFreeLink(1);
        return tempNodeLink;
    }

    /**
     *将自由节点相关信息塞入wfpNodeBaseEntity
     * @return
     */
    private WfpNodeBaseEntity parseNodeEntity(WfcFreePathListModeItemEntity freeNodeInfo,long nodeId) {
        WfpNodeBaseEntity nodeBase = new WfpNodeBaseEntity();
        nodeBase.setId(nodeId);
        nodeBase.setNodeName(freeNodeInfo.getNodeName());
        nodeBase.setNodeType(freeNodeInfo.getNodeType());
        nodeBase.setNodeAttr(WfpNodeAttr.COMMON);
        nodeBase.setRequestId(this.listModeParam.getRequestId());
        nodeBase.setWorkflowId(this.listModeParam.getWorkflowId());
        nodeBase.setTenantKey(this.user.getTenantKey());
        nodeBase.setCreateTime(DateTimeUtil.getCurrentDate());
        nodeBase.setCreator(this.user.getUserId());
        nodeBase.setIsModifiable(1);
        nodeBase.setParentNodeId(freeNodeInfo.getParentNodeId());
        nodeBase.setUpdateTime(DateTimeUtil.getCurrentDate());
        nodeBase.setSource(0);
        // The compound assignment raises the field first and then passes the new value, so the
        // first node gets the seed plus 1, not the seed.
        nodeBase.setOrderId(this.nodeOrder += 1);
        return nodeBase;
    }

    /**
     *解析自由节点的操作者
     * @param freeNodeInfo
     * @return
     */
    private Map<String,Object> parseNodeOperator(WfcFreePathListModeItemEntity freeNodeInfo) {
        Map<String,Object> nodeOperatorMap = new HashMap<>();
        SignOrder signOrder = freeNodeInfo.getSignOrder();
        nodeOperatorMap.put("signType",signOrder);
        List<Map<String,Object>> operatorSetList = new ArrayList<>();
        List<Long> operatorIds = freeNodeInfo.getOperatorIds();
        if(CollectionUtil.isEmpty(operatorIds)) {
            return nodeOperatorMap;
        }
        // Each id becomes one entry that is always typed as a general HR resource. For example,
        // ids [11, 12] give two entries with objId 11 and objId 12.
        operatorIds.stream().forEach(item -> {
            Map<String,Object> operatorSetItem = new HashMap<>();
            operatorSetItem.put("type", OperatorItemType.HRM_GENERAL_HRMRESOURCE);
            operatorSetItem.put("objId",item);
            operatorSetList.add(operatorSetItem);
        });
        nodeOperatorMap.put("operatorSetDatas",operatorSetList);
        return nodeOperatorMap;
    }
}
