/*
 * Builds the data for a workflow request's submit-confirmation dialog: the nodes the request can
 * go to next, their default operators and CC receivers, their sign types, and flags such as
 * whether free nodes or operators may be added. execute loads the path definition, the
 * receiver-range filter and the limit-receiver config, then either returns early or walks every
 * node of the request. A free flow returns a default free-node list, and a fixed path whose
 * confirm setting is off skips the dialog. Per-node operators come from one operator map fetched
 * once and shared by all helpers, plus add-sign records, agent and transfer data, and, in add-step
 * mode, the last-round operators of nodes already passed. The constructor sets isAddStep and
 * isResubmit. execute sets defaultSignType and, through getReceiverRangInfo, allCanSelectUserMap
 * before any helper that reads them runs.
 */
package com.zalmevel.workflow.core.cmd.flow.submitshownodes;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTransferEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowStepEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestTransferDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmGroupInfoEntity;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmNodeInfoEntity;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmOperatorEntity;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmResultEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.cache.UserCacheUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.AddSignUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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

/**
 * Command run through the command framework; its result wraps a ConfirmResultEntity. An instance
 * is built for one request's parameters and keeps that request's mode flags, default sign type and
 * receiver filter in fields, which the private helpers read instead of taking them as arguments.
 */
public class GetSubmitShowNodesCmd extends AbstractCommand<WeaResult<ConfirmResultEntity>> {

    /**
     * Created here, not injected. The code calls initUser and initUserWeaAvatarInfos on a batch of
     * ids before it loops getUser and getHrmAvatarInfos over the same ids, so those batch calls
     * must stay ahead of the loops that read users.
     */
    private UserCacheUtil userCacheUtil = new UserCacheUtil();

    private static Logger logger = LoggerFactory.getLogger(GetSubmitShowNodesCmd.class);

    /**
     * Supplies the request id, workflow id, the user's current node id and the identity id used by
     * nearly every lookup in this command.
     */
    private RequestParamDataEntity reqBaseParam;

    /**
     * May be null; addNextNodeOperator then adds nothing. When present, its next-node entries
     * become the first items of the node list, and their ids are skipped later in the main node
     * loop.
     */
    RequestTargetFlowInfoEntity targetFlowInfo;

    @Autowired
    WfcRobotUtil wfcRobotUtil;

    @Autowired
    RequestCommonUtil commonUtil;

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestTransferDao requestTransferDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    RequestAgentUtil requestAgentUtil;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

    @RpcReference(group = "workflow_engine")
    WfpLimitReceiverConfigRest wfpLimitReceiverConfigRest;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    /**
     * True only when the "isAddStep" parameter is exactly the string "true". In this mode the
     * current node is checked for START, passed-node operators are loaded, free choice is not
     * offered in setNodeOperatorInfo, and targetFlowInfo is ignored.
     */
    private boolean isAddStep;

    /**
     * True only when the "isResubmit" parameter is exactly "true". It suppresses free-choice
     * handling and is the only case in which isShowStartNode can show the start node.
     */
    private boolean isResubmit;

    /**
     * Set once in execute by initDefaultSignType and copied onto every initial free-flow node that
     * initFreeFlowDefaultNode creates, so it must be assigned before that method runs.
     */
    private int defaultSignType;

    @Autowired
    private AddSignUtil addSignUtil;

    @Autowired
    private DepartMentService departMentService;

    /**
     * 可选择的接收人
     */
    private Map<String, String> allCanSelectUserMap;

    /**
     * 创建接收人过滤信息
     */
    private RequestReceiverRangInfoEntity receiverRangInfo;

    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @Resource
    private FreePathDao freePathDao;

    /**
     * 提交流转专用
     *
     * @param reqBaseParam
     * @param param
     * @param user
     * @param targetFlowInfo
     */
    public GetSubmitShowNodesCmd(RequestParamDataEntity reqBaseParam,
                                 Map<String, Object> param,
                                 WeaUser user, RequestTargetFlowInfoEntity targetFlowInfo) {
        // params, user and cmdExecuteLog are fields of AbstractCommand. params is assigned before
        // the two flags below because both are parsed from it; null2String turns a missing key
        // into a string that is not "true".
        this.reqBaseParam = reqBaseParam;
        this.params = param;
        this.user = user;
        // The log is named after this class, and execute attaches it to the result, so every
        // timing and data entry recorded later appears in the response.
        cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.targetFlowInfo = targetFlowInfo;
        isAddStep = "true".equals(DataTransUtil.null2String(params.get("isAddStep")));
        isResubmit = "true".equals(DataTransUtil.null2String(params.get("isResubmit")));
    }

    @Override
    public WeaResult<ConfirmResultEntity> execute(CommandContext commandContext) {
        // Each stage is timed from start to DateTimeUtil.getCurrentDate() and stored under its own
        // key, and start is reset afterwards, so every entry covers only its own stage.
        LocalDateTime start = LocalDateTime.now();

        ConfirmResultEntity submitConfirmData = new ConfirmResultEntity();
        // Defaults to showing the dialog; only the early-return branch for a fixed path with
        // confirmation off turns it off.
        submitConfirmData.setSubmitConfirm(true);
        submitConfirmData.addCmdExeLogs(cmdExecuteLog);

        long requestId = reqBaseParam.getRequestId();
        long workflowId = reqBaseParam.getWorkflowId();

        logger.error("requestId:{},workflowId:{}", requestId, workflowId);

        // 抽象获取不同类型的节点信息
        // 先判断工作流是否为自由工作流
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.SUBMIT_CONFIRM, user);
        // Any value other than 1 counts as a fixed-path flow.
        boolean isFree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
        submitConfirmData.setFree(isFree);

        // Must run before any filterReceiver call, because it also fills allCanSelectUserMap when
        // a free flow has an open receiver range.
        submitConfirmData.setRangeFilter(getReceiverRangInfo(isFree));
        WfpLimitReceiverRpcDTO limitReceiverConfig = wfpLimitReceiverConfigRest
                .getLimitReceiverConfig(workflowId, user.getUserId());
        submitConfirmData.setLimitReceiverConfig(limitReceiverConfig);

        if (isFree) {
            // 自由工作流可不需要判断
            submitConfirmData.setCanAddFreeNode(true);
        } else {
            // 非自由工作流需要判断提交人创建流程后是否创建了自由节点
            RequestBaseInfoEntity baseInfoEntity = new RequestBaseInfoEntity();
            baseInfoEntity.setRequestId(requestId);
            baseInfoEntity.setWorkflowId(workflowId);
            // For fixed flows this depends on the request's creation time as judged by
            // addSignUtil. The start-node branch of the node loop can overwrite this value later.
            submitConfirmData.setCanAddFreeNode(addSignUtil.equalsRequestCreateDateTime(baseInfoEntity, user));
        }

        cmdExecuteLog.setExeCmdData("loadBaseData-time", Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        start = LocalDateTime.now();

        // 已存在的流程数据
        DataSrcEnum dataSrc = DataSrcEnum.NEW;
        // A request that is not stored yet gives null here, so dataSrc stays NEW and the creator,
        // transfer and Excel-import checks below are skipped.
        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBase != null) {
            dataSrc = requestBase.getDataSrc();
        }

        boolean isStartNodeAddStep = false;
        WfpNodeBaseEntity nodeBase = null;
        // Only add-step mode needs the current node. isStartNodeAddStep marks an add-step aimed at
        // the start node, which goes through the same early checks as a normal submit.
        if (isAddStep) {
            nodeBase = wfpNodeRest.getNodeBaseById(reqBaseParam.getUserCurrentNodeId(), user);
            if (null != nodeBase) {
                isStartNodeAddStep = nodeBase.getNodeType() == WfpNodeType.START;
            }
        }

        // 默认签字意见
        defaultSignType = initDefaultSignType(nodeBase);
        // nodeBase is null outside add-step mode; initDefaultSignType then loads the node itself
        // when the current node id is negative.
        submitConfirmData.setDefaultSignType(defaultSignType);

        // The early exits apply to a normal submit and to an add-step at the start node. A free
        // flow returns its default free nodes. A fixed flow skips the dialog only if this is not
        // add-step, a confirm config exists with confirm off, and the user has no free-choice
        // operator set. For example, confirm set to 0 with no free-choice set returns
        // submitConfirm false and no nodes.
        if (!isAddStep || isStartNodeAddStep) {
            if (isFree) {
                // 自由工作流设置
                submitConfirmData.setCurrentNodeAllowModify(true);
                submitConfirmData.setOperateNodeInfo(initFreeFlowDefaultNode(dataSrc));
                // 自由节点
                return WeaResult.success(submitConfirmData);
            }

            // 判断节点设置，是否允许确认是否可提交
            WfpSubmitConfirmEntity submitConfirmConfig = wfpPathEntity.getSubmitConfirmConfig();
            if (!isAddStep
                    && null != submitConfirmConfig
                    && !BoolTransUtil.toBool(submitConfirmConfig.getConfirm())
                    && !operatorInfoRest.verifyIsFreeChoiceOperatorSet(workflowId, user.getUserId())) {
                // 不允许弹出确认框
                submitConfirmData.setSubmitConfirm(false);
                // 流程可以直接提交
                return WeaResult.success(submitConfirmData);
            }
        }

        cmdExecuteLog.setExeCmdData("verifyAuth", Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        start = LocalDateTime.now();

        // 流程节点列表
        List<WfpNodeBaseEntity> nodeBaseEntityList =
                wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
        // With no nodes there is nothing to show, so a localized failure message is returned,
        // built from two labels joined together.
        if (nodeBaseEntityList.size() == 0) {
            return WeaResult.fail(I18nUtil.getMsg(180904, "工作流未设置", user) +
                    I18nUtil.getMsg(59833, "节点", user));
        }

        cmdExecuteLog.setExeCmdData("getNodeWfNodeList-time", Duration.between(start,
                DateTimeUtil.getCurrentDate()).toMillis());
        start = LocalDateTime.now();

        // 待操作节点
        List<ConfirmNodeInfoEntity> operateNodeInfoList = new ArrayList<>();
        // The map is keyed by node id and shared. setDefaultOperator writes creator and robot
        // entries into it during the loop, and addNextNodeOperator, setNodeOperatorInfo and
        // addNextNodeFreeChoice read it.
        Map<Long, List<OperatorConfirmEntity>> operatorInfoMap = getOperatorInfoMap(reqBaseParam.getRequestId());

        cmdExecuteLog.setExeCmdData("operatorInfoMap", operatorInfoMap);
        cmdExecuteLog.setExeCmdData("GetNodeOperator-time", Duration.between(start,
                DateTimeUtil.getCurrentDate()).toMillis());
        start = LocalDateTime.now();

        // 加签数据
        Map<Long, List<Long>> nodeOperatorMap = getNodeAddOperatorMap(reqBaseParam.getRequestId());
        cmdExecuteLog.setExeCmdData("GetNodeAddOperator-time", Duration.between(start,
                DateTimeUtil.getCurrentDate()).toMillis());
        start = LocalDateTime.now();

        // Collected before setDefaultOperator adds creator and robot entries, so those entries
        // take no part in the agent and transfer lookups.
        List<Long> allNodeOperatorIds = getNodeAllOperatorIds(operatorInfoMap);
        // 获取流程操作者代理配置
        Map<Long, List<AgentEntity>> userAgentConfig = getUserAgentData(allNodeOperatorIds);

        // 获取流程操作者转办数据
        Map<Long, Long> operatorTransferData = getUserNotArriveTransfer(allNodeOperatorIds, requestBase);

        cmdExecuteLog.setExeCmdData("loadAgentAndTransfer-time", Duration.between(start,
                DateTimeUtil.getCurrentDate()).toMillis());

        start = LocalDateTime.now();

        // 设置已执行的节点相关信息；
        Map<Long, List<Long>> passedNodeOperatorIds = isAddStep ? getPassedNodeOperatorIds() :
                new HashMap<>();
        // Outside add-step mode this is an empty map, so the per-node lookups find no passed
        // operators and the configured operators are shown.
        cmdExecuteLog.setExeCmdData("passedNodeOperatorIds", passedNodeOperatorIds);

        // 直接定位到的节点，自由选择后经过的后续节点,ET的加签默认操作者也要去除
        List<Long> nextNodeIds = addNextNodeOperator(operateNodeInfoList, dataSrc, operatorInfoMap,
                userAgentConfig, operatorTransferData);

        // 下一个节点信息
        for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseEntityList) {
            // The loop keeps the node order returned by getNodeBaseListInfo, and the result list
            // follows it after the entries added by addNextNodeOperator.
            long nodeId = wfpNodeBaseEntity.getId();
            // 节点类型
            WfpNodeType showNodeType = wfpNodeBaseEntity.getNodeType();
            // 节点属性
            WfpNodeAttr nodeAttr = wfpNodeBaseEntity.getNodeAttr();

            //已删除的自由节点不允许选择操作者
            if (wfpNodeBaseEntity.getDeleteType() == 1
                    || nextNodeIds.contains(nodeId)
                    || (requestBase != null
                    && requestBase.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL
                    && nodeId > 0)
                    || (dataSrc == DataSrcEnum.ET && nodeId > 0)
                    || wfpNodeBaseEntity.getIsDied() == 1
                    || showNodeType == WfpNodeType.END
                    || nodeAttr == WfpNodeAttr.FORK_START
                    || nodeAttr == WfpNodeAttr.FORK_END) {
                // Skipped: deleted nodes, nodes already added from targetFlowInfo, dead, END and
                // fork start or end nodes. For Excel-imported requests and ET data, positive node
                // ids are skipped too, so only negative ids remain; with ET data, node 12 is
                // skipped and node -3 is kept.
                continue;
            }

            // Runs before the START handling and before setNodeOperatorInfo, so the creator or
            // robot entry is already in the map when this node's operators are read.
            setDefaultOperator(requestBase, operatorInfoMap, wfpNodeBaseEntity);
            if (showNodeType == WfpNodeType.START) {
                // On a plain submit the start-node settings replace the canAddFreeNode value set
                // earlier and set canAddOperator. An exception is only logged, which leaves the
                // earlier values in place.
                if (!isAddStep) {
                    try {
                        WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity
                                (new WfBaseParamEntity(workflowId, nodeId, requestId), user);
                        //判断开始节点设置
                        boolean createAllowAddNode = BoolTransUtil.toBool(nodeEntity.getBaseInfo().getCreateAllowAddNode());
                        if (createAllowAddNode) {
                            createAllowAddNode = commonUtil.isAllowAddNode(workflowId, user, dataSrc, reqBaseParam.getRequestId());
                        }
                        submitConfirmData.setCanAddFreeNode(createAllowAddNode);
                        boolean createAllowAddOperator = BoolTransUtil.toBool(nodeEntity.getBaseInfo().getCreateAllowAddOperator());
                        submitConfirmData.setCanAddOperator(createAllowAddOperator);
                    } catch (Exception e) {
                        logger.error("err", e);
                    }
                }

                // The start node is added to the list only when isShowStartNode allows it; its
                // settings above are applied either way.
                if (!isShowStartNode(wfpNodeBaseEntity)) {
                    continue;
                }
            }

            ConfirmNodeInfoEntity operateNodeInfo = new ConfirmNodeInfoEntity();
            // 节点id
            operateNodeInfo.setNodeId(String.valueOf(nodeId));
            // 节点名称
            operateNodeInfo.setNodeName(wfpNodeBaseEntity.getNodeName());
            // 节点类型
            operateNodeInfo.setNodeType(wfpNodeBaseEntity.getNodeType().getType());
            // 节点属性
            operateNodeInfo.setNodeAttr(wfpNodeBaseEntity.getNodeAttr().getCode());

            // 是否为自由节点  即新建暂存草稿时或提交后点开后新加的
            operateNodeInfo.setIsAddedFreeNode(wfpNodeBaseEntity.getParentNodeId() > 0 ||
                    (dataSrc == DataSrcEnum.ET && wfpNodeBaseEntity.getSourceNodeid() == 0));

            // A node counts as added-free when it has a parent node or, for ET data, no source
            // node, e.g. parentNodeId 4 or sourceNodeid 0. Only such nodes carry the allowModify
            // flag.
            if (operateNodeInfo.getIsAddedFreeNode()) {
                // 是否允许编辑节点信息
                operateNodeInfo.setAllowModify(wfpNodeBaseEntity.getIsModifiable() == 1);
            }

            // 是否构建分组信息
            boolean isShowGroupInfo = isShowGroupInfo(wfpNodeBaseEntity);
            // New-style free nodes take their operators from the free-node property table; all
            // other nodes take them from the shared operator map.
            if (FreePathUtil.isNewFreeNode(wfpNodeBaseEntity)) {
                setNewFreeNodeOperator(wfpNodeBaseEntity, operateNodeInfo, passedNodeOperatorIds);
            } else {
                // 设置节点操作者
                setNodeOperatorInfo(operatorInfoMap, nodeId, operateNodeInfo, nodeOperatorMap,
                        userAgentConfig, operatorTransferData, passedNodeOperatorIds, isShowGroupInfo);
            }

            // 如果直接提交到开始节点，则后续选择同原提交
            if (nodeId > 0 && isStartNodeAddStep && !isResubmit) {
                // When an add-step goes back to the start node, the free-choice setup of each
                // positive-id node is added as well, so the later choices match the first submit.
                // A resubmit skips this.
                addNextNodeFreeChoice(operatorInfoMap, nodeId, operateNodeInfo, userAgentConfig, operatorTransferData);
            }
            operateNodeInfoList.add(operateNodeInfo);
        }

        cmdExecuteLog.setExeCmdData("assembleData-time", Duration.between(start,
                DateTimeUtil.getCurrentDate()).toMillis());

        submitConfirmData.setOperateNodeInfo(operateNodeInfoList);
        // Computed after the node list, from the add-step mode and the current node only.
        submitConfirmData.setCurrentNodeAllowModify(setCurrentNodeAllowModify());

        return WeaResult.success(submitConfirmData);
    }

    /**
     * 获取接收人范围接收信息
     */
    private RequestReceiverRangInfoEntity getReceiverRangInfo(boolean isFreeFlow) {
        // Builds the base param for GetReceiverRangeInfoCmd in the ADD_STEP scene; the identity id
        // travels in expandParam because the base param entity has no field for it.
        RequestBaseParamEntity baseParamEntity = new RequestBaseParamEntity();
        baseParamEntity.setWorkflowId(reqBaseParam.getWorkflowId());
        baseParamEntity.setRequestId(reqBaseParam.getRequestId());
        baseParamEntity.setUserCurrentNodeId(reqBaseParam.getUserCurrentNodeId());
        Map<String, Object> expandParam = new HashMap<>();
        expandParam.put("identityId", reqBaseParam.getIdentityId());
        baseParamEntity.setExpandParam(expandParam);

        receiverRangInfo = CommandExecutorUtil.execute(
                new GetReceiverRangeInfoCmd(baseParamEntity, user, ReceiverRangeSceneEnum.ADD_STEP));

        // Only a free flow with an open receiver range fills allCanSelectUserMap. Otherwise the
        // map stays unset and filterReceiver leaves lists unchanged.
        if (isFreeFlow && receiverRangInfo.getIsOpen()) {
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(reqBaseParam.getRequestId());
            List<Long> allCanSelectUser = requestReceiverRangInfoUtil
                    .getUserIdByFilter(requestBaseInfo, reqBaseParam.getUserCurrentNodeId(), receiverRangInfo, user);
            // Keys and values are both the user id as a string; filterReceiver uses the map only
            // as a membership set.
            allCanSelectUserMap = allCanSelectUser.stream().collect(Collectors.toMap(item -> String.valueOf(item), item -> String.valueOf(item)));
        }

        return receiverRangInfo;
    }

    /**
     * 获取节点id对应的操作者信息（包含加签、自由选择、事件替换后的信息）
     *
     * @param requestId
     * @return
     */
    private Map<Long, List<OperatorConfirmEntity>> getOperatorInfoMap(long requestId) {
        // Wraps user, workflow and request ids in runtime data and fetches operator groups for
        // every node at once; the result is keyed by node id, one list of confirm groups per node.
        long workflowId = reqBaseParam.getWorkflowId();

        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setUserId(user.getUserId());
        requestBaseInfoEntity.setWorkflowId(workflowId);
        requestBaseInfoEntity.setRequestId(requestId);
        runtimeData.setRequestBaseInfo(requestBaseInfoEntity);
        runtimeData.setRequestId(requestId);

        Map<Long, List<OperatorConfirmEntity>> operatorInfoMap
                = operatorInfoRest.getNodeOperatorShowInfo(workflowId, runtimeData, user.getUserId());

        return operatorInfoMap;
    }

    /**
     * 设置默认操作者：创建人/机器人
     *
     * @param requestBase
     * @param operatorInfoMap
     * @param wfpNodeBaseEntity
     */
    private void setDefaultOperator(RequestBaseInfoEntity requestBase,
                                    Map<Long, List<OperatorConfirmEntity>> operatorInfoMap,
                                    WfpNodeBaseEntity wfpNodeBaseEntity) {
        // Parsed again on each call from the same params, so it gives the same answer for every
        // node in a run.
        boolean isCreate = "true".equals(DataTransUtil.null2String(params.get("isCreate")));
        // Any isCreate value other than "true" means an existing request, and then requestBase is
        // read when it exists.
        if (!isCreate && requestBase != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
            // 是否新建
            List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
            // For an existing request the START node's entry is replaced with one group holding
            // only the creator, whatever the operator map held for it before.
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            operatorInfo.setUserId(requestBase.getUserId());
            // 增加显示名称
            WeaUser creator = userCacheUtil.getUser(requestBase.getUserId());
            // The show name is set only when the user cache finds the creator; otherwise the entry
            // carries just the user id.
            if (null != creator) {
                operatorInfo.setShowName(creator.getUserName());
            }
            operatorInfos.add(operatorInfo);
            OperatorConfirmEntity operatorConfirm = new OperatorConfirmEntity();
            operatorConfirm.setOperatorInfos(operatorInfos);
            List<OperatorConfirmEntity> operatorConfirms = new ArrayList<>();
            operatorConfirms.add(operatorConfirm);
            operatorInfoMap.put(wfpNodeBaseEntity.getId(), operatorConfirms);

        } else if (RobotUtil.isRobotNode(wfpNodeBaseEntity.getNodeType())) {

            List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            // Robot nodes get the robot user derived from the current user, and a display name
            // looked up per workflow and node.
            WeaUser robotor = RobotUtil.getRoboter(user);
            operatorInfo.setUserId(robotor.getUserId());
            String robotName = wfcRobotUtil.getRobotName(reqBaseParam.getWorkflowId(), wfpNodeBaseEntity.getId(), user);
            operatorInfo.setShowName(robotName);

            operatorInfos.add(operatorInfo);
            OperatorConfirmEntity operatorConfirm = new OperatorConfirmEntity();
            operatorConfirm.setOperatorInfos(operatorInfos);
            List<OperatorConfirmEntity> operatorConfirms = new ArrayList<>();
            operatorConfirms.add(operatorConfirm);
            operatorInfoMap.put(wfpNodeBaseEntity.getId(), operatorConfirms);
        }
    }

    /**
     * 获取加签数据
     *
     * @param requestId
     * @return
     */
    private Map<Long, List<Long>> getNodeAddOperatorMap(long requestId) {
        // Groups the request's add-sign records by node id and drops repeated user ids per node
        // while keeping first-seen order. For example, records (node 5, user 7), (5, 7) and (5, 9)
        // give {5: [7, 9]}.
        List<OperateEntity> operators = operateDao.findAllAddOperator(requestId, user.getTenantKey());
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
     * 初始化自由流程默认节点
     *
     * @param dataSrc 启动流程节点的dataSrc
     */
    private List<ConfirmNodeInfoEntity> initFreeFlowDefaultNode(DataSrcEnum dataSrc) {
        List<ConfirmNodeInfoEntity> operateNodeInfos = new ArrayList<>();

        // 自由工作流自由节点批量新建默认获取 初始化
        RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(DataTransUtil.getIntValue(params.get("flowStatus")));
        // targetRequestId picks the request whose free nodes serve as the template. It stays 0
        // when there is none, which leads to the generic approval nodes below.
        long targetRequestId = 0;
        RequestBaseInfoEntity baseInfo = null;
        // A non-draft request uses its own id. A draft or unknown status uses the user's most
        // recently created request of this workflow, and that request's dataSrc replaces the one
        // passed in.
        if (flowStatus != null && flowStatus != RequestFlowStatusEnum.DRAFT) {
            targetRequestId = reqBaseParam.getRequestId();
        } else {
            baseInfo = requestBaseDao.getByUserLastCreate(reqBaseParam.getWorkflowId(), user.getUserId(), user.getTenantKey());
            if (baseInfo != null) {
                targetRequestId = baseInfo.getRequestId();
                dataSrc = baseInfo.getDataSrc();
            }
        }
        cmdExecuteLog.addExeCmdMsg("获取自由节点请求ID:" + targetRequestId);
        List<WfcFreeNodePropEntity> groupList = null;
        // 移除节点分组信息后，自由节点不展示分组 start
        if (targetRequestId > 0) {
            // Only the free path marked current (isCurrentPath 1) is read. If its properties
            // contain a group entry, one that is not a node and has both fork start and fork end
            // set, the template is dropped and the generic nodes are used instead.
            List<WfcFreePathEntity> freePaths = Optional.ofNullable(freePathDao.findAllFreePath(targetRequestId,
                    user.getTenantKey())).orElse(new ArrayList<>());
            Optional<WfcFreePathEntity> pathOptional =
                    freePaths.stream().filter(item -> item.getIsCurrentPath() == 1).findFirst();
            if (pathOptional.isPresent()) {
                WfcFreePathEntity freePath = pathOptional.get();
                groupList = Optional.ofNullable(freeNodePropDao.findByTargetId(targetRequestId, freePath.getId(),
                        user.getTenantKey())).orElse(new ArrayList<>());
                if (groupList
                        .stream()
                        .filter(item -> !item.isNode() && item.getForkStartNodeId() != 0 && item.getForkEndNodeId() != 0)
                        .count() > 0) {
                    targetRequestId = 0;
                }
            }
        }
        // 移除节点分组信息后，自由节点不展示分组 end

        if (targetRequestId > 0) {
            // Node list of the template request, read for the current workflow and user.
            List<WfpNodeBaseEntity> nodeBaseEntityList =
                    wfpNodeRest.getNodeBaseListInfo(reqBaseParam.getWorkflowId(), targetRequestId, user.getUserId());

            List<Long> freeNodeIds = new ArrayList<>();
            // Collects the free-node ids. For ET data a node is free when NodeUtil.isFree accepts
            // its id, it is not dead, and it is neither START nor END. For other data it must have
            // a parent node and not be dead.
            Iterator<WfpNodeBaseEntity> it = nodeBaseEntityList.iterator();
            while (it.hasNext()) {
                WfpNodeBaseEntity nodeBase = it.next();

                // ET数据 自由节点从 真/假 开始判断
                if (dataSrc == DataSrcEnum.ET) {
                    if (NodeUtil.isFree(nodeBase.getId())
                            && nodeBase.getIsDied() <= 0
                            && (nodeBase.getNodeType() != WfpNodeType.START && nodeBase.getNodeType() != WfpNodeType.END)) {
                        freeNodeIds.add(nodeBase.getId());
                    }

                } else {
                    if (nodeBase.getParentNodeId() > 0 && nodeBase.getIsDied() <= 0) {
                        freeNodeIds.add(nodeBase.getId());
                    }
                }

            }

            if (freeNodeIds.size() > 0) {
                // Keeps only the collected free nodes that are not dead, not deleted and not END.
                // The same tests are repeated in the loop below.
                nodeBaseEntityList = nodeBaseEntityList.stream()
                        .filter(item -> item.getIsDied() != 1 && item.getDeleteType() != 1 && freeNodeIds.contains(item.getId()) && item.getNodeType() != WfpNodeType.END)
                        .collect(Collectors.toList());

                Map<Long, List<OperatorConfirmEntity>> operatorInfoMap = null;
                // Without property rows the operators come from the template request's operator
                // map. With property rows the operator map stays null and the node order follows
                // the property chain instead.
                if (CollectionUtils.isEmpty(groupList)) {
                    operatorInfoMap = getOperatorInfoMap(targetRequestId);
                } else {

                    Map<Long, WfcFreeNodePropEntity> propIdMap =
                            groupList.stream().collect(Collectors.toMap(WfcFreeNodePropEntity::getId, item -> item));
                    Map<Long, WfpNodeBaseEntity> nodeMap =
                            nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item));

                    List<WfpNodeBaseEntity> tempList = new ArrayList<>();

                    // Starts at the root property (isRoot 1) and follows nextGroupId, mapping each
                    // property to its node. It stops at the first missing property or node. For
                    // example, root (node 11, next 2), then property 2 (node 12, next 9) with 9
                    // absent, gives [11, 12]; nodes outside the chain are dropped.
                    WfcFreeNodePropEntity propEntity = propIdMap.values().stream().filter(item -> item.getIsRoot() == 1).findFirst().orElse(null);
                    if (propEntity != null) {
                        WfpNodeBaseEntity entity = nodeMap.get(propEntity.getNodeId());
                        while (entity != null && propEntity != null) {
                            tempList.add(entity);
                            long nextGroupId = propEntity.getNextGroupId();
                            propEntity = propIdMap.get(nextGroupId);
                            entity = null;
                            if(propEntity != null) {
                                entity = nodeMap.get(propEntity.getNodeId());
                            }
                        }
                    }

                    nodeBaseEntityList = tempList;
                }

                Map<Long, List<Long>> nodeOperatorMap = getNodeAddOperatorMap(targetRequestId);
                // With a null operator map there are no operator ids, so getUserAgentData makes no
                // remote call and returns an empty map.
                List<Long> allNodeOperatorIds = !CollectionUtils.isEmpty(operatorInfoMap) ? getNodeAllOperatorIds(operatorInfoMap) : new ArrayList<>();
                // 获取流程操作者代理配置
                Map<Long, List<AgentEntity>> userAgentConfig = getUserAgentData(allNodeOperatorIds);

                // 获取流程操作者转办数据
                Map<Long, Long> operatorTransferData = getUserNotArriveTransfer(allNodeOperatorIds, baseInfo);
                // 密级判断，过滤掉人员
                boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
                // Classified checks compare each user against this request security level whenever
                // isOpenClassified is true.
                int requestSecLevel = wfcClassifiedUtil.getRequestSecLevel(null, user);

                cmdExecuteLog.setExeCmdData("free-nodeOperatorMap", nodeOperatorMap);
                // 下一个节点信息
                for (WfpNodeBaseEntity nodeBase : nodeBaseEntityList) {
                    //已删除的自由节点不允许选择操作者
                    if (nodeBase.getIsDied() == 1
                            || nodeBase.getDeleteType() == 1
                            || !freeNodeIds.contains(nodeBase.getId())
                            || nodeBase.getNodeType() == WfpNodeType.END) {
                        continue;
                    }

                    ConfirmNodeInfoEntity nodeInfo = new ConfirmNodeInfoEntity();
                    // Ids are prefixed strings built from the template node id, e.g. node -5
                    // becomes "nodeId_freeInit_-5", so they cannot clash with real node ids on the
                    // page.
                    nodeInfo.setNodeId("nodeId_freeInit_" + nodeBase.getId());
                    nodeInfo.setAdd(true);
                    nodeInfo.setNodeAttr(WfpNodeAttr.COMMON.getCode());

                    nodeInfo.setNodeType(nodeBase.getNodeType().getType());
                    nodeInfo.setSignType(defaultSignType);
                    nodeInfo.setNodeName(nodeBase.getNodeName());
                    nodeInfo.setAllowModify(nodeBase.getIsModifiable() == 1);
                    nodeInfo.setCcSignType(SignOrder.CC_SUBMIT.getValue());  //同提交

                    // Only one operator source applies per run: the operator map when there are no
                    // property rows, and the property rows otherwise.
                    if (!CollectionUtils.isEmpty(operatorInfoMap)) {
                        setFreeFlowNodeDefaultOperators(operatorInfoMap, nodeBase.getId(), nodeInfo, nodeOperatorMap, userAgentConfig, operatorTransferData, isOpenClassified, requestSecLevel);
                    }
                    if (!CollectionUtils.isEmpty(groupList)) {
                        // Keyed by node id so that newFreeFlowNodeDefaultOperator can find this
                        // node's property row.
                        Map<Long, WfcFreeNodePropEntity> propNodeIdMap =
                                groupList.stream().collect(Collectors.toMap(WfcFreeNodePropEntity::getNodeId, item -> item));
                        newFreeFlowNodeDefaultOperator(propNodeIdMap, nodeBase.getId(), nodeInfo, isOpenClassified, requestSecLevel,
                                nodeOperatorMap);
                    }
                    operateNodeInfos.add(nodeInfo);
                }
            }
            // An empty result, for example when every template node was filtered out, falls
            // through to the generic approval nodes.
            if (operateNodeInfos.size() > 0) {
                return operateNodeInfos;
            }
        }


        // Generic fallback: three approval nodes, or one node preset with the user's manager when
        // a manager with a positive id exists. For example, manager 88 gives a single node
        // "nodeId_freeInit_1" holding user 88, which the user may delete.
        int initNodeCount = 3;
        WeaUser userManager = OrgConfig.getUserService().getManager(user.getUserId());
        if (userManager != null && userManager.getUserId() != null && userManager.getUserId() > 0) {
            initNodeCount = 1;
        }
        for (int i = 1; i <= initNodeCount; i++) {
            ConfirmNodeInfoEntity nodeInfo = new ConfirmNodeInfoEntity();
            nodeInfo.setNodeId("nodeId_freeInit_" + i);
            nodeInfo.setAdd(true);
            nodeInfo.setNodeAttr(WfpNodeAttr.COMMON.getCode());
            nodeInfo.setNodeType(WfpNodeType.APPROVE.getType());
            // The node name comes from label 66175 with the level number i inserted, so the nodes
            // read as levels 1 to initNodeCount.
            nodeInfo.setNodeName(SystemEnv.getHtmlLabelName(66175,
                    user.getLanguageId(), user.getTenantKey(),
                    "{0}级审批", new String[]{String.valueOf(i)}));
            nodeInfo.setSignType(defaultSignType);  //同提交默认签字意见
            nodeInfo.setCcSignType(SignOrder.CC_SUBMIT.getValue());  //同提交

            if (initNodeCount == 1 && userManager != null) {
                ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                operatorEntity.setId(userManager.getUserId());
                operatorEntity.setName(userManager.getUserName());
                operatorEntity.setType("resource");
                operatorEntity.set_entityType("user");
                operatorEntity.setDisabledDelete(false);

                operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(userManager.getUserId(), user.getTenantKey()));
                nodeInfo.getNodeAddOperators().add(operatorEntity);
            }
            operateNodeInfos.add(nodeInfo);
        }
        return operateNodeInfos;
    }

    /**
     * 设置各节点默认操作者
     *
     * @param operatorInfoMap
     * @param nodeId
     * @param operateNodeInfo
     * @param nodeOperatorMap
     * @param userAgentConfig
     * @param operatorTransferData
     * @param isShowGroupInfo
     */
    private void setNodeOperatorInfo(Map<Long, List<OperatorConfirmEntity>> operatorInfoMap,
                                     long nodeId,
                                     ConfirmNodeInfoEntity operateNodeInfo,
                                     Map<Long, List<Long>> nodeOperatorMap,
                                     Map<Long, List<AgentEntity>> userAgentConfig,
                                     Map<Long, Long> operatorTransferData,
                                     Map<Long, List<Long>> passedNodeOperatorIds,
                                     boolean isShowGroupInfo) {
        // A node with no operator groups keeps its empty lists and the defaults of
        // ConfirmNodeInfoEntity, including the CC sign type.
        List<OperatorConfirmEntity> operatorConfirmList = operatorInfoMap.get(nodeId);
        if (null == operatorConfirmList || operatorConfirmList.size() == 0) {
            return;
        }

        // 设置默认抄送设置
        operateNodeInfo.setCcSignType(SignOrder.CC_SUBMIT.getValue());

        // In add-step mode a node that was already passed shows its last-round operators instead
        // of the configured ones, and the rest of this method is skipped.
        if (isAddStep) {
            List<Long> nodeOperatorIds = passedNodeOperatorIds.get(nodeId);
            if (nodeOperatorIds != null) {
                setNodePassedOperators(operateNodeInfo, nodeOperatorIds, operatorConfirmList);
                return;
            }
        }

        List<ConfirmOperatorEntity> groupCcOperators = operateNodeInfo.getGroupCcOperators();
        List<ConfirmOperatorEntity> groupOperators = operateNodeInfo.getGroupOperators();
        List<ConfirmGroupInfoEntity> groupInfo = new ArrayList<>();
        operateNodeInfo.setGroupInfo(groupInfo);
        SignOrder freeNodeSignType = null;

        List<Long> operatorIds = new ArrayList<>();
        // operatorIds spans all groups, so a user listed in two groups appears only once. Group
        // info is added only for nodes where isShowGroupInfo is true and only for groups with a
        // positive group id.
        for (OperatorConfirmEntity confirmItem : operatorConfirmList) {
            List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
            ConfirmGroupInfoEntity groupInfoItem = new ConfirmGroupInfoEntity();
            if (isShowGroupInfo) {
                if (confirmItem.getGroupId() > 0) {
                    groupInfoItem.setGroupId(confirmItem.getGroupId());
                    groupInfoItem.setGroupName(confirmItem.getGroupName());
                    groupInfo.add(groupInfoItem);
                }
            }

            // 每组属性
            List<ConfirmOperatorEntity> groupItemOperators = new ArrayList<>();
            List<String> freeChoiceRangeIds = new ArrayList<>();
            operateNodeInfo.setFreeChoiceUserRangeIds(freeChoiceRangeIds);

            if (null != operatorInfos && operatorInfos.size() > 0) {
                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long userId = operatorInfoEntity.getUserId();
                    if (operatorIds.contains(userId)) {
                        // 去除多组间重复的人员
                        continue;
                    }
                    SignOrder signOrder = operatorInfoEntity.getSignOrder();
                    // Non-CC entries are operators. The first operator's sign order becomes
                    // freeNodeSignType, which later sets the sign type of added free nodes.
                    if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                        // 操作者信息
                        if (freeNodeSignType == null) {
                            freeNodeSignType = signOrder;
                        }
                        OperatorItemType operatorItemType = operatorInfoEntity.getGroupDetailType();
                        // A free-choice entry is never shown as an operator and its id is not
                        // recorded. It turns on free choice only outside resubmit and add-step,
                        // and adds its user id to the selectable range when the entry is a scope
                        // entry.
                        if (operatorItemType == OperatorItemType.FREE_CHOSE) {
                            if (!isResubmit && !isAddStep) {
                                operateNodeInfo.setFreeChoice(true);
                                operateNodeInfo.setFreeChoiceOptGroupId(operatorInfoEntity.getGroupId());
                                operateNodeInfo.setFreeChoiceOptGroupDtId(operatorInfoEntity.getGroupDetailId());
                                if (operatorInfoEntity.isFreeChoseScope() && userId > 0) {
                                    freeChoiceRangeIds.add(String.valueOf(userId));
                                }
                            }

                            continue;
                        }
                        operatorIds.add(userId);
                        // User id 0 stands for the robot; it is shown under the robot name and
                        // cannot be deleted.
                        if (userId == 0) {
                            String showName = operatorInfoEntity.getShowName();
                            ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                            operatorEntity.setId(userId);
                            String robotName = wfcRobotUtil.getRobotName(reqBaseParam.getWorkflowId(), nodeId, this.user);
                            operatorEntity.setName(robotName);

                            operatorEntity.setType("resource");
                            operatorEntity.set_entityType("user");
                            operatorEntity.setDisabledDelete(true);

                            groupItemOperators.add(operatorEntity);
                            continue;
                        }
                        // A null result, for an item type that setOperator does not handle, is
                        // simply left out.
                        ConfirmOperatorEntity operatorEntity = setOperator(operatorInfoEntity, userAgentConfig,
                                operatorTransferData, true);
                        if (operatorEntity != null) {
                            groupItemOperators.add(operatorEntity);
                        }
                    } else {
                        // 抄送人信息
                        ConfirmOperatorEntity ccOperatorEntity = setOperator(operatorInfoEntity, userAgentConfig,
                                operatorTransferData, true);
                        if (ccOperatorEntity != null) {
                            groupCcOperators.add(ccOperatorEntity);
                        }
                        // 设置默认抄送设置
                        operateNodeInfo.setCcSignType(signOrder.getValue());
                    }

                }
            }
            groupOperators.addAll(groupItemOperators);
        }

        // 设置默认签字意见
        if (operateNodeInfo.getIsAddedFreeNode() && freeNodeSignType != null) {
            operateNodeInfo.setSignType(freeNodeSignType.getValue());
        }

        // Add-sign operators are appended after the configured ones and only when on the job.
        // removeIf changes the list stored in nodeOperatorMap, so null and 0 ids are gone for
        // later readers too.
        List<Long> nodeAddOperators = nodeOperatorMap.get(nodeId);
        if (null != nodeAddOperators && nodeAddOperators.size() > 0) {
            // 去除空值
            nodeAddOperators.removeIf(e -> e == null || e.equals(0L));
            userCacheUtil.initUser(nodeAddOperators);
            userCacheUtil.initUserWeaAvatarInfos(nodeAddOperators, this.user.getTenantKey());

            for (Long operator : nodeAddOperators) {
                // This local user shadows the command's user field, so the tenant key passed on
                // the next lines is the operator's, not the current user's.
                WeaUser user = userCacheUtil.getUser(operator);
                if (null != user && user.getStatus() == WeaUserStatus.ONTHEJOB) {
                    ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                    operatorEntity.setId(operator);
                    operatorEntity.setName(user.getUserName());
                    operatorEntity.setType("resource");
                    operatorEntity.set_entityType("user");
                    operatorEntity.setDisabledDelete(true);
                    WeaAvatarInfos weaAvatarInfos = userCacheUtil.getHrmAvatarInfos(operator, user.getTenantKey());
                    // 设置头像信息
                    operatorEntity.setAvatar(weaAvatarInfos);
                    groupOperators.add(operatorEntity);
                }
            }
        }
    }

    /**
     * Fills a new-style free node from its property row for this request; without a row the node
     * keeps its empty lists and default sign types.
     */
    private void setNewFreeNodeOperator(WfpNodeBaseEntity wfpNodeBaseEntity, ConfirmNodeInfoEntity operateNodeInfo,
                                        Map<Long, List<Long>> passedNodeOperatorIds) {
        WfcFreeNodePropEntity freeNodeProp = freeNodePropDao.findByNodeId(reqBaseParam.getRequestId(),
                wfpNodeBaseEntity.getId(),
                user.getTenantKey());
        if (freeNodeProp == null) {
            return;
        }
        List<Long> nodeOperatorIds = passedNodeOperatorIds.get(wfpNodeBaseEntity.getId());
        if (nodeOperatorIds == null || nodeOperatorIds.size() == 0) {
            // Parses the stored operator string as plain ids and keeps only positive values.
            // StringUtils.split skips empty tokens, so "12,,30" gives [12, 30].
            nodeOperatorIds = Arrays.stream(StringUtils.split(StringUtils.defaultString(freeNodeProp.getOperators()), ","))
                    .map(item -> DataTransUtil.getLongValue(item))
                    .filter(item -> item > 0)
                    .collect(Collectors.toList());
        }

        // Ids found, either passed operators or plain ids, are shown as undeletable users;
        // otherwise the raw string is parsed as typed entries by packageOperatorOrCc.
        if (nodeOperatorIds.size() > 0) {
            setNodePassedOperators(operateNodeInfo, nodeOperatorIds, null);
        } else {
            // 操作者处理
            packageOperatorOrCc(freeNodeProp.getOperators(), operateNodeInfo.getGroupOperators());
        }

        // 设置签字意见
        SignOrder signType = freeNodeProp.getSignType();
        // A missing sign type defaults to SIGN, and a missing CC sign type to CC_SUBMIT.
        if (signType == null) {
            signType = SignOrder.SIGN;
        }
        operateNodeInfo.setSignType(signType.getValue());
        // The CC sign type falls back to CC_SUBMIT; CC receivers are always parsed from the raw
        // string, undeletable like the operators.
        operateNodeInfo.setCcSignType(Optional.ofNullable(freeNodeProp.getCcSignType()).orElse(SignOrder.CC_SUBMIT).getValue());
        packageOperatorOrCc(freeNodeProp.getCcOperators(), operateNodeInfo.getGroupCcOperators());
    }

    /**
     * Splits a comma list, parses each entry and appends the non-null results; every entry is
     * marked as not deletable.
     */
    private void packageOperatorOrCc(String operators, List<ConfirmOperatorEntity> groupOperators) {
        if (StringUtils.isEmpty(operators)) {
            return;
        }

        Arrays.stream(operators.split(",")).forEach(
                item -> {
                    ConfirmOperatorEntity confirmOperatorEntity = parsingOperatorOrCc(item, true);
                    if (confirmOperatorEntity != null) {
                        groupOperators.add(confirmOperatorEntity);
                    }
                }
        );
    }

    /**
     * Entries are either a bare id, read as a user, or "typeCode_id", where typeCode is an
     * OperatorItemType code. For example, "12" gives user 12. An unknown type code returns null.
     */
    private ConfirmOperatorEntity parsingOperatorOrCc(String ccOperatorStr, boolean disableDelete) {
        if (StringUtils.isEmpty(ccOperatorStr)) {
            return null;
        }
        String[] ccArr = ccOperatorStr.split("_");
        OperatorItemType type;
        long id;
        if (ccArr.length == 1) {
            type = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
            id = DataTransUtil.getLongValue(ccArr[0]);
        } else {
            type = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(ccArr[0]));
            id = DataTransUtil.getLongValue(ccArr[1]);
        }
        if (type == null) {
            return null;
        }

        ConfirmOperatorEntity ccOperatorEntity = new ConfirmOperatorEntity();
        // Users, departments, groups and external contacts each get their own display type;
        // departments also get an icon, and groups are built from the channel cache. Any other
        // type returns null.
        switch (type) {
            case HRM_GENERAL_HRMRESOURCE:
                WeaUser user = userCacheUtil.getUser(id);
                ccOperatorEntity.setId(id);
                ccOperatorEntity.setName(user.getUserName());
                ccOperatorEntity.setType("resource");
                ccOperatorEntity.set_entityType("user");
                ccOperatorEntity.setDisabledDelete(disableDelete);
                ccOperatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey()));
                return ccOperatorEntity;
            case HRM_GENERAL_DEPARTMENT:
                WeaDepartMent depart = departMentService.getDepartMentById(id);
                ccOperatorEntity.setId(id);
                ccOperatorEntity.setName(depart.getDepartMentName());

                ccOperatorEntity.setType("dept");
                ccOperatorEntity.setIcon("Icon-department03");

                ccOperatorEntity.set_entityType("dept");
                ccOperatorEntity.setDisabledDelete(disableDelete);
                return ccOperatorEntity;
            case HRM_GENERAL_GROUP:
                return buildGroupBrowserData(id);
            case HRM_GENERAL_OUTTER:
                WeaUser outUser = userCacheUtil.getUser(id);
                ccOperatorEntity.setId(id);
                ccOperatorEntity.setName(outUser.getUserName());
                ccOperatorEntity.setType("external");
                ccOperatorEntity.set_entityType("external");
                ccOperatorEntity.setDisabledDelete(disableDelete);
                return ccOperatorEntity;
            default:
                return null;

        }
    }

    /**
     * 设置自由流程节点默认操作者
     *
     * @param operatorInfoMap      操作者组
     * @param nodeId
     * @param operateNodeInfo
     * @param nodeOperatorMap      加签操作者
     * @param userAgentConfig      代理配置
     * @param operatorTransferData 转办信息
     * @param isOpenClassified
     * @param requestSecLevel
     */
    private void setFreeFlowNodeDefaultOperators(Map<Long, List<OperatorConfirmEntity>> operatorInfoMap,
                                                 long nodeId,
                                                 ConfirmNodeInfoEntity operateNodeInfo,
                                                 Map<Long, List<Long>> nodeOperatorMap,
                                                 Map<Long, List<AgentEntity>> userAgentConfig,
                                                 Map<Long, Long> operatorTransferData,
                                                 boolean isOpenClassified,
                                                 int requestSecLevel) {
        // Fills the operators of an initial free-flow node. Unlike setNodeOperatorInfo, operators
        // go to nodeAddOperators and CC receivers to ccOperatorInfos, entries can be deleted by
        // the user, and users who fail the classified check are dropped.
        List<OperatorConfirmEntity> operatorConfirmList = operatorInfoMap.get(nodeId);
        if (null == operatorConfirmList || operatorConfirmList.size() == 0) {
            return;
        }

        // Only operator ids are recorded here, so a CC receiver does not block the same user from
        // appearing later as an operator.
        List<Long> operatorIds = new ArrayList<>();
        SignOrder freeNodeSignType = null;

        List<ConfirmOperatorEntity> groupCcOperators = operateNodeInfo.getCcOperatorInfos();
        List<ConfirmOperatorEntity> nodeDefaultOperators = operateNodeInfo.getNodeAddOperators();
        for (OperatorConfirmEntity confirmItem : operatorConfirmList) {
            List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
            for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                long userId = operatorInfoEntity.getUserId();
                if (operatorIds.contains(userId)) {
                    // 去除多组间重复的人员
                    continue;
                }

                // Only plain user entries are checked against the security level; departments,
                // groups and external contacts pass unchecked.
                if (operatorInfoEntity.getGroupDetailType() == OperatorItemType.HRM_GENERAL_HRMRESOURCE
                        && wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, userId)) {
                    // 过滤掉不符合密级的人员
                    continue;
                }

                SignOrder signOrder = operatorInfoEntity.getSignOrder();
                if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                    // 操作者信息
                    operatorIds.add(userId);
                    if (freeNodeSignType == null) {
                        freeNodeSignType = signOrder;
                    }
                    ConfirmOperatorEntity operatorEntity = setOperator(operatorInfoEntity, userAgentConfig,
                            operatorTransferData, false);
                    if (operatorEntity != null) {
                        nodeDefaultOperators.add(operatorEntity);
                    }
                } else {
                    // 抄送人信息
                    ConfirmOperatorEntity ccOperatorEntity = setOperator(operatorInfoEntity, userAgentConfig,
                            operatorTransferData, false);
                    if (ccOperatorEntity != null) {
                        groupCcOperators.add(ccOperatorEntity);
                    }
                    // 设置默认抄送设置
                    operateNodeInfo.setCcSignType(signOrder.getValue());
                }

            }

        }

        // 设置默认签字意见
        if (freeNodeSignType != null) {
            // The sign type comes from the first operator and is set for every free-flow node that
            // has operators; otherwise the defaultSignType already set stays.
            operateNodeInfo.setSignType(freeNodeSignType.getValue());
        }

        // Add-sign users on the job are appended without a duplicate check against the configured
        // operators.
        List<Long> nodeAddOperators = nodeOperatorMap.get(nodeId);
        if (null != nodeAddOperators && nodeAddOperators.size() > 0) {
            userCacheUtil.initUser(nodeAddOperators);
            userCacheUtil.initUserWeaAvatarInfos(nodeAddOperators, this.user.getTenantKey());

            for (Long operator : nodeAddOperators) {
                WeaUser user = userCacheUtil.getUser(operator);
                if (null != user && user.getStatus() == WeaUserStatus.ONTHEJOB) {
                    ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                    operatorEntity.setId(user.getUserId());
                    operatorEntity.setName(user.getUserName());
                    operatorEntity.setType("resource");
                    operatorEntity.set_entityType("user");
                    operatorEntity.setDisabledDelete(false);
                    operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey()));
                    nodeDefaultOperators.add(operatorEntity);
                }
            }
        }

        // The receiver-range filter runs last, so configured and add-sign operators alike must be
        // in allCanSelectUserMap when a filter is active.
        filterReceiver(groupCcOperators);
        filterReceiver(nodeDefaultOperators);
    }

    /**
     * Fills an initial free-flow node from its property row. Operators are parsed first, then CC
     * receivers, with one shared id set, so a user already listed as operator is left out of CC.
     */
    private void newFreeFlowNodeDefaultOperator(Map<Long, WfcFreeNodePropEntity> groupMap, long nodeId,
                                                ConfirmNodeInfoEntity operateNodeInfo,
                                                boolean isOpenClassified, int requestSecLevel,
                                                Map<Long, List<Long>> addStepOperator) {
        if (CollectionUtils.isEmpty(groupMap)) {
            return;
        }
        WfcFreeNodePropEntity propEntity = groupMap.get(nodeId);
        if (propEntity == null) {
            return;
        }

        Set<Long> operatorIds = new HashSet<>();
        List<ConfirmOperatorEntity> groupCcOperators = operateNodeInfo.getCcOperatorInfos();
        List<ConfirmOperatorEntity> nodeDefaultOperators = operateNodeInfo.getNodeAddOperators();

        nodeDefaultOperators.addAll(analyzeOperators(propEntity.getOperators(), isOpenClassified, requestSecLevel,
                operatorIds, false));
        // 抄送人
        groupCcOperators.addAll(analyzeOperators(propEntity.getCcOperators(), isOpenClassified, requestSecLevel,
                operatorIds, false));
        // Missing sign types fall back to SIGN for operators and CC_SUBMIT for CC.
        operateNodeInfo.setSignType(Optional.ofNullable(propEntity.getSignType()).orElse(SignOrder.SIGN).getValue());
        operateNodeInfo.setCcSignType(Optional.ofNullable(propEntity.getCcSignType()).orElse(SignOrder.CC_SUBMIT).getValue());

        // Add-sign users already present from the property row are skipped; the rest are added
        // only when on the job.
        List<Long> nodeAddOperators = addStepOperator.get(nodeId);
        if (null != nodeAddOperators && nodeAddOperators.size() > 0) {
            userCacheUtil.initUser(nodeAddOperators);
            userCacheUtil.initUserWeaAvatarInfos(nodeAddOperators, this.user.getTenantKey());

            for (Long operator : nodeAddOperators) {
                if (operatorIds.contains(operator)) {
                    continue;
                }
                WeaUser user = userCacheUtil.getUser(operator);
                if (null != user && user.getStatus() == WeaUserStatus.ONTHEJOB) {
                    ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                    operatorEntity.setId(user.getUserId());
                    operatorEntity.setName(user.getUserName());
                    operatorEntity.setType("resource");
                    operatorEntity.set_entityType("user");
                    operatorEntity.setDisabledDelete(false);
                    operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey()));
                    nodeDefaultOperators.add(operatorEntity);
                }
            }
        }

        filterReceiver(groupCcOperators);
        filterReceiver(nodeDefaultOperators);
    }

    /**
     * Parses a comma list of bare user ids or "typeCode_id" entries into display entries, dropping
     * every entry it cannot resolve. operatorIds is shared with the caller and updated here, and
     * isDel sets disabledDelete on every entry returned.
     */
    public List<ConfirmOperatorEntity> analyzeOperators(String operators, boolean isOpenClassified, int requestSecLevel
            , Set<Long> operatorIds, boolean isDel) {
        if (StringUtils.isEmpty(operators)) {
            return new ArrayList<>();
        }
        List<ConfirmOperatorEntity> nodeOperators = Arrays.stream(operators.split(",")).map(
                item -> {
                    String[] arr = StringUtils.split(item, "_");
                    ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                    if (arr.length == 1) {
                        // A bare id is a user; it is dropped when already seen, when it fails the
                        // classified check, or when the user is missing or has left. For example,
                        // "7,7" yields one entry.
                        long userId = DataTransUtil.getLongValue(item);
                        // 过滤掉不符合密级的人员
                        if (operatorIds.contains(userId) || wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, userId)) {
                            return null;
                        }
                        WeaUser user = userCacheUtil.getUser(userId);
                        if (user == null || user.getUserId() == null || user.getStatus() == WeaUserStatus.DEPARTURE) {
                            return null;
                        }
                        operatorEntity.setId(userId);
                        operatorEntity.setName(user.getUserName());
                        operatorEntity.setType("resource");
                        operatorEntity.set_entityType("user");
                        operatorEntity.setDisabledDelete(isDel);
                        operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(userId, user.getTenantKey()));
                        operatorIds.add(userId);
                        return operatorEntity;
                    }

                    // The set holds raw ids of every type, so an id already seen under any type is
                    // skipped. The id is recorded before the type checks, so an entry dropped
                    // below still blocks later entries with the same id.
                    int operatorItemTypeValue = DataTransUtil.getIntValue(arr[0]);
                    long objId = DataTransUtil.getLongValue(arr[1]);
                    // 去除多组间重复的人员
                    if (operatorIds.contains(objId)) {
                        return null;
                    }
                    OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(operatorItemTypeValue);
                    if (null == operatorItemType || objId <= 0) {
                        return null;
                    }
                    operatorIds.add(objId);

                    String _entityType = "";
                    String name = "";

                    switch (operatorItemType) {
                        case HRM_GENERAL_HRMRESOURCE:
                            // 过滤掉不符合密级的人员
                            if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, objId)) {
                                return null;
                            }
                            WeaUser user = userCacheUtil.getUser(objId);
                            if (null == user) {
                                return null;
                            }
                            _entityType = "user";
                            name = user.getUserName();
                            operatorEntity.setType("resource");
                            operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(objId, this.user.getTenantKey()));
                            break;

                        case HRM_GENERAL_DEPARTMENT:
                            WeaDepartMent departMent = OrgUtil.getDepartMent(objId);
                            if (null == departMent) {
                                return null;
                            }
                            _entityType = "dept";
                            name = departMent.getDepartMentName();
                            operatorEntity.setType("dept");
                            operatorEntity.setIcon("Icon-department03");
                            break;
                        case HRM_GENERAL_GROUP:
                            ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                            HrmChannelComInfo channelComInfo =
                                    comInfoCache.getCacheById(HrmChannelComInfo.class, Long.valueOf(objId));
                            if (channelComInfo == null || channelComInfo.getId() == null) {
                                return null;
                            }

                            // 构建人员数据
                            HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
                            if (null != channelComInfo.getHead_img()) {
                                // The avatar URL is the preview path followed by the channel head
                                // image; without a head image the avatar has no URL but is still
                                // marked as a group.
                                hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channelComInfo.getHead_img());
                            }
                            hrmAvatarInfos.setIsGroup(true);

                            _entityType = "group";
                            name = channelComInfo.getName();
                            operatorEntity.setAvatar(hrmAvatarInfos);
                            break;
                        case HRM_GENERAL_OUTTER:
                            WeaUser outUser = userCacheUtil.getUser(objId);
                            if (null != outUser) {
                                name = outUser.getUserName();
                            }
                            _entityType = "external";
                            operatorEntity.setType("external");
                            operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(objId, this.user.getTenantKey()));
                            break;
                        default:
                            break;
                    }
                    // Only the default branch leaves the entity type empty, so item types other
                    // than the four handled are dropped.
                    if (StringUtils.isEmpty(_entityType)) {
                        return null;
                    }
                    operatorEntity.set_entityType(_entityType);
                    operatorEntity.setId(objId);
                    operatorEntity.setName(name);
                    operatorEntity.setDisabledDelete(isDel);
                    return operatorEntity;
                }
        ).filter(item -> item != null).collect(Collectors.toList());
        return nodeOperators;
    }

    /**
     * 过滤不满足条件的人
     *
     * @param receiverOperators
     */
    private void filterReceiver(List<ConfirmOperatorEntity> receiverOperators) {
        // Does nothing when the list is empty or no receiver range was loaded. Otherwise it
        // removes entries whose id is not allowed; with allowed ids "5" and "9", entries 5 and 6
        // become just 5. Department and group entries are compared by their ids as well.
        if (CollectionUtils.isEmpty(receiverOperators) || CollectionUtils.isEmpty(allCanSelectUserMap)) {
            return;
        }
        Iterator<ConfirmOperatorEntity> iterator = receiverOperators.iterator();
        while (iterator.hasNext()) {
            ConfirmOperatorEntity operator = iterator.next();
            if (!allCanSelectUserMap.containsKey(String.valueOf(operator.getId()))) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取人员代理数据
     *
     * @param allUserIds
     * @return
     */
    private Map<Long, List<AgentEntity>> getUserAgentData(List<Long> allUserIds) {
        // An empty id list gives an empty map without calling the agent service; otherwise agent
        // settings are read for this request and workflow.
        if (allUserIds.size() > 0) {
            long requestId = reqBaseParam.getRequestId();
            long workflowId = reqBaseParam.getWorkflowId();

            // 获取人员代理数据(人工节点）
            return requestAgentUtil.getUserAgentConfig(
                    requestId, workflowId, allUserIds, user);
        } else {
            return new HashMap<>();
        }


    }

    /**
     * 获取流程所有节点的操作者
     *
     * @param operatorInfoMap
     * @return
     */
    private List<Long> getNodeAllOperatorIds(Map<Long, List<OperatorConfirmEntity>> operatorInfoMap) {
        // Collects distinct ids of operator entries across all nodes, in first-seen order, leaving
        // out CC receivers and free-choice entries. The duplicate check runs before the CC check,
        // so a user seen first as CC is still added when later listed as an operator.
        List<Long> allUserIds = new ArrayList<>();
        Iterator<Map.Entry<Long, List<OperatorConfirmEntity>>> it = operatorInfoMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<OperatorConfirmEntity>> item = it.next();
            List<OperatorConfirmEntity> operatorConfirmList = item.getValue();
            if (null == operatorConfirmList) {
                continue;
            }

            for (OperatorConfirmEntity confirmItem : operatorConfirmList) {
                List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
                if (null == operatorInfos || operatorInfos.size() == 0) {
                    continue;
                }

                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long userId = operatorInfoEntity.getUserId();
                    if (allUserIds.contains(userId)) {
                        continue;
                    }

                    SignOrder signOrder = operatorInfoEntity.getSignOrder();
                    // 对于抄送人员不做处理
                    if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                        // 操作者信息
                        OperatorItemType operatorItemType = operatorInfoEntity.getGroupDetailType();
                        if (operatorItemType == OperatorItemType.FREE_CHOSE) {
                            continue;
                        }
                        allUserIds.add(userId);
                    }
                }

            }
        }

        return allUserIds;
    }

    /**
     * 获取未到达转办信息
     *
     * @param nextOperatorIds
     * @return
     */
    private Map<Long, Long> getUserNotArriveTransfer(List<Long> nextOperatorIds, RequestBaseInfoEntity requestBase) {
        // Returns null for a new request or when no stored request exists, and an empty map when
        // there are no ids. Otherwise the first transfer per operator is kept, e.g. transfers (7,
        // 20) then (7, 21) give {7: 20}.
        boolean isCreate = "true".equals(DataTransUtil.null2String(params.get("isCreate")));
        if (isCreate || requestBase == null) {
            return null;
        }

        LocalDateTime start = LocalDateTime.now();
        Map<Long, Long> operatorTransfer = new HashMap<>();

        if (nextOperatorIds.size() <= 0) {
            return operatorTransfer;
        }

        List<RequestTransferEntity> transferData = requestTransferDao.
                getBatchTransfer(nextOperatorIds, requestBase.getCreateDateTime(), user.getTenantKey());

        if (transferData.size() > 0) {
            Iterator<RequestTransferEntity> it = transferData.iterator();
            while (it.hasNext()) {
                RequestTransferEntity item = it.next();
                if (operatorTransfer.get(item.getOperatorId()) == null) {
                    operatorTransfer.put(item.getOperatorId(), item.getTransferId());
                }
            }
        }

        return operatorTransfer;
    }

    /**
     * A missing item type is treated as a plain user. Users and free-choice entries take their
     * name and avatar from the user cache. Departments and external contacts use the show name
     * carried by the entry, and groups come from the channel cache. Other types return null.
     */
    private ConfirmOperatorEntity setOperator(OperatorInfoEntity operatorInfoEntity,
                                              Map<Long, List<AgentEntity>> userAgentConfig,
                                              Map<Long, Long> operatorTransferData,
                                              boolean disableDelete) {
        WeaUser user = userCacheUtil.getUser(operatorInfoEntity.getUserId());

        OperatorItemType groupDetailType = operatorInfoEntity.getGroupDetailType();
        if (groupDetailType == null) {
            groupDetailType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
        }
        ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
        switch (groupDetailType) {
            case HRM_GENERAL_HRMRESOURCE:
            case FREE_CHOSE:
                operatorEntity.setId(operatorInfoEntity.getUserId());
                operatorEntity.setName(user.getUserName());
                operatorEntity.setType("resource");
                operatorEntity.set_entityType("user");
                operatorEntity.setDisabledDelete(disableDelete);
                operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(operatorInfoEntity.getUserId(), user.getTenantKey()));
                return operatorEntity;
            case HRM_GENERAL_DEPARTMENT:
                operatorEntity.setId(operatorInfoEntity.getUserId());
                operatorEntity.setName(operatorInfoEntity.getShowName());

                operatorEntity.setType("dept");
                operatorEntity.setIcon("Icon-department03");
                operatorEntity.set_entityType("dept");
                operatorEntity.setDisabledDelete(disableDelete);
                return operatorEntity;
            case HRM_GENERAL_GROUP:
                return buildGroupBrowserData(operatorInfoEntity.getUserId());
            case HRM_GENERAL_OUTTER:
                operatorEntity.setId(operatorInfoEntity.getUserId());
                operatorEntity.setName(operatorInfoEntity.getShowName());
                operatorEntity.setType("external");
                operatorEntity.set_entityType("external");
                operatorEntity.setDisabledDelete(disableDelete);
                return operatorEntity;

        }
        return null;
    }

    /**
     * 获取已执行的的节点数据
     *
     * @return
     */
    private Map<Long, List<Long>> getPassedNodeOperatorIds() {
        // For each node passed so far, stores the distinct operator ids of its last round. Nodes
        // with no such operators get no entry, so they fall back to their configured operators.
        List<Long> passedNodeIds = getPassedNodeIds();
        if (passedNodeIds == null || passedNodeIds.size() == 0) {
            return null;
        }

        Map<Long, List<Long>> passedNodeOperators = new HashMap<>();
        for (Long passedNodeId : passedNodeIds) {
            List<Long> nodeOperatorIds = commonUtil
                    .getNodeLastRoundOperatorIds(reqBaseParam.getRequestId(), passedNodeId, user);
            if (nodeOperatorIds != null && nodeOperatorIds.size() > 0) {
                // 去除重复的操作者
                nodeOperatorIds = nodeOperatorIds.stream().distinct().collect(Collectors.toList());
                passedNodeOperators.put(passedNodeId, nodeOperatorIds);
            }
        }

        cmdExecuteLog.setExeCmdData("passedNodeIds", passedNodeIds);
        cmdExecuteLog.setExeCmdData("passedNodeOperators", passedNodeOperators);

        return passedNodeOperators;
    }

    /**
     * 获取当前节点已执行的所有节点
     *
     * @return
     */
    private List<Long> getPassedNodeIds() {
        // The current node is put first, so the result is never empty. Passed nodes are added as
        // the flow records are walked backwards from it.
        List<RequestFlowInfoEntity> flowInfos = flowInfoDao.findAllInfoByRequestId(reqBaseParam.getRequestId(),
                user.getTenantKey());
        List<Long> passedNodeIds = new ArrayList<>();
        passedNodeIds.add(reqBaseParam.getUserCurrentNodeId());
        if (flowInfos.size() == 0) {
            return passedNodeIds;
        }

        calFlowedNodeIds(flowInfos, passedNodeIds, reqBaseParam.getUserCurrentNodeId());
        //审计数据去重
        passedNodeIds = passedNodeIds.stream().distinct().collect(Collectors.toList());
        return passedNodeIds;
    }

    /**
     * Walks back from targetNodeId through the flow records. The first record arriving at the
     * target with a new source node decides: an exception flow continues from its source without
     * recording it, and submit-like operations record the source and continue from it. Forwards
     * and other operations are ignored. For example, records 1→2 and 2→3 with current node 3 give
     * [3, 2, 1].
     */
    private void calFlowedNodeIds(List<RequestFlowInfoEntity> flowInfos, List<Long> passedNodeIds, long targetNodeId) {
        Iterator<RequestFlowInfoEntity> it = flowInfos.iterator();
        while (it.hasNext()) {
            RequestFlowInfoEntity flowInfo = it.next();
            long destNodeId = flowInfo.getDestNodeId();
            if (destNodeId == targetNodeId) {

                long srcNodeId = flowInfo.getNodeId();
                // Checking the list stops loops: with records 3→2 and 2→3, walking back from 3
                // adds 2, and the record 3→2 is then skipped because 3 is already listed.
                if (passedNodeIds.contains(srcNodeId)) {
                    continue;
                }

                // 异常流程，则继续向前查询
                if (flowInfo.getOperateSmallType() == OperateSmallTypeEnum.EXCEPTION_FLOW) {
                    calFlowedNodeIds(flowInfos, passedNodeIds, srcNodeId);
                    // The break means only the first matching record is followed for each target,
                    // so only one chain of predecessors is traced.
                    break;
                }

                RequestOperateTypeEnum operateType = flowInfo.getOperateType();
                if (operateType == null) {
                    continue;
                }

                // 实际的提交操作则记录到列表,转发、加签、干预等则忽略
                if (operateType == RequestOperateTypeEnum.SUBMIT
                        || operateType == RequestOperateTypeEnum.INTERVENTION
                        || operateType == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT
                        || operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
                        || operateType == RequestOperateTypeEnum.CUSTOM_FLOW) {
                    passedNodeIds.add(srcNodeId);
                    calFlowedNodeIds(flowInfos, passedNodeIds, srcNodeId);
                    break;
                }

            }
        }
    }

    /**
     * 添加下一个操作节点,ET加签后需要去除原校验
     *
     * @param operateNodeInfoList
     * @param dataSrc                   流程创建来源
     * @param operatorInfoMap           流程操作者
     * @param userAgentConfig           代理配置
     * @param operatorTransferData
     */
    private List<Long> addNextNodeOperator(List<ConfirmNodeInfoEntity> operateNodeInfoList,
                                           DataSrcEnum dataSrc, Map<Long,
            List<OperatorConfirmEntity>> operatorInfoMap,
                                           Map<Long, List<AgentEntity>> userAgentConfig,
                                           Map<Long, Long> operatorTransferData) {
        // Only a normal submit with target flow data adds nodes here. The returned ids let the
        // main loop skip the same nodes so they are not listed twice.
        List<Long> nextNodeIds = new ArrayList<>();
        if (isAddStep || targetFlowInfo == null) {
            return nextNodeIds;
        }

        List<RequestNextNodeInfoEntity> nextNodeInfos = targetFlowInfo.getNextNodeInfos();
        if (nextNodeInfos == null || nextNodeInfos.size() == 0) {
            return nextNodeIds;
        }

        cmdExecuteLog.setExeCmdData("targetFlowInfo", targetFlowInfo);

        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            // Next nodes that are missing or have any delete type of 1 or more are skipped and
            // their ids are not returned.
            if (null == nextNode || nextNode.getBaseInfo().getDeleteType() >= 1) {
                continue;
            }

            ConfirmNodeInfoEntity operateNodeInfo = new ConfirmNodeInfoEntity();
            // 节点id
            operateNodeInfo.setNodeId(String.valueOf(nextNode.getId()));
            // 节点名称
            operateNodeInfo.setNodeName(nextNode.getNodeName());
            // 节点类型
            operateNodeInfo.setNodeType(nextNode.getNodeType().getType());
            // 节点属性
            operateNodeInfo.setNodeAttr(nextNode.getNodeAttr().getCode());

            WfpNodeBaseEntity nextNodeBaseInfo = nextNode.getBaseInfo();
            // 是否为自由节点
            operateNodeInfo.setIsAddedFreeNode(nextNodeBaseInfo.getParentNodeId() > 0 ||
                    (dataSrc == DataSrcEnum.ET && nextNodeBaseInfo.getSourceNodeid() == 0));
            if (operateNodeInfo.getIsAddedFreeNode()) {
                // 是否允许编辑节点信息
                operateNodeInfo.setAllowModify(nextNodeBaseInfo.getIsModifiable() == 1);
            }

            List<ConfirmOperatorEntity> groupOperators = operateNodeInfo.getGroupOperators();
            List<ConfirmOperatorEntity> groupCcOperators = operateNodeInfo.getGroupCcOperators();
            List<OperatorInfoEntity> nextNodeOperators = nextNodeInfo.getNodeOperators();
            // A node without qualified operators shows the label 79805 text instead of operators;
            // addNextNodeFreeChoice below clears that text again when the node offers free choice.
            if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(nextNodeOperators)) {
                operateNodeInfo.setDefaultShowInfo(SystemEnv.getHtmlLabelName(79805,
                        this.user.getLanguageId(),
                        this.user.getTenantKey(),
                        "未找到操作者"));
            } else {

                List<Long> nextNodeOperatorIds = new ArrayList<>();
                if (NodeUtil.isFreeNode(nextNode.getBaseInfo())) {
                    // For free nodes the sign type is taken from the first operator entry alone.
                    SignOrder signOrder = nextNodeOperators.get(0).getSignOrder();
                    if (signOrder != null) {
                        operateNodeInfo.setSignType(signOrder.getValue());
                    }
                }

                // The batch cache calls run before the loop so the per-operator getUser calls
                // below read users already loaded.
                if (null != nextNodeOperators && nextNodeOperators.size() > 0) {
                    List<Long> userIds = nextNodeOperators.stream().map(e -> e.getUserId()).collect(Collectors.toList());
                    userCacheUtil.initUser(userIds);
                    userCacheUtil.initUserWeaAvatarInfos(userIds, this.user.getTenantKey());
                }

                for (OperatorInfoEntity operatorInfo : nextNodeOperators) {
                    long operatorId = operatorInfo.getUserId();

                    // 所有人/所有外部联系人 默认写入。
                    if (operatorInfo.getGroupDetailType() == OperatorItemType.HRM_GENERAL_ALL_USER) {
                        ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                        operatorEntity.setId(-1L);
                        operatorEntity.setName(SystemEnv.getHtmlLabelName(58881, "所有人"));
                        operatorEntity.set_entityType("all");
                        operatorEntity.setIcon("Icon-all02");
                        operatorEntity.setDisabledDelete(true);
                        groupOperators.add(operatorEntity);
                        continue;
                    } else if (operatorInfo.getGroupDetailType() == OperatorItemType.HRM_GENERAL_ALL_OUT_USER) {
                        ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                        operatorEntity.setId(-2L);
                        operatorEntity.setName(SystemEnv.getHtmlLabelName(65179, "所有外部联系人"));
                        operatorEntity.set_entityType("all");
                        operatorEntity.setDisabledDelete(true);
                        groupOperators.add(operatorEntity);
                        continue;
                    }

                    // When the entry is an agent entry, the agent's user id replaces the operator
                    // id for duplicate checks and display.
                    if (operatorInfo.isAgent()) {
                        // 实际处理人为代理人
                        operatorId = operatorInfo.getAgentUserId();
                    }
                    if (nextNodeOperatorIds.contains(operatorId)) {
                        // 去除多组间重复的人员
                        continue;
                    }
                    SignOrder signOrder = operatorInfo.getSignOrder();

                    // 对于抄送人员不做处理
                    if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                        // 操作者信息
                        nextNodeOperatorIds.add(operatorId);

                        // Operator id 0 is the robot, shown under the robot name for this next
                        // node.
                        if (operatorId == 0) {
                            WeaUser roboter = RobotUtil.getRoboter(this.user);
                            ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                            operatorEntity.setId(roboter.getUserId());

                            String robotName = wfcRobotUtil.getRobotName(reqBaseParam.getWorkflowId(), nextNode.getId(), this.user);
                            operatorEntity.setName(robotName);

                            operatorEntity.setType("resource");
                            operatorEntity.set_entityType("user");
                            operatorEntity.setDisabledDelete(true);
                            groupOperators.add(operatorEntity);

                            continue;
                        }

                        WeaUser user = userCacheUtil.getUser(operatorId);
                        List<Long> operatorIds = new ArrayList<>();
                        List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
                        // More than one assistant replaces the operator with all the assistants;
                        // with one or no assistant the operator is shown. For example, assistants
                        // [A, B] give entries A and B but not the operator.
                        if (!CollectionUtils.isEmpty(assistantUsers) && assistantUsers.size() > 1) {
                            operatorIds.addAll(assistantUsers.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
                        } else {
                            operatorIds.add(operatorId);
                        }
                        for (Long id : operatorIds) {
                            ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
                            WeaUser userTemp = userCacheUtil.getUser(id);
                            operatorEntity.setId(id);
                            operatorEntity.setName(userTemp.getUserName());
                            operatorEntity.setType("resource");
                            operatorEntity.set_entityType("user");
                            operatorEntity.setDisabledDelete(true);
                            operatorEntity.setAvatar(userCacheUtil.getHrmAvatarInfos(id, user.getTenantKey()));
                            groupOperators.add(operatorEntity);
                        }


                        // Users from the manager cycle are appended after the operator and are not
                        // deduplicated against other entries.
                        List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
                        if (null != managerCycleOperators && managerCycleOperators.size() > 0) {
                            userCacheUtil.initUserWeaAvatarInfos(managerCycleOperators.stream().map(e -> e.getUserId()).collect(Collectors.toList()), user.getTenantKey());
                            for (WeaUser cycleUser : managerCycleOperators) {
                                ConfirmOperatorEntity cycleOperator = new ConfirmOperatorEntity();
                                cycleOperator.setId(cycleUser.getUserId());
                                cycleOperator.setName(cycleUser.getUserName());
                                cycleOperator.setType("resource");
                                cycleOperator.set_entityType("user");
                                cycleOperator.setDisabledDelete(true);
                                cycleOperator.setAvatar(userCacheUtil.getHrmAvatarInfos(cycleUser.getUserId(), user.getTenantKey()));
                                groupOperators.add(cycleOperator);
                            }
                        }
                    } else {
                        // 抄送人信息
                        ConfirmOperatorEntity ccOperatorEntity = setOperator(operatorInfo, userAgentConfig,
                                operatorTransferData, true);
                        if (ccOperatorEntity != null) {
                            groupCcOperators.add(ccOperatorEntity);
                        }
                        // 设置默认抄送设置
                        operateNodeInfo.setCcSignType(signOrder.getValue());
                    }
                }
            }

            // 处理自由选择
            if (!isResubmit) {
                // Free choice is added on top of the preset operators except on resubmit.
                addNextNodeFreeChoice(operatorInfoMap, nextNode.getId(), operateNodeInfo, userAgentConfig, operatorTransferData);
            }

            operateNodeInfoList.add(operateNodeInfo);
            nextNodeIds.add(nextNode.getId());
        }

        return nextNodeIds;
    }

    /**
     * Applies each free-choice entry configured for the node: it clears the default text, turns on
     * free choice and records the group and detail ids. A positive user id goes into the
     * selectable range for scope entries, and is added as a preset operator otherwise.
     */
    private void addNextNodeFreeChoice(Map<Long, List<OperatorConfirmEntity>> operatorInfoMap, Long nodeId,
                                       ConfirmNodeInfoEntity operateNodeInfo,
                                       Map<Long, List<AgentEntity>> userAgentConfig,
                                       Map<Long, Long> operatorTransferData) {
        List<OperatorConfirmEntity> operatorConfirms = operatorInfoMap.get(nodeId);
        if (null == operatorConfirms || operatorConfirms.size() == 0) {
            return;
        }

        for (OperatorConfirmEntity confirmItem : operatorConfirms) {
            List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
            List<String> freeChoiceRangeIds = new ArrayList<>();
            // A new range list is set for each group, so the node keeps the list built for the
            // last group.
            operateNodeInfo.setFreeChoiceUserRangeIds(freeChoiceRangeIds);

            if (null != operatorInfos && operatorInfos.size() != 0) {
                for (OperatorInfoEntity operatorInfo : operatorInfos) {
                    if (operatorInfo.getGroupDetailType() == OperatorItemType.FREE_CHOSE) {
                        operateNodeInfo.setDefaultShowInfo("");
                        operateNodeInfo.setFreeChoice(true);
                        operateNodeInfo.setFreeChoiceOptGroupId(operatorInfo.getGroupId());
                        operateNodeInfo.setFreeChoiceOptGroupDtId(operatorInfo.getGroupDetailId());
                        if (operatorInfo.getUserId() > 0) {
                            if (operatorInfo.isFreeChoseScope()) {
                                freeChoiceRangeIds.add(String.valueOf(operatorInfo.getUserId()));
                            } else {
                                // 自由选择节点操作者
                                ConfirmOperatorEntity operatorEntity = setOperator(operatorInfo, userAgentConfig,
                                        operatorTransferData, true);
                                if (operatorEntity != null) {
                                    operateNodeInfo.getGroupOperators().add(operatorEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the given ids as undeletable users and adds the CC receivers from the confirm list
     * when one is given. nodeOperators is changed in place: null and 0 ids are removed from the
     * caller's list.
     */
    private void setNodePassedOperators(ConfirmNodeInfoEntity operateNodeInfo,
                                        List<Long> nodeOperators,
                                        List<OperatorConfirmEntity> operatorConfirmList) {
        List<ConfirmOperatorEntity> groupOperators = operateNodeInfo.getGroupOperators();
        List<ConfirmOperatorEntity> groupCcOperators = operateNodeInfo.getGroupCcOperators();
        // 去除空值
        nodeOperators.removeIf(e -> e == null || e.equals(0L));
        userCacheUtil.initUser(nodeOperators);
        userCacheUtil.initUserWeaAvatarInfos(nodeOperators, this.user.getTenantKey());
        for (Long operatorId : nodeOperators) {
            WeaUser user = userCacheUtil.getUser(operatorId);
            ConfirmOperatorEntity operatorEntity = new ConfirmOperatorEntity();
            operatorEntity.setId(operatorId);
            operatorEntity.setName(user.getUserName());
            operatorEntity.setType("resource");
            operatorEntity.set_entityType("user");
            operatorEntity.setDisabledDelete(true);
            WeaAvatarInfos weaAvatarInfos = userCacheUtil.getHrmAvatarInfos(user.getUserId(), user.getTenantKey());
            // 设置头像信息
            operatorEntity.setAvatar(weaAvatarInfos);
            groupOperators.add(operatorEntity);
        }

        // 设置抄送人员
        if (!CollectionUtils.isEmpty(operatorConfirmList)) {
            // Only CC entries are read here; each one appends a receiver and overwrites
            // ccSignType, so the last CC entry decides it.
            operatorConfirmList.stream().forEach(
                    item ->
                            Optional.ofNullable(item.getOperatorInfos()).orElse(new ArrayList<>()).stream().forEach(
                                    operator -> {
                                        if (operator.getSignOrder() == SignOrder.CC_NO_SUBMIT || operator.getSignOrder() == SignOrder.CC_SUBMIT) {
                                            // 抄送人信息
                                            ConfirmOperatorEntity ccOperatorEntity = setOperator(operator, null, null, true);
                                            if (ccOperatorEntity != null) {
                                                groupCcOperators.add(ccOperatorEntity);
                                            }
                                            operateNodeInfo.setCcSignType(operator.getSignOrder().getValue());
                                        }
                                    }
                            )

            );
        }

        // 签字意见设置
        if (operateNodeInfo.getIsAddedFreeNode()) {
            if (null == operatorConfirmList || operatorConfirmList.size() == 0) {
                return;
            }
            for (OperatorConfirmEntity confirmItem : operatorConfirmList) {
                List<OperatorInfoEntity> operatorInfos = confirmItem.getOperatorInfos();
                if (null == operatorInfos || operatorInfos.size() == 0) {
                    continue;
                }
                for (OperatorInfoEntity operatorInfo : operatorInfos) {
                    SignOrder signOrder = operatorInfo.getSignOrder();
                    if (signOrder != null) {
                        operateNodeInfo.setSignType(signOrder.getValue());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断开始节点是否需要弹出
     */
    private boolean isShowStartNode(WfpNodeBaseEntity startNode) {
        // The start node can be shown only on a resubmit outside add-step mode, and only when at
        // least one link that is not a reject link leads into it. Reject links are removed from
        // the list the link service returned.
        if (isAddStep || !isResubmit) {
            return false;
        }

        List<WfpNodeLinkEntity> nodeLinks = wfpNodeLinkRest
                .getLinkByDestNodeid(reqBaseParam.getWorkflowId(), startNode.getId(), reqBaseParam.getRequestId(), false, user.getUserId());
        if (nodeLinks == null || nodeLinks.size() == 0) {
            return false;
        }

        Iterator<WfpNodeLinkEntity> it = nodeLinks.iterator();
        while (it.hasNext()) {
            WfpNodeLinkEntity linkEntity = it.next();
            // 驳回路径不执行
            if (linkEntity.getIsReject() == 1) {
                it.remove();
            }
        }

        return nodeLinks.size() > 0;
    }

    /**
     * 构建分组信息
     */
    private static ConfirmOperatorEntity buildGroupBrowserData(Long id) {
        // Static because it needs no instance state. It reads the group from the channel cache and
        // returns null when the group or its id is missing.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        HrmChannelComInfo channelComInfo =
                comInfoCache.getCacheById(HrmChannelComInfo.class, id);
        if (channelComInfo == null || channelComInfo.getId() == null) {
            return null;
        }

        // 构建人员数据
        HrmAvatarInfos hrmAvatarInfos = new HrmAvatarInfos();
        if (null != channelComInfo.getHead_img()) {
            hrmAvatarInfos.setUrl(hrmAvatarInfos.getPreviewPath() + channelComInfo.getHead_img());
        }
        hrmAvatarInfos.setIsGroup(true);

        ConfirmOperatorEntity confirmOperator = new ConfirmOperatorEntity();
        confirmOperator.setAvatar(hrmAvatarInfos);
        confirmOperator.set_entityType("group");
        confirmOperator.setId(id);
        confirmOperator.setName(channelComInfo.getName());
        return confirmOperator;
    }


    /**
     * 是否显示分组信息
     */
    private boolean isShowGroupInfo(WfpNodeBaseEntity nodeEntity) {
        // Positive ids are regular path nodes and always show group info; a negative free node
        // shows it only when it came from a source node, e.g. sourceNodeid 6.
        if (nodeEntity.getId() > 0) {
            return true;
        }

        // ET节点新建节点的分组需要关联
        if (NodeUtil.isFree(nodeEntity.getId()) && nodeEntity.getSourceNodeid() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 获取加签操作的设置
     *
     * @return
     */
    private boolean setCurrentNodeAllowModify() {
        // Only add-step mode on a non-positive current node can restrict editing; every other case
        // returns true. Exceptions are logged and give false.
        if (!isAddStep) {
            return true;
        }

        if (reqBaseParam.getUserCurrentNodeId() > 0) {
            return true;
        }

        try {
            WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity
                    (new WfBaseParamEntity(reqBaseParam.getWorkflowId(), reqBaseParam.getUserCurrentNodeId(), reqBaseParam.getRequestId()), user);
            if (nodeEntity == null) {
                return false;
            }

            // et节点则继续处理，否则默认为true
            if (nodeEntity.getBaseInfo().getSourceNodeid() > 0) {
                return true;
            }

            cmdExecuteLog.getExeCmdData().put("setCurrentNodeAllowModify~~~nodeEntity", nodeEntity);

            boolean isKeepWithCurrentNode = true;
            long parentNodeId = nodeEntity.getBaseInfo().getParentNodeId();
            // For a node added under a parent with id above 1, the parent's add-step config
            // decides. With no config or KEEP_WITH_CURRENT_NODE the node's own isModifiable flag
            // applies, and with any other field-auth type editing is allowed.
            if (parentNodeId > 1) {
                List<WfpNodeConfig> configs = new ArrayList<>();
                configs.add(WfpNodeConfig.ADD_STEP);
                WfpNodeEntity parentNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(reqBaseParam.getWorkflowId(),
                        parentNodeId, reqBaseParam.getRequestId()), configs, user);
                WfpNodeAddStepEntity addStepConfig = parentNode.getAddStepConfig();

                cmdExecuteLog.getExeCmdData().put("setCurrentNodeAllowModify~~~addStepConfig", addStepConfig);
                cmdExecuteLog.getExeCmdData().put("setCurrentNodeAllowModify~~~parentNodeId", parentNodeId);

                // 字段控制
                isKeepWithCurrentNode = addStepConfig == null
                        || addStepConfig.getFieldauthType() == WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE;

                // 配置获取
                addStepConfig = nodeEntity.getAddStepConfig();
                if (isKeepWithCurrentNode) {
                    return nodeEntity.getBaseInfo().getIsModifiable() == 1;
                } else {
                    return true;
                }

            } else if (NodeUtil.isFree(parentNodeId)) {
                // A free parent is checked through its ET step, and any other case through the
                // node's own ET step.
                return judgeEtAddStepAllowModify(parentNodeId);
            } else {
                // ET数据,需判断节点原字段的可写状态
                return judgeEtAddStepAllowModify(nodeEntity.getId());
            }

        } catch (Exception e) {
            cmdExecuteLog.addExeCmdMsg("计算setCurrentNodeAllowModify报错");
            logger.error("err", e);
        }

        return false;
    }

    /**
     * 判断ET加签指向节点是否允许编辑
     *
     * @param nodeId
     * @return
     */
    private boolean judgeEtAddStepAllowModify(long nodeId) {
        // Steps are looked up by the negated node id, so node -4 is looked up as step 4.
        // "allAuthority" allows editing, "stepAuthority" allows it only when the form is writable,
        // and a missing step or any other type allows it.
        FlowStepEntity flowStepEntity = operateDataTransferUtil.findEtStepById
                (reqBaseParam.getRequestId(), -nodeId, user.getTenantKey());
        if (flowStepEntity != null) {
            if ("allAuthority".equals(flowStepEntity.getAddStepType())) {
                return true;
            }
            if ("stepAuthority".equals(flowStepEntity.getAddStepType())) {
                return flowStepEntity.getFormWritable() == 1;
            }
        }

        return true;
    }

    private int initDefaultSignType(WfpNodeBaseEntity nodeBase) {
        // A negative current node is an added node, so the add-step setting is read from its
        // parent; for example, current node -8 with parent 3 reads node 3's setting. If the node
        // cannot be found, the negative id itself is used.
        long userCurrentNodeId = reqBaseParam.getUserCurrentNodeId();
        if (userCurrentNodeId < 0) {
            if (nodeBase == null) {
                nodeBase = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId().longValue());
            }
            if (nodeBase != null) {
                userCurrentNodeId = nodeBase.getParentNodeId();
            }
        }
        WfpNodeAddStepEntity wfpNodeAddStepEntity = wfpNodeAddStepSetRest.getNodeAddStepSetInfo(
                reqBaseParam.getWorkflowId(), userCurrentNodeId, user.getUserId());

        // 节点不存在，默认 签字意见
        if (null == wfpNodeAddStepEntity) {
            return SignOrder.SIGN.getValue();
        }
        WfpAddStepDefSignAttrEnum signAttr = wfpNodeAddStepEntity.getDefSignAttr();

        // 未设置则默认  签字
        if (null == signAttr) {
            return SignOrder.SIGN.getValue();
        }
        // NON_SIGN maps to NO_SIGN, HANDLE_ONE_BY_ONE to IN_TURN, and every other setting to SIGN,
        // the same value used when no setting exists.
        switch (signAttr) {
            case NON_SIGN:
                return SignOrder.NO_SIGN.getValue();
            case HANDLE_ONE_BY_ONE:
                return SignOrder.IN_TURN.getValue();
            default:
                return SignOrder.SIGN.getValue();
        }
    }

}
