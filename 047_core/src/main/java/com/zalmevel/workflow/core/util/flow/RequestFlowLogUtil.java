/*
 * Builds audit records for operations on workflow requests and passes each one to the flow logger
 * template. Each public writeLog variant fills a LoggerContext from a different kind of input
 * (runtime data, e-mail approval, take-back, withdraw, or a generic operation) and gathers the
 * same custom info: workflow, node, server IP, department and sub-company. Every writer calls
 * emptyTenantKey and addClientIp just before the write, so no record leaves with a blank tenant
 * key or client IP. The runtime-data and e-mail writers also queue extra detail records on a
 * shared thread pool after the main write. setRequestOperateTypeAndName, getRequestOperateTypeName
 * and isFlowType share the same set of operate-type codes.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.mq.flowLog.FlowDetailLogTemplate;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component("requestFlowLogUtil")
public class RequestFlowLogUtil {
    /**
     * Only failures are written here: every writer catches its own exceptions and logs them with
     * this logger.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestFlowLogUtil.class);

    /**
     * Receives every main record built in this class. The second argument to write is the flag
     * that the last writeLog overload calls isLocal.
     */
    @Resource(name = "wfcRequestFlowLoggerTemplate")
    private LoggerTemplate wfcRequestFlowLoggerTemplate;

    @Autowired
    FlowDetailLogTemplate flowDetailLogTemplate;

    /**
     * Remote node service. The take-back and withdraw writers use it to look up the name of the
     * user's current node by id.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    WfcRobotUtil wfcRobotUtil;

    /**
     * Queues three separate tasks on the detail-log pool, all sharing the context that was already
     * written. The pool decides when they run, so they may finish in any order. An exception
     * inside a task is not seen by the caller's try block.
     */
    private void writeDetailLog(RequestRuntimeDataEntity runtimeData, RequestOperationResultEntity operateResult, LoggerContext loggerContext, WeaUser user) {
        ExecutorService detailLogThreadPool = WfcThreadPoolUtil.getDetailLogThreadPool();
        detailLogThreadPool.execute(() -> flowDetailLogTemplate.writeFlowInfo(runtimeData, operateResult, loggerContext, user));
        detailLogThreadPool.execute(() -> flowDetailLogTemplate.writeLink(runtimeData, operateResult, loggerContext, user));
        detailLogThreadPool.execute(() -> flowDetailLogTemplate.writeEmptyHandle(runtimeData, operateResult, loggerContext, user));
    }

    /**
     * Records a normal flow operation from the request's runtime data. The record takes its id
     * from runtimeData's log id. It returns true once the main record is written and the detail
     * tasks are queued, and false if any step throws.
     */
    public boolean writeLog(WeaUser user, RequestRuntimeDataEntity runtimeData, long totalFlowTime, RequestOperationResultEntity operateResult) {
        try {
            RequestParamDataEntity paramData = runtimeData.getRequestParamData();
            WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();

            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setId(runtimeData.getLogId());
            loggerContext.setTargetId(String.valueOf(runtimeData.getRequestId()));
            loggerContext.setTargetName(runtimeData.getRequestBaseInfo().getRequestName());
            // The operate type is chosen before the operator, so this choice does not depend on
            // whether the operator later becomes the robot.
            setRequestOperateTypeAndName(loggerContext, runtimeData);
            // && binds tighter than ||. A WAIT node therefore always takes the robot branch, while
            // a ROBOT node takes it only when interveneType is not 2. Example: interveneType 2 on
            // a ROBOT node logs the real user; the same value on a WAIT node logs operator 0.
            if (paramData.getInterveneType() != 2 && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.ROBOT || runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.WAIT) {
                loggerContext.setOperator(String.valueOf(0L));
                loggerContext.setOperatorName(SystemEnv.getHtmlLabelName(67334L, user.getLanguageId(),user.getTenantKey(),"审批机器人"));
            } else {
                loggerContext.setOperator(String.valueOf(user.getUserId()));
                loggerContext.setOperatorName(user.getUserName());
            }

            // E-mail approval keeps the operator id chosen above but replaces the displayed name
            // with the sender's address, if an e-mail parameter is present.
            if (runtimeData.getFlowOperateSource() == FlowOperateSourceEnum.EMAIL_APPROVE) {
                EmailApproveParamEntity emailApproveParam = paramData.getEmailApproveParam();
                if (emailApproveParam != null) {
                    loggerContext.setOperatorName(emailApproveParam.getOperateEmail());
                }
            }

            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            // The result is stored as the string "1" for success and "0" for failure.
            loggerContext.setResult(operateResult.isStatus() ? "1" : "0");
            Map<String, Object> params = new HashMap<>();
            loggerContext.setResultDesc(operateResult.getResultType().getDesc());
            // A request with no recorded operate source is logged as a manual operation.
            loggerContext.setLink_id(runtimeData.getFlowOperateSource() == null ? FlowOperateSourceEnum.MANUAL.getCode() : runtimeData.getFlowOperateSource().getCode());
            // Serializing and parsing back with fastjson turns the parameter entity into a map of
            // its serialized properties. This new map replaces the empty one created above.
            params = JSON.parseObject(JSON.toJSONString(paramData));
            loggerContext.setParams(params);
            // The redo context keeps the exception flow log. The cancel context keeps every flow
            // log detail, and getAllFlowLogs makes it an empty JSON array when there are none.
            loggerContext.setRedoContextStr(JSON.toJSONString(operateResult.getExceptionFlowLog()));
            loggerContext.setCancelContextStr(JSON.toJSONString(getAllFlowLogs(operateResult)));
            Map customInfo = new HashMap();
            customInfo.put("workflowid", runtimeData.getWorkflowId());
            customInfo.put("nodeid", userCurrentNode.getId());
            customInfo.put("nodename", userCurrentNode.getNodeName());
            customInfo.put("serverip", IPUtil.getLocalIp());
            // The department id is added only when the user has one. The sub-company id is added
            // only when a sub-company is found and its id is positive.
            if(user.getDepartMentId() != null)customInfo.put("departmentId",user.getDepartMentId());
            WeaSubCompany subCom=OrgUtil.getUserSubCompany(user.getUserId());
            if(subCom!=null&&subCom.getSubCompanyId()>0)customInfo.put("subCompanyId",subCom.getSubCompanyId());
            loggerContext.setCustomInfo(customInfo);
            loggerContext.setEsFunction(true);
            // Both fallbacks must run before write, because the context is handed over as it
            // stands at that moment.
            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, true);

            // Detail records are queued only after the main record has been written without an
            // exception.
            writeDetailLog(runtimeData, operateResult, loggerContext, user);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    /**
     * Copies the operation's flow log details into a new list. A null or empty detail collection
     * gives an empty list instead of null.
     */
    private List getAllFlowLogs(RequestOperationResultEntity operateResult) {
        List allLogs = new ArrayList();
        if (!CollectionUtils.isEmpty(operateResult.getFlowLogDetail())) {
            allLogs.addAll(operateResult.getFlowLogDetail());
        }
        return allLogs;
    }

    /**
     * Records an approval done by e-mail. Unlike the runtime-data writer, it creates its own log
     * id and stores the mail content, subject and address as params instead of request parameters.
     */
    public boolean writeEmailLog(WeaUser user, long requestId, String content, String subject, String userEmail, long totalFlowTime, RequestOperationResultEntity resultEntity, RequestBaseInfoEntity requestBaseInfo, RequestUserAuthorityDataEntity userAuth) {
        try {
            LoggerContext loggerContext = new LoggerContext();

            // The id comes from the distributed generator, so this record does not depend on any
            // log id carried by the result.
            long logId = IdGenerator.generate();
            loggerContext.setId(logId);
            loggerContext.setTargetId(String.valueOf(requestId));
            loggerContext.setTargetName(requestBaseInfo.getRequestName());
            // Picks the operate type from the "src" value in the result's expand parameters.
            // Example: src equal to REJECT's code gives a reject record; any other value,
            // including a missing one, gives a submit record.
            String src = DataTransUtil.null2String(resultEntity.getExpandParam().get("src"));
            if(RequestOperateTypeEnum.REJECT.getSrc().equals(src)){
                loggerContext.setOperateType(RequestOperateTypeEnum.REJECT.getSrc());
                loggerContext.setOperateTypeName(RequestOperateTypeEnum.REJECT.getDesc());
            }else{
                loggerContext.setOperateType(RequestOperateTypeEnum.SUBMIT.getSrc());
                loggerContext.setOperateTypeName(RequestOperateTypeEnum.SUBMIT.getDesc());
            }

            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setOperatorName(userEmail);
            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            loggerContext.setResult(resultEntity.isStatus() ? "1" : "0");
            loggerContext.setLink_id(FlowOperateSourceEnum.EMAIL_APPROVE.getCode());
            Map params = new HashMap();
            params.put("content", content);
            params.put("subject", subject);
            params.put("userEmail", userEmail);
            // The raw map goes through the same fastjson round trip as the other writers, so
            // params is stored as the parsed JSON object.
            loggerContext.setParams(JSON.parseObject(JSON.toJSONString(params)));

            // A redo context is written only for failures. If the result has no exception log, an
            // empty one is created so the context is still filled. A failure for lack of operate
            // rights also gets its exception type set to the missing-permission value.
            if (!resultEntity.isStatus()) {
                RequestFlowLogEntity exceptionFlowLog = resultEntity.getExceptionFlowLog();
                if (exceptionFlowLog == null) {
                    exceptionFlowLog = new RequestFlowLogEntity();
                }
                RequestOperationResultTypeEnum resultType = resultEntity.getResultType();
                if (resultType == RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT) {
                    exceptionFlowLog.setFlowExceptionType(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
                }
                loggerContext.setRedoContextStr(JSON.toJSONString(exceptionFlowLog));
            }

            Map customInfo = new HashMap();
            customInfo.put("workflowid", requestBaseInfo.getWorkflowId());
            // Node id and name are added only when the authority data has a current node.
            // Otherwise customInfo has only the workflow and server entries.
            if (userAuth.getUserCurrentNode() != null) {
                customInfo.put("nodeid", userAuth.getUserCurrentNode().getId());
                customInfo.put("nodename", userAuth.getUserCurrentNode().getNodeName());
            }
            customInfo.put("serverip", IPUtil.getLocalIp());
            if(user.getDepartMentId() != null)customInfo.put("departmentId",user.getDepartMentId());
            WeaSubCompany subCom=OrgUtil.getUserSubCompany(user.getUserId());
            if(subCom!=null&&subCom.getSubCompanyId()>0)customInfo.put("subCompanyId",subCom.getSubCompanyId());
            loggerContext.setCustomInfo(customInfo);

            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, true);

            // The detail record for e-mail is queued only on success, after the main write. A
            // failed e-mail operation produces just the main record.
            if(resultEntity.isStatus()) {
                WfcThreadPoolUtil.getDetailLogThreadPool().execute(() -> flowDetailLogTemplate.writeEmailFlowInfo(resultEntity, loggerContext, user));
            }

            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    /**
     * Records a take-back of a request. The id comes from the result's expand parameters through
     * setLogId, and the node name is fetched remotely from the node id in the take-back
     * parameters.
     */
    public boolean writeLog(WeaUser user, RequestTakeBackParamEntity takeBackParam, long totalFlowTime, RequestOperationResultEntity operateResult) {
        try {
            LoggerContext loggerContext = new LoggerContext();
            // When the result carries no positive logId, the context id is left as LoggerContext
            // sets it by default.
            setLogId(loggerContext, operateResult);
            loggerContext.setTargetId(String.valueOf(takeBackParam.getRequestId()));
            loggerContext.setOperateType(RequestOperateTypeEnum.TAKE_BACK.getSrc());
            loggerContext.setOperateTypeName(RequestOperateTypeEnum.TAKE_BACK.getDesc());
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setOperatorName(user.getUserName());
            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            loggerContext.setResult(operateResult.isStatus() ? "1" : "0");
            Map<String, Object> params = new HashMap<>();
            // A missing result type gives an empty description here, where the runtime-data writer
            // would call getDesc directly.
            loggerContext.setResultDesc(operateResult.getResultType() == null ? "" : operateResult.getResultType().getDesc());
            loggerContext.setLink_id(takeBackParam.getFlowOperateSource() == null ? FlowOperateSourceEnum.MANUAL.getCode() : takeBackParam.getFlowOperateSource().getCode());
            // A take-back started from monitoring overrides whatever link id was chosen just
            // above.
            if(takeBackParam.isMonitor()){
                loggerContext.setLink_id(FlowOperateSourceEnum.MONITOR_RECALL.getCode());
            }
            params = JSON.parseObject(JSON.toJSONString(takeBackParam));
            loggerContext.setParams(params);
            loggerContext.setRedoContextStr(JSON.toJSONString(operateResult.getExceptionFlowLog()));
            // The detail list is serialized directly here, without the empty-list substitution
            // that getAllFlowLogs provides.
            loggerContext.setCancelContextStr(JSON.toJSONString(operateResult.getFlowLogDetail()));
            // The node name is added only when the remote lookup returns a node. The node id is
            // stored either way.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(takeBackParam.getUserCurrentNodeId(), user);
            Map customInfo = new HashMap();
            customInfo.put("workflowid", takeBackParam.getWorkflowId());
            customInfo.put("nodeid", takeBackParam.getUserCurrentNodeId());
            if (wfpNodeBaseEntity != null) {
                customInfo.put("nodename", wfpNodeBaseEntity.getNodeName());
            }
            customInfo.put("serverip", IPUtil.getLocalIp());
            if(user.getDepartMentId() != null)customInfo.put("departmentId",user.getDepartMentId());
            WeaSubCompany subCom=OrgUtil.getUserSubCompany(user.getUserId());
            if(subCom!=null&&subCom.getSubCompanyId()>0)customInfo.put("subCompanyId",subCom.getSubCompanyId());
            loggerContext.setCustomInfo(customInfo);
            loggerContext.setEsFunction(true);
            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, true);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    /**
     * Records a withdraw described by a plain map. The map is read under the keys "requestId" and
     * "operateSource". Workflow and node ids are read from the parsed copy under "workflowId" and
     * "userCurrentNodeId".
     */
    public boolean writeLog(WeaUser user, Map backParam, long totalFlowTime, RequestOperationResultEntity operateResult) {
        try {
            LoggerContext loggerContext = new LoggerContext();
            setLogId(loggerContext, operateResult);
            loggerContext.setTargetId(String.valueOf(backParam.get("requestId")));
            loggerContext.setOperateType(RequestOperateTypeEnum.WITH_DRAW.getSrc());
            loggerContext.setOperateTypeName(RequestOperateTypeEnum.WITH_DRAW.getDesc());
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setOperatorName(user.getUserName());
            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            loggerContext.setResult(operateResult.isStatus() ? "1" : "0");
            Map<String, Object> params = new HashMap<>();
            loggerContext.setResultDesc(operateResult.getResultType() == null ? "" : operateResult.getResultType().getDesc());
            Object operateSource = backParam.get("operateSource");
            // The instanceof check already rejects null, so any value that is missing or not a
            // FlowOperateSourceEnum is logged as manual.
            if(operateSource != null && operateSource instanceof FlowOperateSourceEnum) {
                FlowOperateSourceEnum operateSourceEnum = (FlowOperateSourceEnum) operateSource;
                loggerContext.setLink_id(operateSourceEnum.getCode());
            } else {
                loggerContext.setLink_id(FlowOperateSourceEnum.MANUAL.getCode());
            }
            params = JSON.parseObject(JSON.toJSONString(backParam));
            loggerContext.setParams(params);
            loggerContext.setRedoContextStr(JSON.toJSONString(operateResult.getExceptionFlowLog()));
            loggerContext.setCancelContextStr(JSON.toJSONString(operateResult.getFlowLogDetail()));
            // The ids are read from the fastjson copy of backParam, not from the map itself, and
            // converted to long by DataTransUtil. The same node id is used both for the lookup and
            // for customInfo.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(DataTransUtil.getLongValue(params.get("userCurrentNodeId")), user);
            Map customInfo = new HashMap();
            customInfo.put("workflowid",DataTransUtil.getLongValue( params.get("workflowId")));
            customInfo.put("nodeid", DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
            if (wfpNodeBaseEntity != null) {
                customInfo.put("nodename", wfpNodeBaseEntity.getNodeName());
            }
            customInfo.put("serverip", IPUtil.getLocalIp());
            if(user.getDepartMentId() != null)customInfo.put("departmentId",user.getDepartMentId());
            WeaSubCompany subCom=OrgUtil.getUserSubCompany(user.getUserId());
            if(subCom!=null&&subCom.getSubCompanyId()>0)customInfo.put("subCompanyId",subCom.getSubCompanyId());
            loggerContext.setCustomInfo(customInfo);
            loggerContext.setEsFunction(true);
            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, true);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    /**
     * Writes a generic record for an arbitrary operate type and name, serializing the given object
     * into the redo context. No id, result flag, params or custom info are set, and the second
     * argument to write is false. It returns true even when building or writing the record throws.
     */
    public boolean writeLog(WeaUser user, String operateType, String operateTypeName, RequestCommonEntity commonEntity, long totalFlowTime,Object object) {
        try {
            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setTargetId(String.valueOf(commonEntity.getRequestId()));
            loggerContext.setOperateType(operateType);
            loggerContext.setOperateTypeName(operateTypeName);
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setOperatorName(user.getUserName());
            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            loggerContext.setResultDesc("commonLog");
            loggerContext.setRedoContextStr(JSON.toJSONString(object));
            loggerContext.setEsFunction(true);
            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, false);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return true;
    }
    /**
     * Convenience form that passes false as the isLocal flag.
     */
    public boolean writeLog(WeaUser user, String operateType, String operateTypeName, long requestId, long totalFlowTime,Object object) {
        return writeLog(user, operateType,operateTypeName,requestId,totalFlowTime,object,false);
    }
    /**
     * Same generic record as above, but keyed by a raw request id and with the write flag chosen
     * by the caller. Like the entity-based form, it returns true whether or not the write
     * succeeds.
     */
    public boolean writeLog(WeaUser user, String operateType, String operateTypeName, long requestId, long totalFlowTime,Object object, boolean isLocal) {
        try {
            // A null user is swapped for a blank one so the reads below do not throw. If its
            // tenant key is empty, emptyTenantKey later fills in the fallback.
            if(user == null) {
                user = new WeaUser();
            }
            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setTargetId(String.valueOf(requestId));
            loggerContext.setOperateType(operateType);
            loggerContext.setOperateTypeName(operateTypeName);
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setOperatorName(user.getUserName());
            loggerContext.setOperatedesc("");
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setTotalRunTime(totalFlowTime);
            loggerContext.setResultDesc("commonLog");
            loggerContext.setRedoContextStr(JSON.toJSONString(object));
            loggerContext.setEsFunction(true);
            emptyTenantKey(loggerContext);
            addClientIp(loggerContext);
            wfcRequestFlowLoggerTemplate.write(loggerContext, isLocal);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return true;
    }

    /**
     * Turns an operate-type code into a localized label in the requested language. The five
     * literal codes are the ones setRequestOperateTypeAndName writes outside the enum. Any other
     * code is looked up in RequestOperateTypeEnum, and an unknown code falls back to the SAVE
     * label.
     */
    public String getRequestOperateTypeName(String src, WeaUser user, int languageid) {
        if ("autoApprove".equals(src)) {
            return SystemEnv.getHtmlLabelName(119506L, languageid,user.getTenantKey(),"自动流转");
        } else if ("autoPenetrate".equals(src)) {
            return SystemEnv.getHtmlLabelName(120660L, languageid,user.getTenantKey(),"穿透");
        }else if ("robot".equals(src)) {
            return SystemEnv.getHtmlLabelName(56213L, languageid,user.getTenantKey(),"自动处理");
        } else if ("submitToRejectNode".equals(src)) {
            return SystemEnv.getHtmlLabelName(65317L, languageid,user.getTenantKey(),"提交至退回节点");
        } else if ("selectNextFlow".equals(src)) {
            return SystemEnv.getHtmlLabelName(57451L, languageid,user.getTenantKey(),"指定流转");
        } else {
            RequestOperateTypeEnum requestOperateTypeEnum = RequestOperateTypeEnum.getOperateType(src);
            if (requestOperateTypeEnum == null) {
                return SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.SAVE.getLabelid(), languageid,user.getTenantKey(),RequestOperateTypeEnum.SAVE.getDesc());
            }
            return SystemEnv.getHtmlLabelName(requestOperateTypeEnum.getLabelid(), languageid,user.getTenantKey(),requestOperateTypeEnum.getDesc());
        }
    }

    /**
     * Sets the operate type and name from the first matching rule, in this order: intervene type
     * 1, intervene type 2, auto approve, auto penetrate, e-mail source, robot or wait node, submit
     * to reject node, free nodes present, select-next-flow type, and finally the request's own
     * src. Example: a request with intervene type 1 on a robot node is logged as the overtime
     * intervener type, not "robot".
     */
    public void setRequestOperateTypeAndName(LoggerContext loggerContext, RequestRuntimeDataEntity runtimeData) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        RequestFlowTypeEnum flowType = runtimeData.getFlowType();
        // The two intervener branches store the enum's plain description, while every later branch
        // asks SystemEnv for a label in the current user's language.
        if (requestParamData.getInterveneType() == 1) {
            loggerContext.setOperateType(RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER.getSrc());
            loggerContext.setOperateTypeName(RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER.getDesc());
        } else if (requestParamData.getInterveneType() == 2) {
            loggerContext.setOperateType(RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER.getSrc());
            loggerContext.setOperateTypeName(RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER.getDesc());
        } else if (requestParamData.getApproveType() == AutoApproveTypeEnum.AUTO_APPROVE) {
            loggerContext.setOperateType("autoApprove");
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(119506L, runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),"自动流转"));
        } else if (requestParamData.getApproveType() == AutoApproveTypeEnum.AUTO_PENETRATE) {
            loggerContext.setOperateType("autoPenetrate");
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(120660L, runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),"穿透"));
        } else if (runtimeData.getFlowOperateSource() == FlowOperateSourceEnum.EMAIL_APPROVE) {
            loggerContext.setOperateType(requestParamData.getSrc());
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(runtimeData.getOperateType().getLabelid(), runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),runtimeData.getOperateType().getDesc()));
        } else if (runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.ROBOT || runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.WAIT) {
            loggerContext.setOperateType("robot");
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(56213L, runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),"自动处理"));
        } else if (requestParamData.isSubmitToRejectNode()) {
            loggerContext.setOperateType("submitToRejectNode");
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(65317L, runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),"提交至退回节点"));
        }else if(requestParamData.getFreeNodes() != null && requestParamData.getFreeNodes().size() > 0){
            loggerContext.setOperateType(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getSrc());
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getLabelid(),runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getDesc()));
        } else if (flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            loggerContext.setOperateType("selectNextFlow");
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(57451L, runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),"指定流转"));
        } else {
            loggerContext.setOperateType(requestParamData.getSrc());
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(runtimeData.getOperateType().getLabelid(), runtimeData.getCurrentUser().getLanguageId(),runtimeData.getCurrentUser().getTenantKey(),runtimeData.getOperateType().getDesc()));
        }
    }

    /**
     * Any record whose tenant key is null or empty gets the fixed tenant value "all_teams"
     * instead.
     */
    private void emptyTenantKey(LoggerContext loggerContext) {
        if(StringUtils.isEmpty(loggerContext.getTenant_key())) {
            loggerContext.setTenant_key("all_teams");
        }
    }

    /**
     * Reports whether an operate-type code counts as a flow operation. The five literal codes from
     * setRequestOperateTypeAndName always return true. Enum codes return true only for the seven
     * submit or reject kinds listed below, and unknown codes return false.
     */
    public static boolean isFlowType(String operateType) {
        if ("autoApprove".equals(operateType) || "autoPenetrate".equals(operateType) || "robot".equals(operateType)
                || "submitToRejectNode".equals(operateType) || "selectNextFlow".equals(operateType)) {
            return true;
        }

        RequestOperateTypeEnum requestOperateTypeEnum = RequestOperateTypeEnum.getOperateType(operateType);
        if (requestOperateTypeEnum == null) {
            return false;
        }
        switch (requestOperateTypeEnum) {
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
            case CUSTOM_FLOW:
            case REJECT:
            case REJECT_APPLY_AGREE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Client IP written when none can be taken from the current web request.
     */
    public static final String LOCAL_HOST_IP = "127.0.0.1";

    /**
     * Fills the client IP only when it is still empty, taking it from the HTTP request bound to
     * the current thread. Outside a web request thread RequestContextHolder returns null, so the
     * value is not set here. The finally block then writes the loopback address, whether the
     * lookup found nothing or threw, for example if the attributes are not servlet attributes.
     */
    public static void addClientIp(LoggerContext loggerContext) {
        try {
            if (null != loggerContext && StringUtils.isEmpty(loggerContext.getClientIp())) {
                RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
                if (null != requestAttributes) {
                    HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(requestAttributes)).getRequest();
                    loggerContext.setClientIp(ElogUtils.getIp(request));
                }
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        } finally {
            // fall back to the local address when no client ip could be resolved
            if (null != loggerContext && StringUtils.isEmpty(loggerContext.getClientIp())) {
                loggerContext.setClientIp(LOCAL_HOST_IP);
            }
        }
    }

    /**
     * Copies a positive "logId" from the result's expand parameters into the context. Zero,
     * negative or missing values leave the context id unchanged.
     */
    private void setLogId(LoggerContext loggerContext, RequestOperationResultEntity operateResult) {
        long logId = DataTransUtil.getLongValue(operateResult.getExpandParam().get("logId"));
        if(logId > 0) {
            loggerContext.setId(logId);
        }
    }
}
