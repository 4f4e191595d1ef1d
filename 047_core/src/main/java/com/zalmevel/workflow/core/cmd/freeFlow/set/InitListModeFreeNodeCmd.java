/*
 * Builds, without saving anything, the staging data for adding a chain of free nodes after the
 * user's current node in list mode. execute first prepares a NodeFreePathTempEntity holding the
 * parent node and either a reused or a new free path. It then walks the requested items in order,
 * creating one node, one incoming link and one operator prop per item, with each linked from the
 * node made before it. Props are chained by pre and next group ids, any successor of the current
 * prop is re-attached after the last one, and finally the outgoing links of the last node are
 * built.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeItemEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 列表面板模式下新增自由节点命令
 */
public class InitListModeFreeNodeCmd extends AbstractCommand<NodeFreePathTempEntity> {

    /**
     * Request input: current node, items to add, workflow and request ids, and the end node or end
     * links; every lookup and builder below reads it.
     */
    private WfcFreePathListModeParamEntity listModeParam;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    FreePathDao freePathDao;

    /**
     * Remote link service, used here only to read the outgoing links of the current node.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    /**
     * user goes into the inherited field that every tenant key, creator and user id below is read
     * from.
     */
    public InitListModeFreeNodeCmd(WfcFreePathListModeParamEntity listModeParam, WeaUser user) {
        this.listModeParam = listModeParam;
        this.user = user;
    }

    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {
        List<WfcFreePathListModeItemEntity> listModeNodeItems = listModeParam.getAddNodeList();
        // With no item list there is nothing to add, so null is returned before any lookup is
        // made.
        if (listModeNodeItems == null) {
            return null;
        }
        // The temp data must exist before the loop, because initWfpNode reads its free path,
        // default type, parent id and parallel flag.
        NodeFreePathTempEntity nodeFreePathTempData = initNodeFreePathTempData();
        //处理前一个节点
        WfpNodeBaseEntity preNode = listModeParam.getUserCurrentNode().getBaseInfo();
        // preNodeProp is null when the current node is not free or has no stored prop; the first
        // new prop then becomes the root of the chain.
        WfcFreeNodePropEntity preNodeProp = getCurrentNodeProp();
        // Looked up before the loop, because the loop overwrites preNodeProp; this is the prop
        // that followed the current node and must move behind the new chain.
        WfcFreeNodePropEntity currentNextProp = getCurrentNodeNextProp(preNodeProp);

        for (WfcFreePathListModeItemEntity listModeNodeItem : listModeNodeItems) {
            // Forced off for every item, so initWfpNode adds no link to a fork end and the new
            // nodes are joined in series whatever isParall said.
            nodeFreePathTempData.setParallel(false);
            // The first item links from the current node and each later item from the node made in
            // the previous pass; passing 0 for both fork arguments makes the node COMMON.
            preNode = initWfpNode(nodeFreePathTempData, preNode.getId(), 0, 0, listModeNodeItem.getNodeId());
            // Replaces the parent id that initWfpNode copied from the temp data with the one sent
            // for this item.
            preNode.setParentNodeId(listModeNodeItem.getParentNodeId());
            // A null or empty name keeps the default name generated in initWfpNode.
            if (StringUtils.isNotEmpty(listModeNodeItem.getNodeName())) {
                preNode.setNodeName(listModeNodeItem.getNodeName());
            }
            //获取自定义的节点类型
            WfpNodeType nodeType = listModeNodeItem.getNodeType();
            if (nodeType != null) {
                preNode.setNodeType(nodeType);
            }
            // preNodeProp advances to the prop just built, so the next item chains after it.
            preNodeProp = intiFreeNodeProp(preNode, nodeFreePathTempData, listModeNodeItem, preNodeProp);
        }
        // Splice, traced: with the old chain A→B and new props N1→N2, the result is A→N1→N2→B, and
        // B is queued so that its changed preGroupId is saved.
        if (currentNextProp != null) {
            currentNextProp.setPreGroupId(preNodeProp.getId());
            preNodeProp.setNextGroupId(currentNextProp.getId());
            nodeFreePathTempData.getFreeNodePropList().add(currentNextProp);
        }
        // preNode is now the last new node, or the current node itself when the item list was
        // empty.
        initEndNodeLinks(nodeFreePathTempData, preNode);
        return nodeFreePathTempData;
    }

    /**
     * 初始化自由路径数据对象
     *
     * @return
     */
    private NodeFreePathTempEntity initNodeFreePathTempData() {
        NodeFreePathTempEntity nodeFreePathTempData = new NodeFreePathTempEntity();
        //获取新增自由节点父节点id
        Long parentNodeId = null;
        WfpNodeEntity userCurrentNode = listModeParam.getUserCurrentNode();
        // Parent choice, traced: free node 90 with sourceNodeid 3 gives 90; with sourceNodeid 0
        // and parentNodeId 1 it gives 90; with sourceNodeid 0 and parentNodeId 57 it gives 57; a
        // non-free node gives its own id.
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            //来源节点id大于0或父节点id为1时，采用该节点本身作为父节点，否则采用该节点的parentNodeId
            if (userCurrentNode.getBaseInfo().getSourceNodeid() > 0) {
                parentNodeId = userCurrentNode.getId();
            } else {
                if (userCurrentNode.getBaseInfo().getParentNodeId() == 1) {
                    parentNodeId = userCurrentNode.getId();
                } else {
                    parentNodeId = userCurrentNode.getBaseInfo().getParentNodeId();
                }
            }
        } else {
            parentNodeId = userCurrentNode.getId();
        }
        nodeFreePathTempData.setParentNodeId(parentNodeId);
        //获取该父节点下是否存在存活的自由路径
        WfcFreePathEntity freePath = null;
        // A live path under the parent is reused only when FreePathUtil.isNewFreeNode accepts the
        // current node; otherwise a new path is built.
        if (FreePathUtil.isNewFreeNode(userCurrentNode.getBaseInfo())) {
            freePath = freePathDao.getCurrentFreePath(listModeParam.getRequestId(), user.getTenantKey(), parentNodeId);
        }
        if (freePath == null) {
            // A request with no free path yet gives null here, which is treated as index 0.
            Integer maxNodeIndx = freePathDao.getMaxNodeIndex(listModeParam.getRequestId(), user.getTenantKey());
            if (maxNodeIndx == null) {
                maxNodeIndx = 0;
            }
            freePath = new WfcFreePathEntity();
            freePath.setId(IdGenerator.generate());
            freePath.setTargetId(listModeParam.getRequestId());
            freePath.setStartNodeId(parentNodeId);
            freePath.setCurrentPath(true);
            freePath.setTenantKey(user.getTenantKey());
            freePath.setCreateTime(LocalDateTime.now());
            freePath.setCreator(user.getUserId());
            freePath.setNodeIndex(maxNodeIndx);
            freePath.setModule(ModuleUtil.getModule());
            // This flag tells a freshly built path apart from one read back through freePathDao.
            nodeFreePathTempData.setNewFreePath(true);
        }
        nodeFreePathTempData.setWfcFreePath(freePath);
        nodeFreePathTempData.setDefaultNodeType(WfpNodeType.APPROVE);
        nodeFreePathTempData.setDefaultAllowModify(true);
        // Copied from the request, but execute resets it to false before every node it builds.
        nodeFreePathTempData.setParallel(listModeParam.isParall());
        nodeFreePathTempData.setUser(user);
        nodeFreePathTempData.setBaseParam(listModeParam);
        nodeFreePathTempData.setTargetId(listModeParam.getRequestId());
        return nodeFreePathTempData;
    }

    /**
     * 初始化自由节点
     *
     * @param nodeFreePathTempData
     * @param srcNodeId            来源节点id
     * @param forkEndNodeId        并行复制时的合并节点
     * @param parentNodeGroupId    并行复制时的中间组id
     * @param nodeId
     * @return
     */
    private WfpNodeBaseEntity initWfpNode(NodeFreePathTempEntity nodeFreePathTempData, long srcNodeId, long forkEndNodeId, long parentNodeGroupId, long nodeId) {
        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        // A nodeId of 0 means the item has no id yet, so a negated generated id is used; a nonzero
        // id is kept as sent.
        nodeBaseEntity.setId(nodeId == 0 ? -IdGenerator.generate() : nodeId);
        String nodeName = FreePathUtil.initFreeNodeName(nodeFreePathTempData.getWfcFreePath(), user);
        nodeBaseEntity.setNodeName(nodeName);
        // Only a positive group id marks a fork-middle node; execute always passes 0, which gives
        // COMMON.
        nodeBaseEntity.setNodeAttr(parentNodeGroupId > 0 ?
                WfpNodeAttr.FORK_MIDDLE :
                WfpNodeAttr.COMMON);
        nodeBaseEntity.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        nodeBaseEntity.setRequestId(listModeParam.getRequestId());
        nodeBaseEntity.setWorkflowId(listModeParam.getWorkflowId());
        nodeBaseEntity.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        nodeBaseEntity.setIsModifiable(nodeFreePathTempData.isDefaultAllowModify() ? 1 : 0);
        nodeBaseEntity.setTenantKey(user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(user.getUserId());
        nodeBaseEntity.setSource(1);
        // Every node gets an incoming free link from srcNodeId, and both the node and its links
        // are appended to the temp lists in creation order.
        nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(srcNodeId, nodeBaseEntity.getId()));
        //判断是否是并行节点
        if (nodeFreePathTempData.isParallel()) {
            // Only when the temp data is parallel does the node also link onward to forkEndNodeId.
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), forkEndNodeId));
        }
        nodeFreePathTempData.getFreePathNodeList().add(nodeBaseEntity);
        return nodeBaseEntity;
    }

    /**
     * 初始化自由节点生成的连接类
     *
     * @param startNodeId
     * @param endNodeId
     * @return
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId, long endNodeId) {
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        // Each call generates a fresh id, so two calls for the same pair of nodes yield two
        // distinct links.
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(listModeParam.getRequestId());
        tempNodeLink.setWorkflowId(listModeParam.getWorkflowId());
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(user.getUserId());
        // Flagged as a free link with source 1, the same source value that initWfpNode gives the
        // nodes.
        tempNodeLink.setFreeLink(1);
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setSource(1);
        tempNodeLink.setFreeLink(1);
        return tempNodeLink;
    }

    /**
     * 根据节点对象生成操作人配置对象
     *
     * @param nodeBase
     * @param nodeFreePathTempData
     * @return
     */
    private WfcFreeNodePropEntity intiFreeNodeProp(WfpNodeBaseEntity nodeBase, NodeFreePathTempEntity nodeFreePathTempData,
                                                   WfcFreePathListModeItemEntity listModeNodeItem, WfcFreeNodePropEntity preNodeProp) {
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();
        WfcFreeNodeEntity freeNode = new WfcFreeNodeEntity();
        freeNode.setId(nodeBase.getId());
        // Operator ids are joined with commas, e.g. [3, 7] becomes "3,7"; the sign type stores the
        // numeric value of the sign order as text.
        freeNode.setOperatorIds(StringUtils.join(listModeNodeItem.getOperatorIds(), ","));
        freeNode.setSignType(String.valueOf(listModeNodeItem.getSignOrder().getValue()));

        // Every new node lets later handling add further nodes after it.
        freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE);
        // With no previous prop this group starts the chain and is flagged as root.
        if (preNodeProp == null) {
            freeNodeGroup.setRoot(true);
        }
        // Group ids are negated generated ids, held as strings.
        freeNodeGroup.setId(String.valueOf(-IdGenerator.generate()));
        //设置自由节点数据object字段
        freeNodeGroup.setNodeEntity(freeNode);
        WfcFreeNodePropEntity newNodeProp = FreePathUtil.parseToFreeNodeProp(freeNodeGroup, nodeFreePathTempData, nodeBase);
        // Links the two props both ways; an existing prop is queued because its nextGroupId has
        // just changed, while a prop built earlier in this run is not queued again.
        if (preNodeProp != null) {
            preNodeProp.setNextGroupId(newNodeProp.getId());
            newNodeProp.setPreGroupId(preNodeProp.getId());
            //避免重复保存prop数据
            if (!preNodeProp.isNewGroup()) {
                nodeFreePathTempData.getFreeNodePropList().add(preNodeProp);
            }
        }
        // Every prop built here carries COMPENSATE_NODE as its data source.
        newNodeProp.setDataSource(FreeNodeDataSourceEnum.COMPENSATE_NODE);
        return newNodeProp;
    }

    /**
     * 获取当前节点的配置信息
     *
     * @return
     */
    private WfcFreeNodePropEntity getCurrentNodeProp() {
        WfpNodeEntity userCurrentNode = listModeParam.getUserCurrentNode();
        long userCurrentNodeId = userCurrentNode.getId();
        // A non-free node has no free prop, so null is returned without a query.
        if (!NodeUtil.isFree(userCurrentNodeId)) {
            return null;
        }
        // A fork end node's prop is stored under its fork end id, so it needs its own finder.
        if (userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
            return freeNodePropDao.findByForkEndNodeId(listModeParam.getRequestId(),
                    listModeParam.getUserCurrentNode().getId(),
                    user.getTenantKey());
        }
        return freeNodePropDao.findByNodeId(listModeParam.getRequestId(),
                listModeParam.getUserCurrentNode().getId(),
                user.getTenantKey());
    }

    /**
     * 获取当前节点的下一个节点配置信息
     *
     * @param currentNodeProp
     * @return
     */
    private WfcFreeNodePropEntity getCurrentNodeNextProp(WfcFreeNodePropEntity currentNodeProp) {
        if (currentNodeProp == null) {
            return null;
        }
        long nextGroupId = currentNodeProp.getNextGroupId();
        // A next group id of 0 or below means the current prop has no successor.
        if (nextGroupId <= 0) {
            return null;
        }
        return freeNodePropDao.findById(listModeParam.getRequestId(), nextGroupId, user.getTenantKey());
    }

    /**
     * 初始化结束节点的连接数据
     *
     * @param nodeFreePathTempData
     * @param preNode
     */
    private void initEndNodeLinks(NodeFreePathTempEntity nodeFreePathTempData, WfpNodeBaseEntity preNode) {
        WfpNodeBaseEntity userCurrentNode = listModeParam.getUserCurrentNode().getBaseInfo();
        // For a free current node, each outgoing link is queued for deletion and replaced by a
        // link from the last new node to the same destination, keeping its target link id; the
        // path's end node ids are not set here.
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            List<WfpNodeLinkEntity> currentNodeLinks = getCurrentNodeLinks();
            for (WfpNodeLinkEntity wfpNodeLink : currentNodeLinks) {
                //添加需要删除的自由路径连接
                nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
                WfpNodeLinkEntity freeNodeLink = initNodeLink(preNode.getId(), wfpNodeLink.getDestNodeId());
                freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(wfpNodeLink));
                nodeFreePathTempData.getFreePathNodeLinkList().add(freeNodeLink);
            }
            return;
        }
        List<WfpNodeLinkEntity> endNodeSrcLinks = listModeParam.getEndNodeSrcLinks();
        // For a non-free node with end links supplied, each one becomes a link from the last new
        // node to its destination, e.g. destinations 11 and 12 give the end node ids "11,12".
        if (endNodeSrcLinks != null && endNodeSrcLinks.size() > 0) {
            List<Long> endNodeIds = new ArrayList<>();
            for (WfpNodeLinkEntity wfpNodeLink : endNodeSrcLinks) {
                // The old link is deleted only if one of its ends is a free node; a link between
                // two fixed nodes stays.
                if (NodeUtil.isFree(wfpNodeLink.getSrcNodeId()) || NodeUtil.isFree(wfpNodeLink.getDestNodeId())) {
                    //添加需要删除的自由路径连接
                    nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
                }
                WfpNodeLinkEntity freeNodeLink = initNodeLink(preNode.getId(), wfpNodeLink.getDestNodeId());
                freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(wfpNodeLink));
                nodeFreePathTempData.getFreePathNodeLinkList().add(freeNodeLink);
                endNodeIds.add(wfpNodeLink.getDestNodeId());
            }
            nodeFreePathTempData.getWfcFreePath().setEndNodeIds(StringUtils.join(endNodeIds, ","));
        } else {
            // Without end links, the chain ends at endNodeId or else returns to the path's start
            // node, e.g. a null endNodeId with start node 40 links the last node to 40 and sets
            // end node ids to "40".
            WfcFreePathEntity freePath = nodeFreePathTempData.getWfcFreePath();
            long destNodeId = listModeParam.getEndNodeId() != null ?
                    listModeParam.getEndNodeId() :
                    freePath.getStartNodeId();
            freePath.setEndNodeIds(String.valueOf(destNodeId));
            WfpNodeLinkEntity nodeLink = initNodeLink(preNode.getId(), destNodeId);
            // Here the target link id comes from the request, not from an existing link.
            nodeLink.setTargetLinkId(DataTransUtil.getLongValue(listModeParam.getTargetLinkId()));
            nodeFreePathTempData.getFreePathNodeLinkList().add(nodeLink);
        }
    }

    /**
     * 获取当前列表节点的所有源连接类
     *
     * @return
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks() {
        List<WfpNodeLinkEntity> targetNodeLinks = null;
        long targetNodeId = listModeParam.getUserCurrentNode().getId();
        // Free nodes have links scoped to a request, so the free-link query also passes the
        // request id; other nodes use the links of the workflow definition.
        if (NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks = nodeLinkRest.getFreeLinkBySrcNode(listModeParam.getWorkflowId(), targetNodeId,
                    listModeParam.getRequestId(), user);
        } else {
            targetNodeLinks = nodeLinkRest.getLinkBySrcNode(listModeParam.getWorkflowId(), targetNodeId, user);
        }
        return targetNodeLinks;
    }

}
