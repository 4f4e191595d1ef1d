/*
 * Copies a template request's latest free path into the current request, so a user can import a
 * saved free-flow layout at a chosen node. The command first builds an empty new current path,
 * then queues the request's existing path at that node for deletion or demotion, then clones the
 * template's node properties, nodes and links with freshly generated IDs. A shared old-to-new node
 * ID map ties the three copies together, so nodes must be converted before links and properties.
 * Nothing is written to storage here; every change is collected in the returned
 * NodeFreePathTempEntity for a later step to apply.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自由流程，导入模板初始化对应的路径
 */
public class ImportInitFreePathDataCmd extends AbstractCommand<NodeFreePathTempEntity> {
    @Autowired
    FreePathDao freePathDao;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest nodeRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    /**
     * Every template lookup is keyed by this ID; requestId is the request that receives the
     * copies.
     */
    private long templateId;//模板的requestId
    private long requestId;
    /**
     * Becomes the parent node ID of every copied node and of the new path, and is the fallback for
     * chooseNodeId.
     */
    private long userCurrentNodeId;
    private long workflowId;
    /**
     * The node the imported path hangs from: it is the new path's start node, the source of its
     * first link and the node whose outgoing links close the path.
     */
    private long chooseNodeId;

    public ImportInitFreePathDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;

        chooseNodeId = DataTransUtil.getLongValue(params.get("chooseNodeId"));
        templateId = DataTransUtil.getLongValue(params.get("templateId"));
        requestId = DataTransUtil.getLongValue(params.get("requestId"));
        userCurrentNodeId = DataTransUtil.getLongValue(params.get("userCurrentNodeId"));
        // A chooseNodeId of -1 means no node was picked, so the path starts at the user's current
        // node instead.
        chooseNodeId = chooseNodeId == -1 ? userCurrentNodeId : chooseNodeId;
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The log is created here and attached to the result in execute; initNewNodeProps later
        // adds the filtered receiver lists to it.
        cmdExecuteLog = CmdExecuteLogEntity.init(ImportInitFreePathDataCmd.class.getSimpleName());
    }

    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {
        //模板最新版本的freePath
        List<WfcFreePathEntity> freePaths =  freePathDao.findLastByRequestId(templateId, user.getTenantKey());
        // Only the first entry of the latest-version lookup is used; with no template path the
        // property list stays empty, so no node or link is copied and the result holds only the
        // new empty path.
        WfcFreePathEntity freePath = freePaths.size() > 0 ? freePaths.get(0) : null;
        NodeFreePathTempEntity nodeFreePathTemp = initCurrentFreePath();
        nodeFreePathTemp.getCmdExeLogs().add(cmdExecuteLog);
        // Runs before any copying so the old path's delete or update markers and link IDs sit in
        // the result alongside the new data.
        deleteLastFreePathInfo(nodeFreePathTemp);

        // Filled while copying nodes and read by the link and property conversion, so the node
        // stream must finish before the other two start.
        Map<Long, Long> nodeIdMap = new HashMap<>();
        List<WfcFreeNodePropEntity> freePathGroupList = freePath == null ? new ArrayList<>()
                : freeNodePropDao.findByTargetId(templateId, freePath.getId(), user.getTenantKey());

        List<WfpNodeBaseEntity> freeNodeList = nodeRest.getFreeNodeByRequestId(templateId, user.getUserId());
        List<WfpNodeLinkEntity> freeNodeLinks = nodeLinkRest.getFreeLinkByRequestId(templateId, user.getUserId());
        // A single node property contributes one ID and a fork contributes both its start and end
        // node, so only nodes that belong to the template's path are copied.
        List<Long> freeNodeIds = new ArrayList<>();
        freePathGroupList.stream().forEach(item -> {
            if (item.isNode()) {
                freeNodeIds.add(Long.valueOf(item.getNodeId()));
            } else {
                freeNodeIds.add(Long.valueOf(item.getForkStartNodeId()));
                freeNodeIds.add(Long.valueOf(item.getForkEndNodeId()));
            }
        });

        //转换为当前流程的自由节点数据
        List<WfpNodeBaseEntity> newFreeNodeList = freeNodeList.stream().filter(item -> {
            return freeNodeIds.indexOf(item.getId()) > -1;
        }).map(item -> {
            // Copied free nodes get negative IDs, while links and property groups get positive
            // generated IDs.
            long newNodeId = - IdGenerator.generate();
            nodeIdMap.put(item.getId(), newNodeId);
            item.setId(newNodeId);
            item.setRequestId(requestId);
            item.setCreateTime(LocalDateTime.now());
            item.setCreator(user.getUserId());
            item.setWorkflowId(workflowId);
            // Every copied node is reparented to the user's current node, even when chooseNodeId
            // points elsewhere.
            item.setParentNodeId(userCurrentNodeId);

            return item;
        }).collect(Collectors.toList());
        nodeFreePathTemp.getFreePathNodeList().addAll(newFreeNodeList);


        // Keeps any template link touching a path node, including the link that enters the path
        // and the ones that leave it.
        List<WfpNodeLinkEntity> newFreeNodeLinks = freeNodeLinks.stream().filter(item -> {
            return freeNodeIds.indexOf(item.getSrcNodeId()) > -1 || freeNodeIds.indexOf(item.getDestNodeId()) > -1;
        }).map(item -> {
            Long srcNewNodeId = nodeIdMap.get(item.getSrcNodeId());
            // A source outside the map is the link entering the path from a fixed node, so it is
            // re-rooted at chooseNodeId; for example a template link 500 to 901 becomes
            // chooseNodeId to the new ID of 901.
            if(srcNewNodeId == null || srcNewNodeId == 0){//当前的第一条连线
                srcNewNodeId = chooseNodeId;
            };
            // A destination outside the map is a link leaving the path; instead of copying it,
            // initLastNodeLinks links the last free node to the real successors, and the null is
            // dropped by the filter below.
            Long endNewNodeId = nodeIdMap.get(item.getDestNodeId());
            if(endNewNodeId == null || srcNewNodeId == 0){
                //  添加默认节点连线
                initLastNodeLinks(nodeFreePathTemp, srcNewNodeId );
                return null;
            };

            item.setId(IdGenerator.generate());
            item.setSrcNodeId(srcNewNodeId);
            item.setDestNodeId(endNewNodeId);
            item.setRequestId(requestId);
            item.setCreateTime(LocalDateTime.now());
            item.setCreator(user.getUserId());
            item.setWorkflowId(workflowId);
            return item;
        }).filter(item -> item != null).collect(Collectors.toList());
        nodeFreePathTemp.getFreePathNodeLinkList().addAll(newFreeNodeLinks);

        //自由流程中，非主路径的节点，ID变成负数，设置节点的分支ID,分支路径ID
        List<WfcFreeNodePropEntity> newFreeNodeProps = initNewNodeProps(nodeIdMap, freePath, nodeFreePathTemp, freePathGroupList) ;
        nodeFreePathTemp.getFreeNodePropList().addAll(newFreeNodeProps);
        return nodeFreePathTemp;
    }

    /**
     * 转换操作属性数据，以及设置前后节点关系
     * @param nodeIdMap
     * @param freePath
     * @param nodeFreePathTemp
     * @param freePathGroupList
     * @return
     */
    private List<WfcFreeNodePropEntity> initNewNodeProps(Map<Long, Long> nodeIdMap, WfcFreePathEntity freePath, NodeFreePathTempEntity nodeFreePathTemp, List<WfcFreeNodePropEntity> freePathGroupList) {
        RequestBaseParamEntity baseParamEntity = new RequestBaseParamEntity();
        baseParamEntity.setWorkflowId(workflowId);
        baseParamEntity.setRequestId(requestId);
        baseParamEntity.setUserCurrentNodeId(userCurrentNodeId);

        // Asks for the receiver range that applies to adding steps at the current node; when it is
        // not open, operators and cc lists are copied unchanged.
        RequestReceiverRangInfoEntity rangeFilter = CommandExecutorUtil.execute(new GetReceiverRangeInfoCmd(baseParamEntity,
                user, ReceiverRangeSceneEnum.ADD_STEP));
        List<Long> allCanSelectUser = new ArrayList<>();
        if (rangeFilter.getIsOpen()) {
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(requestId);
            allCanSelectUser = requestReceiverRangInfoUtil.getUserIdByFilter(requestBaseInfo, userCurrentNodeId, rangeFilter, user);
        }

        // Key and value are both the user ID as a string, matching the comma-separated strings
        // that receiveFilter splits.
        Map<String, String> allCanSelectUserMap = allCanSelectUser.stream().collect(Collectors.toMap(item -> String.valueOf(item), item -> String.valueOf(item)));
        // Shared by all properties, so each builder collects every removed ID across the whole
        // path for the execution log.
        final StringBuilder operateFilterd = new StringBuilder("被过滤的操作者：");
        final StringBuilder ccOperateFilterd = new StringBuilder("被过滤的抄送人：");
        Map<Long, Long> groupIdMap = new HashMap<>();
        // First pass only assigns new group IDs; parent, previous and next references are remapped
        // in a second pass because a group may point to one that appears later in the list.
        List<WfcFreeNodePropEntity> tempFreeNodeProps = freePathGroupList.stream().map(item -> {
            long newGroupId = IdGenerator.generate();
            groupIdMap.put(item.getId(), newGroupId);
            item.setId(newGroupId);

            item.setTargetId(requestId);
            item.setFreePathId(freePath.getId());
            return item;
        }).collect(Collectors.toList());

        List<WfcFreeNodePropEntity> newFreeNodeProps = tempFreeNodeProps.stream().map(item -> {
            long parentGroupId = item.getParentGroupId();
            // Only positive references are remapped, and a reference not found in groupIdMap keeps
            // its old value.
            if (parentGroupId > 0) {
                Long newParentGroupId = groupIdMap.get(parentGroupId);
                if (newParentGroupId != null) {
                    item.setParentGroupId(newParentGroupId);
                }
            }
            long preGroupId = item.getPreGroupId();
            if (preGroupId > 0) {
                Long newPreGroupId = groupIdMap.get(preGroupId);
                if (newPreGroupId != null) {
                    item.setPreGroupId(newPreGroupId);
                }
            }
            long nextGroupId = item.getNextGroupId();
            if (nextGroupId > 0) {
                Long newNextGroupId = groupIdMap.get(nextGroupId);
                if (newNextGroupId != null) {
                    item.setNextGroupId(newNextGroupId);
                }
            }

            // Node and fork properties carry different ID fields; IDs missing from nodeIdMap are
            // left as they were.
            if (item.isNode()) {
                long nodeId = item.getNodeId();
                Long newNodeId = nodeIdMap.get(nodeId);
                if (newNodeId != null) {
                    item.setNodeId(newNodeId);
                }
            } else {
                long forkStartNodeId = item.getForkStartNodeId();
                Long newForkStartNodeId = nodeIdMap.get(forkStartNodeId);
                if (newForkStartNodeId != null) {
                    item.setForkStartNodeId(newForkStartNodeId);
                }
                long forkEndNodeId = item.getForkEndNodeId();
                Long newForkEndNodeId = nodeIdMap.get(forkEndNodeId);
                if (newForkEndNodeId != null) {
                    item.setForkEndNodeId(newForkEndNodeId);
                }

            }
            item.setNewGroup(true);

            // The properties end up pointing to the new path created by initCurrentFreePath.
            item.setFreePathId(nodeFreePathTemp.getWfcFreePath().getId());
            item.setCreator(user.getUserId());
            item.setCreateTime(LocalDateTime.now());

            // With an open range, users outside the allowed set are removed from both the operator
            // and the cc lists.
            if(rangeFilter.getIsOpen()){
                item.setOperators(receiveFilter(item.getOperators(), allCanSelectUserMap, operateFilterd));
                item.setCcOperators(receiveFilter(item.getCcOperators(), allCanSelectUserMap, ccOperateFilterd));
            }
            return item;
        }).collect(Collectors.toList());

        cmdExecuteLog.setExeCmdData("ccOperateFilted", ccOperateFilterd.toString());
        cmdExecuteLog.setExeCmdData("operateFilterd", operateFilterd.toString());
        return newFreeNodeProps;
    }

    /**
     * 过滤操作者，返回新的
     * @param receives
     * @param allCanSelectUserMap
     * @param sb
     * @return
     */
    private String  receiveFilter(String receives, Map<String, String> allCanSelectUserMap, StringBuilder sb) {
        // An empty or null list yields an empty string rather than null.
        if(StringUtils.isEmpty(receives)){
            return  "";
        }
        String[] userIds = receives.split(",");
        // Keeps IDs in the allowed map, drops empty pieces and duplicates, and records each
        // rejected piece with a trailing comma; for "3,5,3,7" with 3 and 7 allowed the result is
        // "3,7" and the log gains "5,".
        return Arrays.stream(userIds).filter(item -> {

            if(StringUtils.isNotEmpty(item) && allCanSelectUserMap.containsKey(item)){
                return  true;
            }
            sb.append(item).append(",");
            return false;
        }).distinct().collect(Collectors.joining(","));
    }

    /**
     * 新的requestId，重新设置路径的ID，起始节点ID
     *     NodeFreePathTempEntity.isNewFreePath = true;
     */
    public NodeFreePathTempEntity initCurrentFreePath() {
        // The new path gets a positive generated ID, starts at chooseNodeId, belongs to requestId,
        // is marked non-template and current, and begins at node index 1; its end node IDs are
        // filled later by initLastNodeLinks.
        NodeFreePathTempEntity freePathTemp = new NodeFreePathTempEntity();

        WfcFreePathEntity wfcFreePath = new WfcFreePathEntity();
        wfcFreePath.setId(IdGenerator.generate());
        wfcFreePath.setStartNodeId(chooseNodeId);
        wfcFreePath.setTargetId(requestId);
        wfcFreePath.setIsTemplate(0);
        wfcFreePath.setCurrentPath(true);

        wfcFreePath.setCreator(user.getUserId());
        wfcFreePath.setCreateTime(LocalDateTime.now());
        wfcFreePath.setTenantKey(user.getTenantKey());
        wfcFreePath.setModule(ModuleUtil.getModule());
        wfcFreePath.setNodeIndex(1);
        // Marking the temp entity as a new path, with the user's current node as parent, tells the
        // consumer to insert a path rather than update one.
        freePathTemp.setNewFreePath(true);
        freePathTemp.setParentNodeId(userCurrentNodeId);

        freePathTemp.setWfcFreePath(wfcFreePath);
        freePathTemp.setUser(user);
        freePathTemp.setTargetId(wfcFreePath.getTargetId());
        freePathTemp.setWorkflowId(workflowId);

        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(requestId);
        baseParam.setWorkflowId(workflowId);
        freePathTemp.setBaseParam(baseParam);
        return freePathTemp;
    }

    /**
     * 添加默认的节点的下一个节点的连线
     * @param lastFreeNodeId
     */
    private void initLastNodeLinks(NodeFreePathTempEntity nodeFreePathTemp, long lastFreeNodeId) {
        // The add-step setting of chooseNodeId decides where the imported path ends.
        WfpNodeAddStepEntity nodeAddStep = initNodeAddStepConfig();
        boolean isBackToThisNode = nodeAddStep.getDefFlowType() == WfpAddStepDefFlowTypeEnum.BACK_TO_CURRENT_NODE;
        // Back-to-current-node mode makes one link from the last free node back to chooseNodeId,
        // which also becomes the only end node.
        if (isBackToThisNode) {
            //使用该连线直接回跳到原来所在节点
            FreePathUtil.initNodeLink(nodeFreePathTemp, lastFreeNodeId, chooseNodeId);
            nodeFreePathTemp.getWfcFreePath().setEndNodeIds(String.valueOf(chooseNodeId));
        } else {
            //获取默认节点下一个节点连线
            List<WfpNodeLinkEntity> currentNodeLinks = nodeLinkRest.getLinkBySrcNode(workflowId, chooseNodeId, user);
            List<Long> endNodeIds = new ArrayList<>();
            for (WfpNodeLinkEntity nodeLink : currentNodeLinks) {
                WfpNodeLinkEntity freeNodeLink = FreePathUtil.initNodeLink(nodeFreePathTemp, lastFreeNodeId,  nodeLink.getDestNodeId());
                if (freeNodeLink != null) {
                    // Keeps a reference to the definition link the free link replaces, set only
                    // when initNodeLink returns a link.
                    freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(nodeLink));
                }
                endNodeIds.add(Long.valueOf(nodeLink.getDestNodeId()));
            }
            nodeFreePathTemp.getWfcFreePath().setEndNodeIds(StringUtils.join(endNodeIds, ","));
        }
    }

    /**
     * 获取原来的freePath
     * 1. 看上一个路径是否有流程信息
     *      有，不删除，修改当前路径指向
     *      没有，直接删除
     */
    private void deleteLastFreePathInfo(NodeFreePathTempEntity nodeFreePathTemp) {
        // Looks up the request's current free path at chooseNodeId; with none, nothing is queued.
        WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(requestId, user.getTenantKey(), chooseNodeId);

        if (freePath == null) {
            return;
        }
        //查询是否有流程信息
        boolean isDelFreePath = true;
        WfcFreeNodePropEntity rootNodeProp = freeNodePropDao.findRootNodeProp(requestId, freePath.getId(), user.getTenantKey());
        if (rootNodeProp != null) {
            // The root property's start node is its node ID, or the fork start for a fork group.
            long startNodeId = rootNodeProp.isNode() ? rootNodeProp.getNodeId() : rootNodeProp.getForkStartNodeId();

            List<RequestFlowInfoEntity> targetNodeFlowInfos = flowInfoDao.getAllInfoByDestNodeId(requestId,  startNodeId, user.getTenantKey(), null);
            // Flow records arriving at that start node mean the old path was already used, so it
            // is kept and only loses its current-path status instead of being deleted.
            if (targetNodeFlowInfos != null && targetNodeFlowInfos.size() > 0) {
                isDelFreePath = false;
            }
        }
        if (isDelFreePath) {
            nodeFreePathTemp.setDeleteFreePathId(freePath.getId());
        } else {
            nodeFreePathTemp.setUpdateCurrentPathId(freePath.getId());
        }

        //待删除节点属性ID
        List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(requestId, freePath.getId(), user.getTenantKey());
        List<Long> freeNodePropIds = freePathGroupList.stream().map(item -> item.getId()).collect(Collectors.toList());

        List<WfpNodeLinkEntity> freeNodeLinks = nodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId());
        List<Long> freeNodeIds = new ArrayList<>();
        freePathGroupList.stream().forEach(item -> {
            if (item.isNode()) {
                freeNodeIds.add(Long.valueOf(item.getNodeId()));
            } else {
                freeNodeIds.add(Long.valueOf(item.getForkStartNodeId()));
                freeNodeIds.add(Long.valueOf(item.getForkEndNodeId()));
            }
        });

        // Links touching the old path's nodes are queued for deletion in both cases, since the
        // imported links replace them.
        List<Long> linkIds = freeNodeLinks.stream().filter(item -> {
            return freeNodeIds.indexOf(item.getSrcNodeId()) > -1 || freeNodeIds.indexOf(item.getDestNodeId()) > -1;
        }).map(item -> {
            return item.getId();
        }).collect(Collectors.toList());
        nodeFreePathTemp.getDelFreeLinkIds().addAll(linkIds);

        // Nodes and property IDs are queued for removal only when the whole old path is deleted; a
        // kept path keeps its nodes and properties.
        if (isDelFreePath) {
            nodeFreePathTemp.getDelFreeNodeIds().addAll(freeNodeIds);

            List<Long> deleteNodePropIds = nodeFreePathTemp.getDeleteNodePropIds();
            if (deleteNodePropIds == null) {
                deleteNodePropIds = new ArrayList<>();
            }
            deleteNodePropIds.addAll(freeNodePropIds);
        }
    }

    /**
     * 获取加签配置，未配置时使用默认值
     */
    private WfpNodeAddStepEntity initNodeAddStepConfig() {
        // When chooseNodeId has no add-step setting, the default flows on to the next node, so
        // initLastNodeLinks then rejoins the definition's successors.
        WfpNodeAddStepEntity wfpNodeAddStepEntity = wfpNodeAddStepSetRest.getNodeAddStepSetInfo(workflowId, chooseNodeId, user.getUserId());
        if (wfpNodeAddStepEntity == null) {
            wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
            wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
            wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
            wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
        }
        return wfpNodeAddStepEntity;
    }
}
