/*
 * Builds, in memory, the extra approval nodes that simple mode adds at the user's current node,
 * and returns them in a NodeFreePathTempEntity without saving anything itself. execute first finds
 * or creates the free path and reads the current node's links and properties. It then turns the
 * operator string into user ids and creates negative-id nodes, either one after another or between
 * a fork-start and fork-end pair. Finally it splices those nodes between the current node and its
 * old successors. All helpers write into the same temp entity's node, link, property and delete-id
 * lists, and they read the instance fields user and isAddCc. initNodeFreePathTempData must run
 * first, because it sets the free path, parallel flag, node type and free start node that every
 * later step reads.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *
 * @Description: 简易模式加签，根据操作者初始化自由节点
 */
public class InitSimpleFreeNodeCmd extends AbstractCommand<NodeFreePathTempEntity> {

    private final static Logger logger = LoggerFactory.getLogger(InitSimpleFreeNodeCmd.class);

    /**
     * An operator count of 100 or more (or exactly 1) yields one serial node that carries all
     * operator ids, instead of one node per operator.
     */
    private final static int MAX_OPERATOR_NUM = 100;

    /**
     * Supplies the operators, sign type, node type, cc settings, other settings and flow flags.
     * Only initOtherSettingParam checks it for null; the other helpers dereference it directly.
     */
    private WfcSimpleAddStepLogEntity simpleAddStepLog;

    /**
     * Source of the request id, workflow id, acting user and current node for every entity built
     * here.
     */
    private RequestRuntimeDataEntity runtimeDataEntity;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @Autowired
    FreePathDao freePathDao;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    private boolean isNeedBranch;

    /**
     * Makes sure only the first free node created by this command instance receives the cc
     * operators; intiFreeNodeProp sets it to true after the first use.
     */
    private boolean isAddCc;

    public InitSimpleFreeNodeCmd(WfcSimpleAddStepLogEntity simpleAddStepLog, RequestRuntimeDataEntity runtimeDataEntity) {
        this.simpleAddStepLog = simpleAddStepLog;
        this.runtimeDataEntity = runtimeDataEntity;
        // user is the inherited field that every helper uses for tenant key, creator and lookups,
        // so it must be set before execute runs.
        this.user = runtimeDataEntity.getUser();
    }

    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {

        // Must come first: the returned entity carries the free path, parallel flag, default node
        // type and free start node that the later calls read.
        NodeFreePathTempEntity nodeFreePathTempData = initNodeFreePathTempData();

        //删除最后一条自由流程路径
        deleteLastFreePathInfo(nodeFreePathTempData);

        //获取当前节点的节点连接
        List<WfpNodeLinkEntity> currentNodeLinks = getCurrentNodeLinks();

        //自由节点初始化主流程
        WfpNodeBaseEntity preNode = runtimeDataEntity.getUserCurrentNode().getBaseInfo();
        // Null when the current node is not free, so parentGroupId becomes 0 and no old successor
        // is spliced back in.
        WfcFreeNodePropEntity preNodeProp = getCurrentNodeProp();
        // Read before any new property is chained, because intiFreeNodeProp overwrites
        // preNodeProp's nextGroupId on the same object.
        WfcFreeNodePropEntity currentNextProp = getCurrentNodeNextProp(preNodeProp);

        //分组父id
        long parentGroupId = preNodeProp == null ? 0 : preNodeProp.getParentGroupId();

        //过滤操作者
        List<Long> allOperators = calAllOperators();
        // With 1 operator, or 100 or more, a single node holds every id, e.g. [5, 7, …] becomes
        // "5,7,…". Forcing parallel to false stops initWfpNode from adding a fork-end link. An
        // empty list falls into the else branch: in serial mode no node is created, and in
        // parallel mode fork nodes are created with no branches.
        if (allOperators.size() >= MAX_OPERATOR_NUM || allOperators.size() == 1) {
            nodeFreePathTempData.setParallel(false);
            // The fork-end id 0 is never linked here, because parallel was just set to false.
            preNode = initWfpNode(nodeFreePathTempData, preNode.getId(), 0, parentGroupId);
            // Passing the current node's property chains the new node after it and marks it root
            // only when there is none.
            preNodeProp = intiFreeNodeProp(preNode, nodeFreePathTempData, StringUtils.join(allOperators, ","), preNodeProp);
            preNodeProp.setParentGroupId(parentGroupId);
        } else {
            // Parallel whenever the sign type is not IN_TURN, as set in initNodeFreePathTempData.
            if (nodeFreePathTempData.isParallel()) {
                //添加分流合流节点
                WfpNodeBaseEntity forkStartNode = initForkStartNode(nodeFreePathTempData, preNode.getId());
                WfpNodeBaseEntity forkEndNode = initForkEndNode(nodeFreePathTempData);
                //分组流程根数据
                WfcFreeNodePropEntity parentFreeNodeProp = initForkGroupProp(nodeFreePathTempData, preNodeProp, forkStartNode, forkEndNode);
                parentFreeNodeProp.setParentGroupId(parentGroupId);

                // One branch node per operator. Because parallel is true, initWfpNode links each
                // as fork start → branch → fork end, so two operators give four links plus the
                // link into the fork start.
                for (Long operatorId : allOperators) {
                    WfpNodeBaseEntity branchNode = initWfpNode(nodeFreePathTempData, forkStartNode.getId(), forkEndNode.getId(), parentFreeNodeProp.getId());
                    // Set explicitly, so the attribute does not depend on how initWfpNode reads
                    // the group id.
                    branchNode.setNodeAttr(WfpNodeAttr.FORK_MIDDLE);
                    // A null predecessor leaves branches unchained to each other; instead each is
                    // tied to the group through its parent and pre group ids below.
                    WfcFreeNodePropEntity branchNodeProp = intiFreeNodeProp(branchNode, nodeFreePathTempData, String.valueOf(operatorId), null);

                    // intiFreeNodeProp marked the group as root because there was no predecessor,
                    // so that mark is undone here for a branch inside the fork.
                    branchNodeProp.setIsRoot(0);
                    branchNodeProp.setParentGroupId(parentFreeNodeProp.getId());
                    branchNodeProp.setPreGroupId(parentFreeNodeProp.getId());
                }

                //修改标识
                preNode = forkEndNode;
                // The fork end and the group property become the tail, so the end-link and
                // successor splicing attach after the whole block.
                preNodeProp = parentFreeNodeProp;

            } else {
                // Each operator gets its own node chained after the previous one, since preNode
                // and preNodeProp advance every pass; [5, 7] gives current → N5 → N7.
                for (Long operatorId : allOperators) {
                    preNode = initWfpNode(nodeFreePathTempData, preNode.getId(), 0, parentGroupId);
                    preNodeProp = intiFreeNodeProp(preNode, nodeFreePathTempData, String.valueOf(operatorId), preNodeProp);
                    preNodeProp.setParentGroupId(parentGroupId);
                }
            }
        }

        //初始化流转后参数
        initOtherSettingParam(nodeFreePathTempData);

        //处理末尾节点链接
        if (currentNextProp != null) {
            // Puts the current node's former successor after the last new property, inserting the
            // new block between them.
            currentNextProp.setPreGroupId(preNodeProp.getId());
            preNodeProp.setNextGroupId(currentNextProp.getId());

            // Added so the successor's changed preGroupId is carried in the result.
            nodeFreePathTempData.getFreeNodePropList().add(currentNextProp);
        }

        //初始化连接节点
        initEndNodeLinks(nodeFreePathTempData, currentNodeLinks, preNode);
        return nodeFreePathTempData;
    }

    /**
     * 初始化流转后参数
     *
     * @param nodeFreePathTempData
     */
    private void initOtherSettingParam(NodeFreePathTempEntity nodeFreePathTempData) {
        // Declared outside the try so the catch block can log whatever was built.
        WfcFreeNodeOtherSettingEntity otherSettingEntity = null;
        try {
            // Without a log or with an empty settings map, the result simply carries no other
            // settings.
            if (simpleAddStepLog == null) {
                return;
            }

            Map<String, Object> oneOtherSetting = simpleAddStepLog.getOtherSetting();
            if (CollectionUtils.isEmpty(oneOtherSetting)) {
                return;
            }

            // Keyed by node id as a string. Every key maps to the same oneOtherSetting map
            // instance.
            Map<String, Map<String, Object>> otherSetting = new HashMap<>();
            otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(runtimeDataEntity.getRequestId(),
                    runtimeDataEntity.getWorkflowId(), runtimeDataEntity.getUserCurrentNode().getId(),
                    user);

            List<WfpNodeBaseEntity> freePathNodeList = Optional.ofNullable(nodeFreePathTempData.getFreePathNodeList()).orElse(new ArrayList<>());

            freePathNodeList.stream().forEach(item -> {
                // Fork start and fork end nodes get no settings; every other created node does.
                if (item.getNodeAttr() != WfpNodeAttr.FORK_END && item.getNodeAttr() != WfpNodeAttr.FORK_START) {
                    otherSetting.put(String.valueOf(item.getId()), oneOtherSetting);
                }
            });

            otherSettingEntity.setOtherSetting(otherSetting);
            otherSettingEntity.setModelType(1);
            nodeFreePathTempData.setOtherSetting(otherSettingEntity);

        } catch (Exception e) {
            logger.error("-----> 保存简易模式加签节点额外配置异常。requestId = {}, otherEntity = {}", runtimeDataEntity.getRequestId(),
                    JSONObject.toJSONString(otherSettingEntity), e);
        }
    }

    /**
     * 获取当前节点的节点连接
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks() {
        List<WfpNodeLinkEntity> targetNodeLinks = null;
        long targetNodeId = runtimeDataEntity.getUserCurrentNode().getId();

        // A free current node's links are looked up per request, while a defined node's links come
        // from the workflow definition.
        if (NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(runtimeDataEntity.getWorkflowId(), targetNodeId,
                    runtimeDataEntity.getRequestId(), user);
        } else {
            targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(runtimeDataEntity.getWorkflowId(),
                    targetNodeId, user);
        }

        return targetNodeLinks;
    }

    /**
     * @Description: 初始化自由节点
     */
    private WfpNodeBaseEntity initWfpNode(NodeFreePathTempEntity nodeFreePathTempData, long srcNodeId, long forkEndNodeId, long parentNodeGroupId) {
        WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
        // Node ids are negated generated ids; fork nodes and group ids use the same negation,
        // while link ids stay positive.
        nodeBaseEntity.setId(-IdGenerator.generate());
        String nodeName = FreePathUtil.initFreeNodeName(nodeFreePathTempData.getWfcFreePath(), user);
        nodeBaseEntity.setNodeName(nodeName);
        // COMMON only outside a group (parentNodeGroupId ≤ 0) and when the free start node is not
        // a fork-middle node; e.g. a serial add under a top-level start with group 0 gives COMMON.
        nodeBaseEntity.setNodeAttr(parentNodeGroupId <= 0 && !isMiddle4FreeStartNode(nodeFreePathTempData) ? WfpNodeAttr.COMMON : WfpNodeAttr.FORK_MIDDLE);
        nodeBaseEntity.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        nodeBaseEntity.setRequestId(runtimeDataEntity.getRequestId());
        nodeBaseEntity.setWorkflowId(runtimeDataEntity.getWorkflowId());
        nodeBaseEntity.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        nodeBaseEntity.setIsModifiable(nodeFreePathTempData.isDefaultAllowModify() ? 1 : 0);
        nodeBaseEntity.setTenantKey(user.getTenantKey());
        nodeBaseEntity.setCreateTime(LocalDateTime.now());
        nodeBaseEntity.setCreator(user.getUserId());
        nodeBaseEntity.setSource(1);
        //自由节点添加链接
        nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(srcNodeId, nodeBaseEntity.getId()));
        if (nodeFreePathTempData.isParallel()) {
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(nodeBaseEntity.getId(), forkEndNodeId));
        }
        nodeFreePathTempData.getFreePathNodeList().add(nodeBaseEntity);
        return nodeBaseEntity;
    }

    /**
     * @Description: 初始化分流节点
     */
    private WfpNodeBaseEntity initForkStartNode(NodeFreePathTempEntity nodeFreePathTempData, long srcNodeId) {
        WfpNodeBaseEntity forkStartNode = new WfpNodeBaseEntity();
        forkStartNode.setId(-IdGenerator.generate());
        // Localized name, with the literal as fallback.
        forkStartNode.setNodeName(I18nUtil.getMsg(59821L, "分流", user));
        forkStartNode.setNodeAttr(WfpNodeAttr.FORK_START);
        forkStartNode.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        forkStartNode.setRequestId(runtimeDataEntity.getRequestId());
        forkStartNode.setWorkflowId(runtimeDataEntity.getWorkflowId());
        forkStartNode.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        forkStartNode.setTenantKey(user.getTenantKey());
        forkStartNode.setCreateTime(LocalDateTime.now());
        forkStartNode.setCreator(user.getUserId());
        forkStartNode.setSource(1);
        nodeFreePathTempData.getFreePathNodeList().add(forkStartNode);
        // Only the incoming link is made here; outgoing links come from the branch nodes.
        nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(srcNodeId, forkStartNode.getId()));
        return forkStartNode;
    }

    /**
     * @Description: 初始化合流节点
     */
    private WfpNodeBaseEntity initForkEndNode(NodeFreePathTempEntity nodeFreePathTempData) {
        // No links are made here: branches link into it, and initEndNodeLinks links out of it.
        WfpNodeBaseEntity forkEndNode = new WfpNodeBaseEntity();
        forkEndNode.setId(-IdGenerator.generate());
        forkEndNode.setNodeName(I18nUtil.getMsg(59822L, "合流", user));
        forkEndNode.setNodeAttr(WfpNodeAttr.FORK_END);
        forkEndNode.setNodeType(nodeFreePathTempData.getDefaultNodeType());
        forkEndNode.setRequestId(runtimeDataEntity.getRequestId());
        forkEndNode.setWorkflowId(runtimeDataEntity.getWorkflowId());
        forkEndNode.setParentNodeId(nodeFreePathTempData.getParentNodeId());
        forkEndNode.setTenantKey(user.getTenantKey());
        forkEndNode.setCreateTime(LocalDateTime.now());
        forkEndNode.setCreator(user.getUserId());
        forkEndNode.setSource(1);
        nodeFreePathTempData.getFreePathNodeList().add(forkEndNode);
        return forkEndNode;
    }

    /**
     * @Description: 处理末尾节点链接问题
     */
    private void initEndNodeLinks(NodeFreePathTempEntity nodeFreePathTempData, List<WfpNodeLinkEntity> currentNodeLinks, WfpNodeBaseEntity preNode) {
        WfpNodeBaseEntity userCurrentNode = runtimeDataEntity.getUserCurrentNode().getBaseInfo();
        //当前节点是自由节点
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            for (WfpNodeLinkEntity wfpNodeLink : currentNodeLinks) {
                //删除老数据
                nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
                WfpNodeLinkEntity freeNodeLink = initNodeLink(preNode.getId(), wfpNodeLink.getDestNodeId());
                freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(wfpNodeLink));
                nodeFreePathTempData.getFreePathNodeLinkList().add(freeNodeLink);
            }
            return;
        }

        //当前节点时非自由节点
        //流转到下一节点，需要更改连接
        if (simpleAddStepLog.getIsFlowToNext() == 1) {
            //更改节点链接
            List<Long> endNodeIds = new ArrayList<>();
            for (WfpNodeLinkEntity wfpNodeLink : currentNodeLinks) {
                //删除自由节点的链接
                if (NodeUtil.isFree(wfpNodeLink.getSrcNodeId()) || (NodeUtil.isFree(wfpNodeLink.getDestNodeId()))) {
                    nodeFreePathTempData.getDelFreeLinkIds().add(wfpNodeLink.getId());
                }
                WfpNodeLinkEntity freeNodeLink = initNodeLink(preNode.getId(), wfpNodeLink.getDestNodeId());
                freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(wfpNodeLink));
                nodeFreePathTempData.getFreePathNodeLinkList().add(freeNodeLink);

                endNodeIds.add(wfpNodeLink.getDestNodeId());
            }
            // E.g. destinations 11 and 12 give end node ids "11,12".
            nodeFreePathTempData.getWfcFreePath().setEndNodeIds(StringUtils.join(endNodeIds, ","));
        } else {
            // Otherwise the path returns to its start: with start 30, end ids become "30" and the
            // tail links back to node 30.
            WfcFreePathEntity freePath = nodeFreePathTempData.getWfcFreePath();
            freePath.setEndNodeIds(String.valueOf(freePath.getStartNodeId()));
            nodeFreePathTempData.getFreePathNodeLinkList().add(initNodeLink(preNode.getId(), freePath.getStartNodeId()));
        }
    }

    /**
     * @Description: 初始化连接节点
     */
    private WfpNodeLinkEntity initNodeLink(long startNodeId, long endNodeId) {
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        // Link ids come from the same generator as node ids but are not negated.
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(startNodeId);
        tempNodeLink.setDestNodeId(endNodeId);
        tempNodeLink.setRequestId(runtimeDataEntity.getRequestId());
        tempNodeLink.setWorkflowId(runtimeDataEntity.getWorkflowId());
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setFreeLink(1);
        tempNodeLink.setTenantKey(user.getTenantKey());
        // createTime is assigned twice; this LocalDateTime.now() value is the one kept.
        tempNodeLink.setCreateTime(LocalDateTime.now());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setSource(1);
        return tempNodeLink;
    }

    /**
     * @Description: 初始化 nodeFreePathTempData 基础数据
     */
    private NodeFreePathTempEntity initNodeFreePathTempData() {
        NodeFreePathTempEntity nodeFreePathTempData = new NodeFreePathTempEntity();

        // A defined current node is its own parent. A free node is its own parent when
        // sourceNodeid > 0 or its parentNodeId equals 1; otherwise it inherits parentNodeId. E.g.
        // free node with source 0 and parent 42 gives 42.
        Long parentNodeId = null;
        WfpNodeEntity userCurrentNode = runtimeDataEntity.getUserCurrentNode();
        //先判断当前节点是否是自由节点
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            //当前节点的源节点时非自由节点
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
        WfcFreePathEntity freePath = null;
        // An existing path is looked up unless a new path was asked for at a defined node; at a
        // free node the lookup always happens.
        if (!BoolTransUtil.toBool(simpleAddStepLog.getFlowToNewAddFreePath()) || NodeUtil.isFree(runtimeDataEntity.getUserCurrentNode().getId())) {
            //获取当前流路径
            freePath = freePathDao.getCurrentFreePath(runtimeDataEntity.getRequestId(),
                    user.getTenantKey(), parentNodeId);

            //当前节点为自由节点时，从节点属性中获取流路径
            if (freePath == null && NodeUtil.isFree(runtimeDataEntity.getUserCurrentNode().getId())) {
                //获取当前节点的相关信息
                WfcFreeNodePropEntity freeNodeProp = freeNodePropDao.findByNodeId(runtimeDataEntity.getRequestId(),
                        userCurrentNode.getId(), user.getTenantKey());
                // Fallback: the free node's own property names its free path id.
                if (freeNodeProp != null) {
                    freePath = freePathDao.findByFreePathId(freeNodeProp.getFreePathId(), user.getTenantKey());
                }
                if (freePath == null) {
                    // A free current node must belong to some free path, so failing both lookups
                    // aborts the command.
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
                }
            }
        }

        // A new path starts at parentNodeId. It copies the request's highest stored node index, or
        // 0 when none exists, and is flagged new and current.
        if (freePath == null) {
            Integer maxNodeIndx = freePathDao.getMaxNodeIndex(runtimeDataEntity.getRequestId(), user.getTenantKey());
            if (maxNodeIndx == null) {
                maxNodeIndx = 0;
            }

            freePath = new WfcFreePathEntity();
            freePath.setId(IdGenerator.generate());
            freePath.setTargetId(runtimeDataEntity.getRequestId());
            freePath.setStartNodeId(parentNodeId);
            freePath.setCurrentPath(true);
            freePath.setTenantKey(user.getTenantKey());
            freePath.setCreateTime(LocalDateTime.now());
            freePath.setCreator(user.getUserId());
            freePath.setNodeIndex(maxNodeIndx);
            freePath.setModule(ModuleUtil.getModule());

            nodeFreePathTempData.setNewFreePath(true);
        }

        nodeFreePathTempData.setWfcFreePath(freePath);
        nodeFreePathTempData.setDefaultNodeType(WfpNodeType.getNodeType(simpleAddStepLog.getNodeType()));
        nodeFreePathTempData.setDefaultAllowModify(BoolTransUtil.toBool(simpleAddStepLog.getIsModifiable()));
        // Default only; execute forces serial for 1 or at least 100 operators.
        nodeFreePathTempData.setParallel(simpleAddStepLog.getSignType() != SignOrder.IN_TURN);
        nodeFreePathTempData.setUser(user);
        nodeFreePathTempData.setBaseParam(initBaseParam());
        nodeFreePathTempData.setTargetId(runtimeDataEntity.getRequestId());

        // The start node is loaded only for a positive id. When it is left null,
        // isMiddle4FreeStartNode returns false.
        if (freePath.getStartNodeId() > 0) {
            WfpNodeBaseEntity freeStartNodeBase = wfpNodeRest.getNodeBaseById(freePath.getStartNodeId(), user.getUserId());
            nodeFreePathTempData.setFreeStartNode(freeStartNodeBase);
        }
        return nodeFreePathTempData;
    }

    /**
     * @Description: 初始化freeNodeProp
     */
    private WfcFreeNodePropEntity intiFreeNodeProp(WfpNodeBaseEntity nodeBase, NodeFreePathTempEntity nodeFreePathTempData, String nodeOperatorIds, WfcFreeNodePropEntity preNodeProp) {
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();
        WfcFreeNodeEntity freeNode = new WfcFreeNodeEntity();
        freeNode.setId(nodeBase.getId());
        freeNode.setOperatorIds(nodeOperatorIds);
        // Stored as the string form of the enum value.
        freeNode.setSignType(String.valueOf(simpleAddStepLog.getSignType().getValue()));
        freeNode.setNextNodeEditPurview(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE);

        // Only the first node this command builds carries cc operators, but every node gets the cc
        // sign type.
        if (!isAddCc) {
            freeNode.setCcOperators(simpleAddStepLog.getCcOperators());
            isAddCc = true;
        }
        freeNode.setCcSignType(simpleAddStepLog.getCcSignType().getValue());
        // A node without a predecessor becomes the root of its group.
        if (preNodeProp == null) {
            freeNodeGroup.setRoot(true);
        }
        freeNodeGroup.setId(String.valueOf(-IdGenerator.generate()));
        freeNodeGroup.setNodeEntity(freeNode);
        //将entity转换为模型
        WfcFreeNodePropEntity newNodeProp = FreePathUtil.parseToFreeNodeProp(freeNodeGroup, nodeFreePathTempData, nodeBase);
        // Links both ways. The predecessor is appended to the property list only when its
        // isNewGroup flag is false.
        if (preNodeProp != null) {
            preNodeProp.setNextGroupId(newNodeProp.getId());
            newNodeProp.setPreGroupId(preNodeProp.getId());
            if (!preNodeProp.isNewGroup()) {
                nodeFreePathTempData.getFreeNodePropList().add(preNodeProp);
            }
        }
        // Marks every property built here as coming from simple mode.
        newNodeProp.setDataSource(FreeNodeDataSourceEnum.SIMPLE_MODE);
        return newNodeProp;
    }

    /**
     * @Description: 初始化freeNodePropGroup
     */
    private WfcFreeNodePropEntity initForkGroupProp(NodeFreePathTempEntity nodeFreePathTempData, WfcFreeNodePropEntity preNodeProp, WfpNodeBaseEntity forStartNode, WfpNodeBaseEntity forkEndNode) {
        WfcFreeNodeGroupEntity freeNodeGroup = new WfcFreeNodeGroupEntity();
        // The fork group is root only when the current node's source is 0.
        if (runtimeDataEntity.getUserCurrentNode().getBaseInfo().getSource() == 0) {
            freeNodeGroup.setRoot(true);
        }
        //freeNodePropGroup设置id为 -1
        freeNodeGroup.setId("-1");
        // SIGN gives merge type 1 with value "100"; every other parallel sign type gives type 2
        // with value "1".
        if (simpleAddStepLog.getSignType() == SignOrder.SIGN) {
            freeNodeGroup.setMergeType(1);
            freeNodeGroup.setMergeValue("100");
        } else {
            freeNodeGroup.setMergeType(2);
            freeNodeGroup.setMergeValue("1");
        }
        freeNodeGroup.setForkStartNodeId(forStartNode.getId());
        freeNodeGroup.setForkEndNodeId(forkEndNode.getId());
        // A group has no node of its own, so null is passed and the fork start and end ids are
        // recorded instead.
        WfcFreeNodePropEntity newNodeProp = FreePathUtil.parseToFreeNodeProp(freeNodeGroup, nodeFreePathTempData, null);
        if (preNodeProp != null) {
            preNodeProp.setNextGroupId(newNodeProp.getId());
            newNodeProp.setPreGroupId(preNodeProp.getId());
            // Unlike intiFreeNodeProp, the predecessor is appended here regardless of isNewGroup.
            nodeFreePathTempData.getFreeNodePropList().add(preNodeProp);
        }
        newNodeProp.setDataSource(FreeNodeDataSourceEnum.SIMPLE_MODE);
        return newNodeProp;
    }

    /**
     * @Description: 初始化基础数据
     */
    private RequestBaseParamEntity initBaseParam() {
        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(runtimeDataEntity.getRequestId());
        baseParam.setWorkflowId(runtimeDataEntity.getWorkflowId());
        // Ties the base parameters to the node the user is acting on.
        baseParam.setUserCurrentNodeId(runtimeDataEntity.getUserCurrentNode().getId());
        return baseParam;
    }

    /**
     * @Description: 获取当前节点 nodeProp
     */
    private WfcFreeNodePropEntity getCurrentNodeProp() {
        long userCurrentNodeId = runtimeDataEntity.getUserCurrentNode().getId();
        // Only free nodes have a stored property; defined nodes yield null.
        if (!NodeUtil.isFree(userCurrentNodeId)) {
            return null;
        }
        return freeNodePropDao.findByNodeId(runtimeDataEntity.getRequestId(),
                runtimeDataEntity.getUserCurrentNode().getId(), user.getTenantKey());
    }

    /**
     * @Description: 获取当前节点的后一节点 nodeProp
     */
    private WfcFreeNodePropEntity getCurrentNodeNextProp(WfcFreeNodePropEntity currentNodeProp) {
        if (currentNodeProp == null) {
            return null;
        }

        long nextGroupId = currentNodeProp.getNextGroupId();
        // A non-positive next group id means the current node has no successor to splice back in.
        if (nextGroupId <= 0) {
            return null;
        }

        return freeNodePropDao.findById(runtimeDataEntity.getRequestId(), nextGroupId, user.getTenantKey());
    }

    /**
     * @return 过滤操作者（从简易模式里获取操作者）
     */
    private List<Long> calAllOperators() {
        String operators = simpleAddStepLog.getOperators();
        // A null or empty string yields an empty list, which creates no serial nodes (see
        // execute).
        if (StringUtils.isEmpty(operators)) {
            return new ArrayList<>();
        }

        List<Long> operatorIds = new ArrayList<>();
        // Comma-separated items, each either a bare id or "type_id". Invalid types or ids ≤ 0 are
        // dropped, and duplicates are kept and counted toward MAX_OPERATOR_NUM.
        Arrays.stream(StringUtils.split(operators, ",")).forEach(item -> {
            String[] arr = StringUtils.split(item, "_");
            //只有id时直接添加，否则格式为 类型_id
            if (arr.length == 1) {
                // Bare ids are added without the > 0 check that typed items get.
                operatorIds.add(DataTransUtil.getLongValue(arr[0]));
            } else {
                int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
                long objId = DataTransUtil.getLongValue(arr[1]);
                OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(operatorItemTypeValue);
                if (operatorItemType != null && objId > 0) {
                    //将组合起来的转化回只有id
                    switch (operatorItemType) {
                        case HRM_GENERAL_HRMRESOURCE:
                        case HRM_GENERAL_OUTTER: {
                            operatorIds.add(objId);
                            break;
                        }
                        case HRM_GENERAL_DEPARTMENT: {
                            DepartMentService departMentService = OrgConfig.getDepService();
                            // Expands a department into its users within the user's tenant.
                            List<Long> deptUserIds = departMentService.getDepUserIdList(objId, user.getTenantKey());
                            if (deptUserIds != null && deptUserIds.size() > 0) {
                                deptUserIds.stream().forEach(deptUserId -> operatorIds.add(deptUserId));
                            }
                            break;
                        }
                        case HRM_GENERAL_GROUP: {
                            GroupService groupService = OrgConfig.getGroupService();
                            // Expands a group into its members' user ids.
                            List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                            if (groupUsers != null && groupUsers.size() > 0) {
                                groupUsers.stream().forEach(groupUser -> operatorIds.add(groupUser.getUserId()));
                            }
                            break;
                        }
                        case HRM_GENERAL_ALL_USER: {
                            UserService userService = OrgConfig.getUserService();
                            // Expands to every user in the tenant, which can easily reach the
                            // single-node threshold.
                            List<Long> allUserIds = userService.getAllInUser(user.getTenantKey());
                            if (allUserIds != null && allUserIds.size() > 0) {
                                allUserIds.stream().forEach(userId -> operatorIds.add(userId));
                            }
                            break;
                        }
                        // Other operator types add nothing.
                        default:
                            break;
                    }
                }
            }
        });

        return operatorIds;
    }

    /**
     * @Description: 删除最后执行的自由流路径
     */
    private void deleteLastFreePathInfo(NodeFreePathTempEntity nodeFreePathTemp) {
        //仅在新加一条流路径且当前节点非自由节点时处理
        if (BoolTransUtil.toBool(simpleAddStepLog.getFlowToNewAddFreePath()) && !NodeUtil.isFree(runtimeDataEntity.getUserCurrentNode().getId())) {
            long requestId = runtimeDataEntity.getRequestId();
            // The lookup uses the current node id, which is the parent node id for a defined node.
            WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(requestId, user.getTenantKey(),
                    runtimeDataEntity.getUserCurrentNode().getId());

            if (freePath == null) {
                return;
            }

            // Records which path the caller should update.
            nodeFreePathTemp.setUpdateCurrentPathId(freePath.getId());
            //获取这条流路径下的freeNodePropGroup
            List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(requestId, freePath.getId(), user.getTenantKey());

            //删除这条流路径下的连接
            List<WfpNodeLinkEntity> freeNodeLinks = wfpNodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId());
            List<Long> freeNodeIds = new ArrayList<>();
            freePathGroupList.stream().forEach(item -> {
                // Node groups contribute their node id, and fork groups contribute both fork start
                // and fork end ids.
                if (item.isNode()) {
                    freeNodeIds.add(item.getNodeId());
                } else {
                    freeNodeIds.add(item.getForkStartNodeId());
                    freeNodeIds.add(item.getForkEndNodeId());
                }
            });
            List<Long> linkIds = freeNodeLinks.stream().filter(item -> (freeNodeIds.indexOf(item.getSrcNodeId()) > -1 || freeNodeIds.indexOf(item.getDestNodeId()) > -1))
                    .map(item -> item.getId()).collect(Collectors.toList());
            // Only link ids are queued here; the path's nodes and properties are left alone.
            nodeFreePathTemp.getDelFreeLinkIds().addAll(linkIds);
        }
    }

    /**
     * @Description: 判断是否是中间分流
     */
    private boolean isMiddle4FreeStartNode(NodeFreePathTempEntity nodeFreePathTempData) {
        WfpNodeBaseEntity freeStartNode = nodeFreePathTempData.getFreeStartNode();
        // True only when a free start node was loaded and it sits inside a fork.
        return freeStartNode != null && freeStartNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
    }
}
