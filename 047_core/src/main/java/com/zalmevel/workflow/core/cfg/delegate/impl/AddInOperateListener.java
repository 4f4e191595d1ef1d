/*
 * Runs the configured data rules when a workflow request is submitted, rejected, intervened,
 * restored, deleted, withdrawn, force-rolled-back or saved, and also offers a retry entry point
 * that runs a single rule for a stored request. notify maps the incoming event and operation type
 * to a trigger mode and collects the nodes that triggered it. It then fetches the rule
 * configurations for that mode and, for submit, reject and intervention, splits them between the
 * before-transaction pass and the flow-end pass by their end-execute flag. runDataRule builds the
 * shared rule inputs once, checks every rule condition in one batch, and calls the remote rule
 * engine for each rule and matching node. Each outcome becomes an execution log entity, and the
 * entities are inserted on a thread pool. startTime and a list of log lines are passed along the
 * whole path so that timed log lines are gathered and printed together at the end of notify.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.csp.sentinel.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSystemValueInfo;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.util.flow.WfcConditionUtil;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdModuleData;
import com.zalmevel.workflow.datarule.entity.WdRunResult;
import com.zalmevel.workflow.datarule.exception.WdDataRuleRunTimeException;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddOperationRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * description：流程操作时触发数据规则的监听器
 **/
@AopClass
@WorkflowRequestListener(
        flowEvent = {WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN, WorkflowExeEventType.FLOW_END},
        operateEvent = {
                WorkflowOperateEventType.RESTORED_END, WorkflowOperateEventType.DELETE_END, WorkflowOperateEventType.FORCED_RAWBACK_START,
                WorkflowOperateEventType.WITHDRAW_START, WorkflowOperateEventType.SAVE_END

        }, async = false, order = 0)
public class AddInOperateListener implements WorkflowExeListener {

    // Logger for error stack traces and for the single joined line of timed messages that notify
    // prints in its finally block.
    private static Logger log = LoggerFactory.getLogger(AddInOperateListener.class);

    // Remote rule engine: runs one data rule by id and converts the request's system values into
    // the detail map the rules read.
    @RpcReference(group = "workflow_datarule_engine")
    WdBaseRest wdBaseRest;
    // Supplies the rule configurations that apply to a workflow, trigger mode and user.
    @RpcReference(group = "workflow_engine")
    WfpAddOperationRest wfpAddOperationRest;
    @Autowired
    WfcContextUtil wfcContextUtil;
    // Resolves the first form related to the workflow; its id locates the form data and its relate
    // key becomes the module's form id.
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    // Provides the system context values that are fed into the batch condition check.
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    // Evaluates the conditions of several rule configurations in one call and returns the keys
    // that passed.
    @Autowired
    WfcConditionUtil wfcConditionUtil;
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;
    // Reads stored request base info, both for the serial-number fallback and for rebuilding a
    // request in the retry path.
    @Autowired
    RequestBaseDao requestBaseDao;
    // Target of the batch insert, which runs on a pool thread and not on the caller's thread.
    @Autowired
    DataRuleExecuteLogDao dataRuleExecuteLogDao;

    // Tells whether the current user's tenant is a private deployment; such tenants skip rule
    // execution entirely.
    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    ForecastUtil forecastUtil;

    // Turns condition keys into the context ids whose values the condition check needs.
    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;

    // Entry point for every registered event. Guards run first and return a result built with
    // true, the same value as the normal success path: private deployment, test request, supervise
    // operation, rule-initiated operation, no trigger mode, no trigger nodes or no remaining
    // rules. A result built with false and a localized title is returned when a rule fails or an
    // exception escapes the rule preparation.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        //私有化部署时不触发
        if (wfDeployUtil.isPrivateDeploy(forecastUtil.getCurrentUser(requestEntity).getTenantKey())) {
            return new WorkflowExeEventListenerResult(true);
        }
        if (requestEntity.getRequestBaseInfo().isTest() == true) {
            //测试流程不触发
            return new WorkflowExeEventListenerResult(true);
        }
        if (requestEntity.getOperateType() == RequestOperateTypeEnum.SUPERVISE) {
            //督办节点操作时不会触发
            return new WorkflowExeEventListenerResult(true);
        }

        //此时说明是数据规则自身发起的操作，不再触发数据规则

        if (customPropertiesMap != null) {
            // Any non-null value under this key counts; the value itself is not inspected.
            if (customPropertiesMap.get("dataRuleOperate") != null) {
                return new WorkflowExeEventListenerResult(true);
            }
        }


        // Base time for writeLog, so each gathered line carries the milliseconds elapsed since
        // notify started.
        long startTime = System.currentTimeMillis();

        // Shared collector for timed messages; it is printed at the finally block as one info
        // entry, so the guard returns before the try block print nothing.
        List<String> logList = new ArrayList<>();
        logList.add("===xyz=======requestId==" + requestEntity.getRequestId());
        // Null when the pair of event and operation type matches no mode, for example SAVE_END
        // raised while the operation type is not SAVE.
        WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum = getTriggerMode(eventType, requestEntity);
        if (wfpOperationTriggerModeEnum == null) {
            return new WorkflowExeEventListenerResult(true);
        }

        // Empty when there are no next nodes, no current nodes, or for a forced rollback without a
        // stored end node; then there is nothing to match rules against.
        List<WfpNodeEntity> nodeEntities = getNodeEntities(wfpOperationTriggerModeEnum, requestEntity);
        if (nodeEntities.isEmpty()) {
            //没有触发节点时不执行
            return new WorkflowExeEventListenerResult(true);
        }

        //current user userid有可能为0
        if (requestEntity.getUser().getUserId() == 0) {
            // Writes the creator's id into the request's own user object, so the rule lookup below
            // and any later reader of requestEntity see that id instead of 0.
            requestEntity.getUser().setUserId(requestEntity.getRequestBaseInfo().getUserId());
        }
        try {
            // Sent to the rule engine in extendMap under "sync"; it stays true for every mode
            // except the flow-end pass of submit, reject and intervention.
            boolean sync = true;
            // filterExecuteList removes entries from this returned list in place, so it has to be
            // a modifiable list.
            List<WfpAddOperationEntity> executeAddOperationList = wfpAddOperationRest.getExecuteAddOperation(requestEntity.getWorkflowId(), wfpOperationTriggerModeEnum, requestEntity.getUser().getUserId());

            writeLog(startTime, logList, " 获取规则列表==executeAddOperationList.size()============" + executeAddOperationList.size() + "==objIds.size==" + nodeEntities.size());
            // The listener is registered for both FLOW_TRANSACTION_BEFORE_OPEN and FLOW_END, and
            // these three modes are derived from either event. Splitting by the end-execute flag
            // makes rules flagged for after the flow run on FLOW_END, and the rest run before the
            // transaction opens.
            if (wfpOperationTriggerModeEnum == WfpOperationTriggerModeEnum.INTERVENTION || wfpOperationTriggerModeEnum == WfpOperationTriggerModeEnum.REJECT || wfpOperationTriggerModeEnum == WfpOperationTriggerModeEnum.SUBMIT) {
                if (WorkflowExeEventType.FLOW_END == eventType.getFlowEventType()) {
                    //只执行流转结束后的规则
                    AddInOperateListener.this.filterExecuteList(executeAddOperationList, true);
                    writeLog(startTime, logList, " 执行流转结束后的规则，获取规则列表==executeAddOperationList.size()============" + executeAddOperationList.size() + "==objIds.size==" + nodeEntities.size());
                    // The flow-end pass marks its runs as not synchronous for the engine.
                    sync = false;
                } else {
                    //去掉流转结束后的规则
                    AddInOperateListener.this.filterExecuteList(executeAddOperationList, false);
                    writeLog(startTime, logList, " 执行流转过程中的规则，获取规则列表==executeAddOperationList.size()============" + executeAddOperationList.size() + "==objIds.size==" + nodeEntities.size());
                    sync = true;
                }
            }
            // Filtering may have removed every configuration; nothing is run or logged then.
            if (executeAddOperationList.isEmpty()) {
                return new WorkflowExeEventListenerResult(true);
            }
            // runDataRule handles per-rule failures itself and returns its own result. The catch
            // below handles failures outside that per-rule handling, such as loading the form
            // relation or checking conditions.
            return runDataRule(requestEntity, nodeEntities, executeAddOperationList, wfpOperationTriggerModeEnum, startTime, logList, sync);

        } catch (Exception e) {
            // Any exception while fetching, filtering or preparing rules turns into a failure
            // result with the localized "calling data rule failed" title, and the stack trace goes
            // to the error log.
            WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(false);

            result.setMsgTitle(SystemEnv.getHtmlLabelName(83227, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "调用数据规则失败"));
            writeLog(startTime, logList, "exceptionStart======================================");
            log.error("触发规则报错", e);
            writeLog(startTime, logList, e.toString());
            return result;

        } finally {
            // Runs on every exit from the try block, including the normal return, so the timed
            // lines are printed even after a failure.
            log.info(logList.toString());
        }

    }


    // Prepares the inputs shared by all runs once: the operator employee, form relation, module
    // data, system field data, form data id and the set of passed condition keys. Then, for each
    // configuration and each trigger node it targets, it creates a log entity and runs every
    // perform id through the rule engine. For RESTORE and DELETE a rule-engine failure is recorded
    // and execution goes on; for other modes the first such failure stops everything and returns a
    // failure result.
    public WorkflowExeEventListenerResult runDataRule(WorkflowRequestEntityInterface requestEntity, List<WfpNodeEntity> nodeEntities, List<WfpAddOperationEntity> executeAddOperationList, WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum, long startTime, List<String> logList, boolean sync) {
        SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(requestEntity.getUser().getUserId());
        // The employee passed to every wdBaseRest.run call below is sent with authorities set to
        // null.
        simpleEmployee.setAuthorities(null);

        // The relation's id selects the form data row at formDataId, and its relate key is used in
        // getModuleData.
        WfpRelateFormEntity relateForm = getWfpRelateFormEntity(requestEntity);
        writeLog(startTime, logList, "获取表单关系对象:");
        WdModuleData moduleData = getModuleData(requestEntity, relateForm);


        // Built once and reused for every rule and node in this call; the trigger mode decides
        // which node and operator information goes in.
        LinkedHashMap<String, List<FormDataDetail>> sysFieldData = getSysFieldData(requestEntity, wfpOperationTriggerModeEnum);
        long formDataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateForm.getId(), requestEntity.getUser());

        writeLog(startTime, logList, "获取通过的条件之前:");
        // A single batch evaluation for all configurations that have a condition key above zero;
        // the set holds the keys that passed.
        Set<Long> conditionIdPassSet = getPassConditionKeySet(startTime, logList, executeAddOperationList, requestEntity);
        writeLog(startTime, logList, "获取通过的条件集合:" + conditionIdPassSet);
        List<DataRuleExecuteLogEntity> dataRuleExecuteLogEntities = new ArrayList<>();
        for (WfpAddOperationEntity addOperationEntity : executeAddOperationList) {
            // Decided once per configuration, before the node loop. For example, conditionKey 0
            // passes without a check, while conditionKey 15 passes only if 15 is in
            // conditionIdPassSet.
            boolean conditionKeyCheck = addOperationEntity.getConditionKey() <= 0 || conditionIdPassSet.contains(addOperationEntity.getConditionKey());
            for (WfpNodeEntity nodeEntity : nodeEntities) {
                // Negative node ids are mapped to their source node, so trigger lists that hold
                // the original node id still match.
                long nodeId = getNodeId(nodeEntity);

                // An empty trigger list targets every trigger node. With nodes of ids 10 and 20
                // and a trigger list of [20], only node 20 gets a log entry and runs the perform
                // ids; with an empty list both do, so the same rules run twice.
                if (addOperationEntity.getObjTriggerList().contains(nodeId) || addOperationEntity.getObjTriggerList().isEmpty()) {
                    //创建日志
                    DataRuleExecuteLogEntity dataRuleExecuteLogEntity = createDataRuleExecuteLogEntity(requestEntity, addOperationEntity, wfpOperationTriggerModeEnum, nodeId, nodeEntity.getNodeName());

                    // A failed condition still produces a log entry for this node, marked as not
                    // passing and not successful, and skips the perform ids.
                    if (!conditionKeyCheck) {
                        dataRuleExecuteLogEntity.setPassCondition(false);
                        dataRuleExecuteLogEntity.setSuccess(false);
                        dataRuleExecuteLogEntity.setFailReason(SystemEnv.getHtmlLabelName(88062, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "不满足触发条件"));
                        dataRuleExecuteLogEntities.add(dataRuleExecuteLogEntity);
                        continue;
                    }

                    // The perform ids are the data rule ids sent to the engine; all runs for this
                    // node share the one log entity created above.
                    for (Long performId : addOperationEntity.getPerformExecuteList()) {

                        try {
                            // moduleData is shared across all iterations, so after the first pass
                            // this reuses the same map and overwrites dataRuleId and
                            // dataRuleConfigId for each run.
                            Map map = Optional.ofNullable(moduleData.getExtendMap()).orElse(new HashMap<>());
                            map.put("sync", sync);
                            map.put("dataRuleId", performId);
                            map.put("dataRuleConfigId", addOperationEntity.getId());
                            moduleData.setExtendMap(map);
                            // Loaded again before every run instead of once, so each run reads the
                            // form data as stored at the time of its call.
                            FormData formFieldData = getFormFieldData(requestEntity, formDataId);
                            writeLog(startTime, logList, "获取表单数据==" + performId);
                            wdBaseRest.run(performId, moduleData, sysFieldData, formFieldData, simpleEmployee);
                            writeLog(startTime, logList, "执行完毕==" + performId);
                        } catch (WdDataRuleRunTimeException e) {
                            //数据规则报错返回当前信息
                            writeLog(startTime, logList, e.toString());
                            log.error("执行失败==performID:{}===reqeustid{}==", performId, requestEntity.getRequestId(), e);
                            dataRuleExecuteLogEntity.setSuccess(false);
                            // For restore and delete, the failure is recorded and the next perform
                            // id runs. Messages accumulate with a trailing space: a first failure
                            // "A" gives "A ", and a second failure "B" gives "A B ".
                            if (wfpOperationTriggerModeEnum == WfpOperationTriggerModeEnum.RESTORE || wfpOperationTriggerModeEnum == WfpOperationTriggerModeEnum.DELETE) {
                                dataRuleExecuteLogEntity.setFailReason(Optional.ofNullable(dataRuleExecuteLogEntity.getFailReason()).orElse("") + e.getInfo() + " ");
                                continue;
                            }
                            //其他操作中断并返回失败
                            WorkflowExeEventListenerResult workflowExeEventListenerResult = new WorkflowExeEventListenerResult(false);
                            // An empty or null engine message falls back to the generic "execution
                            // failed" label; otherwise the engine's message follows the bracketed
                            // "data rule" label.
                            if (e.getInfo() == null || "".equals(e.getInfo())) {
                                workflowExeEventListenerResult.setMsgTitle("【" + SystemEnv.getHtmlLabelName(22001, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "数据规则") + "】" + SystemEnv.getHtmlLabelName(83279, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "执行失败"));
                            } else {
                                workflowExeEventListenerResult.setMsgTitle("【" + SystemEnv.getHtmlLabelName(22001, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "数据规则") + "】" + e.getInfo());
                            }
                            writeLog(startTime, logList, "执行失败==performID:" + performId);

                            dataRuleExecuteLogEntity.setFailReason(e.getInfo());
                            dataRuleExecuteLogEntities.add(dataRuleExecuteLogEntity);
                            // Log entities gathered so far, including this failed one, are queued
                            // for insert before returning, and the remaining perform ids, nodes
                            // and configurations are not run.
                            executorInsert(dataRuleExecuteLogEntities);
                            return workflowExeEventListenerResult;
                        } catch (Exception e) {
                            writeLog(startTime, logList, e.toString());
                            log.error("执行失败并且异常不对==performID:{}===reqeustid{}==", performId, requestEntity.getRequestId(), e);
                            WorkflowExeEventListenerResult workflowExeEventListenerResult = new WorkflowExeEventListenerResult(false);
                            workflowExeEventListenerResult.setMsgTitle("【" + SystemEnv.getHtmlLabelName(22001, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "数据规则") + "】" + SystemEnv.getHtmlLabelName(83279, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "执行失败"));
                            return workflowExeEventListenerResult;
                        }


                    }
                    // Added once per matched node after all its perform ids. It is still marked
                    // successful unless a restore or delete failure set it otherwise.
                    dataRuleExecuteLogEntities.add(dataRuleExecuteLogEntity);
                }
            }
        }
        // When no configuration matched any node the list is empty and executorInsert does
        // nothing.
        executorInsert(dataRuleExecuteLogEntities);
        return new WorkflowExeEventListenerResult(true);
    }

    // Each entity gets a fresh generated id and starts as successful and passing its condition;
    // runDataRule clears these flags when a condition fails or a run fails. The data rule id
    // stored is the configuration's id, not a perform id.
    private DataRuleExecuteLogEntity createDataRuleExecuteLogEntity(WorkflowRequestEntityInterface requestEntity, WfpAddOperationEntity wfpAddOperationEntity,
                                                                    WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum,
                                                                    long nodeId, String nodeName) {
        DataRuleExecuteLogEntity dataRuleExecuteLogEntity = new DataRuleExecuteLogEntity();
        dataRuleExecuteLogEntity.setId(IdGenerator.generate());
        dataRuleExecuteLogEntity.setWorkflowId(requestEntity.getWorkflowId());
        dataRuleExecuteLogEntity.setRequestId(requestEntity.getRequestId());
        dataRuleExecuteLogEntity.setRequestName(requestEntity.getRequestBaseInfo().getRequestName());
        dataRuleExecuteLogEntity.setRequestCreator(requestEntity.getRequestBaseInfo().getUserId());
        dataRuleExecuteLogEntity.setDataRuleName(wfpAddOperationEntity.getAddOperationName());
        dataRuleExecuteLogEntity.setDataRuleId(wfpAddOperationEntity.getId());
        dataRuleExecuteLogEntity.setTriggerModeType(wfpOperationTriggerModeEnum.getType());
        dataRuleExecuteLogEntity.setTriggerNodeId(nodeId);
        dataRuleExecuteLogEntity.setTriggerNodeName(nodeName);
        dataRuleExecuteLogEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        dataRuleExecuteLogEntity.setTenantKey(requestEntity.getUser().getTenantKey());
        dataRuleExecuteLogEntity.setSuccess(true);
        dataRuleExecuteLogEntity.setPassCondition(true);
        return dataRuleExecuteLogEntity;
    }

    /**
     * 过滤执行列表
     *
     * @param executeAddOperationList
     * @param isFilterEndExecute
     */
    private void filterExecuteList(List<WfpAddOperationEntity> executeAddOperationList, boolean isFilterEndExecute) {
        // Keeps only the entries whose end-execute flag equals isFilterEndExecute, with null
        // counting as false. For flags [true, null, false], passing true keeps the first entry,
        // and passing false keeps the second and third. Removal goes through the iterator so the
        // list can shrink during the loop.
        Iterator<WfpAddOperationEntity> it = executeAddOperationList.iterator();
        while (it.hasNext()) {
            WfpAddOperationEntity wfpAddOperationEntity = it.next();
            boolean type = wfpAddOperationEntity.getEndExecute() == null ? false : wfpAddOperationEntity.getEndExecute();
            if (type != isFilterEndExecute) {
                it.remove();
            }
        }
    }


    /**
     * 获取流程事件对应的操作类型
     *
     * @param eventType     流程事件
     * @param requestEntity 流程信息对象
     * @return 操作枚举类型
     */
    private WfpOperationTriggerModeEnum getTriggerMode(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity) {
        // Flow events are checked first and map by operation type, with REJECT_APPLY_AGREE also
        // treated as a reject. If the operation type is none of those, the checks fall through to
        // the operate-event checks below, and null is returned when nothing matches.
        if (WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_OPEN == eventType.getFlowEventType() || WorkflowExeEventType.FLOW_END == eventType.getFlowEventType()) {
            if (requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                return WfpOperationTriggerModeEnum.SUBMIT;
            } else if (requestEntity.getOperateType() == RequestOperateTypeEnum.REJECT || requestEntity.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                return WfpOperationTriggerModeEnum.REJECT;
            } else if (requestEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION) {
                return WfpOperationTriggerModeEnum.INTERVENTION;
            }
        }
        if (eventType.getOperateEventType() == WorkflowOperateEventType.RESTORED_END) {
            return WfpOperationTriggerModeEnum.RESTORE;
        } else if (eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_END) {
            return WfpOperationTriggerModeEnum.DELETE;
        } else if (eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_START) {
            return WfpOperationTriggerModeEnum.FORCED_RAWBACK;
        } else if (eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_START) {
            return WfpOperationTriggerModeEnum.TAKE_BACK;
        } else if (eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END && requestEntity.getOperateType() == RequestOperateTypeEnum.SAVE) {
            return WfpOperationTriggerModeEnum.STAGING;
        }
        return null;
    }

    /**
     * 获取触发节点列表
     *
     * @param triggerMode   触发类型
     * @param requestEntity 流程信息对象
     * @return
     */
    private List<WfpNodeEntity> getNodeEntities(WfpOperationTriggerModeEnum triggerMode, WorkflowRequestEntityInterface requestEntity) {
        // Collects the nodes whose ids are matched against each rule's trigger list. The cast in
        // each branch assumes the concrete entity type that the event supplies for that mode.
        List<WfpNodeEntity> nodeEntities = new ArrayList<>();
        switch (triggerMode) {
            case SUBMIT:
            case REJECT:
            case INTERVENTION:
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                List<RequestNextNodeInfoEntity> nextNodeInfos = requestRuntimeDataEntity.getNextNodeInfo();
                // Next nodes that are null are skipped; the same node reached through several
                // next-node entries is added more than once.
                for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
                    if (nextNodeInfo.getNextNode() != null) {
                        nodeEntities.add(nextNodeInfo.getNextNode());
                    }
                }
                break;
            case RESTORE:
            case DELETE:
                // Restore and delete match against the request's current nodes, which may be
                // several.
                RequestOperateEventDataEntity requestOperateEventDataEntity = (RequestOperateEventDataEntity) requestEntity;
                List<WfpNodeEntity> currentNodes = requestOperateEventDataEntity.getReqCurrentNodes();
                nodeEntities.addAll(currentNodes);
                break;
            case TAKE_BACK:
            case STAGING:
                // Take-back and staging match only the node the acting user is on.
                nodeEntities.add(requestEntity.getUserCurrentNode());
                break;
            case FORCED_RAWBACK:
                // A forced rollback matches only the end node stored under "takeBackEndNode" in
                // the event data; if that entry is missing or null the list stays empty and notify
                // returns early.
                if (requestEntity instanceof RequestOperateEventDataEntity) {
                    requestOperateEventDataEntity = (RequestOperateEventDataEntity) requestEntity;
                    if (requestOperateEventDataEntity.getData() != null && requestOperateEventDataEntity.getData().containsKey("takeBackEndNode")) {
                        WfpNodeEntity takeBackEndNode = (WfpNodeEntity) requestOperateEventDataEntity.getData().get("takeBackEndNode");
                        if (takeBackEndNode != null) {
                            nodeEntities.add(takeBackEndNode);
                        }
                    }
                }
                break;

            default:
                break;

        }
        return nodeEntities;
    }

    /**
     * 获取表单关系对象
     *
     * @param requestEntity 流程实体数据
     * @return 表单关系对象
     */
    private WfpRelateFormEntity getWfpRelateFormEntity(WorkflowRequestEntityInterface requestEntity) {

        // Uses the workflow's first related form; both runDataRule variants read its id and relate
        // key, with no null check.
        return wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), requestEntity.getUser());
    }

    /**
     * 重试接口  执行成功返回执行成功 失败返回带有失败信息的结果
     *
     * @param requestId
     * @param ruleId
     * @param simpleEmployee
     * @return
     */
    public WdRunResult runDataRule(long requestId, long ruleId, SimpleEmployee simpleEmployee) {
        // Retry entry point: rebuilds a minimal request from stored base info and runs one rule
        // directly. It skips the trigger mode, condition check, node matching, extendMap flags and
        // execution log. System data is built with a null mode, so node and operator info is left
        // out. The outcome is returned as a WdRunResult whose info holds the engine message or a
        // generic failure label.
        WorkflowRequestEntityInterface requestEntity = getRequestOperateEventDataEntity(requestId, simpleEmployee);
        WfpRelateFormEntity relateForm = getWfpRelateFormEntity(requestEntity);
        WdModuleData moduleData = getModuleData(requestEntity, relateForm);
        LinkedHashMap<String, List<FormDataDetail>> sysFieldData = getSysFieldData(requestEntity, null);
        long formDataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateForm.getId(), requestEntity.getUser());
        FormData formFieldData = getFormFieldData(requestEntity, formDataId);
        try {
            wdBaseRest.run(ruleId, moduleData, sysFieldData, formFieldData, simpleEmployee);
            log.info("重试接口进入，执行成功 requestId=={}==ruleid==={}", requestId, ruleId);
        } catch (WdDataRuleRunTimeException e) {
            log.error("重试接口进入，执行失败 requestId=={}==ruleid==={}", requestId, ruleId, e);
            WdRunResult wdRunResult = new WdRunResult();
            wdRunResult.setSuccess(false);
            wdRunResult.setInfo(e.getInfo());
            return wdRunResult;
        } catch (Exception e) {
            log.error("重试接口进入，执行失败 requestId=={}==ruleid==={}", requestId, ruleId, e);
            WdRunResult wdRunResult = new WdRunResult();
            wdRunResult.setSuccess(false);
            wdRunResult.setInfo(SystemEnv.getHtmlLabelName(83279, I18nLanguageUtil.getLangId(requestEntity.getUser().getUserId()), requestEntity.getUser().getTenantKey(), "执行失败"));
            return wdRunResult;
        }
        WdRunResult wdRunResult = new WdRunResult();
        wdRunResult.setSuccess(true);
        return wdRunResult;
    }

    /**
     * 将查询到的requestbaseinfoentity转换为requestOperatEventdataentity以便直接使用
     *
     * @param requestId
     * @param simpleEmployee
     * @return
     */
    private WorkflowRequestEntityInterface getRequestOperateEventDataEntity(long requestId, SimpleEmployee simpleEmployee) {
        // Only the workflow id, request id, base info and user are set on the rebuilt entity;
        // fields such as current nodes stay unset, which the retry path never reads.
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, simpleEmployee.getTenantKey());

        RequestOperateEventDataEntity requestEntity = new RequestOperateEventDataEntity();
        requestEntity.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestEntity.setRequestId(requestBaseInfo.getRequestId());
        requestEntity.setRequestBaseInfo(requestBaseInfo);
        requestEntity.setUser(OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        return requestEntity;
    }


    /**
     * 获取通过的条件以及对应的关系id
     *
     * @param startTime
     * @param list
     * @param executeAddOperationList
     * @param requestEntity
     */
    private Set<Long> getPassConditionKeySet(long startTime, List<String> list, List<WfpAddOperationEntity> executeAddOperationList, WorkflowRequestEntityInterface requestEntity) {
        // Pairs each configuration's condition key with its own id as source, for those with a key
        // above zero. For example, configurations 101 and 102 sharing key 7 produce two pairs and
        // two entries of 7 in the key list. With no keys, it returns an empty set without any
        // remote calls.
        List<Map<String, Long>> conditionMapList = new ArrayList<>();
        List<Long> conditionKeyList = new ArrayList<>();
        for (WfpAddOperationEntity addOperationEntity : executeAddOperationList) {
            if (addOperationEntity.getConditionKey() > 0) {
                Map<String, Long> map = new HashMap<>();
                map.put("conditionKey", addOperationEntity.getConditionKey());
                map.put("sourceId", addOperationEntity.getId());
                conditionMapList.add(map);
                conditionKeyList.add(addOperationEntity.getConditionKey());
            }
        }

        if (conditionMapList.isEmpty()) {
            return new HashSet<>();
        }

        // Context ids for every condition at once, so the context values below are read in a
        // single call.
        List<Long> contextListBatch = conditionRest.getContextListBatch(conditionKeyList, requestEntity.getUser());

        List<WfFieldValueEntity> allContextValue = wfcContextUtil.getContextValueByContextIds(requestEntity.getRequestId(), contextListBatch, requestEntity.getUser());
        writeLog(startTime, list, "allContextValue");

        // Every SystemContext value is loaded for the request, whether or not a condition refers
        // to it.
        Map<SystemContext, WfFieldValueEntity> sysContextMap = sysContextValueUtil.getMoreSystemContextValue(requestEntity.getRequestId(), Arrays.asList(SystemContext.values()), requestEntity.getUser());
        writeLog(startTime, list, "sysContextMap");
        return wfcConditionUtil.conditionCheckBatch(conditionMapList, allContextValue, sysContextMap, ConditionSource.TRIGGER, 1, requestEntity.getUser());

    }

    /**
     * 获取数据规则的模块数据
     *
     * @param requestEntity
     * @param relateForm
     * @return
     */
    private WdModuleData getModuleData(WorkflowRequestEntityInterface requestEntity, WfpRelateFormEntity relateForm) {
        // Describes the request to the rule engine: dataId is the request id as text, the module
        // is "workflow" and the one form id is the relation's relate key. A request named "Leave"
        // with mark "LV-3" gets the data name "Leave(LV-3)"; with an empty mark it is just
        // "Leave".
        long formId = relateForm.getRelateKey();
        List<Long> formIds = new ArrayList<>();
        formIds.add(formId);

        WdModuleData moduleData = new WdModuleData();
        //requestid
        moduleData.setDataId(requestEntity.getRequestId() + "");
        String requestName = requestEntity.getRequestBaseInfo().getRequestName();
        if (StringUtil.isNotEmpty(requestEntity.getRequestBaseInfo().getRequestMark())) {
            requestName = requestName + "(" + requestEntity.getRequestBaseInfo().getRequestMark() + ")";
        }
        moduleData.setDataName(requestName);
        //流程模块
        moduleData.setDataModule("workflow");
        moduleData.setFormIds(formIds);
        return moduleData;
    }

    /**
     * 获取数据规则的系统数据
     *
     * @param requestEntity
     * @param wfpOperationTriggerModeEnum
     * @return
     */
    private LinkedHashMap<String, List<FormDataDetail>> getSysFieldData(WorkflowRequestEntityInterface requestEntity, WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum) {
        // Builds the request's system values and has the rule engine convert them into the detail
        // map that rules read. The serial number, times, creator and operator info come from the
        // request entity, with a stored-record fallback for a blank serial number.
        RequestSystemValueInfo requestSystemValueInfo = new RequestSystemValueInfo();
        String serNum = requestEntity.getRequestBaseInfo().getRequestMark();
        // A blank or null mark on the in-memory base info is reloaded from the stored record.
        if ("".equals(serNum) || serNum == null) {
            RequestBaseInfoEntity tempBaseInfo = requestBaseDao.findByRequestId(requestEntity.getRequestId(), requestEntity.getUser().getTenantKey());
            serNum = tempBaseInfo.getRequestMark();
        }


        String requestName = requestEntity.getRequestBaseInfo().getRequestName();

        requestSystemValueInfo.setName(requestName);
        requestSystemValueInfo.setSerialNumber(serNum);
        // The creation time is read without a null check and converted in the server's default
        // time zone.
        requestSystemValueInfo.setRequestTime(Date.from(requestEntity.getRequestBaseInfo().getCreateDateTime().atZone(ZoneId.systemDefault()).toInstant()));
        // Finish time comes from the stored finish time; if there is none but the request is in
        // NORMAL_ARCHIVE status the current time is used, otherwise it stays unset.
        if (requestEntity.getRequestBaseInfo().getFinishDateTime() != null) {
            requestSystemValueInfo.setFinishTime(Date.from(requestEntity.getRequestBaseInfo().getFinishDateTime().atZone(ZoneId.systemDefault()).toInstant()));
        } else if (requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE) {
            requestSystemValueInfo.setFinishTime(Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
        }

        // Set outside the try block, so a failing creator lookup propagates to the caller instead
        // of being swallowed.
        requestSystemValueInfo.setCreator(OrgUtil.getSimpleEmployeeById(requestEntity.getRequestBaseInfo().getUserId()));

        SimpleEmployee createSimpleEmployee = null;
        // Failures from here on are logged and swallowed, so the engine still receives whatever
        // fields were filled in before the failure.
        try {
            createSimpleEmployee = OrgUtil.getSimpleEmployeeById(requestEntity.getRequestBaseInfo().getUserId());
            createSimpleEmployee.setId(requestEntity.getRequestBaseInfo().getUserId());
            requestSystemValueInfo.setRequestLevel(requestEntity.getRequestBaseInfo().getRequestLevel());

            requestSystemValueInfo.setRequestId(requestEntity.getRequestBaseInfo().getRequestId());
            requestSystemValueInfo.setWorkflowId(requestEntity.getRequestBaseInfo().getWorkflowId());
            JSONObject creatorDeptJSONObject = new JSONObject();
            // Department and subcompany are stored as {"id", "name"} objects with the id converted
            // to a string.
            creatorDeptJSONObject.put("id", OrgUtil.getUserDepartMent(requestEntity.getRequestBaseInfo().getCreator()).getDepartMentId() + "");
            creatorDeptJSONObject.put("name", OrgUtil.getUserDepartMent(requestEntity.getRequestBaseInfo().getCreator()).getDepartMentName());
            JSONObject creatorSubJSONObject = new JSONObject();
            creatorSubJSONObject.put("id", OrgUtil.getUserSubCompany(requestEntity.getRequestBaseInfo().getCreator()).getSubCompanyId() + "");
            creatorSubJSONObject.put("name", OrgUtil.getUserSubCompany(requestEntity.getRequestBaseInfo().getCreator()).getSubCompanyName());
            requestSystemValueInfo.setCreatorDeptJSONObject(creatorDeptJSONObject);
            requestSystemValueInfo.setCreatorSubJSONObject(creatorSubJSONObject);
            setFLowOperateInfo(wfpOperationTriggerModeEnum, requestEntity, requestSystemValueInfo);
        } catch (Exception e) {
            log.error("err", e);

        }

        return wdBaseRest.transSourceToFormDataDetail(requestSystemValueInfo);
    }

    /**
     * 设置数据规则的流程信息
     *
     * @param triggerMode
     * @param requestEntity
     * @param requestSystemValueInfo
     */
    private void setFLowOperateInfo(WfpOperationTriggerModeEnum triggerMode, WorkflowRequestEntityInterface requestEntity, RequestSystemValueInfo requestSystemValueInfo) {
        // With a null mode, as in the retry path, nothing is set. Otherwise it lists the id and
        // name of the nodes involved and the employees who have not yet acted on them, and stores
        // that employee list as both unOperates and currentOperate.
        if (triggerMode == null) {
            return;
        }
        List<Map<String, Object>> userCurrentNode = new ArrayList<>();
        List<SimpleEmployee> unOperators = new ArrayList<>();
        switch (triggerMode) {
            case SUBMIT:
            case REJECT:
            case INTERVENTION:
                RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                List<RequestNextNodeInfoEntity> nextNodeInfos = requestRuntimeDataEntity.getNextNodeInfo();
                for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
                    if (nextNodeInfo.getNextNode() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", nextNodeInfo.getNextNode().getId());
                        map.put("name", nextNodeInfo.getNextNode().getNodeName());
                        userCurrentNode.add(map);
                        //节点操作者list
                        List<Long> ids = resolveOneByOneHrm(nextNodeInfo.getNodeOperators()).stream().map(v -> v.isAgent() ? v.getAgentUserId() : v.getUserId()).distinct().collect(Collectors.toList());
                        List<SimpleEmployee> operators = OrgUtil.getSimpleEmployeeListByIds(ids, forecastUtil.getCurrentUser(requestEntity).getTenantKey());
                        unOperators.addAll(operators);

                    }
                }
                break;
            case RESTORE:
            case DELETE:
                RequestOperateEventDataEntity requestOperateEventDataEntity = (RequestOperateEventDataEntity) requestEntity;
                List<WfpNodeEntity> currentNodes = requestOperateEventDataEntity.getReqCurrentNodes();
                // The operate service is looked up for the request's current user and asked for
                // the unoperated records of each current node.
                RequestOperateServiceImpl requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, requestEntity.getCurrentUser());
                for (WfpNodeEntity nodeEntity : currentNodes) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", nodeEntity.getId());
                    map.put("name", nodeEntity.getNodeName());
                    userCurrentNode.add(map);

                    List<Long> ids = requestOperateService.findAllUnOperatedByNode(requestEntity.getRequestId(), nodeEntity.getId()).stream().map(v -> v.getUserId()).collect(Collectors.toList());
                    List<SimpleEmployee> operators = OrgUtil.getSimpleEmployeeListByIds(ids, forecastUtil.getCurrentUser(requestEntity).getTenantKey());
                    unOperators.addAll(operators);
                }
                break;
            case TAKE_BACK:
            case STAGING:
            // Here a forced rollback uses the user's current node, whereas getNodeEntities uses
            // the stored end node for the same mode.
            case FORCED_RAWBACK:
                Map<String, Object> map = new HashMap<>();
                map.put("id", requestEntity.getUserCurrentNode().getId());
                map.put("name", requestEntity.getUserCurrentNode().getNodeName());
                userCurrentNode.add(map);
                requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, requestEntity.getCurrentUser());

                List<Long> ids = requestOperateService.findAllUnOperatedByNode(requestEntity.getRequestId(), requestEntity.getUserCurrentNode().getId()).stream().map(v -> v.getUserId()).collect(Collectors.toList());
                List<SimpleEmployee> operators = OrgUtil.getSimpleEmployeeListByIds(ids, forecastUtil.getCurrentUser(requestEntity).getTenantKey());
                unOperators.addAll(operators);
                break;
            default:
                break;

        }
        //根据id去重
        unOperators = unOperators.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(IdEntity::getId))), ArrayList::new)
        );
        // Before this line the list was reduced through a TreeSet keyed by IdEntity id, which
        // keeps the first employee per id and orders them by id: ids [5, 3, 5] become [3, 5].
        requestSystemValueInfo.setUserCurrentNode(userCurrentNode);
        requestSystemValueInfo.setUnOperates(unOperators);
        requestSystemValueInfo.setCurrentOperate(unOperators);
    }


    /**
     * 获取流程表单数据
     *
     * @param requestEntity
     * @param formDataId
     * @return
     */
    private FormData getFormFieldData(WorkflowRequestEntityInterface requestEntity, long formDataId) {
        // Loads the form row together with its detail rows, read with the request user's identity.
        return wfcWeaFormUtil.getFormDataContainsDataDetailsById(formDataId, requestEntity.getUser());
    }


    /**
     * 获取引用节点或回退暂存的原节点ID
     *
     * @param entity
     * @return
     */
    private long getNodeId(WfpNodeEntity entity) {
        // Reference or rolled-back staging nodes carry a negative id; their source node id is used
        // when present. An id of -8 with source node id 42 gives 42; -8 without base info, or with
        // source id 0, stays -8; non-negative ids are returned unchanged.
        long nodeId = entity.getId();
        if (nodeId < 0) {
            WfpNodeBaseEntity baseInfo = entity.getBaseInfo();
            if (baseInfo != null && baseInfo.getSourceNodeid() != 0) {
                nodeId = baseInfo.getSourceNodeid();
            }
        }
        return nodeId;
    }

    // Appends the elapsed milliseconds before the message; a call 120 ms after start with "x" adds
    // "耗时120==x".
    private void writeLog(long startTime, List<String> list, String str) {
        list.add("耗时" + (System.currentTimeMillis() - startTime) + "==" + str);
    }


    // Writing the logs is handed to the shared workflow thread pool, so the caller does not wait
    // for the insert and an insert failure does not change the listener result. The list goes to
    // the pool by reference, and both callers return right after handing it over.
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void executorInsert(List<DataRuleExecuteLogEntity> dataRuleExecuteLogEntities) {
        if (!dataRuleExecuteLogEntities.isEmpty()) {
            WfcThreadPoolUtil.getWfcCommonThreadPool().execute(() -> dataRuleExecuteLogDao.batchInsert(dataRuleExecuteLogEntities));
        }

    }

    /**
     * 将逐级审批的操作者拆分为单个操作者
     *
     * @param operatorInfoEntities
     * @return
     */
    public static List<OperatorInfoEntity> resolveOneByOneHrm(List<OperatorInfoEntity> operatorInfoEntities) {
        // Flattens step-by-step approvers: each operator is followed by one copy per manager-cycle
        // user, with every property copied and only the user id and show name replaced. Operator
        // U1 with managers M1 and M2 gives [U1, copy as M1, copy as M2]. A null or empty input
        // returns an empty list.
        List<OperatorInfoEntity> result = new ArrayList<>();
        if (operatorInfoEntities == null || operatorInfoEntities.size() == 0) {
            return result;
        }
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
            result.add(operatorInfoEntity);
            List<WeaUser> managerCycleOperators = operatorInfoEntity.getManagerCycleOperators();
            if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
                for (int i = 0; i < managerCycleOperators.size(); i++) {
                    OperatorInfoEntity oneByOneHrmOperator = new OperatorInfoEntity();
                    BeanUtils.copyProperties(operatorInfoEntity, oneByOneHrmOperator);
                    oneByOneHrmOperator.setUserId(managerCycleOperators.get(i).getUserId());
                    oneByOneHrmOperator.setShowName(managerCycleOperators.get(i).getUserName());
                    result.add(oneByOneHrmOperator);
                }
            }
        }
        return result;
    }


}
