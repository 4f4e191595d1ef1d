/*
 * Serves the request-log screens by turning each call into a command run through the inherited
 * commandExecutor together with the current user. The list endpoints first run CheckAuthorityCmd
 * for a fixed log kind and merge the returned map into the caller's params, so the list command
 * sees those authority values. getRequestLogDetail resolves the detailMenu parameter to a
 * FlowDetailLogTabEnum and routes to the command for that tab. getDetailLogTab decides which of
 * those tabs to offer for one log: it loads the request log, enriches it through wfcELogUtil and
 * loads link and flow-info logs. It then filters every enum value and picks a default tab with
 * judgeFlowInfo and getDefaultTab.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.ExecuteLogListGetVo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowDetailLogTabEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.GetExecuteLogListCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.HasAddActionExecuteLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.CheckAuthorityCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetFLowLinkLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetFlowInfoLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetOperateDefineLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetOperateDefineLogSearchCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetOperatorLinkLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetRequestLogAndRejectReasonCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetRequestLogDetailCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetRequestLogListCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetRequestLogSearchCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetSpecialOperatorLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetViewDefineLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.GetViewDefineLogSearchCmd;
import com.zalmevel.workflow.core.cmd.requestLog.JudgeOperatorLinkLogCmd;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowInfoLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowLinkLogDao;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestLogService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.elog.WfcELogUtil;
import com.zalmevel.workflow.core.util.function.WfcFunctionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestLogServiceImpl extends WeaService implements RequestLogService {

    Logger                               logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Read only by getDetailLogTab, which loads one request log by logId and the user's tenant
     * key.
     */
    @Autowired
    RequestLogDao                        requestLogDao;

    /**
     * Read only by getDetailLogTab to fetch the flow-info log that decides the FLOW_INFO_LOG tab
     * and the default tab.
     */
    @Autowired
    FlowInfoLogDao                       flowInfoLogDao;

    /**
     * Read only by getDetailLogTab; an empty or null result hides the LINK_LOG tab.
     */
    @Autowired
    FlowLinkLogDao                       linkLogDao;

    /**
     * Only getDetailLogTab uses it, replacing the loaded log entity with the one it returns.
     */
    @Autowired
    WfcELogUtil                          wfcELogUtil;


    @Override
    public Map<String, String> checkAuthority(String menuCode, String permissionSetCode) {
        // The menu code and the permission set code pick the RequestLogAuthEnum whose authority
        // map CheckAuthorityCmd computes for this.user, and that map is returned as is.
        RequestLogAuthEnum requestLogAuthEnum = RequestLogAuthEnum
                .getRequestLogAuthEnum(menuCode, permissionSetCode);
        return commandExecutor.execute(new CheckAuthorityCmd(requestLogAuthEnum, this.user));
    }

    @Override
    public Map<String, String> checkAuthority(String permissionSetCode) {
        return null;
    }

    @Override
    public WeaResult<Object> getRequestLogSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetRequestLogSearchCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getRequestLogList(Map<String, Object> params) {
        // Authority is checked against FLOWDETAILLOG here, whatever the params contain.
        Map<String, String> authorityMap = commandExecutor
                .execute(new CheckAuthorityCmd(RequestLogAuthEnum.FLOWDETAILLOG, this.user));
        // putAll writes into the caller's own params map, so authority entries overwrite caller
        // values under the same keys and remain in the map after the call.
        params.putAll(authorityMap);
        return commandExecutor.execute(new GetRequestLogListCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getRequestLogDetail(Map<String, Object> params) {
        String detailMenu = DataTransUtil.null2String(params.get("detailMenu"));
        FlowDetailLogTabEnum flowDetailLogTab = FlowDetailLogTabEnum.getFlowDetailLogTabEnum(detailMenu);
        // When no tab matches, the request fails here, because switching on a null enum would
        // throw NullPointerException.
        if (flowDetailLogTab == null) {
            return WeaResult.fail("detailMenu not exist!");
        }

        switch (flowDetailLogTab) {
            // These four tabs are all served by GetRequestLogDetailCmd, which receives the full
            // params including detailMenu.
            case SUBMIT_PARAMS:
            case RESULT_PARAMS:
            case FAIL_CAUSE:
            case FLOW_LOG_DETAIL:
                return commandExecutor.execute(new GetRequestLogDetailCmd(params, this.user));
            case FLOW_INFO_LOG:
                return commandExecutor.execute(new GetFlowInfoLogCmd(params, this.user));
            case LINK_LOG:
                return commandExecutor.execute(new GetFLowLinkLogCmd(params, this.user));
            case FIND_OPERATOR_LOG:
                // 查找经办人日志
                return getOperatorLinkLog(params);
            case ADD_ACTION_LOG:
                ExecuteLogListGetVo executeLogListGetVo = new ExecuteLogListGetVo();
                long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
                // Unlike getOperatorLinkLog, which fails only when logId equals -1, any negative
                // logId here yields a successful empty string rather than an error.
                if (logId < 0) {
                    return WeaResult.success("");
                }
                executeLogListGetVo.setLogId(logId);
                // The command's result is wrapped in a new success result rather than returned
                // directly.
                return WeaResult.success(commandExecutor.execute(new GetExecuteLogListCmd(executeLogListGetVo, this.user)));
            default:
                // Tabs without a case, such as MARK_GENERATE_LOG, return only their localized
                // label, built from the enum's label id, the user's language and tenant, and the
                // enum's description.
                return WeaResult.success(SystemEnv.getHtmlLabelName(flowDetailLogTab.getLabelId(), this.user.getLanguageId(), this.user.getTenantKey(), flowDetailLogTab.getDesc()));
        }
    }

    /**
     * Special operator logs take priority: when GetSpecialOperatorLogCmd returns rows, they go
     * into a map under specialOperatorLogs inside a one-element set. Only an empty or null list
     * falls through to GetOperatorLinkLogCmd.
     */
    private WeaResult<Object> getOperatorLinkLog(Map<String, Object> params) {
        long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
        // Only the exact value -1 is rejected, so other negative ids still reach both commands.
        if (logId == -1L) {
            return WeaResult.fail("param logId err!");
        }
        Map<String, Object> apiResult = new HashMap<>();
        List<Map<String, Object>> specialOperatorLogs = commandExecutor
                .execute(new GetSpecialOperatorLogCmd(params, this.user));
        if (!CollectionUtils.isEmpty(specialOperatorLogs)) {
            apiResult.put("specialOperatorLogs", specialOperatorLogs);
            return WeaResult.success(Collections.singleton(apiResult));
        } else {
            return commandExecutor.execute(new GetOperatorLinkLogCmd(params, this.user));
        }
    }

    /**
     * 获取日志详情中相关tab
     */
    @Override
    public WeaResult<Object> getDetailLogTab(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        // The same logId feeds the three loads below and HasAddActionExecuteLogCmd.
        long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));

        List<Map<String, Object>> detailLogTab = new ArrayList<>();
        // Each startWatch call names the next timed stage, and the collected timings go back to
        // the caller under the "time consuming" key.
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("getRequestLogDetail");
        RequestLogEntity requestLogDetail = WfcFunctionUtil.execute(() -> requestLogDao.getRequestLogDetail(logId, this.user.getTenantKey()));
        // 根据es配置获取请求日志并补充信息
        RequestLogEntity loadedRequestLogDetail = requestLogDetail;
        requestLogDetail = WfcFunctionUtil.execute(() -> wfcELogUtil.getRequestLogEsField(loadedRequestLogDetail));
        stopWatch.startWatch("findLinkLog");
        List<LinkLogBo> linkLog = WfcFunctionUtil.execute(() -> linkLogDao.findLinkLog(logId, this.user.getTenantKey()));
        stopWatch.startWatch("findFlowInfoLog");
        FlowInfoLogBo flowInfoLog = WfcFunctionUtil.execute(() -> flowInfoLogDao.findFlowInfoLog(logId, this.user.getTenantKey()));
        // Tabs are emitted in enum declaration order. Inside the switch, continue drops a tab,
        // while break or reaching default falls through to add it, so values without a case, such
        // as SUBMIT_PARAMS and RESULT_PARAMS, are listed whenever this loop runs.
        for (FlowDetailLogTabEnum flowDetailLogTabEnum : FlowDetailLogTabEnum.values()) {
            switch (flowDetailLogTabEnum) {
                case FAIL_CAUSE:
                    // The fail-cause tab appears only when the log was found and its result is not
                    // "1". For example, result "0" shows it, while result "1" or a missing log
                    // hides it.
                    if (requestLogDetail != null && !"1".equals(requestLogDetail.getResult())) {
                        break;
                    }
                    continue;
                // These two are never offered as tabs, although getRequestLogDetail still answers
                // FLOW_LOG_DETAIL.
                case FLOW_LOG_DETAIL:
                case MARK_GENERATE_LOG:
                    continue;
                case FLOW_INFO_LOG:
                    if (!judgeFlowInfo(requestLogDetail, flowInfoLog)) {
                        continue;
                    }
                    break;
                case LINK_LOG:
                    if (CollectionUtils.isEmpty(linkLog)) {
                        continue;
                    }
                    break;
                case FIND_OPERATOR_LOG:
                    // This check and the add-action check below each run one command per call of
                    // this method, when the loop reaches their enum values.
                    stopWatch.startWatch("JudgeOperatorLinkLog");
                    // Captured copy for the lambda, since requestLogDetail is not effectively
                    // final after its reassignment.
                    RequestLogEntity finalRequestLogDetail = requestLogDetail;
                    if (!WfcFunctionUtil.executeBool(() -> commandExecutor.execute(new JudgeOperatorLinkLogCmd(params, finalRequestLogDetail, this.user)))) {
                        continue;
                    }
                    break;
                case ADD_ACTION_LOG:
                    stopWatch.startWatch("JudgeAddActionExecuteLog");
                    if (!WfcFunctionUtil.executeBool(() -> commandExecutor.execute(new HasAddActionExecuteLogCmd(logId, this.user)))) {
                        continue;
                    }
                    break;
                default:
            }

            Map<String, Object> tab = new HashMap<>();
            tab.put("id", flowDetailLogTabEnum.getDetailMenu());
            tab.put("content", SystemEnv.getHtmlLabelName(flowDetailLogTabEnum.getLabelId(), this.user.getLanguageId(), this.user.getTenantKey(), flowDetailLogTabEnum.getDesc()));
            detailLogTab.add(tab);
        }

        stopWatch.startWatch("getDefaultTab");
        // The default tab is chosen from the log and flow-info data alone, not from the tab list
        // built above.
        result.put("defaultTab", getDefaultTab(requestLogDetail, flowInfoLog).getDetailMenu());
        result.put("tabs", detailLogTab);
        result.put("time consuming", stopWatch.getTaskDetailInfo());
        return WeaResult.success(result);
    }

    /**
     * 流程基础信息判断
     */
    private boolean judgeFlowInfo(RequestLogEntity requestLogDetail, FlowInfoLogBo flowInfoLog) {
        // True only when the log exists, its result is not "0" and flow-info data was found; a
        // null result or another value such as "2" still passes.
        if (requestLogDetail == null) {
            return false;
        }
        if ("0".equals(requestLogDetail.getResult())) {
            return false;
        }
        if (flowInfoLog == null) {
            return false;
        }
        return true;
    }

    /**
     * 根据流程基础信息判断默认展示的tab
     */
    private FlowDetailLogTabEnum getDefaultTab(RequestLogEntity requestLogDetail, FlowInfoLogBo flowInfoLog) {
        // A missing log falls back to RESULT_PARAMS. Result "1" opens FLOW_INFO_LOG when
        // judgeFlowInfo passes and RESULT_PARAMS otherwise. Any other result, including null,
        // opens FAIL_CAUSE, matching the rule that lists that tab.
        if (requestLogDetail == null) {
            return FlowDetailLogTabEnum.RESULT_PARAMS;
        }
        if ("1".equals(requestLogDetail.getResult())) {
            if (judgeFlowInfo(requestLogDetail, flowInfoLog)) {
                return FlowDetailLogTabEnum.FLOW_INFO_LOG;
            } else {
                return FlowDetailLogTabEnum.RESULT_PARAMS;
            }
        } else {
            return FlowDetailLogTabEnum.FAIL_CAUSE;
        }
    }

    @Override
    public WeaResult<Object> getViewDefineLogSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetViewDefineLogSearchCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getOperateDefineLogSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetOperateDefineLogSearchCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getViewDefineLog(Map<String, Object> params) {
        // Same pattern as getRequestLogList, checked against VIEWDEFINELOG, with the authority
        // entries merged into the caller's map.
        Map<String, String> authorityMap = commandExecutor
                .execute(new CheckAuthorityCmd(RequestLogAuthEnum.VIEWDEFINELOG, this.user));
        params.putAll(authorityMap);
        return commandExecutor.execute(new GetViewDefineLogCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getOperateDefineLog(Map<String, Object> params) {
        // Same pattern, checked against OPERATEDEFINELOG, and again the caller's params map is
        // modified.
        Map<String, String> authorityMap = commandExecutor
                .execute(new CheckAuthorityCmd(RequestLogAuthEnum.OPERATEDEFINELOG, this.user));
        params.putAll(authorityMap);
        return commandExecutor.execute(new GetOperateDefineLogCmd(params, this.user));
    }

    @Override
    public WeaResult<Object> getRequestLogAndRejectReason(Map<String, Object> params) {
        return commandExecutor.execute(new GetRequestLogAndRejectReasonCmd(params, this.user));
    }
}
