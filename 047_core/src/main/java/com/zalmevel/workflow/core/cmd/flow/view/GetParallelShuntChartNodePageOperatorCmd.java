/*
 * Builds one page of operators for a node of a parallel-shunt flow chart, grouped by display round
 * and by status tab. execute loads the node type, the request's intervention records and the
 * node's earliest receive time. It lets addIntervention place earlier interventions into the
 * result and count them, then pages the node's operator rows for one round and files each as a
 * chart entry under its status, NO_SUBMITTED where it applies, and ALL. Rounds are shifted by the
 * intervention count, and on the first page of the ALL or SUBMITTED tab
 * calculateInterventionOperator puts the intervention inside the round's time window at the head
 * of its lists. The fields inervention, addIntervenRound and operateRoundParams are filled in that
 * order and read by later steps, so the sequence of calls must be kept.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeOperatorGroupEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodePageOperatorCmd.OperatorGroup;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *	获取并行分流流程图分页节点操作者
 */
public class GetParallelShuntChartNodePageOperatorCmd extends AbstractCommand<ChartNodeOperatorGroupEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    OperateDao operateMapper;

    @Autowired
    OperateStatusSelectDao operateStatusSelectDao;

    @Autowired
    WfcRobotUtil wfcRobotUtil;


    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestFlowLogUtil requestFlowLogUtil;
    // 流程停止
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Intervention flow records of this request at this node, loaded once in execute and read by
     * both addIntervention and calculateInterventionOperator; both check it for null before use.
     */
    List<RequestFlowInfoEntity> inervention;

    /**
     * Number of interventions made before the node first received the request, as counted by
     * addIntervention; it is added to each stored operate round so those interventions occupy the
     * lowest display rounds.
     */
    private int addIntervenRound;
    @Autowired
    OperateSelectDao operateSelectDao;
    /**
     * Paging results copied into the response; hasMore is true when rows exist beyond the current
     * page.
     */
    private boolean hasMore = false;
    private long total = 1;

    private long requestId;
    private long workflowId;
    private long nodeId;
    private PageQueryParamsEntity pageQueryParams;
    /**
     * Round being shown: it starts as the round the caller asked for and, when fromOperateLogId is
     * given, is replaced by the round of that log entry before the page query runs.
     */
    private int operateRoundParams;

    /**
     * Only stores the inputs; the user goes into the inherited field, and the execution log is
     * started under this class name so later timing messages and inputs gather in one record.
     */
    public GetParallelShuntChartNodePageOperatorCmd(long requestId, long workflowId, long nodeId, PageQueryParamsEntity pageQueryParams, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.pageQueryParams = pageQueryParams;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }


    @Override
    public ChartNodeOperatorGroupEntity execute(CommandContext commandContext) {
        try {
            // The timestamps t0 to t5 only feed the duration messages in the execution log and do
            // not change the result.
            long t0 = System.currentTimeMillis();
            // Records the inputs in the execution log so a logged run can be traced back to its
            // request, node, page and user.
            cmdExecuteLog.getExeCmdData().put("requestId", this.requestId + "");
            cmdExecuteLog.getExeCmdData().put("workflowId", this.workflowId + "");
            cmdExecuteLog.getExeCmdData().put("nodeId", this.nodeId + "");
            cmdExecuteLog.getExeCmdData().put("pageQueryParams", this.pageQueryParams);
            cmdExecuteLog.getExeCmdData().put("userId", this.user.getUserId() + "");
            cmdExecuteLog.getExeCmdData().put("tenantKey", this.user.getTenantKey() + "");
            cmdExecuteLog.getExeCmdData().put("isParallelShunt", true);

            Map<String, Object> param = pageQueryParams.getParams();
            // A fromOperateLogId of -1 means no source log entry; any other value switches the
            // round lookup and, for the first node, the branch filter below. forkNum is a
            // one-based branch index used only in that filter.
            long fromOperateLogId = DataTransUtil.getLongValue(param.get("fromOperateLogId"));
            DataTransUtil.getIntValue(param.get("maxRound"));
            Boolean isFirstNode = (Boolean) param.get("isFirstNode");
            int forkNum = DataTransUtil.getIntValue(param.get("forkNum"));

            ChartNodeOperatorGroupEntity chartNodeOperatorGroup = new ChartNodeOperatorGroupEntity();

            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = new LinkedHashMap<>();

            String tenantKey = this.user.getTenantKey();
            // The node's type is needed later to derive each operator's status.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, this.user.getUserId());
            long t1 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("并行分流流程图计算节点耗时："+(t1 - t0));
            // Interventions are loaded before any round is worked out, because both intervention
            // steps depend on them.
            this.inervention = flowInfoDao.findFlowInfoByRequestNodeId(requestId, this.nodeId, RequestOperateTypeEnum.INTERVENTION.getSrc(), this.user.getTenantKey());
            cmdExecuteLog.addExeCmdMsg("计算inervention耗时："+(System.currentTimeMillis()-t1));
            t1 = System.currentTimeMillis();

            // Earliest time any operator of this node received the request; when there is none,
            // the current time is used, so every intervention up to now counts as coming before
            // the node.
            LocalDateTime nodeMinReceiveDateTime = this.operateMapper.findNodeMinReceiveDateTime(this.requestId, nodeId, this.user.getTenantKey());
            nodeMinReceiveDateTime = (nodeMinReceiveDateTime == null ? DateTimeUtil.getCurrentDate() : nodeMinReceiveDateTime);
            String maxDateTimeStr = DateTimeUtil.format(nodeMinReceiveDateTime);
            // The map must exist before addIntervention runs, because that method writes
            // intervention rounds straight into it.
            chartNodeOperatorGroup.setOperatorData(new HashMap<>());
            this.operateRoundParams = this.pageQueryParams.getOperateRound();
            // Uses the round the caller asked for, since operateRoundParams has not yet been
            // replaced by the round of fromOperateLogId.
            this.addIntervenRound = this.addIntervention(chartNodeOperatorGroup, maxDateTimeStr);

            List<OperateEntity> operateEntityList = new ArrayList<>();
            if (fromOperateLogId != -1) {
                operateRoundParams = operateSelectDao.findOperateRoundByOperateLogId(requestId, nodeId, fromOperateLogId, tenantKey);
            }
            // Page numbers are taken as given; the pagination query fills in the total row count
            // for the node and round.
            Page<Long> page = new Page<>(this.pageQueryParams.getCurrentPage(), this.pageQueryParams.getPageCount());
            QueryWrapper queryWrapper = new QueryWrapper();
            // Only rows of the selected round are paged; the status tab is turned into an
            // operate-status filter that is passed to the query separately.
            queryWrapper.eq("wo.operateround", this.operateRoundParams);
            String operateStatus = ChartNodeOperatorGroupEnum.getOperateStatus(pageQueryParams.getStatus());
            operateEntityList = operateStatusSelectDao.selectChartNodePageOperator(page, queryWrapper, this.requestId, this.nodeId, operateStatus, tenantKey);
            this.total = page.getTotal();
            // More rows exist when the total exceeds the rows up to this page: a total of 25 with
            // page size 10 gives true on page 2 (25 > 20) and false on page 3 (25 > 30 fails).
            this.hasMore = this.total > this.pageQueryParams.getCurrentPage() * this.pageQueryParams.getPageCount();
            chartNodeOperatorGroup.setTotal(total);
            chartNodeOperatorGroup.setHasMore(hasMore);

            // From a given log entry at the first node, only one parallel branch is shown. The
            // chosen-flow and add-sign parallel-shunt operators of that round are listed, the
            // forkNum-th one is kept, and the rows of every other shunt operator are dropped from
            // the page; forkNum 2 keeps the second and removes the rest. This runs after total and
            // hasMore were set, so those still count the removed rows, and a forkNum outside the
            // list size throws into the catch block's empty result.
            if (fromOperateLogId != -1 && isFirstNode) {
                //  根据fromOperateLogId获取分支范围
                int operateRound = operateSelectDao.findOperateRoundByOperateLogId(this.requestId, this.nodeId, fromOperateLogId, user.getTenantKey());
                List<OperateEntity> operateEntities = operateMapper.findNodeOperateByOperateRound(this.requestId, this.nodeId, operateRound, user.getTenantKey());
                List<OperateEntity> shuntOperates = operateEntities.stream().filter(operateEntity -> operateEntity.getUserSource() == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT ||
                        operateEntity.getUserSource() == OperateUserSourceEnum.ADD_SIGN_PARALLEL_SHUNT).collect(Collectors.toList());

                OperateEntity operate = shuntOperates.get(forkNum - 1);
                List<Long> otherShuntOperateIds = shuntOperates.stream().filter(item -> item.getId() != operate.getId()).map(OperateEntity::getId).collect(Collectors.toList());
                operateEntityList = operateEntityList.stream().filter(item -> !otherShuntOperateIds.contains(item.getId())).collect(Collectors.toList());

            }

            cmdExecuteLog.addExeCmdMsg("并行分流流程图获取流程操作者数据耗时："+(System.currentTimeMillis()-t1));
            t1 = System.currentTimeMillis();

            /** 只查询一次的相关信息 */
            List<Long> userIdList = new ArrayList<>();
            // Collects each distinct positive user id and proxied user id, so names come from one
            // batch lookup instead of one call per row; ids of zero or below are left out.
            operateEntityList.forEach(operateEntity -> {
                if (operateEntity.getUserId() > 0 && !userIdList.contains(operateEntity.getUserId())) {
                    userIdList.add(operateEntity.getUserId());
                }

                if (operateEntity.getBeAgentUserId() > 0 && !userIdList.contains(operateEntity.getBeAgentUserId())) {
                    userIdList.add(operateEntity.getBeAgentUserId());
                }
            });

            Map<Long, WeaUser> userMap = OrgConfig.getUserService().getUserMapByIds(userIdList);
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("并行分流流程图批量获取操作者："+(t2-t1));
            for (int i = 0; i < operateEntityList.size(); i++) {
                OperateEntity operateEntity = operateEntityList.get(i);
                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                // Rows marked cancelled-after or stopped-after are left out of every group, though
                // they still count in the total taken from the page query.
                if (isRemark == OperateRemarkEnum.AFTER_CANCEL || isRemark == OperateRemarkEnum.AFTER_STOP) {
                    continue;
                }
                int operateRound = operateEntity.getOperateRound();
                OperateUserSourceEnum userSource=operateEntity.getUserSource();
                long userid = operateEntity.getUserId();
                long beAgentUserId = operateEntity.getBeAgentUserId();
                // A stored round of 0 is read as 1 and then shifted past the earlier
                // interventions: round 2 with two earlier interventions is filed under round 4.
                // When a source log entry is given, every row is filed under round 1 instead.
                operateRound = operateRound == 0 ? 1 : operateRound;
                operateRound = operateRound + this.addIntervenRound;
                if (fromOperateLogId != -1){
                    operateRound = 1;
                }
                long t3 = System.currentTimeMillis();
                ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, false);

                // User id 0 stands for the robot operator, whose name comes from the workflow and
                // node; a positive id absent from the batch result shows the id itself as the
                // name.
                if (userid == 0) {
                    chartNodeOperatorEntity.setUserName(this.wfcRobotUtil.getRobotName(this.workflowId, operateEntity.getNodeId(), this.user));
                } else if (userid > 0) {
                    chartNodeOperatorEntity.setUserName(
                            userMap.get(userid) == null ? userid+"" : userMap.get(userid).getUserName());
                }

                if (beAgentUserId > 0) {
                    chartNodeOperatorEntity.setBeAgentUserName(
                            userMap.get(beAgentUserId) == null ? beAgentUserId+"" : userMap.get(beAgentUserId).getUserName());
                }

                long t4 = System.currentTimeMillis();
                cmdExecuteLog.addExeCmdMsg("并行分流流程图构建单条操作者数据（获取用户名称）耗时："+(t4-t3));
                LocalDateTime operateDateTime = operateEntity.getOperateDatetime();
                LocalDateTime receiveDateTime = operateEntity.getReceiveDatetime();
                operateEntity.getProcessUser();
                // Status is derived from the operate row together with the node type loaded at the
                // start.
                OperateStatusEnum operateStatusEnum = OperateStatusEnum.getOperateStatusEnum(operateEntity, wfpNodeBaseEntity.getNodeType());
                chartNodeOperatorEntity.setSatusType(operateStatusEnum);

                boolean isOperateBySelf = OperateStatusEnum.isOperateBySelf(operateEntity);
                // Processing time and operate time are filled only for submitted statuses that
                // have an operate time and were either done by the operator or are withdrawals.
                // The time between receipt and operation leaves out the workflow's stop-flow
                // periods within that range.
                if (OperateStatusEnum.isSubmitStatus(operateStatusEnum.getSatus()) && operateDateTime != null && (isOperateBySelf || operateStatusEnum.getSatus() == OperateStatusEnum.WITHDRAW.getSatus())) {
                    List<WfStopStatusSetEntity> stopFlowTime = stopFlowSettingDao.getStopFlowByTime(workflowId, receiveDateTime, operateDateTime, tenantKey, 0, ModuleUtil.getModule());
                    String operationTime = DateTimeUtil.timeInterval(receiveDateTime, operateDateTime, StopFlowUtil.transStopTimes(stopFlowTime), this.user.getLanguageId(), this.user.getTenantKey());
                    chartNodeOperatorEntity.setOperationTime(operationTime);
                    chartNodeOperatorEntity.setOperateDateTime(DateTimeUtil.format(operateDateTime));
                }
                // Sets the base status label first. The checks that follow overwrite it: consult
                // marks replace any copy, forward or circulate label, transfer sources replace
                // that, and the consult-transfer label replaces the consult one.
                this.setShowStatusName(operateStatusEnum, chartNodeOperatorEntity);
                if (operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT
                        || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
                    chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(65318L, "意见征询") + ")");
                }
                if (userSource == OperateUserSourceEnum.TURN_TODO || userSource==OperateUserSourceEnum.TURN_TODO_NEED_BACK) {
                    chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(90812L, "转办") + ")");
                }
                if (userSource == OperateUserSourceEnum.CONSULT_TURN_TODO && (
                        operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR
                                || operateEntity.getPreIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT)) {
                    chartNodeOperatorEntity.setShowStatusName("(" + SystemEnv.getHtmlLabelName(93633L, "征询转办") + ")");
                }
                // Each entry is filed under its round, then its status group, and missing round
                // maps and lists are created on first use. Unviewed and viewed entries also go
                // into NO_SUBMITTED, and every entry goes into ALL, so the same object can sit in
                // up to three lists of one round.
                String status = this.getStatus(operateStatusEnum);
                Map<String, List<ChartNodeOperatorEntity>> roundData = operatorData.get(operateRound) == null ? new HashMap<>() : operatorData.get(operateRound);
                List<ChartNodeOperatorEntity> roundStatusData = roundData.get(status) == null ? new ArrayList<>() : roundData.get(status);
                roundStatusData.add(chartNodeOperatorEntity);
                roundData.put(status, roundStatusData);
                operatorData.put(operateRound, roundData);
                if (OperatorGroup.NO_VIEWED.name().equals(status) || OperatorGroup.VIEWED.name().equals(status)) {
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
                cmdExecuteLog.addExeCmdMsg("并行分流流程图构建单条操作者数据总耗时："+(t5-t3));
            }
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("并行分流流程图构建操纵者总耗时："+(t3-t2));

            // Interventions are added only on the ALL and SUBMITTED tabs, since they are shown as
            // submitted entries.
            ChartNodeOperatorGroupEnum statusEnum = ChartNodeOperatorGroupEnum.getStatusEnum(pageQueryParams.getStatus());
            // 在全部和已提交tab下再去计算干预操作者
            if(statusEnum == ChartNodeOperatorGroupEnum.ALL
                    || statusEnum == ChartNodeOperatorGroupEnum.SUBMITTED) {
                this.calculateInterventionOperator(chartNodeOperatorGroup, operatorData);
            }

            long t4 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("将干预操作者加进去耗时："+(t4-t3));

            // Merges the operator rounds into the map already holding the intervention rounds; a
            // round present in both keeps the operator version and drops the one written by
            // addIntervention.
            chartNodeOperatorGroup.getOperatorData().putAll(operatorData);
            long t5 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("并行分流流程图总耗时："+(t5-t0));
            requestFlowLogUtil.writeLog(user, "chartnodeoperator",
                    "获取节点操作者耗时", requestId, t5 - t0, cmdExecuteLog);
            // The execution log travels back with the result under the key cmdlog.
            chartNodeOperatorGroup.getOtherParams().put("cmdlog", cmdExecuteLog);
            return chartNodeOperatorGroup;
        } catch (Exception e) {
            logger.error("----GetParallelShuntChartNodePageOperatorCmd--error---requestid:{}", this.requestId, e);
            return new ChartNodeOperatorGroupEntity();
        }
    }


    /**
     * Walks the intervention records in list order and counts only those created strictly before
     * maxDateTimeStr, the node's earliest receive time. The record whose count equals the
     * requested round becomes a one-entry round in the group's map, with the same list filed under
     * SUBMITTED and ALL and the user name marked as an intervention. Returns the count: with three
     * records, two of them before the node, and a requested round of 2, the second early record is
     * placed at round 2 and 2 is returned. Times are compared as formatted strings, so their order
     * follows the text form.
     */
    private int addIntervention(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, String maxDateTimeStr) {

        int operateRound = 0;
        if (inervention != null && inervention.size() > 0) {
            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = chartNodeOperatorGroup.getOperatorData();
            for (RequestFlowInfoEntity requestFlowInfoEntity : inervention) {
                String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
                if (operateTimeStr.compareTo(maxDateTimeStr) >= 0) {
                    continue;
                }
                operateRound++;
                if (this.operateRoundParams == operateRound) {
                    if (this.operateRoundParams != operateRound) {
                        continue;
                    }
                    ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                    chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                    chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                    chartNodeOperatorEntity.setUserName(UserUtil.getUserName(requestFlowInfoEntity.getUserId()) + "（" + SystemEnv.getHtmlLabelName(57858L, "干预") + "）");
                    List<ChartNodeOperatorEntity> roundStatusData = new ArrayList<>();
                    roundStatusData.add(chartNodeOperatorEntity);
                    Map<String, List<ChartNodeOperatorEntity>> roundData = new HashMap<>();
                    roundData.put(OperatorGroup.SUBMITTED.name(), roundStatusData);
                    roundData.put(OperatorGroup.ALL.name(), roundStatusData);
                    operatorData.put(operateRound, roundData);
                }
            }
            return operateRound;
        }
        return operateRound;
    }

    /**
     * Finds the intervention made during the shown round and puts it first in that round's ALL and
     * SUBMITTED lists. Subtracting addIntervenRound maps the display round back to the stored
     * round: display round 3 with one earlier intervention gives stored round 2. The window then
     * runs from the first receipt in round 2 up to, but not including, the first receipt in round
     * 3. An empty formatted upper time is taken as no upper bound, and only the first page gets
     * the entry.
     */
    private void calculateInterventionOperator(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData) {
        if (chartNodeOperatorGroup == null || this.inervention == null) {
            return;
        }
        int operateRound = this.operateRoundParams - this.addIntervenRound;
        LocalDateTime minDatetime = operateMapper.minReceiveDateTime(requestId, nodeId, operateRound, this.user.getTenantKey());
        String receiveDatetime = DateTimeUtil.format(minDatetime);

        String maxDateTime = null;
        // 如果大于第一页则跳出，干预数据只加在第一页
        if (this.pageQueryParams.getCurrentPage() > 1) {
            return;
        }
        operateRound += 1;
        maxDateTime = DateTimeUtil.format(operateMapper.minReceiveDateTime(requestId, nodeId, operateRound, this.user.getTenantKey()));
        maxDateTime = "".equals(maxDateTime) ? null : maxDateTime;

        ChartNodeOperatorEntity chartNodeOperatorEntity = this.getInterventionOperator(this.inervention, receiveDatetime, maxDateTime);
        if (chartNodeOperatorEntity == null) {
            return;
        }
        chartNodeOperatorEntity.setSatusType(OperateStatusEnum.SUBMITTED);
        chartNodeOperatorEntity.setOperateRound(this.operateRoundParams);
        // Creates the round's map when the page had no operators for it, so the intervention can
        // still be shown on its own.
        Map<String, List<ChartNodeOperatorEntity>> operateRoundData = operatorData.get(this.operateRoundParams);
        if (operateRoundData == null) {
            operatorData.put(this.operateRoundParams, new HashMap<>());
        }
        List<ChartNodeOperatorEntity> allChartNodeOperatorEntities = operatorData.get(this.operateRoundParams).get(OperatorGroup.ALL.name());
        allChartNodeOperatorEntities = (allChartNodeOperatorEntities == null ? new ArrayList<>() : allChartNodeOperatorEntities);
        allChartNodeOperatorEntities.add(0, chartNodeOperatorEntity);
        operatorData.get(this.operateRoundParams).put(OperatorGroup.ALL.name(), allChartNodeOperatorEntities);
        List<ChartNodeOperatorEntity> roundSubmitStatusData = operatorData.get(this.operateRoundParams).get(OperatorGroup.SUBMITTED.name()) == null
                ? new ArrayList<>() : operatorData.get(this.operateRoundParams).get(OperatorGroup.SUBMITTED.name());
        roundSubmitStatusData.add(0, chartNodeOperatorEntity);
        operatorData.get(this.operateRoundParams).put(OperatorGroup.SUBMITTED.name(), roundSubmitStatusData);
    }

    /**
     * Returns an entry for the last matching record in list order, or null when none matches. A
     * record matches when its time lies in [minDateTime, maxDateTime), where a null maxDateTime
     * leaves the window open above, or when it has no time and there is no upper bound. The label
     * is the record's log type label when one is set, otherwise the generic intervention label.
     */
    private ChartNodeOperatorEntity getInterventionOperator(List<RequestFlowInfoEntity> inervention, String minDateTime, String maxDateTime) {
        ChartNodeOperatorEntity chartNodeOperatorEntity = null;
        for (RequestFlowInfoEntity requestFlowInfoEntity : inervention) {
            LocalDateTime operateTime = requestFlowInfoEntity.getCreateTime();
            String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
            if ((operateTime == null && maxDateTime == null) || (operateTimeStr.compareTo(minDateTime) >= 0 && (maxDateTime == null || operateTimeStr.compareTo(maxDateTime) < 0))) {
                chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                String intervenName = SystemEnv.getHtmlLabelName(57858L, "干预");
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
     * Gives copy, forward and circulate statuses a bracketed label saying whether a comment is
     * required; every other status gets an empty label.
     */
    private void setShowStatusName(OperateStatusEnum operateStatusEnum, ChartNodeOperatorEntity chartNodeOperatorEntity) {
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
     * Maps an operator status to its tab group: unviewed copies and NO_VIEWED go to NO_VIEWED,
     * viewed states to VIEWED, and finished actions to SUBMITTED. Any status not listed, such as
     * the forward or circulate states, also falls to SUBMITTED.
     */
    private String getStatus(OperateStatusEnum operateStatusEnum) {
        switch (operateStatusEnum) {
            case NO_VIEWED_CC_SUBMIT:
            case NO_VIEWED_CC_NOSUBMIT:
            case NO_VIEWED:
                return OperatorGroup.NO_VIEWED.name();
            case CC_SUBMITTED:
            case CC_NOSUBMITTED:
            case REJECT:
            case WITHDRAW:
            case TAKEBACK:
            case CUSTOMFLOW:
            case SUBMITTED:
            case APPROVE:
            case CONFIRM:
                return OperatorGroup.SUBMITTED.name();
            case VIEWED_CC_SUBMIT:
            case VIEWED:
                return OperatorGroup.VIEWED.name();
            default:
                return OperatorGroup.SUBMITTED.name();
        }
    }

}
