/*
 * Builds the chart-view data for one node of one workflow request: its operators grouped by round
 * and by display bucket, plus the planned and actual finish times for each round and for the node
 * as a whole. execute loads the node's operation records and its intervention log entries.
 * Interventions older than the first record's receive time (or the current time, when there are no
 * records) get their own leading rounds, and every regular round number is shifted past them so
 * the two sets never share a key. Each regular record becomes a display entity with a user name,
 * an elapsed time net of stop-flow periods, a status label and bucket membership. Later
 * interventions are slotted into the regular round whose time window holds them. The fields
 * inervention, addIntervenRound and overtimeMap carry state between the helpers, so
 * addIntervention must run before the first calculateOperateRoundTimeGroup call.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorTimeGroupEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述: 图形模式：获取流程节点操作者信息
 */
public class GetChartNodeOperatorCmd extends AbstractCommand<ChartNodeOperatorGroupEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    OperateStatusSelectDao operateStatusSelectDao;
    @Autowired
    WfcRobotUtil wfcRobotUtil;

    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    OvertimeDao overtimeDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestFlowLogUtil requestFlowLogUtil;
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;

    /**
     * Node definitions come from the workflow engine over RPC; execute reads the node type from
     * it, which drives both the status derivation and the end-node rule in the time calculation.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Intervention log entries for this request and node, loaded once in execute and read by
     * addIntervention, calculateInterventionOperator and getInterventionOperator.
     */
    List<RequestFlowInfoEntity> inervention;
    /**
     * Number of leading rounds taken by interventions created before the cut-off; it is added to
     * every regular round and every overtime round so those rounds follow the intervention rounds.
     * Example: two early interventions make regular round 1 become round 3.
     */
    private int addIntervenRound;
    private long requestId;
    private long workflowId;
    private long nodeId;
    /**
     * Planned finish time per shifted round. It stays null until the first
     * calculateOperateRoundTimeGroup call loads it, and the second call then reuses it.
     */
    Map<Integer, LocalDateTime> overtimeMap;

    /**
     * Only stores the identifiers and the user. The inherited user and cmdExecuteLog fields must
     * be set here because execute reads the tenant key, user id and language from user, and logs
     * into cmdExecuteLog from its first line.
     */
    public GetChartNodeOperatorCmd(long requestId, long workflowId, long nodeId, WeaUser user) {
        super();
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * The timestamps t0 onward measure each step, and their differences are appended to the
     * command execution log. Only the path with operation records writes that log and attaches it
     * to the result.
     */
    @Override
    public ChartNodeOperatorGroupEntity execute(CommandContext commandContext) {
        long t0 = System.currentTimeMillis();
        this.cmdExecuteLog.getExeCmdData().put("requestid", this.requestId + "");
        this.cmdExecuteLog.getExeCmdData().put("workflowId", this.workflowId + "");
        this.cmdExecuteLog.getExeCmdData().put("nodeId", this.nodeId + "");

        ChartNodeOperatorGroupEntity chartNodeOperatorGroup = new ChartNodeOperatorGroupEntity();
        // Holds only the regular rounds. It is kept apart from the group's own map, which already
        // holds the intervention rounds, until the final putAll. LinkedHashMap keeps the rounds in
        // first-seen order.
        Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = new LinkedHashMap<Integer, Map<String, List<ChartNodeOperatorEntity>>>();
        String tenantKey = user.getTenantKey();

        // The node type from this call is needed by the status derivation and by the end-node
        // rule, so it is fetched before any record is processed.
        WfpNodeBaseEntity wfpNodeBaseEntity = this.wfpNodeRest.getNodeBaseById(this.nodeId, this.user.getUserId());
        long t1 = System.currentTimeMillis();
        this.cmdExecuteLog.addExeCmdMsg("计算节点耗时：" + (t1 - t0));

        // Becomes true once any record is still pending at this node as operator or agent. It is
        // never reset, and it then blanks the actual finish time of the highest round.
        boolean isCurrentNode = false; //当前节点

        //根据请求id，查询操作数据信息
        List<OperateEntity> operateEntityList = this.operateStatusSelectDao.selectChartNodeOperator(this.requestId, this.nodeId, tenantKey);

        // Only operations of intervention type are loaded, and the list is kept in a field for the
        // helpers.
        this.inervention = this.flowInfoDao.findFlowInfoByRequestNodeId(this.requestId, this.nodeId, RequestOperateTypeEnum.INTERVENTION.getSrc(), this.user.getTenantKey());

        // Cut-off for leading intervention rounds. With no records it is the current time, so
        // every intervention created before now becomes a leading round.
        LocalDateTime startDateTime = DateTimeUtil.getCurrentDate();
        if (operateEntityList.size() > 0) {
            startDateTime = operateEntityList.get(0).getReceiveDatetime();
        }

        // Must be a fresh map before addIntervention, which writes the intervention rounds into it
        // directly.
        chartNodeOperatorGroup.setOperatorData(new HashMap<>());
        this.addIntervenRound = this.addIntervention(chartNodeOperatorGroup, DateTimeUtil.format(startDateTime));

        // This first pass covers only the intervention rounds. isCurrentNode is still false here,
        // so none of them has its actual finish time blanked. It also loads overtimeMap, which
        // needs the addIntervenRound value set on the previous line.
        this.calculateOperateRoundTimeGroup(chartNodeOperatorGroup, chartNodeOperatorGroup.getOperatorData(), wfpNodeBaseEntity.getNodeType(), isCurrentNode);
        long t2 = System.currentTimeMillis();
        this.cmdExecuteLog.addExeCmdMsg("获取流程操作者数据耗时：" + (t2 - t1));

        // operatorData is never null here, so only the record count decides the branch.
        if (operatorData != null && operateEntityList.size() > 0) {
            // User ids and agent ids are deduplicated so the organisation service is queried once
            // for the whole list. Ids of zero or below are not looked up.
            List<Long> userIdList = new ArrayList<>();
            operateEntityList.forEach(operateEntity -> {
                if (operateEntity.getUserId() > 0 && !userIdList.contains(operateEntity.getUserId())) {
                    userIdList.add(operateEntity.getUserId());
                }
                if (operateEntity.getBeAgentUserId() > 0 && !userIdList.contains(operateEntity.getBeAgentUserId())) {
                    userIdList.add(operateEntity.getBeAgentUserId());
                }
            });

            // 批量查询weaUserMap
            Map<Long, WeaUser> userMap = OrgConfig.getUserService().getUserMapByIds(userIdList);

            long t11 = System.currentTimeMillis();
            this.cmdExecuteLog.addExeCmdMsg("批量获取操作者：" + (t11 - t2));

            for (OperateEntity operateEntity : operateEntityList) {
                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                if (!(isRemark == OperateRemarkEnum.AFTER_CANCEL || isRemark == OperateRemarkEnum.AFTER_STOP)) {   //后撤销、后叫停 信息 不展示
                    int operateRound = operateEntity.getOperateRound();
                    OperateUserSourceEnum userSource = operateEntity.getUserSource();
                    //用户及被代理人
                    long userid = operateEntity.getUserId();
                    long beAgentUserId = operateEntity.getBeAgentUserId();

                    // Round 0 is treated as round 1, then the round is shifted past the
                    // intervention rounds. Example: with addIntervenRound 2, rounds 0 and 1 both
                    // land in round 3 and round 2 lands in round 4.
                    operateRound = (operateRound == 0) ? 1 : operateRound;
                    operateRound += addIntervenRound;

                    long t3 = System.currentTimeMillis();

                    ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, false);
                    // A user id of zero is named through the robot utility for this workflow and
                    // the record's node. A positive id without a matching user falls back to the
                    // id as text. A negative id leaves the name unset.
                    if (userid == 0) {
                        chartNodeOperatorEntity.setUserName(wfcRobotUtil.getRobotName(this.workflowId, operateEntity.getNodeId(), this.user));
                    } else if (userid > 0) {
                        chartNodeOperatorEntity.setUserName(userMap.get(userid) == null ? userid + "" : userMap.get(userid).getUserName());
                    }
                    if (beAgentUserId > 0) {
                        chartNodeOperatorEntity.setBeAgentUserName(userMap.get(beAgentUserId) == null ? beAgentUserId + "" : userMap.get(beAgentUserId).getUserName());
                    }
                    long t4 = System.currentTimeMillis();
                    this.cmdExecuteLog.addExeCmdMsg("构建单条操作者数据（获取用户名称）耗时：" + (t4 - t3));

                    LocalDateTime operateDateTime = operateEntity.getOperateDatetime();
                    LocalDateTime receiveDateTime = operateEntity.getReceiveDatetime();
                    operateEntity.getProcessUser();

                    //操作时间需要扣除暂停时间
                    OperateStatusEnum operateStatusEnum = OperateStatusEnum.getOperateStatusEnum(operateEntity, wfpNodeBaseEntity.getNodeType());
                    chartNodeOperatorEntity.setSatusType(operateStatusEnum);

                    boolean isOperateBySelf = OperateStatusEnum.isOperateBySelf(operateEntity);
                    // 提交状态:计算操作耗时
                    if (OperateStatusEnum.isSubmitStatus(operateStatusEnum.getSatus()) && operateDateTime != null) {
                        // Elapsed time is only shown for the operator's own submission or for a
                        // withdrawal. This workflow's stop-flow periods between receive time and
                        // operate time are subtracted. The operate time string stored next later
                        // feeds the round's actual finish time.
                        if (isOperateBySelf || operateStatusEnum.getSatus() == OperateStatusEnum.WITHDRAW.getSatus()) { // 本人操作 or 后撤回
                            List<WfStopStatusSetEntity> stopFlowTime = this.stopFlowSettingDao.getStopFlowByTime(this.workflowId, receiveDateTime, operateDateTime, tenantKey, 0, ModuleUtil.getModule());
                            String operationTime = DateTimeUtil.timeInterval(receiveDateTime, operateDateTime, StopFlowUtil.transStopTimes(stopFlowTime), this.user.getLanguageId(), this.user.getTenantKey());
                            chartNodeOperatorEntity.setOperationTime(operationTime);
                            //用于超时状态计算
                            chartNodeOperatorEntity.setOperateDateTime(DateTimeUtil.format(operateDateTime));
                        }
                    }

                    OperateRemarkEnum operateRemarkEnum = operateEntity.getIsRemark();

                    //设置当前节点标示
                    if (operateRemarkEnum == OperateRemarkEnum.NODE_OPERATOR || operateRemarkEnum == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                        isCurrentNode = true;
                    }

                    // Sets the base label from the status. The three checks below can overwrite
                    // it, and a later match wins, so a consult-transfer record ends with the
                    // consult-transfer label rather than the consult label.
                    setShowStatusName(operateStatusEnum, chartNodeOperatorEntity);

                    //意见征询
                    if (operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT
                            || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
                        chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(65318L, "意见征询") + ")");
                    }

                    // 转办
                    if (userSource == OperateUserSourceEnum.TURN_TODO || userSource == OperateUserSourceEnum.TURN_TODO_NEED_BACK) {
                        chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(90812L, "转办") + ")");
                    }

                    // 意见征询转办
                    if (userSource == OperateUserSourceEnum.CONSULT_TURN_TODO &&
                            (operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT)) {
                        chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(93633L, "征询转办") + ")");
                    }

                    // Each entity goes into its status bucket and always into ALL. NO_VIEWED and
                    // VIEWED entries are also added to NO_SUBMITTED, so the same object can appear
                    // in three lists of one round.
                    String status = this.getStatus(operateStatusEnum);
                    // Missing round maps and bucket lists are created on demand. The put calls
                    // below store them back, which matters only when they were just created.
                    Map<String, List<ChartNodeOperatorEntity>> roundData = operatorData.get(operateRound) == null ? new HashMap<>() : operatorData.get(operateRound);
                    List<ChartNodeOperatorEntity> roundStatusData = roundData.get(status) == null ? new ArrayList<>() : roundData.get(status);
                    roundStatusData.add(chartNodeOperatorEntity);

                    roundData.put(status, roundStatusData);
                    operatorData.put(operateRound, roundData);

                    //待查看和已查看的同时放入待提交组
                    if (status.equals(OperatorGroup.NO_VIEWED.name()) || status.equals(OperatorGroup.VIEWED.name())) {
                        status = OperatorGroup.NO_SUBMITTED.name();
                        List<ChartNodeOperatorEntity> nosubmitRoundStatusData = roundData.get(status) == null ? new ArrayList<>() : roundData.get(status);
                        nosubmitRoundStatusData.add(chartNodeOperatorEntity);
                        roundData.put(status, nosubmitRoundStatusData);
                        operatorData.put(operateRound, roundData);
                    }

                    status = OperatorGroup.ALL.name();
                    List<ChartNodeOperatorEntity> allRoundStatusData = roundData.get(status) == null ? new ArrayList<>() : roundData.get(status);
                    allRoundStatusData.add(chartNodeOperatorEntity);
                    roundData.put(status, allRoundStatusData);
                    operatorData.put(operateRound, roundData);

                    long t5 = System.currentTimeMillis();
                    this.cmdExecuteLog.addExeCmdMsg("构建单条操作者数据总耗时：" + (t5 - t3));
                }
            }
            long t6 = System.currentTimeMillis();
            this.cmdExecuteLog.addExeCmdMsg("循环构建所有操作者数据总耗时：" + (t6 - t2));
            // Second pass, over the regular rounds. It writes into the same timeGroupMap as the
            // first pass, and because regular rounds start above addIntervenRound the two passes
            // never overwrite each other. It runs before calculateInterventionOperator, so the
            // interventions inserted next do not count toward any round's actual finish time.
            this.calculateOperateRoundTimeGroup(chartNodeOperatorGroup, operatorData, wfpNodeBaseEntity.getNodeType(), isCurrentNode);
            long t7 = System.currentTimeMillis();
            this.cmdExecuteLog.addExeCmdMsg("计算每个轮次的计划完成时间和实际操作时间：" + (t7 - t6));

            //加入干预操作者数据
            this.calculateInterventionOperator(chartNodeOperatorGroup, operatorData);
            long t8 = System.currentTimeMillis();
            this.cmdExecuteLog.addExeCmdMsg("将干预操作者加进去耗时：" + (t8 - t7));

            //流程整体的计划完成时间和实际完成时间设置
            if (!operatorData.isEmpty()) {
                // The overall figures are those of the highest regular round, whose time group the
                // second pass has just stored.
                int maxRound = Collections.max(operatorData.keySet());
                String planFinishDateTime = chartNodeOperatorGroup.getTimeGroupMap().get(maxRound).getPlanFinishDateTime();
                String realityFinishDateTime = chartNodeOperatorGroup.getTimeGroupMap().get(maxRound).getRealityFinishDateTime();
                chartNodeOperatorGroup.setPlanFinishDateTime(planFinishDateTime);
                chartNodeOperatorGroup.setRealityFinishDateTime(realityFinishDateTime);
            }

            // Merges the regular rounds into the map that already holds the intervention rounds;
            // the round shift keeps their keys from clashing.
            chartNodeOperatorGroup.getOperatorData().putAll(operatorData);
            long t9 = System.currentTimeMillis();
            this.cmdExecuteLog.addExeCmdMsg("总耗时：" + (t9 - t0));
            this.requestFlowLogUtil.writeLog(this.user, "chartnodeoperator", "获取节点操作者耗时", this.requestId, t9 - t0, cmdExecuteLog);
            chartNodeOperatorGroup.getOtherParams().put("cmdlog", cmdExecuteLog);
            return chartNodeOperatorGroup;
        } else {
            // With no records the result still holds the intervention rounds and their time groups
            // from the first pass, but no overall finish times.
            return chartNodeOperatorGroup;
        }

    }


    /**
     * 功能:添加干预数据至操作者数据集合，并组装新的数据结构操作者数据（为后续数据处理做好铺垫）
     *
     * @param chartNodeOperatorGroup 操作者
     * @param maxDateTimeStr         最晚接收时间
     * @return int
     */
    private int addIntervention(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, String maxDateTimeStr) {
        // Walks the interventions in list order and gives each one created strictly before
        // maxDateTimeStr its own round, numbered from 1. The count it returns becomes
        // addIntervenRound. Times are compared as formatted strings. Example: of three
        // interventions, if the second was created after the cut-off, the first and third get
        // rounds 1 and 2 and the method returns 2.
        int operateRound = 0;
        if (this.inervention != null && this.inervention.size() > 0) {
            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = chartNodeOperatorGroup.getOperatorData();
            for (RequestFlowInfoEntity requestFlowInfoEntity : this.inervention) {
                String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
                if (operateTimeStr.compareTo(maxDateTimeStr) >= 0) {
                    continue;
                }
                operateRound++;
                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                chartNodeOperatorEntity.setUserName(UserUtil.getUserName(requestFlowInfoEntity.getUserId()) + "（" + SystemEnv.getHtmlLabelName(57858L, "干预") + "）");
                // The same list object serves as both the SUBMITTED and the ALL bucket of the
                // round, and no status type is set on the entity.
                List<ChartNodeOperatorEntity> roundStatusData = new ArrayList<>();
                roundStatusData.add(chartNodeOperatorEntity);
                Map<String, List<ChartNodeOperatorEntity>> roundData = new HashMap<>();
                roundData.put(OperatorGroup.SUBMITTED.name(), roundStatusData);
                roundData.put(OperatorGroup.ALL.name(), roundStatusData);

                // Round keys here are distinct because operateRound only increases.
                operatorData.put(operateRound, roundData);
            }
        }
        return operateRound;
    }

    /**
     * 功能:添加干预数据至分组数据，并设置操作类型等（等同于干预数据转化为普通操作者数据）
     *
     * @param chartNodeOperatorGroup 操作者
     * @param operatorData           操作者数据
     */
    private void calculateInterventionOperator(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData) {
        // Does nothing when the intervention list is null or there are no regular rounds. For each
        // regular round it looks for an intervention in a time window and, if one is found,
        // prepends it to the round's ALL and SUBMITTED buckets. Example: rounds 3 and 5 whose
        // first receive times are 09:00 and 11:00 give round 3 the window [09:00, 11:00), and
        // round 5 an open-ended window.
        if (chartNodeOperatorGroup != null && operatorData != null && this.inervention != null && operatorData.size() > 0) {
            int maxRound = Collections.max(operatorData.keySet());
            for (int operateRound : operatorData.keySet()) {
                // The window starts at the receive time of the first ALL entry, which is the first
                // record added for the round. The window therefore depends on the order in which
                // the operation records were returned.
                String minDateTime = operatorData.get(operateRound).get(OperatorGroup.ALL.name()).get(0).getReceiveDateTime();
                String maxDateTime = null;
                // Uses the next higher round present for every round below the highest
                // one.
                if (operateRound < maxRound) {
                    int nextRound = operateRound + 1;
                    // Skips gaps between round numbers. The loop always stops, because maxRound is
                    // a key above operateRound.
                    while (!operatorData.containsKey(nextRound)) {
                        nextRound++;
                    }
                    maxDateTime = operatorData.get(nextRound).get(OperatorGroup.ALL.name()).get(0).getReceiveDateTime();
                }
                ChartNodeOperatorEntity chartNodeOperatorEntity = getInterventionOperator(this.inervention, minDateTime, maxDateTime);
                // Rounds with no intervention in their window are left unchanged.
                if (chartNodeOperatorEntity == null) {
                    continue;
                }
                chartNodeOperatorEntity.setSatusType(OperateStatusEnum.SUBMITTED);
                chartNodeOperatorEntity.setOperateRound(operateRound);
                // Index 0 puts the intervention ahead of the round's regular operators.
                operatorData.get(operateRound).get(OperatorGroup.ALL.name()).add(0, chartNodeOperatorEntity);

                // A round with no submitted entries gets a new SUBMITTED list, which is stored
                // back on the next line.
                List<ChartNodeOperatorEntity> roundSubmitStatusData = operatorData.get(operateRound).get(OperatorGroup.SUBMITTED.name()) == null ? new ArrayList<>() : operatorData.get(operateRound).get(OperatorGroup.SUBMITTED.name());
                roundSubmitStatusData.add(0, chartNodeOperatorEntity);
                operatorData.get(operateRound).put(OperatorGroup.SUBMITTED.name(), roundSubmitStatusData);
            }

        }
    }


    /**
     * 功能:刷新显示操作类型
     *
     * @param operateStatusEnum
     * @param chartNodeOperatorEntity
     */
    private void setShowStatusName(OperateStatusEnum operateStatusEnum, ChartNodeOperatorEntity chartNodeOperatorEntity) {
        // Maps the CC, forward and circulate statuses to a parenthesised label that tells whether
        // a comment is required. Every other status gets an empty label, which execute may then
        // overwrite with its consult or transfer labels.
        switch (operateStatusEnum) {
            case NO_VIEWED_CC_SUBMIT:
            case CC_SUBMITTED:
            case VIEWED_CC_SUBMIT:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(64686L, "抄送需批注") + ")");
                break;
            case NO_VIEWED_CC_NOSUBMIT:
            case CC_NOSUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(64687L, "抄送不需批注") + ")");
                break;
            case FORWARD_SUBMITTED:
            case NO_VIEWED_FORWARD_SUBMIT:
            case VIEWED_FORWARD_SUBMIT:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(84970L, "转发需批注") + ")");
                break;
            case FORWARD_NO_SUBMITTED:
            case NO_VIEWED_FORWARD_NOSUBMIT:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(85268L, "转发不需批注") + ")");
                break;
            case NO_VIEWED_CIRCULATE_SUBMIT:
            case VIEWED_CIRCULATE_SUBMIT:
            case CIRCULATE_SUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(93246L, "传阅需批示") + ")");
                break;
            case NO_VIEWED_CIRCULATE_NOSUBMIT:
            case CIRCULATE_NO_SUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(93247L, "传阅不需批示") + ")");
                break;
            default:
                chartNodeOperatorEntity.setShowStatusName("");
        }
    }

    /**
     * 功能:根据时间信息赛选出干预数据
     *
     * @param inervention 干预数据
     * @param minDateTime 干预开始时间
     * @param maxDateTime 干预结束时间
     * @return ChartNodeOperatorEntity
     */
    private ChartNodeOperatorEntity getInterventionOperator(List<RequestFlowInfoEntity> inervention, String minDateTime, String maxDateTime) {
        // Scans every intervention and keeps the last one that falls in [minDateTime,
        // maxDateTime), comparing formatted strings. A null maxDateTime leaves the window
        // open-ended. Later matches overwrite earlier ones, so at most one intervention is
        // returned per round, and null when none match.
        ChartNodeOperatorEntity chartNodeOperatorEntity = null;
        for (RequestFlowInfoEntity requestFlowInfoEntity : inervention) {

            LocalDateTime operateTime = requestFlowInfoEntity.getCreateTime();
            String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
            // An intervention with no create time is taken only for the open-ended highest round.
            if ((operateTime == null && maxDateTime == null) ||
                    (operateTimeStr.compareTo(minDateTime) >= 0 && (maxDateTime == null || operateTimeStr.compareTo(maxDateTime) < 0))) {
                chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                String intervenName = SystemEnv.getHtmlLabelName(57858L, "干预");
                // The label names the log type when one is recorded; otherwise it is the generic
                // intervention label.
                if (requestFlowInfoEntity != null && requestFlowInfoEntity.getLogType() != null) {
                    RequestLogTypeEnum requestLogType = requestFlowInfoEntity.getLogType();
                    intervenName = SystemEnv.getHtmlLabelName(requestLogType.getLabel(), requestLogType.getDesc());
                }
                chartNodeOperatorEntity.setUserName(UserUtil.getUserName(requestFlowInfoEntity.getUserId()) + "（" + intervenName + "）");
            }
        }
        return chartNodeOperatorEntity;
    }


    /**
     * 功能:获取流程超时时间
     */
    private Map<Integer, LocalDateTime> getOvertimeMap() {
        // Loads the node's overtime records and keys each planned finish time by its round shifted
        // by addIntervenRound, so the keys line up with the rounds in operatorData. When several
        // records share a round, the last one wins. Any exception is logged and the entries
        // collected so far are returned, so a failure leaves some rounds without a planned time
        // instead of aborting the command.
        Map<Integer, LocalDateTime> overtimeMap = new HashMap<>();
        try {
            this.cmdExecuteLog.addExeCmdMsg("overtimeDao.findNodeOvertime(),requestId:" + this.requestId + ",nodeId:" + this.nodeId + ",tenantKey:" + this.user.getTenantKey());
            // A null result from the DAO is treated as an empty list.
            List<OvertimeOperateEntity> overtimeList = Optional.ofNullable(this.overtimeDao.findNodeOvertime(this.requestId, this.nodeId, this.user.getTenantKey()))
                    .orElse(new ArrayList<>());
            this.cmdExecuteLog.getExeCmdData().put("tenantKey", this.user.getTenantKey());
            this.cmdExecuteLog.addExeCmdMsg("overtimeList:" + JSON.toJSONString(overtimeList));
            for (OvertimeOperateEntity item : overtimeList) {
                this.cmdExecuteLog.addExeCmdMsg("item:" + JSON.toJSONString(item));
                LocalDateTime planFinishDateTime = item.getPlanFinishDateTime();
                int operateRound = item.getOperateRound();
                operateRound += this.addIntervenRound;
                overtimeMap.put(operateRound, planFinishDateTime);
            }

        } catch (Exception e) {
            logger.error("err", e);
        }

        return overtimeMap;
    }

    /**
     * 功能:根据不同的操作类型来计算轮次的计划完成时间与实际操作时间
     *
     * @param chartNodeOperatorGroup 流程节点图形化返回结果
     * @param operatorData           操作者分组
     */
    private void calculateOperateRoundTimeGroup(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData, WfpNodeType nodeType, boolean isCurrentNode) {
        // Leaves the group untouched when operatorData is null or empty. It reuses the group's
        // existing timeGroupMap when there is one, so the second call adds to the entries of the
        // first.
        if (chartNodeOperatorGroup != null && operatorData != null && operatorData.size() > 0) {
            Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap = new HashMap<>();
            if (chartNodeOperatorGroup.getTimeGroupMap() != null) {
                timeGroupMap = chartNodeOperatorGroup.getTimeGroupMap();
            }
            int maxRound = Collections.max(operatorData.keySet());
            // overtimeMap is loaded on the first call only; both calls key it by shifted rounds.
            if (this.overtimeMap == null) {
                this.overtimeMap = getOvertimeMap();
                this.cmdExecuteLog.getExeCmdData().put("overtimeMap", this.overtimeMap);
            }
            for (int operateRound : operatorData.keySet()) {
                String planFinishDateTime = "";
                String realityFinishDateTime = "";
                List<ChartNodeOperatorEntity> roundAllOperator = operatorData.get(operateRound).get(OperatorGroup.ALL.name());
                planFinishDateTime = DateTimeUtil.format(this.overtimeMap.get(operateRound));


                this.cmdExecuteLog.addExeCmdMsg("planFinishDateTime===operateRound:" + operateRound + "  planFinishDateTime:" + planFinishDateTime);

                //实际完成时间-已提交（含转办提交、干预提交等）的最晚操作时间
                List<ChartNodeOperatorEntity> roundSubmitOperator = operatorData.get(operateRound).get(OperatorGroup.SUBMITTED.name());
                // Actual finish is the latest operate time, by string order, among SUBMITTED
                // entries with one of the listed statuses. Starting from an empty string lets any
                // non-empty time replace it. Example: entries at 10:05 and 10:40 give 10:40.
                if (roundSubmitOperator != null) {
                    for (ChartNodeOperatorEntity chartNodeOperatorEntity : roundSubmitOperator) {
                        OperateStatusEnum operateStatusEnum = chartNodeOperatorEntity.getSatusType();
                        //提交状态，提交结束时间
                        if (operateStatusEnum == OperateStatusEnum.REJECT
                                || operateStatusEnum == OperateStatusEnum.TAKEBACK
                                || operateStatusEnum == OperateStatusEnum.CUSTOMFLOW
                                || operateStatusEnum == OperateStatusEnum.SUBMITTED
                                || operateStatusEnum == OperateStatusEnum.APPROVE
                                || operateStatusEnum == OperateStatusEnum.CONFIRM
                                || operateStatusEnum == OperateStatusEnum.WITHDRAW
                        ) {
                            if (DataTransUtil.null2String(chartNodeOperatorEntity.getOperateDateTime()).compareTo(realityFinishDateTime) > 0) {
                                realityFinishDateTime = chartNodeOperatorEntity.getOperateDateTime();
                            }
                        }
                    }
                }


                // The highest round of a node that still has a pending operator is not finished,
                // so its actual time is blanked.
                if (isCurrentNode && operateRound == maxRound) {
                    realityFinishDateTime = "";
                }

                // End nodes show neither time.
                if (nodeType == WfpNodeType.END) {
                    planFinishDateTime = "";
                    realityFinishDateTime = "";
                }

                // An empty planned time also blanks the actual time, so a round never shows an
                // actual finish without a planned one.
                if ("".equals(planFinishDateTime)) {
                    realityFinishDateTime = "";
                }

                timeGroupMap.put(operateRound, new ChartNodeOperatorTimeGroupEntity(planFinishDateTime, realityFinishDateTime));
            }
            chartNodeOperatorGroup.setTimeGroupMap(timeGroupMap);
        }
    }


    /**
     * 功能:根据行为确定前台所需的数据分类
     *  NO_VIEWED:待查看
     *  VIEWED:已查看
     *  NO_SUBMITTED:待提交
     *  SUBMITTED:已提交
     *  ALL：全部
     *
     * @param operateStatusEnum
     */
    private String getStatus(OperateStatusEnum operateStatusEnum) {
        // Chooses the bucket key for an entity. Unviewed statuses go to NO_VIEWED, while VIEWED
        // and VIEWED_CC_SUBMIT go to VIEWED. Every other status, including the forward and
        // circulate statuses not listed here, goes to SUBMITTED. It never returns NO_SUBMITTED or
        // ALL, because execute fills those buckets itself.
        switch (operateStatusEnum) {
            case NO_VIEWED_CC_SUBMIT:
            case NO_VIEWED_CC_NOSUBMIT:
                return OperatorGroup.NO_VIEWED.name();
            case NO_VIEWED:
                return OperatorGroup.NO_VIEWED.name();
            case CC_SUBMITTED:
            case CC_NOSUBMITTED:
                return OperatorGroup.SUBMITTED.name();
            case VIEWED_CC_SUBMIT:
                return OperatorGroup.VIEWED.name();
            case VIEWED:
                return OperatorGroup.VIEWED.name();
            case REJECT:
                return OperatorGroup.SUBMITTED.name();
            case WITHDRAW:
                return OperatorGroup.SUBMITTED.name();
            case TAKEBACK:
                return OperatorGroup.SUBMITTED.name();
            case CUSTOMFLOW:
                return OperatorGroup.SUBMITTED.name();
            case SUBMITTED:
                return OperatorGroup.SUBMITTED.name();
            case APPROVE:
                return OperatorGroup.SUBMITTED.name();
            case CONFIRM:
                return OperatorGroup.SUBMITTED.name();
            default:
                return OperatorGroup.SUBMITTED.name();
        }
    }


    /**
     * The constant names are used as map keys in each round, so renaming a constant changes the
     * keys in the returned data.
     */
    enum OperatorGroup {
        //NO_VIEWED:待查看;VIEWED:已查看;NO_SUBMITTED:待提交;SUBMITTED:已提交。
        NO_VIEWED, VIEWED, NO_SUBMITTED, SUBMITTED, ALL;
    }

}
