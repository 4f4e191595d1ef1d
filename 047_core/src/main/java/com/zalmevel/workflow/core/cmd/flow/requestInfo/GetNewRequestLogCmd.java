/*
 * Builds display-ready operation log entries for one request. It loads the request's log rows and
 * all its operate rows, then trims the log rows by the view range of the viewing user's node. Each
 * remaining row is copied into a NewRequestLogEntity and filled with a receive time, elapsed
 * milliseconds, a formatted handling time and operator org names. Handling time subtracts
 * stop-flow periods that are computed once per request, and it counts only attendance work ranges
 * when the flow set enables that. The in-place filter must run before the copy loop, and every
 * lookup uses the tenant key of the user set in the constructor.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.ExeAutoApproveCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.util.attent.WfcAttendUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command that yields the enriched log list for requestId; the optional queryWrapper lets callers
 * add their own conditions to the log query.
 */
public class GetNewRequestLogCmd extends AbstractCommand<List<NewRequestLogEntity>> {
    private static Logger logger = LoggerFactory.getLogger(GetNewRequestLogCmd.class);
    private long requestId;
    /**
     * Whatever wrapper the caller passes is changed by execute, which adds the requestid condition
     * to it.
     */
    private QueryWrapper queryWrapper;
    @Autowired
    private RequestLogDao requestLogDao;
    @Autowired
    private OperateDao operateDao;
    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    CurrentNodeDao currentNodeDao;
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;
    @RpcReference
    RemoteAttendService remoteAttendService;
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public GetNewRequestLogCmd(long requestId, QueryWrapper queryWrapper, WeaUser user) {
        this.requestId = requestId;
        this.queryWrapper = queryWrapper;
        this.user = user;
    }

    @Override
    public List<NewRequestLogEntity> execute(CommandContext commandContext) {
        // 获取request操作日志
        if (queryWrapper == null) {
            // Without a caller wrapper, the requestid condition added next is the only filter on
            // the log query.
            queryWrapper = new QueryWrapper();
        }
        queryWrapper.eq("requestid", requestId);
        List<NewRequestLogEntity> newRequestLog = new ArrayList<>();
        // Logs are read scoped by the user's tenant key, as are all later DAO calls here.
        List<RequestLogEntity> requestLogs = requestLogDao.findNewRequestLog(queryWrapper, user.getTenantKey());
        // 获取requestid下的所有流转信息
        List<OperateEntity> operateEntityList = operateSelectDao.findAllOperatedReceiveTimeByRequestId(
                requestId,
                user.getTenantKey());
        // Removes entries in place before any times or names are filled in. Any failure inside is
        // logged, and no logs are then returned.
        filterRequestLogBySignSetting(requestLogs);

        // 办理时长是否只按工作时间计算
        boolean skipNonWork = false;

        // A failure fetching the flow set is only logged, so skipNonWork stays false and times
        // fall back to plain calendar intervals.
        try {
            WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(user.getUserId());
            logger.info("flowSetInfo：" + (flowSetInfo == null ? null : flowSetInfo.getOperTimeCalmethod()));
            if (flowSetInfo != null && BoolTransUtil.toBool(flowSetInfo.getOperTimeCalmethod())) {
                skipNonWork = true;
            }
        } catch (Exception e) {
            logger.error("flowSetInfo error", e);
        }

        // Stays null when the request has no operate rows, and is then passed on as null to every
        // calShowTime call.
        List<WfStopStatusSetEntity> allStopFlowTime = null;
        if (!CollectionUtils.isEmpty(operateEntityList)) {
            // The workflow id is read from the first operate row only and used for the stop-flow
            // lookup of the whole request.
            long workflowId = operateEntityList.get(0).getWorkflowId();
            allStopFlowTime = StopFlowUtil.getAllStopFlowTime(stopFlowSettingDao, operateEntityList,
                    workflowId, user.getTenantKey());
        }

        for (RequestLogEntity requestLogEntity : requestLogs) {
                long id = requestLogEntity.getId();
                NewRequestLogEntity newRequestLogEntity = new NewRequestLogEntity();
                // Copies the matching properties first; the fields set below then overwrite or add
                // to the copied values.
                BeanUtils.copyProperties(requestLogEntity, newRequestLogEntity);
                // The entry is added before enrichment, so a row skipped later by the continue
                // still appears, with copied data but no user name or org names.
                newRequestLog.add(newRequestLogEntity);
                //接收时间为空时，取对应流转信息中最早的接收时间
                if (requestLogEntity.getReceiveDatetime() == null) {
                    // Matches operate rows to this log by requestLogId; e.g. a log with id 7 whose
                    // operate rows were received at 09:00 and 08:30 gets 08:30 as its receive
                    // time.
                    List<OperateEntity> logOperates = operateEntityList.stream().filter(e -> e.getRequestLogId() == id).collect(Collectors.toList());
                    // If no operate row matches, the receive time and durations stay as copied
                    // from the log row.
                    if (logOperates.size() > 0) {
                        LocalDateTime localDateTime =
                                logOperates.stream().map(OperateEntity::getReceiveDatetime).distinct().min(LocalDateTime::compareTo).get();
                        calShowTime(requestLogEntity, newRequestLogEntity, localDateTime, skipNonWork, allStopFlowTime);
                    }
                } else {
                    LocalDateTime receiveDatetime = requestLogEntity.getReceiveDatetime();
                    calShowTime(requestLogEntity, newRequestLogEntity, receiveDatetime, skipNonWork, allStopFlowTime);
                }
                long operatorId = newRequestLogEntity.getUserId();
                // A user id of 0 marks a robot operator, whose name comes from RobotUtil rather
                // than the org lookup.
                if (operatorId == 0) {
                    WeaUser operator = RobotUtil.getRoboter(user);
                    newRequestLogEntity.setUserName(operator.getUserName());
                } else {
                    WeaUser operator = OrgUtil.getUser(operatorId);
                    if (operator == null) {
                        logger.info("获取人员出错requestid：" + newRequestLogEntity.getRequestId() + "  operatorId：" + operatorId);
                        // An unknown operator leaves this entry without a user name or org fields;
                        // the loop moves on to the next log.
                        continue;
                    }
                    newRequestLogEntity.setUserName(operator.getUserName());

                    WeaSubCompany userSubCompany = null;
                    // A nonzero operatorSub stored on the log row wins; otherwise the operator's
                    // sub company is looked up through OrgUtil.
                    if (requestLogEntity.getOperatorSub() != 0) {
                        userSubCompany = OrgConfig.getSubCompService().getSubCompById(requestLogEntity.getOperatorSub());
                    } else {
                        userSubCompany = OrgUtil.getUserSubCompany(operatorId);
                    }
                    if (userSubCompany != null) {
                        newRequestLogEntity.setOperatorSub(userSubCompany.getSubCompanyId());
                        newRequestLogEntity.setSubComName(userSubCompany.getSubCompanyName());
                    }

                    // Same rule for the department: the log row's value if nonzero, else the
                    // operator's departMentId converted to long, with 0 when it cannot be read.
                    long departMentId = requestLogEntity.getOperatorDept() == 0 ?
                            DataTransUtil.getLongValue(DataTransUtil.null2String(operator.getDepartMentId()), 0) :
                            requestLogEntity.getOperatorDept();
                    // A department id of 0 leaves the department id and name as copied.
                    if (departMentId != 0) {
                        newRequestLogEntity.setOperatorDept(departMentId);
                        WeaDepartMent userDepartMent = OrgUtil.getDepartMent(departMentId);
                        if (userDepartMent != null) {
                            newRequestLogEntity.setDeptName(userDepartMent.getDepartMentName());
                        }
                    }

                    // The job id follows the same fallback, and 0 again skips setting the job
                    // fields.
                    long jobId = requestLogEntity.getOperatorJob() == 0 ? DataTransUtil.getLongValue(
                            DataTransUtil.null2String(operator.getJobId()), 0) :
                            requestLogEntity.getOperatorJob();
                    if (jobId != 0) {
                        newRequestLogEntity.setOperatorJob(jobId);
                        WeaJob weaJob = OrgUtil.getJob(jobId);
                        if (weaJob != null) {
                            newRequestLogEntity.setJobName(weaJob.getJobName());
                        }
                    }
                }
            }
        return newRequestLog;
    }

    /**
     * 根据查看范围⽅式设置对查看范围使⽤的选择⽅式过滤日志：
     * 1＝选择⽤作查看的节点
     * 2＝选择⽤作不能查看的节点
     */
    private void filterRequestLogBySignSetting(List<RequestLogEntity> requestLogs) {
        // Every step is inside the try, so any exception, including a null node base or sign
        // config, ends up in the catch that empties the list.
        try {
            if (requestLogs != null && requestLogs.size() > 0) {
                // The workflow id is taken from the first log row for the sign-config lookup.
                long workflowId = requestLogs.get(0).getWorkflowId();
                long nodeId = 0;
                WfpNodeSignConfigRpcDto nodeSignConfigInfo = new WfpNodeSignConfigRpcDto();
                // The node whose settings apply is the current user's first operate row in weight
                // order; otherwise it is the first current-node row of the request; otherwise it
                // is 0.
                List<OperateEntity> operateList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
                if (operateList != null && operateList.size() > 0) {
                    nodeId = operateList.get(0).getNodeId();
                } else {
                    List<CurrentNodeEntity> currentNodeList = currentNodeDao
                            .findByRequestId(requestId, user.getTenantKey());
                    if (currentNodeList != null && currentNodeList.size() > 0) {
                        nodeId = currentNodeList.get(0).getNodeId();
                    }
                }
                // With node id 0 no sign config is fetched and all logs are kept.
                if (nodeId != 0) {
                    if (nodeId < 0) {
                        // Negative node ids are resolved to their parent node, and the sign config
                        // of that parent is used.
                        WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId().longValue());
                        nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeBaseById.getParentNodeId(), user);
                    } else {
                        nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeId, user);
                    }
                    List<BrowserEntity> viewRange = nodeSignConfigInfo.getViewRange();
                    List<Long> viewRangeNodeIds = new ArrayList<>();
                    if (viewRange != null) {
                        // Browser entry ids are converted to longs so they can be compared with
                        // each log's node id.
                        viewRangeNodeIds = viewRange.stream().map(BROWSE -> DataTransUtil.getLongValue(BROWSE.getId())).collect(Collectors.toList());
                    }

                    // Values other than 1 or 2 leave the list unchanged.
                    int viewRangeSelect = nodeSignConfigInfo.getViewRangeSelect();

                    //1=选择⽤作查看的节点
                    if (1 == viewRangeSelect) {
                        // Keeps only logs from listed nodes, so an empty view range in this mode
                        // removes every log.
                        Iterator<RequestLogEntity> iterator = requestLogs.iterator();
                        while (iterator.hasNext()) {
                            RequestLogEntity next = iterator.next();
                            if (!viewRangeNodeIds.contains(next.getNodeId())) {
                                iterator.remove();
                            }
                        }
                    } else if (2 == viewRangeSelect) {
                        //2=选择⽤作不能查看的节点
                        Iterator<RequestLogEntity> iterator = requestLogs.iterator();
                        // Removes logs from listed nodes, so an empty view range in this mode
                        // keeps every log.
                        while (iterator.hasNext()) {
                            RequestLogEntity next = iterator.next();
                            if (viewRangeNodeIds.contains(next.getNodeId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Besides logging, the error is recorded in cmdExecuteLog and the list is cleared, so
            // execute returns an empty result rather than unfiltered logs.
            cmdExecuteLog.addExeCmdMsg("filterRequestLogBySignSetting error");
            logger.error("~~~~filterRequestLogBySignSetting~~~~~err", e);
            if (requestLogs != null) {
                requestLogs.clear();
            }
        }

    }

    /**
     * Fills receive time, flowTime and operationTime only for the log types listed below; any
     * other type, or a null type, leaves them as copied.
     */
    private void calShowTime(RequestLogEntity requestLogEntity, NewRequestLogEntity newRequestLogEntity, LocalDateTime receiveDatetime, boolean skipNonWork, List<WfStopStatusSetEntity> allStopFlowTime) {
        RequestLogTypeEnum logType = requestLogEntity.getLogType();
        if (logType == null) {
            return;
        }
        switch (logType) {
            case SUBMIT:
            case APPROVE:
            case VERIFY:
            case FORWARD_ANNOTATION:
            case REPLY:
            case CONSULTATION_REPLY:
            case ANNOTATION:
            case REJECT:
            case FORCED_ARCHIVING:
            case ADD_SIGN:
            case COMMENT:
            case OVERTIME_INTERVENOR:
            case EXCEPTION_INTERVENE:
            case OVERTIME_DESIGNATE_INTERVENER:
            case RESERVED_OPINIONS:
            case REJECT_APPLY_AGREE:
            case CUSTOM_FLOW:
            case FINISH_TODO:
            case TURNTODO:
            case CONSULTATION:
            case AGENT:
            case CONSULT_TURN_TODO:
            case ADDSTEP_AND_APPROVE:
            case INTERVENOR:
            case CUSTOM_OPERATE_FLOW:
                // An INTERVENOR log gets times only when it carries a nonzero custom button id;
                // the break leaves the switch without setting anything.
                if (logType == RequestLogTypeEnum.INTERVENOR) {
                    long customBtnId = DataTransUtil
                            .getLongValue(DataTransUtil.null2String(requestLogEntity.getCustomBtnId()), 0L);
                    if (customBtnId == 0) {
                        break;
                    }
                }

                // Elapsed time from receipt to operation; e.g. received 09:00 and operated 10:30
                // gives 5,400,000 ms in flowTime.
                Duration between = Duration.between(receiveDatetime, requestLogEntity.getOperateDatetime());
                newRequestLogEntity.setReceiveDateTime(receiveDatetime);
                newRequestLogEntity.setFlowTime(between.toMillis());
                // Reads the receive time just set and the operate time copied from the log row, so
                // the set above must come first.
                newRequestLogEntity.setOperationTime(
                        getOperationTime(skipNonWork, allStopFlowTime, newRequestLogEntity.getReceiveDateTime(),
                                newRequestLogEntity.getOperateDatetime(), newRequestLogEntity.getUserId(),
                                user.getTenantKey()));
                break;
            default:
                break;
        }
    }

    private String getOperationTime(boolean skipNonWork, List<WfStopStatusSetEntity> allStopFlowTime,
                                    LocalDateTime receiveDateTime, LocalDateTime operateDateTime, long userId,
                                    String tenantKey) {
        // Picks from the request-wide stop periods those selected for this receive–operate window,
        // which are then taken out of the handling time.
        List<WfStopStatusSetEntity> stopFlowTime = StopFlowUtil
                .getStopFlowTimeByReceiveAndOperate(allStopFlowTime, receiveDateTime, operateDateTime);
        String operationTime = "";
        if (skipNonWork) {
            // Fetches the operator's attendance work ranges between receipt and operation from the
            // remote attendance service.
            List<Map<String, LocalDateTime>> attendTimes = WfcAttendUtil
                    .queryWorkRangeBetweenTime(remoteAttendService, receiveDateTime, operateDateTime, userId,
                            tenantKey);
            // Measures across the work ranges minus the stop periods, formatted in the current
            // user's language.
            operationTime = DateTimeUtil
                    .timeInterval(attendTimes, StopFlowUtil.transStopTimes(stopFlowTime), user.getLanguageId(),
                            user.getTenantKey());
        } else {
            // Without work-time mode, the whole calendar span is measured, minus the stop periods.
            operationTime = DateTimeUtil.timeInterval(receiveDateTime, operateDateTime,
                    StopFlowUtil.transStopTimes(stopFlowTime), user.getLanguageId(),
                    user.getTenantKey());
        }
        return operationTime;
    }
}
