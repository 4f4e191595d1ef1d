/*
 * Builds, without saving anything, the nodes, links and free-node group records needed to insert
 * sign nodes after a chosen node of a running request, and returns them in a
 * NodeFreePathTempEntity. execute runs three steps in order. initBaseData resolves the add-sign
 * node, its free-node group, its outgoing links and the group after it. initNodeFreePathTempData
 * finds or creates the free path and fills in default node data. packageFreeNodeInfo then builds
 * either a fork/join block (parallel) or a serial chain. The steps pass state through instance
 * fields, so each step depends on the fields the earlier steps set.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * A command object serves one call: execute changes fields such as addNodeCount, preNodeProp and
 * paramEntity, and nothing resets them.
 */
public class PackageDynamicFreeNodeCmd extends AbstractCommand<NodeFreePathTempEntity> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PackageDynamicFreeNodeCmd.class);

    /**
     * 入参实体
     */
    private DynamicFreeNodeParamEntity paramEntity;

    /**
     * 用户加签节点实体
     * 如果用户加签的节点为自由节点，则当前实体为自由节点数据
     */
    private WfpNodeEntity userAddSignNodeEntity;

    /**
     * 临时加签的节点数量
     */
    private int addNodeCount;

    /**
     * 当前节点的下一个节点
     */
    private WfcFreeNodePropEntity currentNextProp;

    /**
     * 当前节点的所有连线
     */
    private List<WfpNodeLinkEntity> currentNodeLinks;

    /**
     * 当前节点自由属性
     */
    private WfcFreeNodePropEntity preNodeProp;

    /**
     * 当前节点（用户加签）是否为自由节点
     */
    private boolean isFree;

    /**
     * 当前添加的分支组
     */
    private WfcFreeNodePropEntity forkNodeGroup;

    @Autowired
    private FreeNodePropDao freeNodePropDao;

    @Autowired
    private FreePathDao freePathDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    private FlowInfoDao flowInfoDao;

    /**
     * True only when the add-sign node is not free but already has a current free path hanging
     * from it; then links are filtered to negative destinations and the new nodes are chained
     * before rootNodeProp.
     */
    private boolean isAddSign;

    /**
     * Root group of that existing free path; it is demoted (isRoot 0) once new groups are placed
     * before it.
     */
    private WfcFreeNodePropEntity rootNodeProp;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * user is the inherited field; every node, link and group built later reads its tenant key and
     * user id.
     */
    public PackageDynamicFreeNodeCmd(DynamicFreeNodeParamEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    /**
     * Returns null when base data is unusable or when the add-sign node's free path exists but is
     * no longer current.
     */
    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {

        // 1. 判断当前流程是否属于自由流程
        // 2. 获取当前插入的节点数据、插入的节点数据需要根据用户设置的并行/非并行进行区分，同时封装当前节点的上一节点、下一节点、连线（连线、自由路径节点连线）

        if (!this.initBaseData())
            return null;

        // Must run after initBaseData, because it reads isFree, preNodeProp and currentNodeLinks,
        // and it sets isAddSign and rootNodeProp for the packaging step.
        NodeFreePathTempEntity nodeFreePathTempEntity = this.initNodeFreePathTempData();

        if (nodeFreePathTempEntity == null)
            return null;


        this.packageFreeNodeInfo(nodeFreePathTempEntity);

        return nodeFreePathTempEntity;
    }


    /**
     * 初始化基础数据
     *
     * @return
     */
    private boolean initBaseData() {

        // A zero add-sign node id means inserting after the request's current node.
        if (paramEntity.getAddSignNodeId() == 0L)
            paramEntity.setAddSignNodeId(paramEntity.getCurrentNodeId());

        userAddSignNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(paramEntity.getWorkflowId(), paramEntity.getAddSignNodeId(), paramEntity.getRequestId()), this.user);


        // Null unless the node is free; a non-null result lets the new nodes be spliced into that
        // node's existing group chain.
        this.preNodeProp = getCurrentNodeProp();

        this.isFree = NodeUtil.isFree(userAddSignNodeEntity.getId());

        // A free node with no group record was added in list mode and cannot receive sign nodes
        // this way.
        if (isFree && this.preNodeProp == null) {
            LOGGER.info("-----> requestId = {} , currentNodeId = {} , 当前节点是列表模式加出来的自由节点，不能通过该方式加签。", paramEntity.getRequestId(), paramEntity.getAddSignNodeId());
            return false;
        }

        if (!isFree) {
        }

        // Without outgoing links there is nothing to redirect to the new nodes, so the command
        // stops.
        currentNodeLinks = getCurrentNodeLinks();

        if (CollectionUtils.isEmpty(currentNodeLinks)) {
            LOGGER.info("-----> requestId = {} , currentNodeLinks = {}", paramEntity.getRequestId(), currentNodeLinks);
            return false;
        }

        currentNextProp = getCurrentNodeNextProp(preNodeProp);

        return true;
    }

    private void packageFreeNodeData(WfcFreePathEntity freePath) {

        // Numbering starts at the free path's nodeIndex, or at 1 when it is zero; with nodeIndex 3
        // and operators "a,b" the nodes are named label+3 and label+4.
        AtomicInteger count = new AtomicInteger(freePath == null ? 1 : freePath.getNodeIndex() == 0 ? 1 : freePath.getNodeIndex());

        // Generated only when the caller sent no explicit node layout; supplied data is used as
        // is.
        if (CollectionUtils.isEmpty(paramEntity.getAddFreeNodeData())) {
            String nodeName = SystemEnv.getHtmlLabelName(151451L, user.getLanguageId(), user.getTenantKey(), "加签节点");
            List<List<DynamicFreeNodeParamEntity>> addFreeNodeData = new ArrayList<>();
            // Parallel mode wraps each operator in its own one-node list, so "a,b" becomes
            // [[a],[b]]; a single operator gives one list and is later handled as serial.
            if (BoolTransUtil.toBool(paramEntity.getIsParallel())) {
                // 先不管是几个人，都视为并行，且每个操作者为一个节点
                // 多人并行情况
                Arrays.stream(paramEntity.getOperatorIds().split(",")).forEach(operatorId -> {
                    List<DynamicFreeNodeParamEntity> inFreeNodeList = new ArrayList<>();
                    DynamicFreeNodeParamEntity node = new DynamicFreeNodeParamEntity();
                    node.setNodeName(nodeName + count.getAndIncrement());
                    node.setOperatorIds(String.valueOf(operatorId));
                    node.setSignType(paramEntity.getSignType());
                    node.setNodeType(paramEntity.getNodeType());
                    node.setIsModifiable(paramEntity.getIsModifiable());
                    node.setCcOperators(paramEntity.getCcOperators());
                    node.setCcSignType(paramEntity.getCcSignType());

                    inFreeNodeList.add(node);

                    addFreeNodeData.add(inFreeNodeList);
                });

            } else {
                // 非并行：每个操作者一个节点，按顺序放在同一组中
                List<DynamicFreeNodeParamEntity> inFreeNodeList = new ArrayList<>();

                // Serial mode puts all operators in one list in input order, so "a,b" becomes
                // [[a,b]], which packageFreeNodeInfo treats as a chain.
                Arrays.stream(paramEntity.getOperatorIds().split(",")).forEach(operatorId -> {
                    DynamicFreeNodeParamEntity node = new DynamicFreeNodeParamEntity();
                    node.setNodeName(nodeName + count.getAndIncrement());
                    node.setOperatorIds(String.valueOf(operatorId));
                    node.setSignType(paramEntity.getSignType());
                    node.setNodeType(paramEntity.getNodeType());
                    node.setIsModifiable(paramEntity.getIsModifiable());
                    node.setCcOperators(paramEntity.getCcOperators());
                    node.setCcSignType(paramEntity.getCcSignType());

                    inFreeNodeList.add(node);
                });

                addFreeNodeData.add(inFreeNodeList);

            }

            paramEntity.setAddFreeNodeData(addFreeNodeData);
        }
    }

    /**
     * 封装加签节点信息
     *
     * @param nodeFreePathTempEntity
     */
    private void packageFreeNodeInfo(NodeFreePathTempEntity nodeFreePathTempEntity) {

        // An empty list adds no nodes; only the node index is updated below.
        List<List<DynamicFreeNodeParamEntity>> addFreeNodeData = paramEntity.getAddFreeNodeData();

        if (!CollectionUtils.isEmpty(addFreeNodeData)) {

            // The number of inner lists decides the shape: more than one becomes parallel
            // branches, exactly one becomes a serial chain.
            if (addFreeNodeData.size() > 1) {
                // 属于并行加签
                packageParallel(nodeFreePathTempEntity, addFreeNodeData, paramEntity.getMergeType(), paramEntity.getMergeValue());
            } else if (addFreeNodeData.size() == 1) {
                // 属于非并行加签
                packageNotParallel(nodeFreePathTempEntity, addFreeNodeData);
            }
        }

        WfcFreePathEntity wfcFreePath = nodeFreePathTempEntity.getWfcFreePath();

        // Advances the path's index past the inserted nodes: an index of 0 with 2 nodes becomes 3,
        // and an index of 5 with 2 nodes becomes 7.
        wfcFreePath.setNodeIndex(wfcFreePath.getNodeIndex() == 0 ? 1 + addNodeCount : wfcFreePath.getNodeIndex() + addNodeCount);

    }

    /**
     * Builds a fork start node, a fork end node and a fork group, then one branch per inner list,
     * running from fork start to fork end.
     */
    private void packageParallel(NodeFreePathTempEntity nodeFreePathTempEntity, List<List<DynamicFreeNodeParamEntity>> addFreeNodeData, int mergeType, int mergeValue) {

        //  创建FORK START NODE节点、FORK END NODE节点
        createForkStartOrEndNode(nodeFreePathTempEntity, true);

        // The fork end node is created before the group because createForkNodeGroup reads both
        // fork node ids; it also takes over the add-sign node's old outgoing links.
        createForkStartOrEndNode(nodeFreePathTempEntity, false);

        //  创建FORK NODE GROUP节点GROUP
        forkNodeGroup = createForkNodeGroup(nodeFreePathTempEntity, mergeType, mergeValue);

        // When joining an existing free path, the fork group is placed before its old root group,
        // which stops being root.
        if (isAddSign && forkNodeGroup != null && rootNodeProp != null) {
            forkNodeGroup.setNextGroupId(rootNodeProp.getId());
            rootNodeProp.setIsRoot(0);
            rootNodeProp.setPreGroupId(forkNodeGroup.getId());
            nodeFreePathTempEntity.getFreeNodePropList().add(rootNodeProp);
        }

        //  创建自由节点数据
        addFreeNodeData.stream().forEach((inList) -> {
            // 当前组有多少节点需要加签
            int nodeSize = inList.size();
            // 统计加签的节点数量
            addNodeCount += nodeSize;

            // Each branch begins at the fork start node, so initNode links its first node from
            // there.
            WfpNodeBaseEntity preNode = nodeFreePathTempEntity.getForkStartNode();

            // Each branch head records the fork group as its previous group, but initGroup leaves
            // the fork group's own next pointer untouched.
            WfcFreeNodePropEntity preNodeGroup = forkNodeGroup;

            for (int i = 0; i < nodeSize; i++) {

                DynamicFreeNodeParamEntity node = inList.get(i);

                // The last node of a branch gets a link to the fork end node, because isParallel
                // is true.
                WfpNodeBaseEntity newCurrentNode = initNode(nodeFreePathTempEntity, node, preNode, (nodeSize - 1) == i, true, i == 0);

                WfcFreeNodePropEntity newCurrentGroup = initGroup(nodeFreePathTempEntity, preNodeGroup, newCurrentNode, node, i == 0, true);

                preNode = newCurrentNode;
                preNodeGroup = newCurrentGroup;
            }
        });
    }

    /**
     * Chains the nodes of the single list one after another between the add-sign node and its
     * former successors.
     */
    private void packageNotParallel(NodeFreePathTempEntity nodeFreePathTempEntity, List<List<DynamicFreeNodeParamEntity>> addFreeNodeData) {

        //  创建自由节点数据
        WfpNodeBaseEntity preNode = userAddSignNodeEntity.getBaseInfo();

        List<DynamicFreeNodeParamEntity> inList = addFreeNodeData.get(0);

        int nodeSize = inList.size();
        // 统计加签的节点数量
        addNodeCount += nodeSize;

        for (int i = 0; i < nodeSize; i++) {

            DynamicFreeNodeParamEntity node = inList.get(i);

            // The head node (i == 0) replaces the add-sign node's outgoing links, and the last
            // node inherits those links' destinations; a single node plays both roles.
            WfpNodeBaseEntity newCurrentNode = initNode(nodeFreePathTempEntity, node, preNode, (nodeSize - 1) == i, false, i == 0);

            // The group chain follows preNodeProp, which is null at first for a non-free node, so
            // that head group gets no previous group.
            WfcFreeNodePropEntity newCurrentGroup = initGroup(nodeFreePathTempEntity, preNodeProp, newCurrentNode, node, i == 0, false);


            preNode = newCurrentNode;
            // Moving preNodeProp forward makes each new group the previous group of the next, and
            // leaves the last group here after the loop.
            preNodeProp = newCurrentGroup;


            // 最后一个节点接到已有自由路径的根组之前
            if ((nodeSize - 1) == i && isAddSign && rootNodeProp != null) {
                newCurrentGroup.setNextGroupId(rootNodeProp.getId());
                rootNodeProp.setPreGroupId(newCurrentGroup.getId());
                rootNodeProp.setIsRoot(0);
                nodeFreePathTempEntity.getFreeNodePropList().add(rootNodeProp);
            }
        }

        // Reattaches the add-sign node's former successor group after the last inserted group, so
        // the group chain stays continuous.
        if (currentNextProp != null) {
            currentNextProp.setPreGroupId(preNodeProp.getId());
            preNodeProp.setNextGroupId(currentNextProp.getId());
            nodeFreePathTempEntity.getFreeNodePropList().add(currentNextProp);
        }
    }

    /**
     * Wraps one new node in a free-node group, converts it with FreePathUtil, and links it to
     * preNodeGroup in both directions.
     */
    private WfcFreeNodePropEntity initGroup(NodeFreePathTempEntity nodeFreePathTempEntity, WfcFreeNodePropEntity preNodeGroup, WfpNodeBaseEntity newCurrentNode, DynamicFreeNodeParamEntity node, boolean isHead, boolean isParallel) {
        // 初始化组信息
        // 当前节点是否为自由节点
        boolean isFree = NodeUtil.isFree(userAddSignNodeEntity.getId());

        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();

        WfcFreeNodeEntity freeNode = new WfcFreeNodeEntity();

        freeNode.setId(newCurrentNode.getId());
        freeNode.setOperatorIds(node.getOperatorIds());
        freeNode.setSignType(String.valueOf(node.getSignType()));
        freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.getNextNodeEditPurview(paramEntity.getNextNodeEditPurview()));

        String ccOperators = node.getCcOperators();
        if (!StringUtils.isEmpty(ccOperators))
            freeNode.setCcOperators(ccOperators);

        int ccSignType = node.getCcSignType();
        if (ccSignType != 0)
            freeNode.setCcSignType(ccSignType);

        // A group is root only for the serial head of a non-free add-sign node; parallel branch
        // groups and groups under a free node are never root.
        freeNodeGroup.setRoot(isFree ? false : (isHead && !isParallel));

        freeNodeGroup.setId(String.valueOf(-IdGenerator.generate()));
        freeNodeGroup.setNodeEntity(freeNode);

        WfcFreeNodePropEntity newNodeProp = FreePathUtil.parseToFreeNodeProp(freeNodeGroup, nodeFreePathTempEntity, newCurrentNode);

        // 所需初始化信息：当前组、上一组、下一组
        if (preNodeGroup != null) {

            // The fork group's next pointer leads past the whole fork, not into a branch, so it is
            // not rewritten here.
            if (preNodeGroup != forkNodeGroup) {
                preNodeGroup.setNextGroupId(newNodeProp.getId());
            }

            newNodeProp.setPreGroupId(preNodeGroup.getId());

            // Groups not flagged as new are queued so their changed next pointer is saved with the
            // result.
            if (!preNodeGroup.isNewGroup()) {
                nodeFreePathTempEntity.getFreeNodePropList().add(preNodeGroup);
            }
        }

        // Type 1 requests list-mode data source; any other value is recorded as advanced.
        if (paramEntity.getType() == 1){
            newNodeProp.setDataSource(FreeNodeDataSourceEnum.LIST_MODE);
        }else{
            newNodeProp.setDataSource(FreeNodeDataSourceEnum.ADVANCE);
        }
        // isParallel ----> forkNodeGroup.getId()
        newNodeProp.setParentGroupId(isParallel ? forkNodeGroup.getId() : isFree ? preNodeProp.getParentGroupId() : 0);


        newNodeProp.setAddFromNodeId(userAddSignNodeEntity.getId());

        return newNodeProp;
    }

    /**
     * Builds one node entity and the links that connect it, appending both to the result lists.
     */
    private WfpNodeBaseEntity initNode(NodeFreePathTempEntity nodeFreePathTempEntity, DynamicFreeNodeParamEntity node, WfpNodeBaseEntity preNode, boolean isEndNode, boolean isParallel, boolean isHead) {
        // 当前节点是否为自由节点
        boolean isFree = NodeUtil.isFree(userAddSignNodeEntity.getId());

        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();

        // A caller-supplied non-zero id is reused; otherwise the id is a negated generated id.
        long nodeId = 0L;

        if (node.getNodeId() == null || node.getNodeId() == 0L) {
            nodeId = -IdGenerator.generate();
        } else {
            nodeId = node.getNodeId();
        }

        nodeBaseEntity.setId(nodeId);
        nodeBaseEntity.setNodeName(node.getNodeName());

        // Branch members are FORK_MIDDLE, and serial nodes copy the add-sign node's attribute,
        // except that a fork start or end becomes COMMON so the copy never acts as a fork
        // boundary.
        WfpNodeAttr nodeAttr = isParallel ? WfpNodeAttr.FORK_MIDDLE : userAddSignNodeEntity.getBaseInfo().getNodeAttr();

        if (nodeAttr == WfpNodeAttr.FORK_END || nodeAttr == WfpNodeAttr.FORK_START) {
            nodeAttr = WfpNodeAttr.COMMON;
        }

        nodeBaseEntity.setNodeAttr(nodeAttr);

        int nodeType = node.getNodeType();
        nodeBaseEntity.setNodeType(WfpNodeType.getNodeType(nodeType));

        nodeBaseEntity.setRequestId(paramEntity.getRequestId());
        nodeBaseEntity.setWorkflowId(paramEntity.getWorkflowId());

        // Every node inserted by one call gets the same parent node id from getParentNodeId.
        nodeBaseEntity.setParentNodeId(this.getParentNodeId());

        // The modifiable flag is taken from input only for node types 1 and 2.
        if (nodeType == 1 || nodeType == 2)
            nodeBaseEntity.setIsModifiable(node.getIsModifiable());

        nodeBaseEntity.setTenantKey(this.user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(this.user.getUserId());

        nodeBaseEntity.setSource(1);

        // The last serial node gets a copy of each outgoing link; targetLinkId points at the
        // original link when its source id is positive, otherwise it carries that link's own
        // targetLinkId forward.
        if (isEndNode && !isParallel) {
            // 最后一个节点。封装当前节点的下个节点连线
            currentNodeLinks.stream().filter((item) -> isAddSign ? item.getDestNodeId() < 0 : true).forEach((link) -> {

                WfpNodeLinkEntity wfpNodeLinkEntity = this.initNodeLink(nodeBaseEntity.getId(), link.getDestNodeId());

                if (link.getSrcNodeId() > 0) {
                    wfpNodeLinkEntity.setTargetLinkId(link.getId());
                } else {
                    wfpNodeLinkEntity.setTargetLinkId(link.getTargetLinkId());
                }

                nodeFreePathTempEntity.getFreePathNodeLinkList().add(wfpNodeLinkEntity);
            });

        }

        // Each branch tail joins the fork end node.
        if (isEndNode && isParallel) {
            // 最后一个节点。封装当前节点的下个节点连线
            nodeFreePathTempEntity.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), nodeFreePathTempEntity.getForkEndNode().getId()));
        }

        // For the serial head, every old link from the add-sign node is queued for deletion and
        // one link to the head is added; with two old links that gives two deletions and one new
        // link.
        if (!isParallel && isHead) {

            // 非并行并且为头部位置时，需要修改当前目标节点指向当前自由节点
            long finalNodeId = nodeId;
            currentNodeLinks.stream().filter((item) -> isAddSign ? item.getDestNodeId() < 0 : true).forEach((link) -> {

                if (link.getSrcNodeId() == userAddSignNodeEntity.getId()) {
                    nodeFreePathTempEntity.getDelFreeLinkIds().add(link.getId());
                    if (nodeFreePathTempEntity.getFreePathNodeLinkList().stream().noneMatch((item) -> item.getDestNodeId() == finalNodeId))
                        nodeFreePathTempEntity.getFreePathNodeLinkList().add(initNodeLink(link.getSrcNodeId(), finalNodeId));
                }
            });
        } else {
            // Otherwise the node hangs off preNode, which is the fork start for a branch head or
            // the previous node in a chain.
            nodeFreePathTempEntity.getFreePathNodeLinkList().add(initNodeLink(preNode.getId(), nodeBaseEntity.getId()));
        }

        nodeFreePathTempEntity.getFreePathNodeList().add(nodeBaseEntity);

        return nodeBaseEntity;
    }

    /**
     * 删除当前节点指向
     *
     * @param nodeFreePathTempEntity
     */
    private void delOldEndLink(NodeFreePathTempEntity nodeFreePathTempEntity, long nodeId) {
        currentNodeLinks.stream().forEach((link) -> {

            if (link.getSrcNodeId() == userAddSignNodeEntity.getId()) {
                nodeFreePathTempEntity.getDelFreeLinkIds().add(link.getId());
                if (nodeFreePathTempEntity.getFreePathNodeLinkList().stream().noneMatch((item) -> item.getDestNodeId() == nodeId))
                    nodeFreePathTempEntity.getFreePathNodeLinkList().add(initNodeLink(link.getSrcNodeId(), nodeId));
            }
        });
    }

    /**
     * A negative current node id is resolved through its base entity's parent (0 when not found);
     * a non-negative id is itself the parent.
     */
    private long getParentNodeId() {

        if (paramEntity.getCurrentNodeId() < 0) {
            WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(paramEntity.getCurrentNodeId(), this.user);

            if (nodeBase != null)
                return nodeBase.getParentNodeId();

            return 0L;
        } else {
            return paramEntity.getCurrentNodeId();
        }
    }

    /**
     * type true builds the fork start node and false builds the fork end node; both are COMMIT
     * nodes that cannot be modified.
     */
    private WfpNodeBaseEntity createForkStartOrEndNode(NodeFreePathTempEntity nodeFreePathTempEntity, boolean type) {

        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();

        long nodeId = -IdGenerator.generate();
        nodeBaseEntity.setId(nodeId);

        nodeBaseEntity.setNodeName(type ? I18nUtil.getMsg(59821L, "分流", this.user) : I18nUtil.getMsg(59822L, "合流", this.user));
        nodeBaseEntity.setNodeAttr(type ? WfpNodeAttr.FORK_START : WfpNodeAttr.FORK_END);
        nodeBaseEntity.setNodeType(WfpNodeType.COMMIT);

        nodeBaseEntity.setRequestId(paramEntity.getRequestId());
        nodeBaseEntity.setWorkflowId(paramEntity.getWorkflowId());

        nodeBaseEntity.setParentNodeId(this.getParentNodeId());

        nodeBaseEntity.setIsModifiable(0);

        nodeBaseEntity.setTenantKey(this.user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(this.user.getUserId());

        nodeBaseEntity.setSource(1);

        if (type) {
            nodeFreePathTempEntity.setForkStartNode(nodeBaseEntity);

            // Under a free node the old outgoing links are replaced; otherwise a link is only
            // added, and the old links are queued for deletion when the fork end node is built.
            if (isFree) {
                delOldEndLink(nodeFreePathTempEntity, nodeId);
            } else {
                nodeFreePathTempEntity.getFreePathNodeLinkList().add(initNodeLink(paramEntity.getAddSignNodeId(), nodeId));
            }

        } else {

            nodeFreePathTempEntity.setForkEndNode(nodeBaseEntity);

            // The fork end node takes over every filtered outgoing link, with the same
            // targetLinkId rule as the last serial node.
            currentNodeLinks.stream().filter((item) -> isAddSign ? item.getDestNodeId() < 0 : true).forEach((link) -> {

                nodeFreePathTempEntity.getDelFreeLinkIds().add(link.getId());

                WfpNodeLinkEntity wfpNodeLinkEntity = this.initNodeLink(nodeId, link.getDestNodeId());

                if (link.getSrcNodeId() > 0) {
                    wfpNodeLinkEntity.setTargetLinkId(link.getId());
                } else {
                    wfpNodeLinkEntity.setTargetLinkId(link.getTargetLinkId());
                }

                nodeFreePathTempEntity.getFreePathNodeLinkList().add(wfpNodeLinkEntity);
            });
        }

        nodeFreePathTempEntity.getFreePathNodeList().add(nodeBaseEntity);

        return nodeBaseEntity;
    }

    /**
     * Creates the group describing the parallel block and, under a free node, splices it between
     * preNodeProp and currentNextProp.
     */
    private WfcFreeNodePropEntity createForkNodeGroup(NodeFreePathTempEntity nodeFreePathTempEntity, int mergeType, int mergeValue) {
        // 当前节点是否为自由节点
        boolean isFree = NodeUtil.isFree(userAddSignNodeEntity.getId());

        WfcFreeNodePropEntity group = new WfcFreeNodePropEntity();

        long groupId = IdGenerator.generate();
        group.setId(groupId);

        // initBaseData rejects a free node without a group, so this group is root exactly when the
        // add-sign node is not free.
        group.setIsRoot(isFree ? preNodeProp != null ? 0 : 1 : 1);

        group.setTargetId(paramEntity.getRequestId());
        group.setIsTemplate(0);

        group.setFreePathId(nodeFreePathTempEntity.getWfcFreePath().getId());

        group.setSignType(SignOrder.SIGN);

        // Zero inputs fall back to defaults: merge type 1, or merge value 100 for type 1 and 1 for
        // type 2; for example type 2 with value 0 stores 1.
        group.setMergeType(mergeType == 0 ? 1 : mergeType);
        if (mergeValue == 0) {
            if (mergeType == 1) {
                mergeValue = 100;
            }
            if (mergeType == 2) {
                mergeValue = 1;
            }
        }
        group.setMergeValue(mergeValue);
        group.setOperators(null);
        group.setIsNode(0);
        group.setNodeId(0);

        group.setParentGroupId(isFree ? preNodeProp != null ? preNodeProp.getParentGroupId() : 0 : 0);
        group.setPreGroupId(isFree ? preNodeProp != null ? preNodeProp.getId() : 0 : 0);
        // Next group: the free node's former successor if one exists, else the existing path's
        // root when joining it, else 0.
        group.setNextGroupId(isFree && currentNextProp != null ? currentNextProp.getId() : isAddSign && rootNodeProp != null ? rootNodeProp.getId() : 0);

        // Both neighbours are queued because their pointers now reference the new group id.
        if (isFree) {

            if (preNodeProp != null) {
                preNodeProp.setNextGroupId(groupId);
                nodeFreePathTempEntity.getFreeNodePropList().add(preNodeProp);
            }

            if (currentNextProp != null) {
                currentNextProp.setPreGroupId(groupId);
                nodeFreePathTempEntity.getFreeNodePropList().add(currentNextProp);
            }


        }


        group.setMustPass(false);
        group.setOverFtType(0);
        group.setOverFtFlowToNext(0);
        group.setAfterLoopRemind(0);
        group.setAfterRemindInterval(0);
        group.setAdvanceRemind(0);
        group.setBeforeLoopRemind(0);
        group.setBeforeRemindInterval(0);
        group.setOverFtHour(0);
        group.setOverFtMinute(0);
        group.setCreateTime(LocalDateTime.now());
        group.setUpdateTime(LocalDateTime.now());
        group.setCreator(this.user.getUserId());

        group.setDeleteType(0);
        group.setTenantKey(this.user.getTenantKey());
        group.setNextNodeEditPurview(0);

        // Depends on both fork nodes having been created and set on the result first.
        group.setForkStartNodeId(nodeFreePathTempEntity.getForkStartNode().getId());
        group.setForkEndNodeId(nodeFreePathTempEntity.getForkEndNode().getId());

        group.setCcSignType(SignOrder.CC_SUBMIT);
        group.setAddFromNodeId(userAddSignNodeEntity.getId());
        group.setDataSource(FreeNodeDataSourceEnum.ADVANCE);

        // 后续会需要通过该属性进行判断，当前组是否为新增组
        group.setNewGroup(true);

        group.setDataSource(FreeNodeDataSourceEnum.COMPENSATE_NODE);

        // Queued here; the new-group flag keeps initGroup from queueing it a second time.
        nodeFreePathTempEntity.getFreeNodePropList().add(group);

        return group;
    }

    /**
     * New links always get a fresh generated id and are marked as free links with source 1.
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId, long endNodeId) {

        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);

        tempNodeLink.setRequestId(paramEntity.getRequestId());
        tempNodeLink.setWorkflowId(paramEntity.getWorkflowId());

        tempNodeLink.setTenantKey(this.user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(this.user.getUserId());

        tempNodeLink.setFreeLink(1);

        tempNodeLink.setTenantKey(this.user.getTenantKey());
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(this.user.getUserId());
        tempNodeLink.setSource(1);

        tempNodeLink.setFreeLink(1);


        return tempNodeLink;
    }

    /**
     * 初始化以及封装原始数据
     *
     * @return
     */
    private NodeFreePathTempEntity initNodeFreePathTempData() {

        NodeFreePathTempEntity nodeFreePathTempData = new NodeFreePathTempEntity();

        WfcFreePathEntity freePath = null;

        // For a free node, the path comes from its group; a path that exists but is not current
        // aborts the command.
        if (this.isFree) {
            if (this.preNodeProp != null)
                freePath = freePathDao.findByFreePathId(this.preNodeProp.getFreePathId(), this.user.getTenantKey());

            if (freePath != null && !freePath.isCurrentPath())
                return null;
        } else {
            // 我加签的当前节点不是自由节点 通过接入节点判断是否是表单直接挂了自由路径
			freePath = freePathDao.getCurrentFreePath(paramEntity.getRequestId(), this.user.getTenantKey(),
					userAddSignNodeEntity.getId());
            // A non-free node with an attached current path switches the command into mode that
            // joins that path.
            if (freePath != null) {
                this.isAddSign = true;

                this.rootNodeProp = freeNodePropDao.findRootNodeProp(paramEntity.getRequestId(), freePath.getId(), this.user.getTenantKey());
            }
        }

        // No existing path applies, so a new current path is built and flagged as new in the
        // result.
        if (freePath == null) {

            // 封装原始与当前路径数据

            Integer maxNodeIndx = freePathDao.getMaxNodeIndex(paramEntity.getRequestId(), user.getTenantKey());

            // No earlier path for the request means numbering starts from 0.
            if (maxNodeIndx == null)
                maxNodeIndx = 0;

            freePath = new WfcFreePathEntity();

            freePath.setId(IdGenerator.generate());

            freePath.setTargetId(paramEntity.getRequestId());
            freePath.setStartNodeId(isFree && preNodeProp != null ? preNodeProp.getNodeId() : userAddSignNodeEntity.getBaseInfo().getId());

            freePath.setCurrentPath(true);

            freePath.setTenantKey(this.user.getTenantKey());
            freePath.setCreateTime(LocalDateTime.now());
            freePath.setCreator(this.user.getUserId());

            freePath.setNodeIndex(maxNodeIndx);
            // End nodes are the destinations of the add-sign node's links, comma-joined;
            // destinations 101 and 102 give "101,102".
            freePath.setEndNodeIds(org.apache.commons.lang3.StringUtils.join(currentNodeLinks.stream().map((link) -> link.getDestNodeId()).collect(Collectors.toList()), ","));

            nodeFreePathTempData.setNewFreePath(true);

        }

        nodeFreePathTempData.setWfcFreePath(freePath);
        nodeFreePathTempData.setDefaultNodeType(WfpNodeType.APPROVE);
        nodeFreePathTempData.setDefaultAllowModify(true);
        nodeFreePathTempData.setUser(user);

        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(paramEntity.getRequestId());
        baseParam.setWorkflowId(paramEntity.getWorkflowId());

        nodeFreePathTempData.setBaseParam(baseParam);
        nodeFreePathTempData.setTargetId(paramEntity.getRequestId());

        // Must follow path selection, because node naming starts from this path's nodeIndex.
        packageFreeNodeData(freePath);

        return nodeFreePathTempData;
    }

    /**
     * If any flow record already reaches the path's first node, the path is kept and marked for
     * update; otherwise it is marked for deletion. Either way, all free links touching its nodes
     * are queued for removal.
     */
    private void delOrUpdateCurrentFreePath(NodeFreePathTempEntity nodeFreePathTempData, long parentNodeId) {
        WfcFreePathEntity currentFreePath = freePathDao.getCurrentFreePath(paramEntity.getRequestId(), this.user.getTenantKey(), parentNodeId);


        if (currentFreePath != null) {
            boolean isDelFreePath = true;

            // 判断当前组是否需要删除
            WfcFreeNodePropEntity rootNodeProp = freeNodePropDao.findRootNodeProp(paramEntity.getRequestId(), currentFreePath.getId(), this.user.getTenantKey());

            if (rootNodeProp != null) {

                // A root group is a single node or a fork block; a fork block is entered at its
                // start node.
                long startNodeId = rootNodeProp.isNode() ? rootNodeProp.getNodeId() : rootNodeProp.getForkStartNodeId();

                List<RequestFlowInfoEntity> targetNodeFlowInfos = flowInfoDao.getAllInfoByDestNodeId(paramEntity.getRequestId(), startNodeId, this.user.getTenantKey(), null);

                if (targetNodeFlowInfos != null && targetNodeFlowInfos.size() > 0) {
                    isDelFreePath = false;
                }
            }

            if (isDelFreePath) {
                nodeFreePathTempData.setDeleteFreePathId(currentFreePath.getId());
            } else {
                nodeFreePathTempData.setUpdateCurrentPathId(currentFreePath.getId());
            }


            // 封装当前路径组与其连线
            List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(paramEntity.getRequestId(), currentFreePath.getId(), this.user.getTenantKey());

            List<WfpNodeLinkEntity> freeNodeLinks = nodeLinkRest.getFreeLinkByRequestId(paramEntity.getRequestId(), user.getUserId());

            List<Long> freeNodeIds = new ArrayList<>();

            // A node group contributes its node id, and a fork group contributes both fork
            // endpoints.
            for (WfcFreeNodePropEntity group : freePathGroupList) {

                if (group.isNode()) {
                    freeNodeIds.add(group.getNodeId());
                } else {
                    freeNodeIds.add(group.getForkEndNodeId());
                    freeNodeIds.add(group.getForkStartNodeId());
                }
            }

            List<Long> linkIds = freeNodeLinks.stream().filter((item) -> freeNodeIds.indexOf(item.getSrcNodeId()) > -1 || freeNodeIds.indexOf(item.getDestNodeId()) > -1).map((item) -> item.getId()).collect(Collectors.toList());

            nodeFreePathTempData.getDelFreeLinkIds().addAll(linkIds);
        }
    }


    /**
     * 获取目标节点连接的所有线
     *
     * @return
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks() {

        long targetNodeId = userAddSignNodeEntity.getId();

        List<WfpNodeLinkEntity> targetNodeLinks = Optional.ofNullable(nodeLinkRest.getFreeLinkBySrcNode(paramEntity.getWorkflowId(), targetNodeId, paramEntity.getRequestId(), user)).orElse(new ArrayList<>());

        if (!NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks.addAll(nodeLinkRest.getLinkBySrcNode(paramEntity.getWorkflowId(), targetNodeId, user));
        }

        //  排除退回类型的连线
        return targetNodeLinks.stream().filter((item) -> item.getIsReject() != 1).collect(Collectors.toList());
    }

    /**
     * Null for a non-free node; for a free node, null can also mean a list-mode node, which
     * initBaseData rejects.
     */
    private WfcFreeNodePropEntity getCurrentNodeProp() {
        long userCurrentNodeId = userAddSignNodeEntity.getId();

        if (!NodeUtil.isFree(userCurrentNodeId))
            return null;

        return freeNodePropDao.findByNodeId(paramEntity.getRequestId(), userAddSignNodeEntity.getId(), this.user.getTenantKey());
    }


    /**
     * 获取当前自由信息的下一个节点
     *
     * @param currentNodeProp
     * @return
     */
    private WfcFreeNodePropEntity getCurrentNodeNextProp(WfcFreeNodePropEntity currentNodeProp) {

        if (currentNodeProp == null)
            return null;

        long nextGroupId = currentNodeProp.getNextGroupId();

        if (nextGroupId <= 0)
            return null;

        return freeNodePropDao.findById(paramEntity.getRequestId(), nextGroupId, this.user.getTenantKey());
    }
}
