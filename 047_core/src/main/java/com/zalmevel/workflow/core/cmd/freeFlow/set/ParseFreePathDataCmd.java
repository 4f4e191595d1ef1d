/*
 * Turns a free-flow chart submitted for a request or a template into a NodeFreePathTempEntity that
 * lists the nodes, links, node properties, deletions, other settings and overtime rules to be
 * stored. execute runs a fixed sequence: trim the chart down to its free section, load or create
 * the free-path record, read the existing links, record deletions, then walk the chain of groups
 * recursively, creating a fork-start and fork-end node for each parallel group and linking every
 * branch into its join. The result object and branchGroupMap are shared state that fills up during
 * the walk, so later steps depend on earlier ones having run. The last free node is then wired to
 * the original successors, and overtime settings are built from the node properties.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 解析自由路径数据
 *
 */
public class ParseFreePathDataCmd extends AbstractCommand<NodeFreePathTempEntity> {
    /**
     * Input for the whole command; handingFixedNodeData may replace or null out its chart data
     * before anything else reads it.
     */
    private WfcFreePathDataParamEntity freePathDataParam;
    /**
     * Result under construction, assigned by initCurrentFreePath at the start of execute; every
     * later step reads or adds to it, so it is null until execute has begun.
     */
    private NodeFreePathTempEntity nodeFreePathTempEntity;
    /**
     * 并行分支的自由节点组，按节点组ID存放
     */
    private Map<Long, WfcFreeNodePropEntity> branchGroupMap = new HashMap<>();
    /**
     * 自由路径
     */
    @Autowired
    FreePathDao freePathDao;
    /**
     * 连线
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    /**
     * Used for reading the links that leave the free start node, while nodeLinkRest reads the free
     * links stored for the request or template.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    /**
     * Loads the stored node and group properties of a free path so that deleted nodes can be
     * matched to them.
     */
    @Autowired
    FreeNodePropDao freeNodePropDao;

    /**
     * Resolves node records by id, both for the parent of the user's current node and for the free
     * start node.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Only stores the inputs; user goes into the field inherited from AbstractCommand, and all
     * work happens in execute.
     */
    public ParseFreePathDataCmd(WfcFreePathDataParamEntity freePathDataParam, WeaUser user) {
        this.freePathDataParam = freePathDataParam;
        this.user = user;
    }

    /**
     * Order matters: the chart must be trimmed before initCurrentFreePath reads it,
     * nodeFreePathTempEntity must exist before any other step, and initSrcNodeLinkMap runs after
     * FreePathUtil.setDeleteNode so that it filters against the delete-link list as it stands
     * after that step.
     */
    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {
        //处理固定数据
        handingFixedNodeData();
        //初始化自由路径
        nodeFreePathTempEntity = initCurrentFreePath();
        //初始化基本信息
        initOtherSettingBaseInfo();
        //原有路径连线
        List<WfpNodeLinkEntity> startNodeLinks = getCurrentNodeLinks();
        //查询现有的自由连线
        long targetId = freePathDataParam.isInsertOrUpdateTemplate() ? freePathDataParam.getTemplateid() : freePathDataParam.getRequestId();
        // Free links are stored under the template id when a template is being saved and under the
        // request id otherwise, matching the target id chosen for a new free path.
        List<WfpNodeLinkEntity> freeNodeLinks = nodeLinkRest.getFreeLinkByRequestId(targetId, user.getUserId());
        //初始化删除的自由节点
        FreePathUtil.setDeleteNode(nodeFreePathTempEntity, freePathDataParam.getDeleteIds(), freeNodeLinks);
        //初始化删除的节点属性
        initDeleteNodeProp();
        //初始化已有自由节点连线，过滤掉放弃后更改的自由节点
        initSrcNodeLinkMap(freeNodeLinks);
        //解析自由节点组数据
        WfcFreeNodeGroupEntity rootGroup = freePathDataParam.getChartDatas();
        // With no chart data left after trimming, no nodes or final links are built; only the path
        // record, deletions and overtime data are produced.
        if (rootGroup != null) {
            rootGroup.setRoot(true);
            //模板保存的逻辑，最开始一个节点添加为0
            if (freePathDataParam.isInsertOrUpdateTemplate()) {
                // When a template is saved, the chain starts from 0 instead of a real node, so the
                // first free node has no predecessor link and initLastNodeLinks closes the path
                // back to 0.
                rootGroup.setFreeStartNodeid(0L);
            }
            // The recursion returns the end node of the last group in the root chain; for a
            // parallel group that is its fork-end node, and it becomes the source of the closing
            // links.
            WfpNodeBaseEntity lastFreeNodeBase = loopAnalyseFreeNode(rootGroup, rootGroup.getFreeStartNodeid(), 0L, null, freeNodeLinks);
            initLastNodeLinks(startNodeLinks, lastFreeNodeBase, rootGroup, freeNodeLinks);
        }
        //解析超时信息
        initFreeNodeOvertimeData();
        return nodeFreePathTempEntity;
    }

    /**
     * 递归处理自由节点组，自由节点组即为步骤管理步骤
     *
     * @param current       当前步骤
     * @param preNodeId     上一个节点ID
     * @param forkEndNodeId 合流节点ID
     * @param preFreeNodeProp 前一个节点或并行起始节点
     * @return
     */
    private WfpNodeBaseEntity loopAnalyseFreeNode(WfcFreeNodeGroupEntity current, long preNodeId, long forkEndNodeId, WfcFreeNodePropEntity preFreeNodeProp, List<WfpNodeLinkEntity> freeNodeLinks) {
        //第一个节点为中间节点
        if (current.isRoot() && NodeUtil.isFree(preNodeId)) {
            // When the chain hangs off a free node, the first group is treated as a middle node
            // rather than the head of the path.
            current.setRoot(false);
        }
        List<WfcFreeNodeGroupEntity> parallelNodeGroupDatas = current.getParallelNodeGroupDatas();
        WfpNodeBaseEntity currentEndNodeBase = null;
        WfcFreeNodePropEntity currentFreeNodeProp = null;
        // A group that has branches becomes a fork: a fork-start and a fork-end node are created,
        // each branch is walked between them, and the fork-end node becomes this group's end node
        // for whatever follows.
        if (parallelNodeGroupDatas != null && parallelNodeGroupDatas.size() > 0) {
            //处理分流合流节点
            /*==============================
            1.处理分流节点
             ==============================*/
            WfpNodeBaseEntity forkStartNodeBase = getForkStartNode(preNodeId, current, freeNodeLinks);
            /*==============================
            2.处理合流节点
             ==============================*/
            WfpNodeBaseEntity forEndNodeBase = getForkEndNode(preNodeId, current, freeNodeLinks);
            //判断是否已经有分流合流节点
            boolean isNewGroup = DataTransUtil.getLongValue(current.getId()) <= 0;
            currentFreeNodeProp = FreePathUtil.parseToFreeNodeProp(current, nodeFreePathTempEntity, null);
            /*==============================
            3.处理并行分支的分流、合流节点id
             ==============================*/
            currentFreeNodeProp.setForkStartNodeId(forkStartNodeBase.getId());
            // Both fork nodes are created with preNodeId as their predecessor; the branches are
            // what link fork start to fork end.
            currentFreeNodeProp.setForkEndNodeId(forEndNodeBase.getId());
            if (preFreeNodeProp != null) {
                currentFreeNodeProp.setPreGroupId(preFreeNodeProp.getId());
            }
            // Registered before the branches are walked, so nested groups below can find this
            // group through their parent group id and link into its fork end.
            branchGroupMap.put(currentFreeNodeProp.getId(), currentFreeNodeProp);
            /*==============================
            4.处理并行分支节点分支
             ==============================*/
            forkEndNodeId = forEndNodeBase.getId();
            // Every branch starts at the fork-start node and receives this group's fork-end id, so
            // the last node of each branch links into that join; the branches' return values are
            // not used.
            for (WfcFreeNodeGroupEntity parallelNodeGroup : parallelNodeGroupDatas) {
                parallelNodeGroup.setPreId(currentFreeNodeProp.getId());
                loopAnalyseFreeNode(parallelNodeGroup, forkStartNodeBase.getId(), forkEndNodeId, null, freeNodeLinks);
            }
            /*==============================
            5.处理并行分支合流路由
             ==============================*/
            //若为新创建的，则需要合流节点后连线
            if (isNewGroup && !current.isHasNext()) {
                long parentGroupId = currentFreeNodeProp.getParentGroupId();
                if (parentGroupId > 0) {
                    WfcFreeNodePropEntity parentNodeGroup = branchGroupMap.get(parentGroupId);
                    // 可能不属于自由节点，而是直接刚才的线路导向结束
                    if (parentNodeGroup != null) {
                        long parentBranchForkEndNodeId = parentNodeGroup.getForkEndNodeId();
                        if (NodeUtil.isFree(parentBranchForkEndNodeId)) {
                            FreePathUtil.initNodeLink(nodeFreePathTempEntity, forkEndNodeId, parentBranchForkEndNodeId);
                        }
                    }
                }
            }
            currentEndNodeBase = forEndNodeBase;
            // Reset so that groups chained after this fork are not linked into its join; from here
            // on an enclosing fork end can only be reached through the parentGroupId lookup in
            // branchGroupMap.
            forkEndNodeId = 0;
        } else {
            // A plain node is a fork-middle node when it lies inside a branch, that is when a free
            // fork-end id was passed down, or when the free start node it hangs from is itself a
            // fork-middle node; otherwise it is a common node.
            WfpNodeAttr nodeAttr = (NodeUtil.isFree(forkEndNodeId) || isMiddle4FreeStartNode()) ? WfpNodeAttr.FORK_MIDDLE : WfpNodeAttr.COMMON;
            current.getNodeEntity().setNodeAttr(nodeAttr);
            currentEndNodeBase = FreePathUtil.initWfpNode(nodeFreePathTempEntity, preNodeId, current.getNodeEntity(), freeNodeLinks);
            currentFreeNodeProp = FreePathUtil.parseToFreeNodeProp(current, nodeFreePathTempEntity, currentEndNodeBase);
            initOtherSetting(currentEndNodeBase.getId(), current.getNodeOtherSetting());
            //若为并行分支的结束节点，则设置节点属性为并行分支中间节点
            if (currentFreeNodeProp.getParentGroupId() > 0) {
                currentEndNodeBase.setNodeAttr(WfpNodeAttr.FORK_MIDDLE);
            }
        }
        // Links neighbouring groups in both directions through their property ids; branch heads
        // get null here, so they are not chained to the fork that contains them.
        if (preFreeNodeProp != null && currentFreeNodeProp != null) {
            preFreeNodeProp.setNextGroupId(currentFreeNodeProp.getId());
            currentFreeNodeProp.setPreGroupId(preFreeNodeProp.getId());
        }
        WfcFreeNodeGroupEntity next = current.getNext();
        // An element that is neither a node nor a group with branches ends the chain, and so does
        // a missing next element.
        boolean hasNext = next != null && (next.isNodeElement() || (next.getParallelNodeGroupDatas() != null && next.getParallelNodeGroupDatas().size() > 0));
        if (hasNext) {
            // Tail call: the next group's predecessor is this group's end node, so the value
            // returned from the first call is the end node of the whole chain.
            return loopAnalyseFreeNode(next, currentEndNodeBase.getId(), forkEndNodeId, currentFreeNodeProp, freeNodeLinks);
        }
        //处理当前节点没有下一节点的合流操作
        if (NodeUtil.isFree(forkEndNodeId)) {
            FreePathUtil.initNodeLink(nodeFreePathTempEntity, currentEndNodeBase.getId(), forkEndNodeId);
        }else{
            if(currentFreeNodeProp.getParentGroupId()>0){
                WfcFreeNodePropEntity parentGroup = branchGroupMap.get(currentFreeNodeProp.getParentGroupId());
                // 可能不属于自由节点，而是直接刚才的线路导向结束
                if(parentGroup!=null){
                    FreePathUtil.initNodeLink(nodeFreePathTempEntity, currentEndNodeBase.getId(), parentGroup.getForkEndNodeId());
                }
            }
        }
        return currentEndNodeBase;
    }


    /**
     * 解析自由路径
     */
    public NodeFreePathTempEntity initCurrentFreePath() {
        //临时信息
        NodeFreePathTempEntity freePathTemp = new NodeFreePathTempEntity();
        WfcFreePathEntity wfcFreePath = null;
        WfcFreeNodeGroupEntity chartDatas = freePathDataParam.getChartDatas();
        long freePathId = (chartDatas == null) ? 0 : chartDatas.getFreePathId();
        if (freePathDataParam.getFreePathId() > 0) {
            freePathId = freePathDataParam.getFreePathId();
        }
        //获取当前自由路径记录
        if (freePathId > 0 && !freePathDataParam.isSaveAsTemplate()) {
            wfcFreePath = freePathDao.findByFreePathId(freePathId, user.getTenantKey());
        }
        if (wfcFreePath == null && freePathDataParam.isTemplateSave()) {
            wfcFreePath = freePathDao.getCurrentFreePath(freePathDataParam.getTemplateid(), user.getTenantKey(), 0L);
        }
        //自由路径
        if (wfcFreePath == null) {
            boolean isTemplate = freePathDataParam.isInsertOrUpdateTemplate();
            freePathTemp.setNewFreePath(true);
            wfcFreePath = new WfcFreePathEntity();
            wfcFreePath.setId(IdGenerator.generate());
            wfcFreePath.setStartNodeId(isTemplate ? 0L : (chartDatas == null ? 0L : chartDatas.getFreeStartNodeid()));
            wfcFreePath.setTargetId(isTemplate ? freePathDataParam.getTemplateid() : freePathDataParam.getRequestId());
            wfcFreePath.setIsTemplate(BoolTransUtil.toInt(isTemplate));
            wfcFreePath.setCurrentPath(true);
            wfcFreePath.setCreator(user.getUserId());
            wfcFreePath.setCreateTime(LocalDateTime.now());
            wfcFreePath.setTenantKey(user.getTenantKey());
            wfcFreePath.setModule(ModuleUtil.getModule());
        } else {
            wfcFreePath.setUpdateTime(LocalDateTime.now());
        }
        // Applied to both new and stored records, so the node index always reflects the submitted
        // maximum group number.
        wfcFreePath.setNodeIndex(freePathDataParam.getMaxGroupNum());
        //设置父节点,判断当前节点是否是父节点。如果是父节点，则不需要再向上查找。同时设置父节点ID为自身
        long currentNodeId = freePathDataParam.getUserCurrentNodeId();
        long parentNodeId = 0;
        // A negative current node id is resolved to its parent node through the node service; any
        // other id is taken as the parent itself.
        if (currentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(currentNodeId, user);
            parentNodeId = nodeBaseById.getParentNodeId();
        } else {
            parentNodeId = currentNodeId;
        }
        freePathTemp.setParentNodeId(parentNodeId);
        freePathTemp.setWfcFreePath(wfcFreePath);
        freePathTemp.setUser(user);
        freePathTemp.setTargetId(wfcFreePath.getTargetId());
        // Template paths carry workflow id 0, while the base parameters below keep the submitted
        // workflow id in every case.
        long workflowId = (!freePathDataParam.isInsertOrUpdateTemplate() && !BoolTransUtil.toBool(wfcFreePath.getIsTemplate())) ? freePathDataParam.getWorkflowId() : 0;
        freePathTemp.setWorkflowId(workflowId);
        freePathTemp.setSaveAsTemplate(freePathDataParam.isSaveAsTemplate());
        freePathTemp.setTemplate(BoolTransUtil.toBool(wfcFreePath.getIsTemplate()));
        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(wfcFreePath.getTargetId());
        baseParam.setWorkflowId(freePathDataParam.getWorkflowId());
        freePathTemp.setBaseParam(baseParam);
        freePathTemp.setCurrentNodeId(freePathDataParam.getUserCurrentNodeId());
        // The free start node is loaded only when the path has a positive start node id, so for
        // templates and for charts without a start node getFreeStartNode stays null.
        if(wfcFreePath.getStartNodeId() > 0){
            WfpNodeBaseEntity freeStartNodeBase = wfpNodeRest.getNodeBaseById(wfcFreePath.getStartNodeId().longValue(), user.getUserId().longValue());
            freePathTemp.setFreeStartNode(freeStartNodeBase);
        }
        return freePathTemp;
    }

    /**
     * 初始化其他设置的基本参数
     */
    private void initOtherSettingBaseInfo() {
        RequestBaseParamEntity baseParam = nodeFreePathTempEntity.getBaseParam();
        WfcFreeNodeOtherSettingEntity otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(
                baseParam.getRequestId(),
                baseParam.getWorkflowId(),
                nodeFreePathTempEntity.getCurrentNodeId(),
                user);
        nodeFreePathTempEntity.setOtherSetting(otherSettingEntity);

        otherSettingEntity.setTemplate(nodeFreePathTempEntity.isSaveAsTemplate());
        otherSettingEntity.setModelType(2);
    }

    /**
     * 获取自由起始节点的连线
     *
     * @return
     */
    private List<WfpNodeLinkEntity> getCurrentNodeLinks() {
        // Returns null when no original links apply, whether for template saves, template paths or
        // a missing chart; initLastNodeLinks then closes the path back to the start node instead.
        if (freePathDataParam.isInsertOrUpdateTemplate()) {
            return null;
        }
        List<WfpNodeLinkEntity> targetNodeLinks = null;
        if (BoolTransUtil.toBool(nodeFreePathTempEntity.getWfcFreePath().getIsTemplate())) {
            return null;
        }
        // Without chart data there are no links to read. Free start nodes read their links for
        // this request, and other nodes read the workflow's own links.
        if (freePathDataParam.getChartDatas() == null) {
            return null;
        }
        // The free start node is the node the free section hangs from, and its outgoing links are
        // the successors the last free node must reach.
        long targetNodeId = freePathDataParam.getChartDatas().getFreeStartNodeid();
        if (NodeUtil.isFree(targetNodeId)) {
            targetNodeLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(freePathDataParam.getWorkflowId(), targetNodeId, freePathDataParam.getRequestId(), user);
        } else {
            targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(freePathDataParam.getWorkflowId(), targetNodeId, user);
        }
        return targetNodeLinks;
    }

    /**
     * 处理自由节点流程最后一个节点的连线
     *
     * @param targetNodeLinks
     * @param lastFreeNodeBase
     * @param freeNodeLinks
     */
    private void initLastNodeLinks(List<WfpNodeLinkEntity> targetNodeLinks,
                                   WfpNodeBaseEntity lastFreeNodeBase,
                                   WfcFreeNodeGroupEntity rootGroup,
                                   List<WfpNodeLinkEntity> freeNodeLinks) {
        // Closes the free section: the last free node is linked either to every original successor
        // of the start node or back to the start node, and the path's end node ids are recorded.
        WfcFreePathEntity freePath = nodeFreePathTempEntity.getWfcFreePath();
        long freeEndNodeId = DataTransUtil.getLongValue(rootGroup.getFreeEndNodeid());
        // Stored links that leave the last free node and point at a nonzero destination are queued
        // for deletion, because fresh closing links are built below.
        if (NodeUtil.isFree(lastFreeNodeBase.getId())) {
            freeNodeLinks.stream().forEach(item -> {
                if (item.getSrcNodeId() == lastFreeNodeBase.getId() && item.getDestNodeId() != 0) {
                    nodeFreePathTempEntity.getDelFreeLinkIds().add(item.getId());
                }
            });
        }
        //从非模板添加自由节点
        if (!freePathDataParam.isInsertOrUpdateTemplate() && targetNodeLinks != null && rootGroup.getFreeStartNodeid() != freeEndNodeId) {
            List<Long> endNodeIds = new ArrayList<>();
            for (WfpNodeLinkEntity nodeLink : targetNodeLinks) {
                WfpNodeLinkEntity freeNodeLink = FreePathUtil.initNodeLink(nodeFreePathTempEntity, lastFreeNodeBase.getId(), nodeLink.getDestNodeId());
                if (freeNodeLink != null) {
                    // The new free link keeps a reference to the original link it replaces, taken
                    // through FreePathUtil.getTargetLinkId.
                    freeNodeLink.setTargetLinkId(FreePathUtil.getTargetLinkId(nodeLink));
                }
                endNodeIds.add(nodeLink.getDestNodeId());
            }
            freePath.setEndNodeIds(StringUtils.join(endNodeIds, ","));
        } else {
            // In every other case, templates included, the last node links back to the free start
            // node, which is 0 for templates, and the chart's own end node id is stored unchanged.
            FreePathUtil.initNodeLink(nodeFreePathTempEntity, lastFreeNodeBase.getId(), rootGroup.getFreeStartNodeid());
            freePath.setEndNodeIds(rootGroup.getFreeEndNodeid());
        }
    }

    /**
     * 初始化分流节点
     *
     * @param preNodeId
     * @param nodeGroup
     * @param freeNodeLinks
     * @return
     */
    private WfpNodeBaseEntity getForkStartNode(long preNodeId, WfcFreeNodeGroupEntity nodeGroup, List<WfpNodeLinkEntity> freeNodeLinks) {
        WfcFreeNodeEntity forkStartNode = new WfcFreeNodeEntity();
        forkStartNode.setNodeAttr(WfpNodeAttr.FORK_START);
        forkStartNode.setNodeName(I18nUtil.getMsg(59821L, "分流", user));
        forkStartNode.setNodeType(WfpNodeType.COMMIT);
        forkStartNode.setGroupId(DataTransUtil.getLongValue(nodeGroup.getId()));
        if (DataTransUtil.getLongValue(nodeGroup.getId()) > 0) {
            forkStartNode.setId(nodeGroup.getForkStartNodeId());
        }
        return FreePathUtil.initWfpNode(nodeFreePathTempEntity, preNodeId, forkStartNode, freeNodeLinks);
    }

    /**
     * 初始化合流节点
     *
     * @param preNodeId
     * @param nodeGroup
     * @param freeNodeLinks
     * @return
     */
    private WfpNodeBaseEntity getForkEndNode(long preNodeId, WfcFreeNodeGroupEntity nodeGroup, List<WfpNodeLinkEntity> freeNodeLinks) {
        WfcFreeNodeEntity forkEndNode = new WfcFreeNodeEntity();
        forkEndNode.setNodeAttr(WfpNodeAttr.FORK_END);
        forkEndNode.setNodeName(I18nUtil.getMsg(59822L, "合流", user));
        forkEndNode.setNodeType(WfpNodeType.COMMIT);
        forkEndNode.setGroupId(DataTransUtil.getLongValue(nodeGroup.getId()));
        if (DataTransUtil.getLongValue(nodeGroup.getId()) > 0) {
            forkEndNode.setId(nodeGroup.getForkEndNodeId());
        }
        return FreePathUtil.initWfpNode(nodeFreePathTempEntity, preNodeId, forkEndNode, freeNodeLinks);
    }

    /**
     * 初始化原始自由节点连线信息，用于过滤放弃后导致的无需关联的连线，避免产生冗余连线
     *
     * @param freeNodeLinks
     */
    private void initSrcNodeLinkMap(List<WfpNodeLinkEntity> freeNodeLinks) {
        if (freeNodeLinks == null || freeNodeLinks.size() == 0) {
            return;
        }
        Map<Long, List<Long>> srcNodeLinkMap = nodeFreePathTempEntity.getSrcNodeLinkMap();
        List<Long> delLinkIds = nodeFreePathTempEntity.getDelFreeLinkIds();
        List<WfpNodeLinkEntity> tempLinks = freeNodeLinks.stream().filter(item -> delLinkIds.indexOf(item.getId()) == -1).collect(Collectors.toList());
        Map<Long, List<WfpNodeLinkEntity>> srcNodeLinkMapTemp = tempLinks.stream().collect(Collectors.groupingBy(WfpNodeLinkEntity::getSrcNodeId));
        Iterator<Map.Entry<Long, List<WfpNodeLinkEntity>>> it = srcNodeLinkMapTemp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<WfpNodeLinkEntity>> entry = it.next();
            List<WfpNodeLinkEntity> srcNodeLinks = entry.getValue();
            List<Long> srcDestNodeIds = srcNodeLinks.stream().map(item -> item.getDestNodeId()).collect(Collectors.toList());
            srcNodeLinkMap.put(entry.getKey(), srcDestNodeIds);
        }
    }

    /**
     * 去除当前步骤和开始步骤,方便遍历
     */
    private void handingFixedNodeData() {
        WfcFreeNodeGroupEntity freeNodeGroup = freePathDataParam.getChartDatas();
        if (freeNodeGroup == null) {
            return;
        }
        if (freeNodeGroup.isTrunkNode()) {
            freeNodeGroup = freeNodeGroup.getNext();
            if (freeNodeGroup == null) {
                freePathDataParam.setChartDatas(null);
                return;
            }
            freeNodeGroup.setRoot(true);
            freePathDataParam.setChartDatas(freeNodeGroup);
        }
        WfcFreeNodeGroupEntity preGroup = freeNodeGroup;
        if (preGroup.isTrunkNode()) {
            preGroup = preGroup.getNext();
            freePathDataParam.setChartDatas(preGroup);
            if (preGroup == null)
                return;
        }
        // Walks forward while the next element is not a trunk element, so preGroup ends on the
        // last free element before a trunk element or at the end of the chain.
        while (true) {
            WfcFreeNodeGroupEntity next = preGroup.getNext();
            if (next != null && !next.isTrunkNode()) {
                preGroup = next;
                continue;
            }
            break;
        }
        if (preGroup != null) {
            preGroup.setNext(null);
        }
    }

    /**
     * 构建节点超时设置和提醒
     */
    private void initFreeNodeOvertimeData() {
        if (freePathDataParam.isInsertOrUpdateTemplate()) {
            return;
        }
        List<WfcFreeNodePropEntity> freeNodePropList = nodeFreePathTempEntity.getFreeNodePropList();
        List<Long> deleteOvertimeNodeIds = new ArrayList<>();
        List<OvertimeSetEntity> overtimeSetList = new ArrayList<>();
        List<OvertimeRemindEntity> overtimeRemindList = new ArrayList<>();
        for (Iterator<WfcFreeNodePropEntity> it = freeNodePropList.iterator(); it.hasNext(); ) {
            WfcFreeNodePropEntity freeNodeProp = it.next();
            // Group properties carry no overtime data; only node properties are used.
            if (!freeNodeProp.isNode()) {
                continue;
            }
            //不是新创建的节点，需要删除旧的超时数据。
            if (!freeNodeProp.isNewGroup()) {
                deleteOvertimeNodeIds.add(freeNodeProp.getNodeId());
            }
            int overFtType = freeNodeProp.getOverFtType();
            // A type of zero or less means no timeout for this node.
            if (overFtType <= 0) {
                continue;
            }
            OvertimeSetEntity overtimeSet = new OvertimeSetEntity();
            overtimeSet.setId(IdGenerator.generate());
            overtimeSet.setWorkflowId(freePathDataParam.getWorkflowId());
            overtimeSet.setRequestId(freePathDataParam.getRequestId());
            overtimeSet.setNodeId(freeNodeProp.getNodeId());
            overtimeSet.setCreator(user.getUserId());
            overtimeSet.setCreateTime(LocalDateTime.now());
            overtimeSet.setTenantKey(user.getTenantKey());
            //启用状态
            overtimeSet.setIsUsed(1);
            // Type 1 uses the hour and minute fields, type 2 parses a date in the form yyyy-MM-dd
            // HH:mm, and any other positive value is taken as a number of minutes.
            if (overFtType == 1) {
                overtimeSet.setOverTimeHour(freeNodeProp.getOverFtHour());
                overtimeSet.setOverTimeMinute(freeNodeProp.getOverFtMinute());
            } else if (overFtType == 2) {
                String overFtDate = freeNodeProp.getOverFtDate();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                LocalDateTime overtimeDate = LocalDateTime.parse(overFtDate, formatter);

                overtimeSet.setOverDateTime(overtimeDate);
            } else {
                // Minutes are split into days, hours and minutes. For example, 1530 gives 25 hours
                // and 30 minutes, then 1 day, and the hours are reduced to 1.
                int overflowTimeHour = overFtType / 60;
                int overflowTimeMinute = overFtType % 60;
                int overflowTimeDay = overflowTimeHour / 24;
                if (overflowTimeHour >= 24) {
                    overflowTimeHour = overflowTimeHour % 24;
                }
                overtimeSet.setOverTimeDay(overflowTimeDay);
                overtimeSet.setOverTimeHour(overflowTimeHour);
                overtimeSet.setOverTimeMinute(overflowTimeMinute);
            }
            if (BoolTransUtil.toBool(freeNodeProp.getOverFtFlowToNext())) {
                overtimeSet.setIsAutoFlow(1);
            }
            overtimeSetList.add(overtimeSet);
            // A positive advance value adds a reminder before the timeout, using the same minute
            // split; for example, 90 gives 0 days, 1 hour and 30 minutes.
            int advanceRemind = freeNodeProp.getAdvanceRemind();

            if (advanceRemind > 0) {
                OvertimeRemindEntity beforeOvertimeRemind = new OvertimeRemindEntity();
                beforeOvertimeRemind.setId(IdGenerator.generate());
                beforeOvertimeRemind.setOverTimeId(overtimeSet.getId());
                beforeOvertimeRemind.setTxtId(IdGenerator.generate());
                beforeOvertimeRemind.setWorkflowId(freePathDataParam.getWorkflowId());
                beforeOvertimeRemind.setNodeId(freeNodeProp.getNodeId());
                beforeOvertimeRemind.setCreator(user.getUserId());
                beforeOvertimeRemind.setCreateTime(LocalDateTime.now());
                beforeOvertimeRemind.setTenantKey(user.getTenantKey());
                beforeOvertimeRemind.setRemindType(WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType());
                //默认开启代办通知
                beforeOvertimeRemind.setInfocenterRemind(1);
                int beforeReminTimeHour = advanceRemind / 60;
                int beforeRemindTimeMinute = advanceRemind % 60;
                int beforeReminTimeDay = beforeReminTimeHour / 24;
                if (beforeReminTimeHour >= 24) {
                    beforeReminTimeHour %= 24;
                }
                beforeOvertimeRemind.setRemindDay(beforeReminTimeDay);
                beforeOvertimeRemind.setRemindHour(beforeReminTimeHour);
                beforeOvertimeRemind.setRemindMinute(beforeRemindTimeMinute);

                // A repeat interval is split the same way only when before-loop reminders are
                // enabled; otherwise the reminder fires once.
                if (BoolTransUtil.toBool(freeNodeProp.getBeforeLoopRemind())) {
                    beforeOvertimeRemind.setRepeatRemind(freeNodeProp.getBeforeLoopRemind());
                    int beforeRemindInterval = freeNodeProp.getBeforeRemindInterval();
                    int beforeIntervalReminTimeHour = beforeRemindInterval / 60;
                    int beforeIntervalRemindTimeMinute = beforeRemindInterval % 60;
                    int beforeIntervalReminTimeDay = beforeIntervalReminTimeHour / 24;
                    if (beforeIntervalReminTimeHour >= 24) {
                        beforeIntervalReminTimeHour %= 24;
                    }
                    beforeOvertimeRemind.setRepeatDay(beforeIntervalReminTimeDay);
                    beforeOvertimeRemind.setRepeatHour(beforeIntervalReminTimeHour);
                    beforeOvertimeRemind.setRepeatMinute(beforeIntervalRemindTimeMinute);
                }
                overtimeRemindList.add(beforeOvertimeRemind);
            }
            int afterLoopRemind = freeNodeProp.getAfterLoopRemind();
            // A reminder after the timeout is created only when after-loop reminders are enabled,
            // and its repeat interval uses the same minute split.
            if (BoolTransUtil.toBool(afterLoopRemind)) {
                OvertimeRemindEntity afterOvertimeRemind = new OvertimeRemindEntity();
                afterOvertimeRemind.setId(IdGenerator.generate());
                afterOvertimeRemind.setOverTimeId(overtimeSet.getId());
                afterOvertimeRemind.setTxtId(IdGenerator.generate());
                afterOvertimeRemind.setWorkflowId(freePathDataParam.getWorkflowId());
                afterOvertimeRemind.setNodeId(freeNodeProp.getNodeId());
                afterOvertimeRemind.setCreator(user.getUserId());
                afterOvertimeRemind.setCreateTime(LocalDateTime.now());
                afterOvertimeRemind.setTenantKey(user.getTenantKey());
                afterOvertimeRemind.setRemindType(WfpOverTimeRemindType.REMIND_AFTER_OVERTIME.getType());
                afterOvertimeRemind.setInfocenterRemind(1);
                if (BoolTransUtil.toBool(freeNodeProp.getAfterLoopRemind())) {
                    afterOvertimeRemind.setRepeatRemind(freeNodeProp.getAfterLoopRemind());
                    int afterRemindInterval = freeNodeProp.getAfterRemindInterval();
                    int afterIntervalReminTimeHour = afterRemindInterval / 60;
                    int afterIntervalRemindTimeMinute = afterRemindInterval % 60;
                    int afterIntervalReminTimeDay = afterIntervalReminTimeHour / 24;
                    if (afterIntervalReminTimeHour >= 24) {
                        afterIntervalReminTimeHour %= 24;
                    }
                    afterOvertimeRemind.setRepeatDay(afterIntervalReminTimeDay);
                    afterOvertimeRemind.setRepeatHour(afterIntervalReminTimeHour);
                    afterOvertimeRemind.setRepeatMinute(afterIntervalRemindTimeMinute);
                }
                overtimeRemindList.add(afterOvertimeRemind);
            }
        }

        // The lists are always set, so callers see empty lists rather than null when no node has a
        // timeout.
        nodeFreePathTempEntity.setDeleteOvertimeNodeIds(deleteOvertimeNodeIds);
        nodeFreePathTempEntity.setOvertimeSetList(overtimeSetList);
        nodeFreePathTempEntity.setOvertimeRemindList(overtimeRemindList);
    }

    /**
     * 初始化其他设置中删除的节点
     */
    private void initOtherDeleteNodeIds(List<Long> deleteNodeIds) {
        WfcFreeNodeOtherSettingEntity otherSettingEntity = nodeFreePathTempEntity.getOtherSetting();
        if (!CollectionUtils.isEmpty(deleteNodeIds)) {
            otherSettingEntity.setDeleteNodeIds(deleteNodeIds);
        }
    }

    /**
     * 初始化其他设置信息
     */
    private void initOtherSetting(long nodeId, Map<String, Object> nodeOtherSetting) {
        WfcFreeNodeOtherSettingEntity otherSettingEntity = nodeFreePathTempEntity.getOtherSetting();
        if (!CollectionUtils.isEmpty(nodeOtherSetting)) {
            Map<String, Map<String, Object>> otherSetting = otherSettingEntity.getOtherSetting();
            if (otherSetting == null) {
                otherSetting = new HashMap<>();
                otherSettingEntity.setOtherSetting(otherSetting);
            }
            otherSetting.put(String.valueOf(nodeId), nodeOtherSetting);
        }
    }

    /**
     * 初始化删除的节点属性
     */
    private void initDeleteNodeProp() {
        if (nodeFreePathTempEntity.isNewFreePath()) {
            return;
        }
        String deleteNodeIds = freePathDataParam.getDeleteIds();
        if (StringUtils.isEmpty(freePathDataParam.getDeleteIds())) {
            return;
        }
        // Ids are split on commas, with empty parts dropped by StringUtils.split, and only ids
        // that NodeUtil.isFree accepts are kept.
        List<Long> delNodeIdList = Arrays.stream(StringUtils.split(deleteNodeIds, ",")).map(item -> DataTransUtil.getLongValue(item)).filter(item -> NodeUtil.isFree(item)).collect(Collectors.toList());
        initOtherDeleteNodeIds(delNodeIdList);
        WfcFreePathEntity wfcFreePath = nodeFreePathTempEntity.getWfcFreePath();
        List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(wfcFreePath.getTargetId(), wfcFreePath.getId(), user.getTenantKey());
        List<Long> deleteNodePropIds;
        if (freePathGroupList == null || freePathGroupList.size() == 0) {
            return;
        }
        // A node property is removed when its node id is in the delete list, and a group property
        // is removed when its fork-start or fork-end node id is in it.
        deleteNodePropIds = freePathGroupList.stream().filter(item -> {
            if (item.isNode()) {
                return delNodeIdList.indexOf(item.getNodeId()) > -1;
            } else {
                return delNodeIdList.indexOf(item.getForkStartNodeId()) > -1 || delNodeIdList.indexOf(item.getForkEndNodeId()) > -1;
            }
        }).map(item -> item.getId()).collect(Collectors.toList());
        nodeFreePathTempEntity.setDeleteNodePropIds(deleteNodePropIds);

    }


    /**
     * True only when a free start node was loaded in initCurrentFreePath and its attribute is
     * fork-middle.
     */
    private boolean isMiddle4FreeStartNode(){
        WfpNodeBaseEntity freeStartNode = nodeFreePathTempEntity.getFreeStartNode();
        return freeStartNode != null && freeStartNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
    }

}
