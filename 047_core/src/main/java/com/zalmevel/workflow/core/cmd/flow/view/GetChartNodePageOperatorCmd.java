/*
 * Builds one page of the operators shown for a single node of a request's flow chart, grouped
 * first by displayed round and then by status bucket. execute resolves the requested round, loads
 * the node's intervention records, and lets addIntervention count how many of them came before the
 * node was first reached. That count is the offset added to every real operate round, so early
 * display rounds belong to interventions and later ones to operate rows. The fields inervention,
 * addIntervenRound, operateRoundParams, total and hasMore are set inside execute in that order,
 * and getQueryWrapper and calculateInterventionOperator read them, so those helpers are only valid
 * after the matching steps of execute have run.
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
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.util.flow.ChartInfoUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程节点操作者数据
 */
public class GetChartNodePageOperatorCmd  extends AbstractCommand<ChartNodeOperatorGroupEntity> {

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
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;

    /**
     * Remote node-definition service; execute uses it only for the node type, which
     * OperateStatusEnum needs to classify each row.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Intervention flow records for this request and node, loaded once in execute and read by both
     * addIntervention and calculateInterventionOperator.
     */
    List<RequestFlowInfoEntity> inervention;
    /**
     * Number of interventions created before the node's first receive time. It is added to every
     * real operate round, so database round 1 is shown as 1 + this value.
     */
    private int addIntervenRound;

    private long requestId;
    private long workflowId;
    private long nodeId;
    /**
     * Displayed round being served, including the intervention offset. A value of 0 or less from
     * the page params means "latest round" until execute replaces it.
     */
    private int operateRoundParams;

    private boolean hasMore = false;
    /**
     * Starts at 1 and keeps that value when no operate query runs, which happens when the
     * requested round is an intervention-only round.
     */
    private long total = 1;

    private PageQueryParamsEntity pageQueryParams;

    Map<Integer,LocalDateTime> overtimeMap;
    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    ChartInfoUtil chartInfoUtil;


    /**
     * Stores the request, node, paging parameters and the inherited user, and starts a command log
     * named after this class; the remaining state is filled in during execute.
     */
    public GetChartNodePageOperatorCmd(long requestId, long workflowId, long nodeId, PageQueryParamsEntity pageQueryParams, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.pageQueryParams = pageQueryParams;


        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());

    }

    /**
     * Turns the displayed round back into a database round by subtracting the intervention offset.
     * Rounds 0 and 1 are both treated as the first round. For example, with offset 2 a displayed
     * round of 3 gives 1 and matches operateround 0 or 1, while a displayed round of 4 matches
     * operateround 2 only.
     */
    private QueryWrapper getQueryWrapper() {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        int operateRound = operateRoundParams - addIntervenRound;
        if(operateRound<=1){
            queryWrapper.nested(child ->
                    child.eq("wo.operateround", 0).or()
                            .eq("wo.operateround", 1)
            );
        }else{
            queryWrapper.eq("wo.operateround", operateRound);
        }
        return queryWrapper;
    }

    @Override
    public ChartNodeOperatorGroupEntity execute(CommandContext commandContext) {
        // Each later stage appends its own elapsed milliseconds to cmdExecuteLog, measured from t0
        // or t1.
        long t0 = System.currentTimeMillis();
        cmdExecuteLog.getExeCmdData().put("requestid", requestId+"");
        cmdExecuteLog.getExeCmdData().put("workflowId", workflowId+"");
        cmdExecuteLog.getExeCmdData().put("nodeId", nodeId+"");
        cmdExecuteLog.getExeCmdData().put("pageQueryParams", pageQueryParams);
        cmdExecuteLog.getExeCmdData().put("userid", user.getUserId()+"");
        cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey()+"");

        // 返回结果
        ChartNodeOperatorGroupEntity chartNodeOperatorGroup = new ChartNodeOperatorGroupEntity();
        Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = new LinkedHashMap<>();
        String tenantKey = user.getTenantKey();

        // Node type from the definition service, needed for every status lookup in the loop below.
        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());


        // 1.计算rounds
        long t1 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("计算节点耗时："+(t1-t0));
        operateRoundParams = pageQueryParams.getOperateRound();
        Integer latestOperateRound = null;
        // A requested round of 0 or less means "latest". If the node has no operate rows at all,
        // the empty group is returned before operatorData, total and hasMore are set.
        if(operateRoundParams<=0){
            Integer maxOperateRoundByTargetNodeId = operateMapper.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey());
            if(maxOperateRoundByTargetNodeId==null){
                return chartNodeOperatorGroup;
            }else{
                latestOperateRound = maxOperateRoundByTargetNodeId;
            }
        }

        inervention = flowInfoDao.findFlowInfoByRequestNodeId(requestId,nodeId, RequestOperateTypeEnum.INTERVENTION.getSrc(), user.getTenantKey());
        cmdExecuteLog.addExeCmdMsg("计算inervention耗时："+(System.currentTimeMillis()-t1));

        // 2. 获取该节点最小的进入时间
        t1 = System.currentTimeMillis();
        LocalDateTime nodeMinReceiveDateTime = operateMapper.findNodeMinReceiveDateTime(requestId, nodeId, user.getTenantKey());
        // When no receive time exists, the current time is used instead, so every intervention
        // created before now counts toward the offset.
        nodeMinReceiveDateTime = nodeMinReceiveDateTime == null ? DateTimeUtil.getCurrentDate() : nodeMinReceiveDateTime;

        String maxDateTimeStr = DateTimeUtil.format(nodeMinReceiveDateTime);
        // The map must exist before addIntervention, which writes intervention-only rounds
        // straight into it.
        chartNodeOperatorGroup.setOperatorData(new HashMap<>());
        // 3. 添加干预信息  及获取当前所需要展示干预的大循环值
        addIntervenRound = addIntervention(chartNodeOperatorGroup, maxDateTimeStr);
        if(latestOperateRound!=null){
            // A latest round of 0 is shown as round 1, matching getQueryWrapper. Example: latest 0
            // with two earlier interventions gives displayed round 1 + 2 = 3.
            operateRoundParams = (latestOperateRound == 0 ? 1 : latestOperateRound) + addIntervenRound;
        }
        cmdExecuteLog.addExeCmdMsg("计算minReceiveDateTime耗时："+(System.currentTimeMillis()-t1));

        // 4.获取流程操作者分页数据
        t1 = System.currentTimeMillis();
        List<OperateEntity> operateEntityList = new ArrayList<>();;
        // Operate rows are queried only when the displayed round is past all intervention rounds.
        // Otherwise the list stays empty and the page shows only what addIntervention added.
        if(operateRoundParams>addIntervenRound){
            Page<Long> page = new Page(pageQueryParams.getCurrentPage(), pageQueryParams.getPageCount());
            QueryWrapper queryWrapper = getQueryWrapper();
            String operateStatus = ChartNodeOperatorGroupEnum.getOperateStatus(pageQueryParams.getStatus());
            operateEntityList = operateStatusSelectDao.selectChartNodePageOperator(page, queryWrapper, requestId, nodeId, operateStatus, tenantKey);
            total = page.getTotal();
            // hasMore is true while rows remain beyond the current page. For example, a total of
            // 25 on page 2 with page size 10 gives 25 > 20, so hasMore is true.
            hasMore = total > pageQueryParams.getCurrentPage()*pageQueryParams.getPageCount();
            // Only the last page may get extra one-by-one operators. They are appended after the
            // paged rows and added to total, while hasMore stays false.
            if(!hasMore){
                // 查询最大的操作轮次，如果是当前节点最大操作轮次，则代表最新一轮
                Integer maxOperateRoundByTargetNodeId = operateMapper.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey());
                // 只有是全部、未提交的分页才展示依次处理且未到达的操作者
                boolean isShowOneByOne = ChartNodeOperatorGroupEnum.NO_SUBMITTED.getStatus().equals(pageQueryParams.getStatus())
                        || ChartNodeOperatorGroupEnum.ALL.getStatus().equals(pageQueryParams.getStatus());
                // 需要查询当前操作轮次的节点,只有当前操作轮次的包含当前节点才展示
                List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());

                List<Long> currentNodeIds = currentNodeList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
                // The extra operators need all of these: the served round is the node's highest
                // round, forecasting was asked for, the status filter is ALL or NO_SUBMITTED, and
                // the node is among the request's current nodes.
                if(maxOperateRoundByTargetNodeId!=null && maxOperateRoundByTargetNodeId==operateRoundParams - addIntervenRound && pageQueryParams.isForecast() && isShowOneByOne && currentNodeIds.contains(nodeId)){
                    List<OperateEntity> oneByOneOperateData = chartInfoUtil.getOneByOneOperateData(maxOperateRoundByTargetNodeId, requestId, nodeId, operateEntityList, user.getTenantKey());
                    if(oneByOneOperateData.size()>0){
                        operateEntityList.addAll(oneByOneOperateData);
                        total +=oneByOneOperateData.size();
                    }

                }

            }
        }
        // 设置分页信息
        chartNodeOperatorGroup.setTotal(total);
        chartNodeOperatorGroup.setHasMore(hasMore);


        cmdExecuteLog.addExeCmdMsg("获取流程操作者数据耗时："+(System.currentTimeMillis()-t1));

        // 批量获取操作者id
        t1 = System.currentTimeMillis();
        List<Long> userIdList = new ArrayList<>();
        // Collects each distinct positive user id and proxied-user id so names can be fetched in
        // one call. An id of 0 or less is never looked up.
        operateEntityList.forEach(operateEntity -> {
            if(operateEntity.getUserId()>0 && !userIdList.contains(operateEntity.getUserId()))
                userIdList.add(operateEntity.getUserId());
            if(operateEntity.getBeAgentUserId()>0 && !userIdList.contains(operateEntity.getBeAgentUserId()))
                userIdList.add(operateEntity.getBeAgentUserId());
        });
        Map<Long, WeaUser> userMap = OrgConfig.getUserService().getUserMapByIds(userIdList);
        long t2 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("批量获取操作者："+(t2-t1));

        //统计每一轮次各个状态下的操作者的信息
        for (int i = 0; i < operateEntityList.size(); i++) {
            OperateEntity operateEntity = operateEntityList.get(i);
            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
            // 过滤流程提醒和系统强制关闭分页数据
            if(isRemark == OperateRemarkEnum.AFTER_CANCEL || isRemark == OperateRemarkEnum.AFTER_STOP){
                continue;
            }
            int operateRound = operateEntity.getOperateRound();
            OperateUserSourceEnum userSource = operateEntity.getUserSource();
            long userid = operateEntity.getUserId();
            long beAgentUserId = operateEntity.getBeAgentUserId();

            // Maps database round 0 to 1 and then adds the intervention offset, giving the key
            // used in operatorData. For example, round 0 with offset 2 is stored under 3.
            operateRound = operateRound == 0 ? 1 : operateRound;
            operateRound = operateRound + addIntervenRound;


            long t3 = System.currentTimeMillis();
            ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, false);
            // User id 0 gets the robot name for this workflow and node. A positive id with no
            // entry in userMap falls back to the id as text.
            if (userid == 0) {
                chartNodeOperatorEntity.setUserName(wfcRobotUtil.getRobotName(workflowId, operateEntity.getNodeId(), user));
            } else if(userid>0){
                chartNodeOperatorEntity.setUserName(userMap.get(userid)==null?userid+"":userMap.get(userid).getUserName());
            }

            if(beAgentUserId>0){
                chartNodeOperatorEntity.setBeAgentUserName(userMap.get(beAgentUserId)==null?beAgentUserId+"":userMap.get(beAgentUserId).getUserName());
            }


            long t4 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("构建单条操作者数据（获取用户名称）耗时："+(t4-t3));


            LocalDateTime operateDateTime = operateEntity.getOperateDatetime();
            LocalDateTime receiveDateTime = operateEntity.getReceiveDatetime();
            operateEntity.getProcessUser();

            OperateStatusEnum operateStatusEnum = OperateStatusEnum.getOperateStatusEnum(operateEntity, wfpNodeBaseEntity.getNodeType());
            chartNodeOperatorEntity.setSatusType(operateStatusEnum);

            boolean isOperateBySelf = OperateStatusEnum.isOperateBySelf(operateEntity);
            // 已提交且为本人操作或撤回时，计算操作耗时
            if(OperateStatusEnum.isSubmitStatus(operateStatusEnum.getSatus()) && operateDateTime!=null && (isOperateBySelf|| operateStatusEnum.getSatus()==OperateStatusEnum.WITHDRAW.getSatus())){
                List<WfStopStatusSetEntity> stopFlowTime = stopFlowSettingDao.getStopFlowByTime(workflowId,receiveDateTime,operateDateTime,tenantKey,0, ModuleUtil.getModule());
                String operationTime = DateTimeUtil.timeInterval(receiveDateTime, operateDateTime, StopFlowUtil.transStopTimes(stopFlowTime), user.getLanguageId(), user.getTenantKey());
                chartNodeOperatorEntity.setOperationTime(operationTime);
                chartNodeOperatorEntity.setOperateDateTime(DateTimeUtil.format(operateDateTime));
            }

            String assistantFlag = "";
            // A non-empty leader name marks the operator as an assistant, and this adds a prefix
            // to the status label.
            if(!StringUtils.isEmpty(chartNodeOperatorEntity.getLeaderName())){
                assistantFlag = "(" + SystemEnv.getHtmlLabelName(175389L ,user.getLanguageId(), user.getTenantKey(), "助理") + ")";
            }
            setShowStatusName(operateStatusEnum, chartNodeOperatorEntity);

            // Starts from the label chosen by setShowStatusName. The checks below replace it, and
            // the first match wins: consult turned into a transfer, then a plain transfer, then
            // any consult receipt.
            String statusName = chartNodeOperatorEntity.getShowStatusName();
            // 显示状态名称
            if(userSource ==OperateUserSourceEnum.CONSULT_TURN_TODO && (operateEntity.getPreIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getPreIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT)){
                statusName = "(" +SystemEnv.getHtmlLabelName(93633L,"征询转办") + ")";
            } else if (userSource ==OperateUserSourceEnum.TURN_TODO || userSource==OperateUserSourceEnum.TURN_TODO_NEED_BACK){
                statusName = "(" +SystemEnv.getHtmlLabelName(90812L,"转办") + ")";
            }else if(operateEntity.getPreIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR
                    || operateEntity.getPreIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT
                    || operateEntity.getIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR
                    ||operateEntity.getIsRemark()==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT ){
                statusName = "(" +SystemEnv.getHtmlLabelName(65318L,"意见征询") + ")";
            }

            chartNodeOperatorEntity.setShowStatusName(assistantFlag + statusName);
            String status = getStatus(operateStatusEnum);

            // Each round maps bucket names to operator lists. The lists are created on first use
            // and written back so later rows append to them.
            Map<String, List<ChartNodeOperatorEntity>> roundData = operatorData.get(operateRound)==null ? new HashMap<>() : operatorData.get(operateRound);


            List<ChartNodeOperatorEntity> roundStatusData = roundData.get(status)==null ? new ArrayList<>(): roundData.get(status);
            roundStatusData.add(chartNodeOperatorEntity);
            roundData.put(status,roundStatusData);
            operatorData.put(operateRound,roundData);

            // 处理未查看和已查看，需将状态放入未提交中
            if(OperatorGroup.NO_VIEWED.name().equals(status) || OperatorGroup.VIEWED.name().equals(status)) {
                status = OperatorGroup.NO_SUBMITTED.name();
                List<ChartNodeOperatorEntity> nosubmitRoundStatusData = roundData.get(status) == null ? new ArrayList<>() :roundData.get(status);
                nosubmitRoundStatusData.add(chartNodeOperatorEntity);
                roundData.put(status,nosubmitRoundStatusData);
                operatorData.put(operateRound,roundData);
            }

            // 加入全部数据
            status = OperatorGroup.ALL.name();
            List<ChartNodeOperatorEntity> allRoundStatusData = roundData.get(status) == null ? new ArrayList<>(): roundData.get(status);
            allRoundStatusData.add(chartNodeOperatorEntity);
            roundData.put(status,allRoundStatusData);
            operatorData.put(operateRound,roundData);


            long t5 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("构建单条操作者数据总耗时："+(t5-t3));
        }


        long t3 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("构建操纵者总耗时："+(t3-t2));

        // 5.处理干预操作者信息：如果没有干预过，则不需要展示
        ChartNodeOperatorGroupEnum statusEnum = ChartNodeOperatorGroupEnum.getStatusEnum(pageQueryParams.getStatus());
        // The intervention operator is added only when the status filter is ALL or SUBMITTED,
        // because it is always recorded as submitted.
        if (statusEnum==ChartNodeOperatorGroupEnum.ALL || statusEnum==ChartNodeOperatorGroupEnum.SUBMITTED) {
            calculateInterventionOperator(chartNodeOperatorGroup, operatorData);
        }
        long t4 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("将干预操作者加进去耗时："+(t4-t3));
        // Merges the rounds built here over the ones addIntervention wrote. If both have the same
        // round key, the map built here replaces the earlier one.
        chartNodeOperatorGroup.getOperatorData().putAll(operatorData);

        long t5 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("总耗时："+(t5-t0));
        requestFlowLogUtil.writeLog(user, "chartnodeoperator", "获取节点操作者耗时",requestId,t5-t0,cmdExecuteLog);

        // The command log is returned to the caller inside otherParams under "cmdlog".
        chartNodeOperatorGroup.getOtherParams().put("cmdlog", cmdExecuteLog);
        return chartNodeOperatorGroup;
    }

    /**
     * Walks the interventions in list order and counts those whose formatted create time sorts
     * strictly before maxDateTimeStr. The count becomes the round offset. Example: with two
     * earlier interventions and operateRoundParams 2, the first is counted as round 1 and skipped,
     * and the second gets an entry under round 2. The method returns 2.
     */
    private int addIntervention(ChartNodeOperatorGroupEntity chartNodeOperatorGroup, String maxDateTimeStr) {
        int operateRound = 0;
        if(inervention != null && inervention.size()>0){
            Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData = chartNodeOperatorGroup.getOperatorData();
            for (RequestFlowInfoEntity requestFlowInfoEntity : inervention) {
                String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());

                // Times are compared as formatted strings, so the order depends on
                // DateTimeUtil.format producing text that sorts like the times themselves.
                // Interventions at or after the node's first receive time are not counted.
                if (operateTimeStr.compareTo(maxDateTimeStr) >= 0) {
                    continue;
                }
                operateRound++;
                // Only the intervention whose running count equals the requested round becomes
                // visible. When execute starts from a round of 0 or less, none match, and only the
                // count is used.
                if (!(operateRoundParams==operateRound && operateRound == operateRoundParams)) {
                    continue;
                }

                ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                chartNodeOperatorEntity.setUserName(UserUtil.getUserName(requestFlowInfoEntity.getUserId()) + "（"+ SystemEnv.getHtmlLabelName(57858L,"干预") +"）");
                List<ChartNodeOperatorEntity> roundStatusData = new ArrayList<>();
                roundStatusData.add(chartNodeOperatorEntity);

                Map<String, List<ChartNodeOperatorEntity>> roundData = new HashMap<>();
                roundData.put(OperatorGroup.SUBMITTED.name(), roundStatusData);
                // SUBMITTED and ALL share a single list object holding the one intervention entry.
                roundData.put(OperatorGroup.ALL.name(), roundStatusData);
                operatorData.put(operateRound, roundData);
            }
            return operateRound;
        }
        return operateRound;
    }

    /**
     * 干预操作者，直接放在已提交的第一位
     * @param chartNodeOperatorGroup
     * @param operatorData
     */
    private void calculateInterventionOperator(ChartNodeOperatorGroupEntity chartNodeOperatorGroup
            , Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData) {
        // Adds at most one intervention to the served round. It matches the intervention's create
        // time against the window from this round's first receive time up to the next round's
        // first receive time.
        if (chartNodeOperatorGroup == null || inervention == null) {
            return;
        }

        // Converts back to the database round, which is the same subtraction getQueryWrapper uses,
        // to look up this round's earliest receive time.
        int operateRound = operateRoundParams - addIntervenRound;
        // 只在第一页才放入干预
        LocalDateTime minDatetime = operateMapper.minReceiveDateTime(requestId, nodeId, operateRound, user.getTenantKey());
        String receiveDatetime = DateTimeUtil.format(minDatetime);
        String maxDateTime = null;
        // Interventions are shown only on the first page, so later pages do not repeat them.
        if (pageQueryParams.getCurrentPage() > 1) {
            return;
        }
        operateRound++;
        maxDateTime = DateTimeUtil.format(operateMapper.minReceiveDateTime(requestId, nodeId, operateRound, user.getTenantKey()));
        // An empty formatted time for the next round becomes null, and getInterventionOperator
        // then treats the window as having no upper bound.
        maxDateTime = "".equals(maxDateTime) ? null : maxDateTime;
        ChartNodeOperatorEntity chartNodeOperatorEntity = getInterventionOperator(inervention, receiveDatetime, maxDateTime);
        if(chartNodeOperatorEntity==null){
            return;
        }
        chartNodeOperatorEntity.setSatusType(OperateStatusEnum.SUBMITTED);
        // The entry is stored under the displayed round, not the database round, so it lands in
        // the same map entry as the operate rows.
        chartNodeOperatorEntity.setOperateRound(operateRoundParams);

        Map<String, List<ChartNodeOperatorEntity>> operateRoundData = operatorData.get(operateRoundParams);
        // Creates the round entry when the page produced no rows for this round.
        if (operateRoundData == null) {
            operatorData.put(operateRoundParams, new HashMap<>());
        }

        List<ChartNodeOperatorEntity> allChartNodeOperatorEntities = operatorData.get(operateRoundParams).get(OperatorGroup.ALL.name());
        allChartNodeOperatorEntities = allChartNodeOperatorEntities == null ? new ArrayList<>() : allChartNodeOperatorEntities;
        // Index 0 places the intervention ahead of that round's operators, in both ALL and
        // SUBMITTED.
        allChartNodeOperatorEntities.add(0, chartNodeOperatorEntity);
        operatorData.get(operateRoundParams).put(OperatorGroup.ALL.name(), allChartNodeOperatorEntities);
        // 每一轮统计干预信息提前
        List<ChartNodeOperatorEntity> roundSubmitStatusData = operatorData.get(operateRoundParams).get(OperatorGroup.SUBMITTED.name()) == null ? new ArrayList<>() :operatorData.get(operateRoundParams).get(OperatorGroup.SUBMITTED.name());
        roundSubmitStatusData.add(0, chartNodeOperatorEntity);
        operatorData.get(operateRoundParams).put(OperatorGroup.SUBMITTED.name(),roundSubmitStatusData);
    }

    /**
     * Picks the bracketed label for copy, forward, circulate and one-by-one statuses. Every other
     * status gets an empty string, so the caller's concatenation still starts from a value.
     */
    private void setShowStatusName(OperateStatusEnum operateStatusEnum, ChartNodeOperatorEntity chartNodeOperatorEntity) {
        switch (operateStatusEnum) {
            case NO_VIEWED_CC_SUBMIT:
            case CC_SUBMITTED:
            case VIEWED_CC_SUBMIT:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(64686L,"抄送需批注") + ")");
                break;
            case NO_VIEWED_CC_NOSUBMIT:
            case CC_NOSUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(64687L,"抄送不需批注") + ")");
                break;
            case FORWARD_SUBMITTED:
            case NO_VIEWED_FORWARD_SUBMIT:
            case VIEWED_FORWARD_SUBMIT:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(84970L,"转发需批注") + ")");
                break;
            case FORWARD_NO_SUBMITTED:
            case NO_VIEWED_FORWARD_NOSUBMIT:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(85268L,"转发不需批注") + ")");
                break;
            case NO_VIEWED_CIRCULATE_SUBMIT:
            case VIEWED_CIRCULATE_SUBMIT:
            case CIRCULATE_SUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(93246L,"传阅需批示") + ")");
                break;
            case NO_VIEWED_CIRCULATE_NOSUBMIT:
            case CIRCULATE_NO_SUBMITTED:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(93247L,"传阅不需批示") + ")");
                break;
            case ONE_BY_ONE_OPERATE:
                chartNodeOperatorEntity.setShowStatusName("("+SystemEnv.getHtmlLabelName(228980L,"依次处理且未到达") + ")");
                break;
            default:
                chartNodeOperatorEntity.setShowStatusName("");
                break;
        }
    }

    /**
     * Checks every intervention and keeps the last one whose formatted create time is at or after
     * minDateTime and before maxDateTime. With a null maxDateTime there is no upper bound. A null
     * create time matches only when maxDateTime is null. The result is null when nothing matches.
     */
    private ChartNodeOperatorEntity getInterventionOperator(List<RequestFlowInfoEntity> inervention, String minDateTime, String maxDateTime) {
        ChartNodeOperatorEntity chartNodeOperatorEntity = null;
        for (RequestFlowInfoEntity requestFlowInfoEntity : inervention) {
            LocalDateTime operateTime = requestFlowInfoEntity.getCreateTime();
            String operateTimeStr = DateTimeUtil.format(requestFlowInfoEntity.getCreateTime());
            if ((operateTime == null && maxDateTime == null) ||
                    (operateTimeStr.compareTo(minDateTime)>=0  && (maxDateTime == null || operateTimeStr.compareTo(maxDateTime) < 0)) ){

                chartNodeOperatorEntity = new ChartNodeOperatorEntity();
                chartNodeOperatorEntity.setOperateDateTime(operateTimeStr);
                chartNodeOperatorEntity.setUserId(requestFlowInfoEntity.getUserId());
                String intervenName = SystemEnv.getHtmlLabelName(57858L,"干预");
                // A record that carries a log type uses that type's label in place of the generic
                // intervention label.
                if(requestFlowInfoEntity!=null && requestFlowInfoEntity.getLogType()!=null){
                    RequestLogTypeEnum requestLogType = requestFlowInfoEntity.getLogType();
                    intervenName = SystemEnv.getHtmlLabelName(requestLogType.getLabel(), requestLogType.getDesc());
                }
                chartNodeOperatorEntity.setUserName(UserUtil.getUserName(requestFlowInfoEntity.getUserId()) + "（"+intervenName +"）");
            }
        }
        return chartNodeOperatorEntity;
    }

    /**
     * Maps a display status to the bucket name it is stored under. Any status not listed,
     * including the forward and circulate variants, falls into SUBMITTED.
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
            case ONE_BY_ONE_OPERATE:
                return OperatorGroup.NO_SUBMITTED.name();
            default:
                return OperatorGroup.SUBMITTED.name();
        }
    }


    /**
     * Bucket names are used through name() as the string keys of each round's map, so renaming a
     * constant changes the keys the caller receives.
     */
    enum OperatorGroup {

        /**
         * NO_VIEWED,VIEWED都放入NO_SUBMITTED中 (即：未提交包含 未查看、已查看、未提交 )
         * SUBMITTED单独为"已提交"，(即"已提交"不包含未查看，已查看，包含其余所有)
         * 抄送/传阅/转发/干预/依次处理且未到达 归类与 NO_SUBMITTED、SUBMITTED
         * ALL 为所有
         *
         */
        NO_VIEWED,
        VIEWED,
        NO_SUBMITTED,
        SUBMITTED,
        ALL
    }

}
