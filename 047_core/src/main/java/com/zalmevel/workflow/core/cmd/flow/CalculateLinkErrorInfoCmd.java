/*
 * Translates the condition rules behind failed link (exit) checks into readable text for an
 * operation result. execute loads the request's base info if none was passed in, then follows the
 * result's exception flow log to its link exception messages and collects those whose map base
 * entity is a MapBaseEntity. One conditionRest.getConditionCn call, given the workflow id, returns
 * text keyed by rule id, which is written back as each message's error info. Step timings and any
 * error message go into a new flow log entry for this command.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.google.common.collect.Lists;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.WfcLinkExMsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 翻译出口错误信息
 */
public class CalculateLinkErrorInfoCmd extends AbstractCommand<RequestOperationResultEntity> {
    @RpcReference(group = "workflow_engine")
    protected ConditionRest conditionRest;
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * Result whose link exception messages are updated in place and returned.
     */
    private RequestOperationResultEntity requestOperationResultEntity;
    /**
     * May be null; execute then loads it from RequestBaseDao by the result's request id.
     */
    private RequestBaseInfoEntity requestBaseInfo;

    public CalculateLinkErrorInfoCmd(RequestOperationResultEntity requestOperationResultEntity, RequestBaseInfoEntity requestBaseInfo, WeaUser user) {
        this.requestOperationResultEntity = requestOperationResultEntity;
        this.requestBaseInfo = requestBaseInfo;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // Stopwatch segments are named per step so the recorded timing shows where time was spent.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("init");
        RequestFlowLogEntity flowLog = new RequestFlowLogEntity();
        flowLog.setFlowStepEnum(this.getClass().getSimpleName());
        if (requestBaseInfo == null) {
            wfcStopWatch.startWatch("findByRequestId");
            requestBaseInfo = requestBaseDao.findByRequestId(requestOperationResultEntity.getRequestId(), user.getTenantKey());
        }
        try {
            List flowLogDetail = requestOperationResultEntity.getFlowLogDetail();
            if (!CollectionUtils.isEmpty(flowLogDetail)) {
                // The entry is attached only to an existing non-empty detail list, before any
                // early return, so it appears there even when later steps find nothing to
                // translate.
                flowLogDetail.add(flowLog);
            }
            // Each missing link in the chain result, exception flow log, main prompt, link
            // messages ends the command with the result unchanged.
            if (requestOperationResultEntity == null) return requestOperationResultEntity;
            RequestFlowLogEntity exceptionFlowLog = requestOperationResultEntity.getExceptionFlowLog();
            if (exceptionFlowLog == null) return requestOperationResultEntity;
            FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
            if (flowExMainPrompt == null) return requestOperationResultEntity;
            List<WfcLinkExMsgEntity> linkExMsgs = flowExMainPrompt.getLinkExMsgs();
            if (CollectionUtils.isEmpty(linkExMsgs)) return requestOperationResultEntity;
            // Messages whose map base entity is null or not a MapBaseEntity are left out of the
            // translation and keep their current error info.
            List<MapBaseEntity> ruleList = linkExMsgs.stream().filter(e -> e.getMapBaseEntity() != null && e.getMapBaseEntity() instanceof MapBaseEntity).map(e -> (MapBaseEntity) e.getMapBaseEntity()).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(ruleList)) {
                // Records in the log that there was no exit error information to translate.
                flowLog.addExeCmdLog("无出口错误信息");
                return requestOperationResultEntity;
            }
            wfcStopWatch.startWatch("getConditionCn");
            Map<String, Object> params = new HashMap<>();
            // The workflow id is the only parameter sent with the rules.
            params.put("workflowId", requestBaseInfo.getWorkflowId());
            // All rules go out in one call; the returned map is keyed by rule id.
            Map<Long, String> conditionCn = conditionRest.getConditionCn(Lists.newArrayList(ruleList), params, user);
            for (WfcLinkExMsgEntity linkExMsg : linkExMsgs) {
                Object mapBaseEntityObject = linkExMsg.getMapBaseEntity();
                if (mapBaseEntityObject != null && mapBaseEntityObject instanceof MapBaseEntity) {
                    MapBaseEntity mapBaseEntity = (MapBaseEntity) mapBaseEntityObject;
                    // Each message's error info is replaced by a one-element list holding its
                    // rule's text, looked up by rule id; messages sharing a rule get the same
                    // text.
                    linkExMsg.setErrorInfo(Lists.newArrayList(conditionCn.get(mapBaseEntity.getId())));
                }
            }
        } catch (Exception e) {
            // Any exception is recorded on the log entry instead of propagating, so the result is
            // still returned.
            flowLog.addExeCmdLog("err:" + e.getMessage());
        } finally {
            // Runs on every exit from the try block, including the early returns.
            wfcStopWatch.stop();
        }
        // Reached only after the translation ran or an exception was caught; the early returns
        // above skip recording the timing.
        flowLog.getOperateData().put("timeConsuming", wfcStopWatch.getTaskDetailInfo());
        return requestOperationResultEntity;
    }
}
