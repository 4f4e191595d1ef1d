/*
 * Builds the free-flow path view for one request or template and returns it grouped by start node
 * id. execute fills shared fields in a fixed order: free nodes and links come over RPC, flow
 * records become per-node chart flags, then operator counts and extra node settings are loaded.
 * Each saved free path, or one unsaved path starting at the user's current node, is then turned
 * into a tree of node groups. Edit rights are computed before the tree is built, because that step
 * marks the current groups the recursion reads. A second group of private methods builds a mobile
 * default chain of virtual nodes and fills in their operators, either from the user's last draft
 * or from built-in defaults.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeChartEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetWithoutNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.template.JudgeFlowTemplateRightCmd;
import com.zalmevel.workflow.core.constant.freeFlow.WfcFreeNodeEditRightEnum;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.cache.UserCacheUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/*
    获取节点自由流程路径实现
 */
public class GetNodeFreePathDataCmd extends AbstractCommand<WfcLoadFreePathResultEntity> {
    /**
     * A new UserCacheUtil is created for each command. Every user and avatar lookup in the
     * operator-building methods goes through this one instance.
     */
    private UserCacheUtil userCacheUtil = new UserCacheUtil();
    private static Logger logger = LoggerFactory.getLogger(GetNodeFreePathDataCmd.class);
    /**
     * Front-end parameters, read throughout: request, workflow and template ids, the user's
     * current node, and the mobile, add-step, free and forecast flags.
     */
    private WfcLoadFreePathParamEntity freePathParam;
    private RequestUserAuthorityDataEntity userAuth;//用户权限信息-包含是否可操作流转数据

    //查询所有自由节点
    @RpcReference(group = "workflow_engine")
    WfpNodeRest nodeRest;

    //获取所有自由连线
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest nodeLinkRest;

    @Autowired
    FreePathDao freePathDao;


    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    OperateDao operateMapper;

    @RpcReference(group = "workflow_engine")
    private WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

    @Resource
    private RequestBaseDao requestBaseDao;
    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;

    @Resource
    private OperateDao operateDao;

    @Resource
    private WfSecLevelUtil wfSecLevelUtil;


    @Resource
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Resource
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @Resource
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;

    @Resource
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    @Resource
    private OneByOneHrmDao oneByOneHrmDao;

    //key：userId,value:userId  可选的所有接收人
    private Map<String, String> allCanSelectUserMap;
    /**
     * Node ids from GetWithoutNodeCmd, each mapped to itself so that containsKey works as a set
     * test. It is only filled when the user's current node id is positive and stays null
     * otherwise, which calculateNodeEditRight checks before reading it.
     */
    private Map<Long, Long> allNodeMap;
    /**
     * Free nodes of the request keyed by node id. loadNextNodeGroup reads the base info for each
     * node group from here.
     */
    private Map<Long, WfpNodeBaseEntity> freeNodeMap;
    /**
     * Free links grouped by their source node id.
     */
    private Map<Long, List<WfpNodeLinkEntity>> freeNodeLinkMap;
    /**
     * Chart flags (add, edit, delete, in/out line status) for each free node that appears in a
     * flow record. initFreeNodeChartInfo builds it, and it is handed to every parseToNodeGroup
     * call.
     */
    private Map<Long, WfcFreeNodeChartEntity> freeNodeChartMap;
    /**
     * Ids of the request's current nodes. It stays null when the request has no flow records at
     * all.
     */
    private List<Long> currentNodeIds;
    /**
     * Operator count per node id, filled by loadNodeOperatorCountMap. It is left null in template
     * mode.
     */
    private Map<Long, Integer> nodeOperatorCountMap;
    /**
     * Flow records in which the source or the destination node is a free node. Later methods read
     * it as built here.
     */
    private List<RequestFlowInfoEntity> freeNodeFlowInfos;

    /**
     * 所有自由流转路径
     *
     * @param freePathParam 前端参数
     * @param userAuth      用户权限信息-包含是否可操作流转数据
     */
    public GetNodeFreePathDataCmd(WfcLoadFreePathParamEntity freePathParam, RequestUserAuthorityDataEntity userAuth) {
        // The constructor only stores its inputs; userAuth must be non-null because its user
        // becomes the command's user, whose tenant key and user id every DAO and RPC call below
        // uses.
        this.freePathParam = freePathParam;
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
    }

    /**
     * 模块逻辑实现
     */
    @Override
    public WfcLoadFreePathResultEntity execute(CommandContext commandContext) {
        //节点编辑或新增权限组
        WfcLoadFreePathResultEntity wfcLoadFreePathResult = initBastProp();
        //查询自由路径
        List<WfcFreePathEntity> freePaths = freePathDao.findAllFreePath(freePathParam.getRequestId(), this.user.getTenantKey());
        // A null DAO result is treated as no saved paths.
        if (freePaths == null) {
            freePaths = new ArrayList<WfcFreePathEntity>();
        }

        //未创建路径时，创建一个测试路径
        if (freePaths.size() == 0) {
            // With no saved path, a single path is made in memory and never stored here. It starts
            // at the user's current node and is flagged current, and its group lookup then uses
            // its newly generated id.
            WfcFreePathEntity freePath = initTestFreePath();
            freePaths.add(freePath);
        }

        // Only a positive current node id triggers GetWithoutNodeCmd. A path whose start node is
        // in the result gets FULL_CONTROL at the end of calculateNodeEditRight. Collectors.toMap
        // throws IllegalStateException if the command returns the same id twice.
        if (freePathParam.getUserCurrentNodeId() > 0) {
            List<Long> allNodeList = CommandExecutorUtil.execute(
                    new GetWithoutNodeCmd(
                            freePathParam.getRequestId(),
                            freePathParam.getWorkflowId(),
                            1,
                            user,
                            true
                    ));
            this.allNodeMap = allNodeList.stream().collect(Collectors.toMap(item -> item, item -> item));
        }

        //查询所有自由节点
        List<WfpNodeBaseEntity> freeNodeList = nodeRest.getFreeNodeByRequestId(freePathParam.getRequestId(), user.getUserId());

        //获取所有自由连线
        List<WfpNodeLinkEntity> freeNodeLinks = nodeLinkRest.getFreeLinkByRequestId(freePathParam.getRequestId(), user.getUserId());

        // Null RPC results become empty lists, so the collectors below produce empty maps instead
        // of failing.
        if (freeNodeList == null) {
            freeNodeList = new ArrayList<>();
        }

        if (freeNodeLinks == null) {
            freeNodeLinks = new ArrayList<>();
        }

        // Node ids must be unique; a repeated id makes Collectors.toMap throw
        // IllegalStateException and aborts the whole load.
        this.freeNodeMap = freeNodeList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item));

        this.freeNodeLinkMap = freeNodeLinks.stream().collect(Collectors.groupingBy(WfpNodeLinkEntity::getSrcNodeId));

        /**初始化自由连线权限*/
        initFreeNodeChartInfo(freeNodeLinks, wfcLoadFreePathResult);

        // This must follow initFreeNodeChartInfo, which may already have filled currentNodeIds;
        // loadNodeOperatorCountMap reuses them in forecast mode instead of querying again.
        this.loadNodeOperatorCountMap();

        // The settings are keyed by node id string. The map is empty when no setting source
        // exists, the setting is closed, or loading fails.
        Map<String, Map<String, Object>> nodeOtherSetting = this.getNodeOtherSetting();//获取节点额外配置

        // A LinkedHashMap keeps start nodes in the order their paths were first met. Several paths
        // with the same start node share one list.
        Map<String, List<WfcFreeNodeGroupEntity>> freeNodeDatas = new LinkedHashMap<>();
        for (WfcFreePathEntity freePath : freePaths) {
            // A path without group records is skipped completely: it adds nothing to freeNodeDatas
            // and contributes no complete link info.
            List<WfcFreeNodePropEntity> freePathGroupList = this.loadFreePathGroup(freePath.getId());
            if (freePathGroupList == null || freePathGroupList.size() == 0) {
                continue;
            }
            //根据 freePath 生成完整流转信息
            this.initFreePathCompleteFlowInfo(wfcLoadFreePathResult, freePathGroupList, freePath);

            //计算节点权限
            WfcFreeNodeEditRightEnum nodeEditRight = this.calculateNodeEditRight(freePath, freePathGroupList, wfcLoadFreePathResult);
            //组装数据
            //自由流程根分组
            WfcFreeNodePropEntity rootFreNodeProp = this.getRootGroup(freePathGroupList);

            // Group records of this path keyed by record id, so loadNextNodeGroup can follow each
            // group's nextId. Ids must be unique or toMap throws.
            Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap = freePathGroupList.stream().collect(Collectors.toMap(WfcFreeNodePropEntity::getId, item -> item));

            //根据根节点分组生成根节点
            WfcFreeNodeGroupEntity rootFreeNodeGroup = FreePathUtil.parseToNodeGroup(rootFreNodeProp, this.freeNodeChartMap, nodeEditRight, false);

            rootFreeNodeGroup.setFreeStartNodeid(freePath.getStartNodeId());//设置启动节点id
            rootFreeNodeGroup.setFreeEndNodeid(freePath.getEndNodeIds());//设置结束节点id
            rootFreeNodeGroup.setCurrentBranch(freePath.isCurrentPath());//设置流程是否是当前流程

            if (freePath.isCurrentPath()) {
                // If more than one path is flagged current, the last one in DAO order sets the
                // level.
                wfcLoadFreePathResult.setMaxGroupNum(freePath.getNodeIndex());//设置当前路径最大层级
            }

            if (rootFreNodeProp != null) {
                // When the root itself is the current node group, everything built after it starts
                // with the after-current-node flag on.
                boolean isAfterCurrentNode = rootFreNodeProp.isNode() && rootFreNodeProp.isCurrentGroup();
                this.loadNextNodeGroup(rootFreeNodeGroup, rootFreNodeProp, freeNodeGroupIdMap, freePathGroupList, nodeEditRight, isAfterCurrentNode, nodeOtherSetting);
            }

            /*生成完整大nodeGroup结构*/
            String startNodeId = String.valueOf(freePath.getStartNodeId());
            // Get or create the list of root groups for this start node; the key is the start node
            // id as text.
            List<WfcFreeNodeGroupEntity> freeNodeGroups = freeNodeDatas.get(startNodeId);

            if (freeNodeGroups == null) {
                freeNodeGroups = new ArrayList<>();
                freeNodeDatas.put(startNodeId, freeNodeGroups);
            }

            freeNodeGroups.add(rootFreeNodeGroup);

        }

        // freeNodeDatas stays empty when every path was skipped.
        wfcLoadFreePathResult.setFreeNodeDatas(freeNodeDatas);
        return wfcLoadFreePathResult;
    }

    /**
     * 获取节点额外配置
     *
     * @return
     */
    private Map<String, Map<String, Object>> getNodeOtherSetting() {
        // Any exception, including one from the service or the bridge call, is logged and turned
        // into an empty map, so the tree is still built, just without extra settings.
        try {
            //获取扩展或者BI
            BridgeServiceEnum bridgeServiceEnum = null;
            // The bridge enum is only looked up for a saved request that is not a template (see
            // isRequest); otherwise it stays null.
            if (this.isRequest()) {
                bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(this.freePathParam.getWorkflowId(), this.user.getUserId());
            }

            WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();

            // With neither a factory service nor a bridge, there is nowhere to ask.
            if (bridgeServiceEnum == null && service == null) {
                return new HashMap<>();
            }

            WfcFreeNodeOtherSettingEntity otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(this.freePathParam.getRequestId(),
                    this.freePathParam.getWorkflowId(), this.freePathParam.getUserCurrentNodeId(), this.user);

            // Only the exact value -1 leaves the template flag unset.
            if (this.freePathParam.getTemplateId() != -1) {
                otherSettingEntity.setTemplate(true);
            }

            WfcFreeNodeOtherSettingEntity otherSettingResult = null;

            // When both sources exist, the factory service wins and the bridge is not called. A
            // null answer from either side is replaced by an empty entity.
            if (service != null) {
                otherSettingResult = Optional.ofNullable(service.findFreeNodeSetting(otherSettingEntity)).orElse(new WfcFreeNodeOtherSettingEntity());
            } else {
                otherSettingResult = Optional.ofNullable(bridgeWfEngineServiceDispatchUtil.findFreeNodeSetting(bridgeServiceEnum, otherSettingEntity, this.user)).orElse(new WfcFreeNodeOtherSettingEntity());
            }
            // A closed setting yields an empty map even if setting data came back.
            if (!otherSettingResult.isOpenOtherSet()) {
                return new HashMap<>();
            }
            return Optional.ofNullable(otherSettingResult.getOtherSetting()).orElse(new HashMap<>());
        } catch (Exception e) {
            logger.error("-----> 获取额外配置封装到各个节点上异常。requestId = {}", this.freePathParam.getRequestId(), e);
            return new HashMap<>();
        }
    }

    /**
     * 计算节点权限
     *
     * @param freePath
     * @param freePathGroupList
     * @param wfcLoadFreePathResult
     * @return
     */
    private WfcFreeNodeEditRightEnum calculateNodeEditRight(WfcFreePathEntity freePath, List<WfcFreeNodePropEntity> freePathGroupList,
                                                            WfcLoadFreePathResultEntity wfcLoadFreePathResult) {
        // The right starts at NO_RIGHT and is changed in a fixed order: current-path rules, then
        // the template check, then the allNodeMap override, so the override beats a failed
        // template check. Example: the user sits at non-free node 100, which starts the current
        // path, so the right becomes FULL_CONTROL. A failed template check lowers it to NO_RIGHT
        // and clears nextNodeEditPurview. If 100 is in allNodeMap, FULL_CONTROL is still returned.
        WfcFreeNodeEditRightEnum nodeEditRight = WfcFreeNodeEditRightEnum.NO_RIGHT;
        if (freePath.isCurrentPath()) {
            if (NodeUtil.isFree(this.userAuth.getUserCurrentNodeId())) {
                // The filter takes the current node id from freePathParam, while the marking loop
                // below compares against userAuth's id.
                List<WfcFreeNodePropEntity> currentNodeProps = freePathGroupList.stream()
                        .filter(item1 -> item1.getIsNode() == 1 && item1.getNodeId() == this.freePathParam.getUserCurrentNodeId())
                        .collect(Collectors.toList());
                boolean isCurrentBranch = !CollectionUtils.isEmpty(currentNodeProps) ? true : false;
                if (isCurrentBranch) {
                    for (Iterator<WfcFreeNodePropEntity> it = freePathGroupList.iterator(); it.hasNext(); ) {
                        WfcFreeNodePropEntity item = it.next();
                        // Each matching node overwrites the current prop this thread holds on the
                        // enum constant, so with several matches the last one in list order wins.
                        // The currentGroup flag set here is read later by getRootGroup and
                        // loadNextNodeGroup, which is why this method runs before the group tree
                        // is built.
                        if (item.isNode() && item.getNodeId() == this.userAuth.getUserCurrentNodeId()) {
                            item.setCurrentGroup(true);
                            this.markParentGroupCurrentStatus(freePathGroupList, item.getParentGroupId());
                            nodeEditRight = WfcFreeNodeEditRightEnum.PARTIAL_PERMISSIONS;
                            nodeEditRight.setCurrentNodeProp(item);
                        }
                    }
                }

            } else if (this.userAuth.getUserCurrentNodeId() == freePath.getStartNodeId()) {
                // For a non-free current node, full control needs that node to be this path's
                // start node.
                nodeEditRight = WfcFreeNodeEditRightEnum.FULL_CONTROL;
            }
        }


        //如果是模板，要判断模板权限
        if (this.freePathParam.isTemplate()) {
            // The template right is fetched again here; initBastProp already ran the same command
            // for the result's initial flags.
            boolean right = CommandExecutorUtil.execute(new JudgeFlowTemplateRightCmd(this.freePathParam.getTemplateId(), this.user));
            if (!right) {
                nodeEditRight = WfcFreeNodeEditRightEnum.NO_RIGHT;
            }
            wfcLoadFreePathResult.setCanEditTemplate(right);
        }

        //设置下一节点可编辑权限
        boolean isCurrentBranch = freePath.isCurrentPath();
        // This is recomputed without regard to isCurrentPath. A free current node counts if this
        // path has a node record for it; otherwise the current node must be the path's start node.
        if (NodeUtil.isFree(this.userAuth.getUserCurrentNodeId())) {
            List<WfcFreeNodePropEntity> currentNodeProps = freePathGroupList.stream()
                    .filter(item1 -> item1.getIsNode() == 1 && item1.getNodeId() == this.freePathParam.getUserCurrentNodeId())
                    .collect(Collectors.toList());
            isCurrentBranch = !CollectionUtils.isEmpty(currentNodeProps) ? true : false;
        } else {
            isCurrentBranch = this.userAuth.getUserCurrentNodeId() == freePath.getStartNodeId();
        }

        if (isCurrentBranch) {
            boolean nextNodeEditPurview = true;

            // FULL_CONTROL has no case and keeps the purview true.
            switch (nodeEditRight) {
                case NO_RIGHT:
                    nextNodeEditPurview = false;
                    break;
                case PARTIAL_PERMISSIONS:
                    WfcFreeNodePropEntity currentFreeNodeProp = nodeEditRight.getCurrentNodeProp();
                    // Only the DISABLED code on the matched node's own setting removes next-node
                    // editing; a null prop keeps it.
                    if (currentFreeNodeProp != null && currentFreeNodeProp.getNextNodeEditPurview() == WfcNextNodeEditPurviewEnum.DISABLED.getCode()) {
                        nextNodeEditPurview = false;
                    }
                    break;
            }
            // The value is written only for the branch holding the current node. The result object
            // is shared across paths, so a later matching path overwrites an earlier one, and
            // non-matching paths keep the previous value.
            wfcLoadFreePathResult.setNextNodeEditPurview(nextNodeEditPurview);
        }

        // Start nodes reported by GetWithoutNodeCmd always get full control, after the purview was
        // already decided from the lower right.
        if (this.freePathParam.getUserCurrentNodeId() > 0 && !CollectionUtils.isEmpty(this.allNodeMap) && this.allNodeMap.containsKey(freePath.getStartNodeId())) {
            nodeEditRight = WfcFreeNodeEditRightEnum.FULL_CONTROL;
        }

        return nodeEditRight;
    }

    /**
     * 标记父关联关系
     *
     * @param freePathGroupList
     */
    private void markParentGroupCurrentStatus(List<WfcFreeNodePropEntity> freePathGroupList, long parentGroupId) {
        // The method walks up the parent chain. Each record whose id equals parentGroupId is
        // marked current, and its own parent is followed. The walk stops at a non-positive parent
        // id, so parent links must end there rather than loop.
        if (parentGroupId <= 0L) {
            return;
        }

        freePathGroupList.stream().forEach(item -> {
            if (item.getId().longValue() == parentGroupId) {
                item.setCurrentGroup(true);
                this.markParentGroupCurrentStatus(freePathGroupList, item.getParentGroupId());
            }
        });
    }


    /**
     * nodeGroup was made from freeNodeProp by parseToNodeGroup. A node group gets its node entity
     * and extra setting; a branch group gets its child branches in nodeOrder. Then the next group,
     * if any, is built and recursed into. setGroupProp runs last, so a group's status is set only
     * after its whole subtree and chain of successors. Recursion depth grows with the length of
     * the chain.
     */
    private void loadNextNodeGroup(WfcFreeNodeGroupEntity nodeGroup, WfcFreeNodePropEntity freeNodeProp, Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap,
                                   List<WfcFreeNodePropEntity> freePathGroupList, WfcFreeNodeEditRightEnum nodeEditRight, boolean isAfterCurrentNode,
                                   Map<String, Map<String, Object>> nodeOtherSetting) {
        if (nodeGroup.isNodeElement()) {//当前分组为节点
            WfpNodeBaseEntity nodeBaseEntity = this.freeNodeMap.get(nodeGroup.getNodeId());//获取节点基本信息

            //加载操作人
            String operatorName = this.loadNodeOperatorInfo(nodeGroup);
            // The last argument is true only when isAddStep equals exactly 1.
            WfcFreeNodeEntity freeNodeEntity = FreePathUtil.parseFreeNodeEntity(nodeBaseEntity, freeNodeProp,
                    operatorName, this.user, this.freePathParam.getIsAddStep() == 1);//组装自由流转节点

            freeNodeEntity.setGroupId(freeNodeProp.getId());
            nodeGroup.setNodeEntity(freeNodeEntity);
            // The node id is turned into a string to match the keys of getNodeOtherSetting's map;
            // this stays null when the node has no extra setting.
            nodeGroup.setNodeOtherSetting(nodeOtherSetting.get(DataTransUtil.null2String(nodeGroup.getNodeId())));
        } else {
            // The children found here are the first groups of each branch, i.e. those whose parent
            // and previous group are both this group.
            List<WfcFreeNodePropEntity> parallelNodeProps = this.loadBranchStartNodeGroup(freePathGroupList, freeNodeProp.getId());

            if (parallelNodeProps != null && parallelNodeProps.size() > 0) {
                // Each branch child is built with the flag value from before the loop, but its
                // recursion gets the running value, which turns on at the first child that is the
                // current node. Example: children A (current) and B, flag off. A is built with off
                // and recursed with on; B is built with off and recursed with on. Restoring the
                // saved value afterwards means the branch group's successor starts from the
                // original value.
                boolean isAfterCurrentNodeTemp = isAfterCurrentNode;
                //循环子分组
                for (WfcFreeNodePropEntity parallelNodeProp : parallelNodeProps) {
                    WfcFreeNodeGroupEntity parallelNodeGroup = FreePathUtil.parseToNodeGroup(parallelNodeProp, this.freeNodeChartMap,
                            nodeEditRight, isAfterCurrentNodeTemp);

                    if (!isAfterCurrentNode) {
                        isAfterCurrentNode = parallelNodeProp.isNode() && parallelNodeProp.isCurrentGroup();
                    }

                    this.loadNextNodeGroup(parallelNodeGroup, parallelNodeProp, freeNodeGroupIdMap, freePathGroupList, nodeEditRight, isAfterCurrentNode, nodeOtherSetting);
                    nodeGroup.getParallelNodeGroupDatas().add(parallelNodeGroup);
                }
                isAfterCurrentNode = isAfterCurrentNodeTemp;
            }
        }

        //是否有下一个对象
        if (nodeGroup.isHasNext()) {
            //当前节点位于本分组的并行分支中时，按其下一节点编辑权限决定后续分组是否可编辑
            if (NodeUtil.isFree(this.userAuth.getUserCurrentNodeId())) {
                // This applies only when nodeEditRight holds a current node prop and one of this
                // group's direct branch children is the user's current node. The flag then becomes
                // true only if that prop's purview code is ALL_ADD_AND_EDIE_NODE, and false for
                // any other code.
                List<WfcFreeNodeGroupEntity> parallelNodeGroupDatas = nodeGroup.getParallelNodeGroupDatas();
                if (!CollectionUtils.isEmpty(parallelNodeGroupDatas) && nodeEditRight.getCurrentNodeProp() != null && parallelNodeGroupDatas.stream().filter(
                                item -> item.isNodeElement() && item.getNodeId() == this.userAuth.getUserCurrentNodeId()
                        ).count() > 0) {
                    isAfterCurrentNode = nodeEditRight.getCurrentNodeProp().getNextNodeEditPurview() == WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE.getCode();
                }
            }

            // The next group is looked up by nextId among this path's records.
            WfcFreeNodePropEntity nextFreeNodeProp = freeNodeGroupIdMap.get(nodeGroup.getNextId());
            WfcFreeNodeGroupEntity nextNodeGroup = FreePathUtil.parseToNodeGroup(nextFreeNodeProp, this.freeNodeChartMap,
                    nodeEditRight, isAfterCurrentNode);
            nodeGroup.setNext(nextNodeGroup);

            // The flag turns on when the next record is a node flagged as the current group. Once
            // on, it turns off again after a non-node group that is marked as the current node
            // group.
            if (!isAfterCurrentNode) {
                isAfterCurrentNode = nextFreeNodeProp.isNode() && nextFreeNodeProp.isCurrentGroup();
            } else {
                if (!nodeGroup.isNodeElement() && nodeGroup.isCurrentNodeGroup()) {
                    isAfterCurrentNode = false;
                }
            }

            this.loadNextNodeGroup(nextNodeGroup, nextFreeNodeProp, freeNodeGroupIdMap, freePathGroupList, nodeEditRight, isAfterCurrentNode, nodeOtherSetting);
        }

        //先递归处理后续分组，再处理当前分组
        this.setGroupProp(nodeGroup);
    }

    /**
     * 初始化测试数据
     *
     * @return
     */
    private WfcFreePathEntity initTestFreePath() {
        // The path's id comes from IdGenerator, its target is the request id, and its start node
        // is the user's current node. End node ids and node index keep their defaults.
        WfcFreePathEntity freePath = new WfcFreePathEntity();
        freePath.setId(IdGenerator.generate());
        freePath.setStartNodeId(userAuth.getUserCurrentNodeId());
        freePath.setTargetId(freePathParam.getRequestId());
        freePath.setCurrentPath(true);
        return freePath;
    }

    /**
     * 加载所有自由流程分组
     *
     * @param freePathId
     * @return
     */
    private List<WfcFreeNodePropEntity> loadFreePathGroup(long freePathId) {
        // The group records of one path for this request, scoped to the user's tenant.
        return this.freeNodePropDao.findByTargetId(this.freePathParam.getRequestId(), freePathId, this.user.getTenantKey());
    }

    /**
     * 获取根分组
     *
     * @param freePathGroupList
     * @return
     */
    private WfcFreeNodePropEntity getRootGroup(List<WfcFreeNodePropEntity> freePathGroupList) {
        if (freePathGroupList == null || freePathGroupList.size() == 0) {
            return null;
        }

        // Only the first root in DAO order is used; further roots are ignored. The result is null
        // when no record is marked root.
        List<WfcFreeNodePropEntity> rootResult = freePathGroupList.stream().filter(item -> item.isRoot()).collect(Collectors.toList());

        if (rootResult.size() > 0) {
            return rootResult.get(0);
        }

        return null;
    }

    /**
     * 加载所有分支开始节点
     *
     * @param freePathGroupList
     * @param parentGroupId
     * @return
     */
    private List<WfcFreeNodePropEntity> loadBranchStartNodeGroup(List<WfcFreeNodePropEntity> freePathGroupList, long parentGroupId) {
        // Returns the first group of each branch under a parent: records whose parent and previous
        // group both equal parentGroupId, sorted by nodeOrder ascending.
        return freePathGroupList.stream().filter(item -> item.getParentGroupId() == parentGroupId && item.getPreGroupId() == parentGroupId).sorted(Comparator.comparing(WfcFreeNodePropEntity::getNodeOrder)).collect(Collectors.toList());
    }

    /**
     * 初始化自由连线信息
     *
     * @param freeNodeLinks
     * @param wfcLoadFreePathResult
     */
    private void initFreeNodeChartInfo(List<WfpNodeLinkEntity> freeNodeLinks, WfcLoadFreePathResultEntity wfcLoadFreePathResult) {
        //初始化连线映射
        this.freeNodeChartMap = new HashMap<>();

        //获取已增加的自由流程
        List<RequestFlowInfoEntity> flowInfos = flowInfoDao.findAllInfoByRequestId(this.freePathParam.getRequestId(), this.user.getTenantKey());

        // Returning early leaves freeNodeChartMap empty, and currentNodeIds and freeNodeFlowInfos
        // null. loadNodeOperatorCountMap and setGroupProp's final check test for that null.
        if (flowInfos == null || flowInfos.size() == 0) {
            return;
        }

        //获取当前人操作节点
        List<CurrentNodeEntity> currentNodeEntities = this.currentNodeDao.findByRequestId(this.freePathParam.getRequestId(), this.user.getTenantKey());
        this.currentNodeIds = currentNodeEntities.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());

        // A record is kept if either end is a free node per NodeUtil.isFree.
        this.freeNodeFlowInfos = flowInfos.stream().filter(item -> NodeUtil.isFree(item.getNodeId()) || NodeUtil.isFree(item.getDestNodeId()))
                .collect(Collectors.toList());

        // The link ids of every kept record are collected, duplicates included; they are only used
        // for membership tests below.
        List<Long> complateLinkIds = new ArrayList<>();
        List<Long> freeNodeIds = new ArrayList<>();
        for (RequestFlowInfoEntity flowInfo : this.freeNodeFlowInfos) {
            if (NodeUtil.isFree(flowInfo.getNodeId())) {
                freeNodeIds.add(flowInfo.getNodeId());
            }
            if (NodeUtil.isFree(flowInfo.getDestNodeId())) {
                freeNodeIds.add(flowInfo.getDestNodeId());
            }

            complateLinkIds.add(flowInfo.getLinkId());
        }

        // distinct keeps the first-seen order, so each node gets exactly one chart entry.
        freeNodeIds = freeNodeIds.stream().distinct().collect(Collectors.toList());

        //按源节点、目标节点分组流转记录
        Map<Long, List<RequestFlowInfoEntity>> srcNodeIdMap = this.freeNodeFlowInfos.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getNodeId));
        // Records are grouped by source and by destination, so each node's outgoing and incoming
        // records can be checked separately.
        Map<Long, List<RequestFlowInfoEntity>> destNodeIdMap = this.freeNodeFlowInfos.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getDestNodeId));

        //已有流转记录的节点不允许编辑
        for (Long freeNodeId : freeNodeIds) {
            // Every permission starts granted. Outgoing records revoke parallel add, delete and
            // edit; incoming records revoke all four.
            WfcFreeNodeChartEntity freeNodeChart = new WfcFreeNodeChartEntity();
            freeNodeChart.setAddNext(true);
            freeNodeChart.setAddParall(true);
            freeNodeChart.setDel(true);
            freeNodeChart.setEdit(true);

            List<RequestFlowInfoEntity> srcFlowInfos = srcNodeIdMap.get(freeNodeId);
            if (srcFlowInfos != null && srcFlowInfos.size() > 0) {
                // outLineStatus is 1 when any outgoing record is not a MANDATORY_ARCHIVE, and
                // compulsionOver is set when any is. Example: node 5 with one archive record and
                // one ordinary outgoing record gets outLineStatus 1 and compulsionOver true.
                int outLineStatus = srcFlowInfos.stream().filter(item -> item.getOperateType() != RequestOperateTypeEnum.MANDATORY_ARCHIVE)
                        .count() > 0 ?
                        1 : 0;
                freeNodeChart.setOutLineStatus(outLineStatus);
                freeNodeChart.setCompulsionOver(srcFlowInfos.stream().filter(item -> item.getOperateType() == RequestOperateTypeEnum.MANDATORY_ARCHIVE).count() > 0);
                freeNodeChart.setAddParall(false);
                freeNodeChart.setDel(false);
                freeNodeChart.setEdit(false);
            }

            List<RequestFlowInfoEntity> destFlowInfos = destNodeIdMap.get(freeNodeId);
            if (destFlowInfos != null && destFlowInfos.size() > 0) {
                freeNodeChart.setInLineStatus(1);
                freeNodeChart.setAddNext(false);
                freeNodeChart.setAddParall(false);
                freeNodeChart.setDel(false);
                freeNodeChart.setEdit(false);
            }

            // Adding a next node also requires the node to be one of the request's current nodes.
            if (freeNodeChart.isAddNext() && this.currentNodeIds.indexOf(freeNodeId) == -1) {
                freeNodeChart.setAddNext(false);
            }

            this.freeNodeChartMap.put(freeNodeId, freeNodeChart);
        }

        //补充完整流转信息
        List<Long> complateFixLinkIds = freeNodeLinks.stream()
                .filter(item -> complateLinkIds.indexOf(item.getId()) > -1 && item.getTargetLinkId() > 0)
                .map(item -> item.getTargetLinkId())
                .collect(Collectors.toList());

        wfcLoadFreePathResult.setComplateFixLinkIds(complateFixLinkIds);
    }

    /**
     * 设置gorup属性
     *
     * @param nodeGroup
     */
    private void setGroupProp(WfcFreeNodeGroupEntity nodeGroup) {
        //设置状态 没有到达的为0，到达并未完成的为1，已完成的为2
        int groupStatus = 0;

        // The status comes from the chart flags: reached (incoming line) gives 1, reached and left
        // (outgoing line too) gives 2. A group with no chart entry stays 0.
        WfcFreeNodeChartEntity nodeChartEntity = nodeGroup.getNodeChartEntity();
        if (nodeChartEntity != null && nodeChartEntity.getInLineStatus() == 1) {
            groupStatus = 1;

            if (nodeChartEntity.getOutLineStatus() == 1) { //出线情况,已经产生出线则状态为2
                groupStatus = 2;
            }
        }

        // Example for a node: in 1, out 0 and not forced over gives 1. If the node is not among
        // the current nodes, that becomes 0. A node with in 1 and out 1 that is still current
        // drops from 2 back to 1.
        if (nodeGroup.isNodeElement()) {
            if (groupStatus == 1 && nodeChartEntity.isCompulsionOver()) {
                groupStatus = 2;
            }

            //已到达但不在当前节点中，视为未到达
            if (groupStatus == 1 && this.currentNodeIds.indexOf(nodeGroup.getNodeId()) == -1) {
                groupStatus = 0;
            }

            //已出线但仍是当前节点时改为待处理
            if (groupStatus == 2 && this.currentNodeIds.indexOf(nodeGroup.getNodeId()) > -1) {
                groupStatus = 1;
            }

            WfcFreeNodeEntity nodeEntity = nodeGroup.getNodeEntity();
            nodeEntity.setNodeStatus(groupStatus);
        } else {
            // A branch group only has not-reached (0) or done (2); any reached status counts as
            // done.
            if (groupStatus > 0) {
                groupStatus = 2;
            }
        }

        nodeGroup.setGroupStatus(groupStatus);

        if (!nodeGroup.isNodeElement()) {
            return;
        }

        //标记当前操作人所在的节点
        long nodeId = nodeGroup.getNodeId();
        // A node is the current node group only when it is a current node, equals the userAuth
        // current node id, and the user views the request as OPERATOR.
        if (this.currentNodeIds != null && this.currentNodeIds.indexOf(nodeId) > -1
                && this.userAuth.getUserCurrentNode().getId() == nodeId && this.userAuth.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR) {
            nodeGroup.setCurrentNodeGroup(true);
        }
    }

    /**
     * 初始化一些基本信息
     *
     * @return
     */
    private WfcLoadFreePathResultEntity initBastProp() {

        // For templates, both flags come from JudgeFlowTemplateRightCmd. For requests, editing the
        // next node starts allowed, and a new branch is refused when the user's current node is a
        // free node.
        WfcLoadFreePathResultEntity wfcLoadFreePathResult = new WfcLoadFreePathResultEntity();

        boolean nextNodeEditPurview = true;
        boolean allowAddNewBranch = true;

        if (this.freePathParam.isTemplate()) {
            nextNodeEditPurview = CommandExecutorUtil.execute(new JudgeFlowTemplateRightCmd(this.freePathParam.getTemplateId(), this.user));
            allowAddNewBranch = nextNodeEditPurview;
        } else {
            allowAddNewBranch = !NodeUtil.isFree(this.userAuth.getUserCurrentNodeId());
        }

        wfcLoadFreePathResult.setNextNodeEditPurview(nextNodeEditPurview);
        wfcLoadFreePathResult.setAllowAddNewBranch(allowAddNewBranch);

        return wfcLoadFreePathResult;
    }

    /**
     * Returns a display name for the node's operator, or null when the node has no incoming line
     * or no operator record is found. The current node group is read by weight; other nodes use
     * the chart query. The total from nodeOperatorCountMap is passed to buildOperatorName.
     */
    private String loadNodeOperatorInfo(WfcFreeNodeGroupEntity nodeGroup) {
        WfcFreeNodeChartEntity nodeChartEntity = nodeGroup.getNodeChartEntity();

        if (!BoolTransUtil.toBool(nodeChartEntity.getInLineStatus())) {
            return null;
        }

        boolean isCurrentNode = nodeGroup.isCurrentNodeGroup();

        OperateEntity operateEntity = null;
        if (isCurrentNode) {
            operateEntity = this.operateMapper.selectOneOperatorByWeight(this.freePathParam.getRequestId(), nodeGroup.getNodeId(), this.user.getTenantKey());
        } else {
            operateEntity = this.operateMapper.selectChartNodeOneOperator(this.freePathParam.getRequestId(), nodeGroup.getNodeId(), this.user.getTenantKey());
        }

        if (operateEntity == null) {
            return null;
        }

        ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, true);
        // The count comes from loadNodeOperatorCountMap, keyed by node id.
        int operatorCount = this.nodeOperatorCountMap.get(nodeGroup.getNodeId());
        return ChartNodeInfoUtil.buildOperatorName(chartNodeOperatorEntity, operatorCount, this.user);
    }

    /**
     * 加载节点处理数
     */
    private void loadNodeOperatorCountMap() {
        // No counts are loaded for templates, so nodeOperatorCountMap stays null.
        if (this.freePathParam.isTemplate()) {
            return;
        }

        //统计节点相关人数信息
        List<Map<String, Object>> nodeOpertorCountList = this.operateMapper.selectChartNodeOperatorCount(this.freePathParam.getRequestId(), this.user.getTenantKey());

        // --------- 如果是预计算模式    当前节点 & 启用了依次逐个处理 --------------
        // start
        Set<Long> currentNodeSet = new HashSet<>();
        // One-by-one data is only loaded in forecast mode. Otherwise the empty map and empty set
        // make the add-on below never apply.
        Map<Long, List<OneByOneHrmEntity>> oneByOneNodeMap = new HashMap<>(1);
        if (this.freePathParam.isForecast()) {
            oneByOneNodeMap = Optional.ofNullable(this.oneByOneHrmDao.findAllInfoByRequestId(this.freePathParam.getRequestId(), this.user.getTenantKey())).orElse(new ArrayList<>()).stream()
                    .collect(Collectors.groupingBy(OneByOneHrmEntity::getNodeId));
            // currentNodeIds is reused when initFreeNodeChartInfo filled it; otherwise the current
            // nodes are queried here.
            if (this.currentNodeIds == null) {
                //获取当前人操作节点
                currentNodeSet = Optional.ofNullable(this.currentNodeDao.findByRequestId(this.freePathParam.getRequestId(), this.user.getTenantKey())).orElse(new ArrayList<>())
                        .stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toSet());
            } else {
                currentNodeSet = this.currentNodeIds.stream().collect(Collectors.toSet());
            }
        }
        // end

        this.nodeOperatorCountMap = new HashMap<>();
        for (Map<String, Object> nodeOperatorCount : nodeOpertorCountList) {
            // Each row's "operatorcount" and "nodeid" values go through string conversion before
            // parsing. A repeated node id in the rows overwrites the earlier count.
            int operatotCountTemp = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operatorcount")));
            long operatotNodeTemp = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeOperatorCount.get("nodeid")));

            // --------- 如果是预计算模式    当前节点 & 启用了依次逐个处理 --------------
            // start
            List<OneByOneHrmEntity> nodeOneByOne = oneByOneNodeMap.get(operatotNodeTemp);
            // The add-on applies only to negative node ids that have one-by-one records and are
            // current nodes.
            if (operatotNodeTemp < 0 && !CollectionUtils.isEmpty(nodeOneByOne) && currentNodeSet.contains(operatotNodeTemp)) {
                // The newest one-by-one record is taken, by descending id.
                Optional<OneByOneHrmEntity> first = nodeOneByOne.stream().sorted(Comparator.comparing(OneByOneHrmEntity::getId, Comparator.reverseOrder())).findFirst();
                if (first.isPresent()) {
                    String receiveOperatorIds = DataTransUtil.null2String(first.get().getReceiveOperatorIds());
                    if (StringUtils.isNotEmpty(receiveOperatorIds)) {
                        // Example: base count 2 and receive ids "11,12,13" gives 3 more, so the
                        // node's count is 5.
                        int count = receiveOperatorIds.split(",").length;

                        logger.info("-----> requestId = {},nodeId = {},增加依次逐个处理人：{}", this.freePathParam.getRequestId(), operatotNodeTemp
                                , receiveOperatorIds);
                        operatotCountTemp += count;
                    }
                }
            }
            //end

            this.nodeOperatorCountMap.put(operatotNodeTemp, operatotCountTemp);
        }
    }

    /**
     * 初始化节点完整的流转信息
     *
     * @param wfcLoadFreePathResult
     * @param freePathGroupList
     */
    private void initFreePathCompleteFlowInfo(WfcLoadFreePathResultEntity wfcLoadFreePathResult,
                                              List<WfcFreeNodePropEntity> freePathGroupList,
                                              WfcFreePathEntity freePath) {
        // For each flow record from a free node in this path to a non-free node,
        // "startNodeId_destNodeId" is appended to a list shared across all paths. Example: start
        // 100 and destination 200 add "100_200". Errors are logged, leaving the entries added so
        // far.
        try {
            List<String> completeNodeLinkInfo = wfcLoadFreePathResult.getCompleteNodeLinkInfo();
            if (completeNodeLinkInfo == null) {
                completeNodeLinkInfo = new ArrayList<>();
                wfcLoadFreePathResult.setCompleteNodeLinkInfo(completeNodeLinkInfo);
            }

            // Only node records are mapped by node id. A repeated node id makes toMap throw before
            // the loop, so the path adds nothing.
            Map<Long, WfcFreeNodePropEntity> freeNodeIdMap = freePathGroupList.stream().filter(item -> item.isNode())
                    .collect(Collectors.toMap(WfcFreeNodePropEntity::getNodeId, item -> item));
            WfcFreeNodePropEntity freeeNodeProp;
            for (RequestFlowInfoEntity flowInfo : this.freeNodeFlowInfos) {
                if (!NodeUtil.isFree(flowInfo.getNodeId())) {
                    continue;
                }

                //源节点是自由节点，目标节点不是自由节点
                if (!NodeUtil.isFree(flowInfo.getDestNodeId())) {
                    freeeNodeProp = freeNodeIdMap.get(flowInfo.getNodeId());
                    if (freeeNodeProp == null) {
                        continue;
                    }

                    completeNodeLinkInfo.add(freePath.getStartNodeId() + "_" + flowInfo.getDestNodeId());
                }
            }
        } catch (Exception e) {
            logger.error("initFreePathCompleteFlowInfo err  requestid:{}", this.freePathParam.getRequestId(), e);
        }
    }

    /**
     * Builds a default chain of virtual nodes for the mobile add-step screen, keyed by the START
     * node id. The map is empty unless the request is mobile, add-step and free, the current node
     * is START, the select mode is not SIMPLY_MODE, and the request has no free nodes yet. The
     * chain is copied from the user's last draft when possible, or else made from defaults.
     */
    private Map<String, List<WfcFreeNodeGroupEntity>> getListVirtualNode() {//只对移动端
        Map<String, List<WfcFreeNodeGroupEntity>> virtualNodeMap = new HashMap<>(1);
        if (!this.freePathParam.isMobile() || this.freePathParam.getIsAddStep() != 1 || this.freePathParam.getIsFree() != 1) {
            return virtualNodeMap;
        }

        // Applies to new requests or saved ones (positive request id); anything else returns the
        // empty map.
        if (this.freePathParam.isCreate() || this.freePathParam.getRequestId() > 0) {//新建或者预编辑
            long userCurrentNodeId = this.freePathParam.getUserCurrentNodeId();
            WfpNodeType nodeType = Optional.ofNullable(this.nodeRest.getNodeBaseById(userCurrentNodeId, this.user)).map(WfpNodeBaseEntity::getNodeType).orElse(null);
            if (nodeType != WfpNodeType.START) {
                return virtualNodeMap;
            }

            RequestBaseInfoEntity addRequestInfo = Optional.ofNullable(this.userAuth.getRequestBaseInfo()).orElse(new RequestBaseInfoEntity());
            long workflowId = this.freePathParam.getWorkflowId() > 0 ? this.freePathParam.getWorkflowId() : addRequestInfo.getWorkflowId();
            // With no add-step setting, LIST_MODE is assumed.
            WfpAddStepSelectModeEnum selectMode = Optional.ofNullable(this.wfpNodeAddStepSetRest.getNodeAddStepSetInfo(workflowId, userCurrentNodeId, this.user.getUserId()))
                    .map(WfpNodeAddStepEntity::getSelectMode).orElse(WfpAddStepSelectModeEnum.LIST_MODE);
            if (selectMode == WfpAddStepSelectModeEnum.SIMPLY_MODE) {
                return virtualNodeMap;
            }
            List<WfpNodeBaseEntity> freeNode = this.nodeRest.getFreeNodeByRequestId(this.freePathParam.getRequestId(), this.user.getUserId());
            if (!CollectionUtils.isEmpty(freeNode)) {//目前流程有自由节点
                return virtualNodeMap;
            }

            //虚拟节点中能选择节点
            RequestFlowStatusEnum flowStatus = Optional.ofNullable(addRequestInfo.getFlowStatus()).orElse(RequestFlowStatusEnum.DRAFT);
            // Missing status or source default to DRAFT and NEW.
            DataSrcEnum dataSrc = Optional.ofNullable(addRequestInfo.getDataSrc()).orElse(DataSrcEnum.NEW);
            long targetRequestId = 0;
            RequestBaseInfoEntity baseInfo = null;
            // For a draft, the user's last created request in this workflow becomes the source,
            // and its data source replaces the default.
            if (flowStatus == RequestFlowStatusEnum.DRAFT) {
                baseInfo = this.requestBaseDao.getByUserLastCreate(workflowId, this.user.getUserId(), this.user.getTenantKey());
                if (baseInfo != null) {
                    targetRequestId = baseInfo.getRequestId();
                    dataSrc = baseInfo.getDataSrc();
                }
            }

            //添加一个默认的前进节点
            WfcFreeNodeChartEntity nodeChart = new WfcFreeNodeChartEntity();
            nodeChart.setEdit(true);
            nodeChart.setDel(true);
            nodeChart.setAddNext(true);
            String defaultSignType = DataTransUtil.null2String(SignOrder.SIGN.getValue());

            List<WfcFreeNodePropEntity> propList = new ArrayList<>();
            if (targetRequestId > 0) {
                List<WfcFreePathEntity> freePaths = Optional.ofNullable(this.freePathDao.findAllFreePath(targetRequestId, this.user.getTenantKey())).orElse(new ArrayList<>());
                // Only the source request's current path is used. A path with a fork group
                // (non-node, with nonzero fork start and end) drops the source, and the default
                // chain is built instead.
                Optional<WfcFreePathEntity> pathOptional = freePaths.stream().filter(item -> item.getIsCurrentPath() == 1).findFirst();
                if (pathOptional.isPresent()) {
                    WfcFreePathEntity freePath = pathOptional.get();
                    propList = Optional.ofNullable(this.freeNodePropDao.findByTargetId(targetRequestId, freePath.getId(), this.user.getTenantKey())).orElse(new ArrayList<>());
                    if (propList.stream().filter(item -> !item.isNode() && item.getForkStartNodeId() != 0 && item.getForkEndNodeId() != 0).count() > 0) {
                        targetRequestId = 0L;//含分支的流程暂不处理
                    }
                }
            }
            if (targetRequestId > 0) {
                List<WfpNodeBaseEntity> nodeBaseEntityList = this.nodeRest.getNodeBaseListInfo(workflowId, targetRequestId, this.user.getUserId());
                // START and END nodes are keyed by type; two nodes of the same type make toMap
                // throw.
                Map<WfpNodeType, WfpNodeBaseEntity> startAndEndNodeMap = nodeBaseEntityList.stream().filter(item -> item.getNodeType() == WfpNodeType.START || item.getNodeType() == WfpNodeType.END)
                        .collect(Collectors.toMap(WfpNodeBaseEntity::getNodeType, item -> item));
                List<Long> freeNodeIds = new ArrayList<>();
                for (Iterator<WfpNodeBaseEntity> it = nodeBaseEntityList.iterator(); it.hasNext(); ) {
                    WfpNodeBaseEntity nodeBase = it.next();
                    // For ET data, alive free nodes other than START and END count. For other
                    // sources, alive nodes with a positive parent node id count.
                    if (dataSrc == DataSrcEnum.ET) {
                        if (NodeUtil.isFree(nodeBase.getId()) && nodeBase.getIsDied() <= 0 && (nodeBase.getNodeType() != WfpNodeType.START && nodeBase.getNodeType() != WfpNodeType.END)) {
                            freeNodeIds.add(nodeBase.getId());
                        }
                        continue;
                    }
                    if (nodeBase.getParentNodeId() <= 0 || nodeBase.getIsDied() > 0) {
                        continue;
                    }
                    freeNodeIds.add(nodeBase.getId());
                }
                if (freeNodeIds.size() > 0) {
                    RequestBaseParamEntity baseParamEntity = new RequestBaseParamEntity();
                    baseParamEntity.setWorkflowId(workflowId);
                    baseParamEntity.setRequestId(this.userAuth.getRequestId());
                    baseParamEntity.setUserCurrentNodeId(userCurrentNodeId);
                    Map<String, Object> expandParam = new HashMap<>();
                    baseParamEntity.setExpandParam(expandParam);
                    // The receiver range is read for the add-step scene. When it is open,
                    // allCanSelectUserMap is filled and filterReceiver then keeps only those ids.
                    RequestReceiverRangInfoEntity receiverRangInfo = CommandExecutorUtil.execute(new GetReceiverRangeInfoCmd(
                            baseParamEntity, this.user, ReceiverRangeSceneEnum.ADD_STEP
                    ));

                    if (receiverRangInfo.getIsOpen()) {
                        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
                        requestBaseInfo.setRequestId(this.userAuth.getRequestId());
                        List<Long> allCanSelectUser = this.requestReceiverRangInfoUtil.getUserIdByFilter(requestBaseInfo, userCurrentNodeId, receiverRangInfo, this.user);
                        this.allCanSelectUserMap = allCanSelectUser.stream().collect(Collectors.toMap(item -> String.valueOf(item), item -> String.valueOf(item)));
                    }

                    //已删除 & 已作废不算
                    nodeBaseEntityList = nodeBaseEntityList.stream().filter(item -> item.getIsDied() != 1 && item.getDeleteType() != 1 && freeNodeIds.contains(item.getId()) && item.getNodeType() != WfpNodeType.END).collect(Collectors.toList());

                    //查询操作人信息
                    Map<Long, List<OperatorConfirmEntity>> operatorInfoMap = null;
                    // With no group records, list order is kept and operators come from the node
                    // definitions. Otherwise the order follows the records from root via
                    // nextGroupId.
                    if (CollectionUtils.isEmpty(propList)) {
                        operatorInfoMap = this.getOldListOperatorInfoMap(targetRequestId, workflowId);
                    } else {
                        Map<Long, WfcFreeNodePropEntity> propIdMap = propList.stream().collect(Collectors.toMap(WfcFreeNodePropEntity::getId, item -> item));
                        Map<Long, WfpNodeBaseEntity> nodeMap = nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item));
                        List<WfpNodeBaseEntity> tempList = new ArrayList<>();
                        // The walk stops when a next record is missing or its node is not in the
                        // filtered list. Example: root on node 7, next on node 9, next on node 8
                        // which was filtered out, gives [7, 9].
                        WfcFreeNodePropEntity propEntity = propIdMap.values().stream().filter(item -> item.getIsRoot() == 1).findFirst().orElse(null);
                        if (propEntity != null) {
                            WfpNodeBaseEntity entity = nodeMap.get(propEntity.getNodeId());
                            while (entity != null && propEntity != null) {
                                tempList.add(entity);
                                long nextGroupId = propEntity.getNextGroupId();
                                propEntity = propIdMap.get(nextGroupId);
                                entity = null;
                                if (propEntity != null) {
                                    entity = nodeMap.get(propEntity.getNodeId());
                                }
                            }
                        }
                        nodeBaseEntityList = tempList;
                    }

                    //查询添加的节点操作人
                    Map<Long, List<Long>> nodeOperatorMap = this.getNodeAddOperatorMap(targetRequestId);
                    boolean isOpenClassified = this.wfSecLevelUtil.isOpenClassifiedProtection(this.user.getTenantKey());
                    //流程密级
                    int requestSecLevel = this.wfcClassifiedUtil.getRequestSecLevel(addRequestInfo, this.user);
                    WfcFreeNodeGroupEntity preNode = null;

                    // Virtual ids are "-1000" followed by i: i=0 gives "-10000" and i=1 gives
                    // "-10001". Each preId is the previous id parsed back to a number.
                    for (int i = 0; i < nodeBaseEntityList.size(); i++) {
                        WfpNodeBaseEntity nodeBase = nodeBaseEntityList.get(i);
                        WfcFreeNodeGroupEntity currentGroup = new WfcFreeNodeGroupEntity();
                        WfcFreeNodeEntity nodeEntity = new WfcFreeNodeEntity();
                        nodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
                        nodeEntity.setNodeType(nodeBase.getNodeType());
                        nodeEntity.setSignType(defaultSignType);
                        nodeEntity.setNodeName(nodeBase.getNodeName());
                        nodeEntity.setModifiable(nodeBase.getIsModifiable() == 1);//是否允许修改节点名称
                        nodeEntity.setCcSignType(SignOrder.CC_SUBMIT.getValue());
                        // The first node is the root and carries the START and END ids; only it is
                        // registered in the map.
                        if (i == 0) {
                            currentGroup.setFreeStartNodeid(startAndEndNodeMap.get(WfpNodeType.START).getId());//设置启动节点id
                            currentGroup.setFreeEndNodeid(DataTransUtil.null2String(startAndEndNodeMap.get(WfpNodeType.END).getId()));//设置结束节点id
                            currentGroup.setRoot(true);
                            virtualNodeMap.put(DataTransUtil.null2String(startAndEndNodeMap.get(WfpNodeType.START).getId()), Arrays.asList(currentGroup));
                        } else {
                            currentGroup = new WfcFreeNodeGroupEntity();
                            currentGroup.setPreId(DataTransUtil.getLongValue(preNode.getId()));
                        }
                        currentGroup.setNodeEntity(nodeEntity);
                        currentGroup.setNodeChartEntity(nodeChart);
                        currentGroup.setId("-1000" + i);

                        // At most one of these applies, since operatorInfoMap is only loaded when
                        // propList is empty.
                        if (!CollectionUtils.isEmpty(operatorInfoMap)) {
                            oldFreeNodeSetdefaultOperator(operatorInfoMap, nodeBase.getId(), nodeEntity, nodeOperatorMap, isOpenClassified, requestSecLevel);
                        }

                        if (!CollectionUtils.isEmpty(propList)) {
                            Map<Long, WfcFreeNodePropEntity> propNodeIdMap = propList.stream().collect(Collectors.toMap(WfcFreeNodePropEntity::getNodeId, item -> item));
                            newFreeNodeSetdefaultOperator(propNodeIdMap, nodeBase.getId(), nodeEntity, nodeOperatorMap, isOpenClassified, requestSecLevel);
                        }

                        if (preNode != null) {
                            preNode.setNext(currentGroup);
                        }
                        preNode = currentGroup;
                    }
                }
            } else {
                Map<WfpNodeType, WfpNodeBaseEntity> startAndEndNodeMap = this.nodeRest.getStartAndEndNode(workflowId, this.user.getUserId())
                        .stream().collect(Collectors.toMap(WfpNodeBaseEntity::getNodeType, item -> item));
                // Without a source request, three levels of approval are made, or only one,
                // preassigned to the user's manager, when the user has a manager with a positive
                // id.
                int initNodeCount = 3;//默认生成的虚拟节点数
                WeaUser userManager = OrgConfig.getUserService().getManager(this.user.getUserId());
                if (userManager != null && userManager.getUserId() != null && userManager.getUserId() > 0) {
                    initNodeCount = 1;
                }
                WfcFreeNodeGroupEntity preNode = null;
                for (int i = 1; i <= initNodeCount; i++) {
                    WfcFreeNodeEntity nodeEntity = new WfcFreeNodeEntity();
                    nodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
                    nodeEntity.setNodeType(WfpNodeType.APPROVE);
                    // The name comes from label 66175, with the level number i filling the
                    // pattern.
                    nodeEntity.setNodeName(SystemEnv.getHtmlLabelName(66175, this.user.getLanguageId(), this.user.getTenantKey(), "{0}级审批", new String[]{String.valueOf(i)}));//66175 {0}级审批
                    nodeEntity.setSignType(defaultSignType);
                    nodeEntity.setCcSignType(SignOrder.CC_SUBMIT.getValue());
                    WfcFreeNodeGroupEntity currentGroup = new WfcFreeNodeGroupEntity();
                    if (i == 1) {
                        currentGroup.setFreeStartNodeid(startAndEndNodeMap.get(WfpNodeType.START).getId());//设置启动节点id
                        currentGroup.setFreeEndNodeid(DataTransUtil.null2String(startAndEndNodeMap.get(WfpNodeType.END).getId()));//设置结束节点id
                        currentGroup.setRoot(true);
                        if (userManager != null && initNodeCount == 1) {
                            nodeEntity.setNodeOperators(FreePathUtil.packageUser(DataTransUtil.null2String(userManager.getUserId()), true));
                        }
                        virtualNodeMap.put(DataTransUtil.null2String(startAndEndNodeMap.get(WfpNodeType.START).getId()), Arrays.asList(currentGroup));
                    }
                    if (i != 1) {
                        currentGroup = new WfcFreeNodeGroupEntity();
                        // preId is parsed from the previous group's id, e.g. "-10001" for the
                        // second node.
                        currentGroup.setPreId(DataTransUtil.getLongValue(Optional.ofNullable(preNode).map(WfcFreeNodeGroupEntity::getId).orElse("")));
                    }
                    currentGroup.setId("-1000" + i);
                    currentGroup.setNodeChartEntity(nodeChart);
                    currentGroup.setNodeEntity(nodeEntity);
                    if (preNode != null) {
                        preNode.setNext(currentGroup);
                    }
                    preNode = currentGroup;
                }
            }
        }
        return virtualNodeMap;
    }

    /**
     * Despite its name, propList is a map from node id to group record. Operators and CC operators
     * are parsed from the record's strings; sign types default to SIGN and CC_SUBMIT. operateSet
     * collects the parsed operator ids, so addSignUser skips them. CC operators get their own
     * fresh set.
     */
    private void newFreeNodeSetdefaultOperator(Map<Long, WfcFreeNodePropEntity> propList, long nodeId, WfcFreeNodeEntity operateNodeInfo, Map<Long, List<Long>> nodeOperatorMap, boolean isOpenClassified, int requestSecLevel) {
        if (CollectionUtils.isEmpty(propList)) {
            return;
        }
        WfcFreeNodePropEntity propEntity = propList.get(nodeId);
        if (propEntity == null) {
            return;
        }
        Set<Long> operateSet = new HashSet<>();
        operateNodeInfo.setNodeOperators(analyzeOperators(propEntity.getOperators(), isOpenClassified, requestSecLevel, operateSet));
        operateNodeInfo.setNodeCcOperators(analyzeOperators(propEntity.getCcOperators(), isOpenClassified, requestSecLevel, new HashSet<>()));
        operateNodeInfo.setSignType(DataTransUtil.null2String(Optional.ofNullable(propEntity.getSignType()).orElse(SignOrder.SIGN).getValue()));
        operateNodeInfo.setCcSignType(Optional.ofNullable(propEntity.getCcSignType()).orElse(SignOrder.CC_SUBMIT).getValue());

        this.addSignUser(operateNodeInfo.getNodeOperators(), nodeOperatorMap.get(nodeId), operateSet);
        this.filterReceiver(operateNodeInfo.getNodeOperators());
        this.filterReceiver(operateNodeInfo.getNodeCcOperators());
    }


    /**
     * 解析操作人列表
     *
     * @param operators
     * @return
     */
    public List<Map<String, Object>> analyzeOperators(String operators, boolean isOpenClassified, int requestSecLevel, Set<Long> operatorIds) {
        // Parses a comma-separated operator string. An item without "_" is a bare user id;
        // otherwise the part before the underscore is the type value and the part after is the
        // object id. Items are dropped when they repeat an id in operatorIds, fail the
        // security-level check, or point to a missing or departed user, an unknown type, or a
        // non-positive id. Accepted ids are added to operatorIds.
        if (StringUtils.isEmpty(operators)) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> nodeOperators = Arrays.stream(operators.split(","))
                .map(item -> {
                    String[] arr = StringUtils.split(item, "_");
                    Map<String, Object> userProp = new HashMap<>();

                    //老数据直接是用户id
                    if (arr.length == 1) {
                        long userId = DataTransUtil.getLongValue(item);
                        // For bare ids, the id is recorded only after every check passes.
                        if (operatorIds.contains(userId)) {//已经存在过的
                            return null;
                        }
                        //校验密级
                        if (this.wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, userId)) {
                            return null;
                        }

                        WeaUser user = this.userCacheUtil.getUser(userId);
                        // Users who have left are dropped, as are users the cache cannot find.
                        if (user == null || user.getUserId() == null || user.getStatus() == WeaUserStatus.DEPARTURE) {//已经离职的暂不展示
                            return null;
                        }

                        userProp.put("id", item);
                        userProp.put("name", user.getUserName());
                        userProp.put("_entityType", "user");
                        userProp.put("type", "resource");
                        userProp.put("avatar", this.userCacheUtil.getHrmAvatarInfos(userId, user.getTenantKey()));
                        operatorIds.add(userId);
                        return userProp;
                    }

                    int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
                    long objId = DataTransUtil.getLongValue(arr[1]);

                    if (operatorIds.contains(objId)) {//已经存在过的
                        return null;
                    }
                    OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(operatorItemTypeValue);
                    if (operatorItemType == null || objId <= 0L) {
                        return null;
                    }
                    // Typed ids are recorded before the type checks, so even an item rejected
                    // below still blocks a later duplicate.
                    operatorIds.add(objId);

                    String _entityType = "", name = "";
                    // The switch has no default: an unhandled type leaves _entityType empty and is
                    // dropped below.
                    switch (operatorItemType) {
                        case HRM_GENERAL_HRMRESOURCE:
                            //校验密级
                            if (this.wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, objId)) {
                                return null;
                            }

                            WeaUser user = this.userCacheUtil.getUser(objId);
                            if (user == null) {
                                return null;
                            }
                            _entityType = "user";
                            name = user.getUserName();
                            userProp.put("type", "resource");
                            // The avatar uses the command user's tenant here, while bare ids above
                            // use the found user's tenant.
                            userProp.put("avatar", this.userCacheUtil.getHrmAvatarInfos(objId, this.user.getTenantKey()));
                            break;
                        case HRM_GENERAL_DEPARTMENT:
                            WeaDepartMent departMent = OrgUtil.getDepartMent(objId);
                            if (departMent == null) {
                                return null;
                            }
                            _entityType = "dept";
                            name = departMent.getDepartMentName();
                            userProp.put("type", "dept");
                            userProp.put("icon", "Icon-department03");
                            break;
                        case HRM_GENERAL_GROUP:
                            ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                            HrmChannelComInfo channelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class, objId);
                            if (channelComInfo == null || channelComInfo.getId() == null) {
                                return null;
                            }
                            HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
                            if (null != channelComInfo.getHead_img()) {
                                hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channelComInfo.getHead_img());
                            }
                            hrmAvatarInfos.setIsGroup(true);
                            _entityType = "group";
                            name = channelComInfo.getName();
                            userProp.put("avatar", hrmAvatarInfos);
                            break;
                        // External entries are kept even when the user is not found, just with an
                        // empty name.
                        case HRM_GENERAL_OUTTER:
                            WeaUser outUser = this.userCacheUtil.getUser(objId);

                            if (outUser != null) {
                                name = outUser.getUserName();
                            }
                            _entityType = "external";
                            userProp.put("type", "external");
                            userProp.put("avatar", this.userCacheUtil.getHrmAvatarInfos(objId, this.user.getTenantKey()));
                    }

                    if (StringUtils.isEmpty(_entityType)) {
                        return null;
                    }
                    userProp.put("_entityType", _entityType);
                    userProp.put("id", String.valueOf(objId));
                    userProp.put("name", name);

                    return userProp;
                }).filter(item -> item != null)
                .collect(Collectors.toList());
        return nodeOperators;
    }

    /**
     * 获取老的操作人映射
     *
     * @param operatorInfoMap
     * @param nodeId
     * @param operateNodeInfo
     */
    private void oldFreeNodeSetdefaultOperator(Map<Long, List<OperatorConfirmEntity>> operatorInfoMap,
                                               long nodeId,
                                               WfcFreeNodeEntity operateNodeInfo,
                                               Map<Long, List<Long>> nodeOperatorMap, boolean isOpenClassified, int requestSecLevel) {
        // Splits the definition operators of one node into approvers and CC. Deduplication by id
        // covers approvers only, since CC ids are never added to operatorIds. The node's sign type
        // is that of the first approver; the CC sign type is that of the last CC entry.
        if (CollectionUtils.isEmpty(operatorInfoMap)) {
            return;
        }
        List<OperatorConfirmEntity> operatorConfirmList = operatorInfoMap.get(nodeId);
        if (CollectionUtils.isEmpty(operatorConfirmList)) {
            return;
        }
        Set<Long> operatorIds = new HashSet<>();

        SignOrder freeNodeSignType = null;
        List<Map<String, Object>> nodeCcOperators = new ArrayList<>();
        List<Map<String, Object>> nodeOperators = new ArrayList<>();
        operateNodeInfo.setNodeOperators(nodeOperators);
        operateNodeInfo.setNodeCcOperators(nodeCcOperators);
        Map<String, Object> operatorEntity;
        for (OperatorConfirmEntity confirmItem : operatorConfirmList) {
            List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
            for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {

                long userId = operatorInfoEntity.getUserId();

                if (operatorIds.contains(userId)) {//去重
                    continue;
                }

                //校验密级
                if (operatorInfoEntity.getGroupDetailType() == OperatorItemType.HRM_GENERAL_HRMRESOURCE
                        && this.wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, userId)) {
                    continue;
                }

                SignOrder signOrder = operatorInfoEntity.getSignOrder();
                if (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT) { //抄送节点
                    operatorEntity = setOperator(operatorInfoEntity);
                    if (operatorEntity != null) {
                        nodeCcOperators.add(operatorEntity);
                    }
                    operateNodeInfo.setCcSignType(signOrder.getValue());
                } else {  //审批节点
                    operatorIds.add(userId);
                    if (freeNodeSignType == null) {
                        freeNodeSignType = signOrder;
                    }

                    operatorEntity = setOperator(operatorInfoEntity);
                    if (operatorEntity != null) {
                        nodeOperators.add(operatorEntity);
                    }
                }
            }
        }

        // The sign type set by the caller stays when the node has no approver.
        if (freeNodeSignType != null) {
            operateNodeInfo.setSignType(DataTransUtil.null2String(freeNodeSignType.getValue()));
        }

        //增加添加过节点的操作人
        this.addSignUser(nodeOperators, nodeOperatorMap.get(nodeId), operatorIds);
        /*处理重新生成后接收人范围*/
        this.filterReceiver(nodeCcOperators);
        // After added users are appended, both lists are cut down to the selectable receiver
        // range.
        this.filterReceiver(nodeOperators);
    }

    /**
     * 将添加过节点的在职操作人追加为节点操作人
     *
     * @param nodeOperators
     * @param nodeAddOperators
     */
    private void addSignUser(List<Map<String, Object>> nodeOperators, List<Long> nodeAddOperators, Set<Long> operateSet) {
        // Nothing is appended to an empty operator list. Users are preloaded into the cache before
        // the loop. Ids already in operateSet are skipped, and only users with ONTHEJOB status are
        // added.
        if (CollectionUtils.isEmpty(nodeOperators) || CollectionUtils.isEmpty(nodeAddOperators)) {
            return;
        }

        this.userCacheUtil.initUser(nodeAddOperators);
        this.userCacheUtil.initUserWeaAvatarInfos(nodeAddOperators, this.user.getTenantKey());
        WeaUser user;
        Map<String, Object> operatorEntity;
        for (Long operator : nodeAddOperators) {
            if (operateSet.contains(operator)) {
                continue;
            }

            user = this.userCacheUtil.getUser(operator);
            if (user == null || user.getStatus() != WeaUserStatus.ONTHEJOB) {
                continue;
            }

            operatorEntity = new HashMap<>(3);
            operatorEntity.put("id", DataTransUtil.null2String(user.getUserId()));
            operatorEntity.put("name", user.getUserName());
            operatorEntity.put("_entityType", "user");
            operatorEntity.put("type", "resource");
            operatorEntity.put("avatar", this.userCacheUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey()));
            nodeOperators.add(operatorEntity);
        }

    }

    /**
     * 按可选接收人范围过滤操作人
     *
     * @param receiverOperators
     */
    private void filterReceiver(List<Map<String, Object>> receiverOperators) {
        // Nothing is filtered when the selectable map was never filled or is empty. Entries are
        // matched by their "id" text whatever their type, and empty entries are kept.
        if (CollectionUtils.isEmpty(receiverOperators) || CollectionUtils.isEmpty(this.allCanSelectUserMap)) {
            return;
        }

        Iterator<Map<String, Object>> iterator = receiverOperators.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> operator = iterator.next();
            if (CollectionUtils.isEmpty(operator) || this.allCanSelectUserMap.containsKey(String.valueOf(operator.get("id")))) {
                continue;
            }
            iterator.remove();

        }
    }


    /**
     * 组装前端所需的操作人数据
     *
     * @param operatorInfoEntity
     * @return
     */
    private Map<String, Object> setOperator(OperatorInfoEntity operatorInfoEntity) {
        // A missing type is read as a person. FREE_CHOSE is shown like a person; department and
        // external entries use the stored show name; groups come from the channel cache. Any other
        // type, or a group missing from the cache, returns null.
        WeaUser user = userCacheUtil.getUser(operatorInfoEntity.getUserId());
        OperatorItemType groupDetailType = operatorInfoEntity.getGroupDetailType();
        if (groupDetailType == null) {
            groupDetailType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
        }

        Map<String, Object> operatorEntity = new HashMap<>(3);
        switch (groupDetailType) {
            case FREE_CHOSE:
            case HRM_GENERAL_HRMRESOURCE:
                operatorEntity.put("id", DataTransUtil.null2String(operatorInfoEntity.getUserId()));
                operatorEntity.put("name", user.getUserName());
                operatorEntity.put("_entityType", "user");
                operatorEntity.put("type", "resource");
                operatorEntity.put("avatar", userCacheUtil.getHrmAvatarInfos(operatorInfoEntity.getUserId(), user.getTenantKey()));
                break;
            case HRM_GENERAL_DEPARTMENT:
                operatorEntity.put("id", DataTransUtil.null2String(operatorInfoEntity.getUserId()));
                operatorEntity.put("name", operatorInfoEntity.getShowName());
                operatorEntity.put("_entityType", "dept");
                operatorEntity.put("type", "dept");
                operatorEntity.put("icon", "Icon-department03");
                break;
            case HRM_GENERAL_GROUP:
                ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                HrmChannelComInfo channelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class, operatorInfoEntity.getUserId());
                if (channelComInfo == null || channelComInfo.getId() == null) {
                    return null;
                }
                HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
                if (null != channelComInfo.getHead_img()) {
                    hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channelComInfo.getHead_img());
                }
                hrmAvatarInfos.setIsGroup(true);
                operatorEntity.put("id", DataTransUtil.null2String(operatorInfoEntity.getUserId()));
                operatorEntity.put("name", channelComInfo.getName());
                operatorEntity.put("_entityType", "group");
                operatorEntity.put("avatar", hrmAvatarInfos);
                break;
            case HRM_GENERAL_OUTTER:
                operatorEntity.put("id", DataTransUtil.null2String(operatorInfoEntity.getUserId()));
                operatorEntity.put("name", operatorInfoEntity.getShowName());
                operatorEntity.put("_entityType", "external");
                operatorEntity.put("type", "external");
                break;
            default:
                return null;
        }
        return operatorEntity;
    }

    /**
     * Builds minimal runtime data (user, workflow and request id) and asks the node definitions
     * for their operator display info. The result is keyed by node id.
     */
    private Map<Long, List<OperatorConfirmEntity>> getOldListOperatorInfoMap(long requestId, long workflowId) {
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();

        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setUserId(this.user.getUserId());
        requestBaseInfoEntity.setWorkflowId(workflowId);
        requestBaseInfoEntity.setRequestId(requestId);

        runtimeData.setRequestBaseInfo(requestBaseInfoEntity);
        runtimeData.setRequestId(requestId);
        Map<Long, List<OperatorConfirmEntity>> operatorInfoMap = this.operatorInfoRest.getNodeOperatorShowInfo(workflowId, runtimeData, this.user.getUserId());

        return operatorInfoMap;
    }

    /**
     * 校验操作人是否被添加过节点
     *
     * @param requestId
     * @return
     */
    private Map<Long, List<Long>> getNodeAddOperatorMap(long requestId) {
        // Groups the users added at each node of the request by node id, keeping the first-seen
        // order and dropping repeated users per node.
        List<OperateEntity> operators = this.operateDao.findAllAddOperator(requestId, this.user.getTenantKey());
        Map<Long, List<Long>> nodeAddOperatorMap = new HashMap<>();

        for (OperateEntity operate : operators) {
            long nodeId = operate.getNodeId();
            List<Long> nodeOperators = nodeAddOperatorMap.get(nodeId);
            if (nodeOperators == null) {
                nodeOperators = new ArrayList<>();
                nodeAddOperatorMap.put(nodeId, nodeOperators);
            }

            if (!nodeOperators.contains(operate.getUserId())) {
                nodeOperators.add(operate.getUserId());
            }
        }

        return nodeAddOperatorMap;
    }

    /**
     * True only for a saved request (positive id) that has no positive template id.
     */
    private boolean isRequest() {
        return this.freePathParam.getRequestId() > 0 && this.freePathParam.getTemplateId() <= 0;
    }
}
