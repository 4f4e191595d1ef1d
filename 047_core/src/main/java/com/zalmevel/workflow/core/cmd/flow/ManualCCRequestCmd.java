/*
 * Records a manual carbon copy of a workflow request. It checks the request, the parameters, the
 * caller's pending rows at the node and the resolved receivers. It then builds one operate row per
 * receiver and, for a receiver with an agent, extra rows per agent together with agent-link and
 * agent-log records. These rows, their element rows and a CC request log are persisted. The
 * constructor captures params, user, timestamp and receivers, and execute reads them all. The
 * shared requestFlowLogEntity field is created at the start of execute before setErrorInfo can use
 * it, and initOperateEl is called once per acting recipient.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手动抄送
 */
public class ManualCCRequestCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    @Autowired
    OperateDao operateMapper;
    @Autowired
    private RejectApplyUtil rejectApplyUtil;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    RequestLogDao requestLogMapper;
    @Autowired
    AgentLogDao agentLogDao;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    OperateElDao operateElDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    /**
     * Remote node-definition service in the "workflow_engine" RPC group; execute reads the current
     * node's order, type and attribute from it and aborts with a SAPI error when it returns null.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    /**
     * The single timestamp passed in and stamped on receive time, create time, agent links and
     * logs, so every row of one carbon copy shares it; element rows in initOperateEl use
     * LocalDateTime.now() instead.
     */
    LocalDateTime currentDateTime;
    @Autowired
    RequestCommonUtil requestCommonUtil;

    /**
     * 接收人, 接收人类型
     */
    private static final String RECEIVE_PERSON_RESOURCE = "user";
    private static final String RECEIVE_PERSON_DEPARTMENT = "dept";
    private static final String RECEIVE_PERSON_GROUP = "group";
    private static final String RECEIVE_PERSON_ALL = "all";
    /**
     * Replaced in the constructor by the language of the current user and used only to look up
     * localized error labels.
     */
    private int languageid = 7;
    private String tenantKey;
    /**
     * Recipients already resolved by the caller; each entry may carry agent, assistant and
     * transfer details, and a null or empty list aborts execute.
     */
    private List<OperatorInfoEntity> receiver;
    /**
     * Created at the start of execute and also written by setErrorInfo, which dereferences it, so
     * setErrorInfo must only run after execute has assigned it.
     */
    RequestFlowLogEntity requestFlowLogEntity = null;
    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    RequestAgentUtil requestAgentUtil;


    /**
     * The user must be non-null because its tenant key and language are read here straight away.
     */
    public ManualCCRequestCmd(Map<String, Object> params, WeaUser user, LocalDateTime currentDateTime, List<OperatorInfoEntity> receiver) {
        this.params = params;
        this.user = user;
        this.currentDateTime = currentDateTime;
        this.tenantKey = user.getTenantKey();
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.receiver = receiver;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("loadBase");
        // The result starts as a failure, and only the final success path sets status to true;
        // every early return leaves it false with the error set by setErrorInfo.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(false);
        //构建操作详情日志-操作内容
        List<RequestFlowLogEntity> flowLogDetails = new ArrayList<>();
        // This entry is the only item in flowLogDetails; its end date is set only on success, and
        // on failure it is attached as the exception log.
        requestFlowLogEntity = new RequestFlowLogEntity(RequestOperateTypeEnum.MANUAL_CC, "", currentDateTime);
        flowLogDetails.add(requestFlowLogEntity);
        long operator = user.getUserId();
        int operatorType = 0;
        // Each param is first turned into a string through null2String, so a missing key reaches
        // the numeric conversion as a string; the <= 0 checks below reject any non-positive
        // result.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        long beAgentUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("beAgentUserId")));
        int clientType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("clientType")));
        int needBack = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("needBack")));
        // The request is loaded before the parameter check so that a missing workflowId can fall
        // back to the stored request's workflow id.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfoEntity == null) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST,
                    SystemEnv.getHtmlLabelName(66437L, languageid, tenantKey, "流程实例不存在"));
            return requestOperationResultEntity;
        }
        if (workflowId <= 0) {
            workflowId = requestBaseInfoEntity.getWorkflowId();
        }
        String receivePersonIds = DataTransUtil.null2String(params.get("receivePersonIds"));
        String remark = DataTransUtil.null2String(params.get("remark"));
        String tenantKey = user.getTenantKey();
        // The request and workflow ids must be positive. nodeId may be non-positive only when
        // NodeUtil.isFree accepts it, and receivePersonIds must be non-empty even though the
        // actual recipients come from receiver. Example: nodeId 0 that is not free gives the
        // parameter-exception message.
        if (requestId <= 0 || workflowId <= 0 || ((!NodeUtil.isFree(nodeId) && nodeId <= 0) ||
                receivePersonIds.length() <= 0)) {
            requestOperationResultEntity.setStatus(false);
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION,
                    SystemEnv.getHtmlLabelName(66430L, languageid, tenantKey, "请求参数异常"));
            return requestOperationResultEntity;
        }
        // The caller must still have rows returned for this request, node and user; a null or
        // empty list is reported as stale data and the user is asked to reopen the page.
        List<OperateEntity> userAllUnOperatedList = operateMapper.findUserUnOperatedAndAgent(requestId, nodeId, user.getUserId(), user.getTenantKey());
        if (userAllUnOperatedList == null || userAllUnOperatedList.size() <= 0) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    SystemEnv.getHtmlLabelName(80822L, languageid, tenantKey, "您当前的审批数据不是最新的，请重新打开获取最新的数据"));
            return requestOperationResultEntity;
        }
        // A pending reject application found for this request and node also blocks the copy, with
        // the same stale-data message.
        RejectApplyEntity rejectApplyEntity = rejectApplyUtil.getRejectApply(requestId, nodeId, user);
        if (rejectApplyEntity != null) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    SystemEnv.getHtmlLabelName(80822L, languageid, tenantKey, "您当前的审批数据不是最新的，请重新打开获取最新的数据"));
            return requestOperationResultEntity;
        }
        if (receiver == null || receiver.size() <= 0) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    SystemEnv.getHtmlLabelName(74192L, languageid, tenantKey, "选择的部门或群组中没有人员，请重新选择"));
            return requestOperationResultEntity;
        }
        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
        if (wfpNodeBaseEntity == null) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION,
                    SystemEnv.getHtmlLabelName(66431L, languageid, tenantKey, "调用SAPI接口异常"));
            return requestOperationResultEntity;
        }
        List<AgentLogEntity> agentLogEntityList = new ArrayList<>();
        List<OperateAgentEntity> operateAgentEntityList = new ArrayList<>();
        List<OperateElEntity> operateElInfo = new ArrayList<>();
        //操作人集合
        List<OperateEntity> operateEntityList = new ArrayList<>();
        List<OperateEntity> receipersonsList = new ArrayList<>();
        //主操作者operate的remark
        OperateRemarkEnum receiveRemarkEnum = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK;
        //代理人operate的remark
        OperateRemarkEnum receiveAgentRemarkEnum = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT;
        if (needBack == 1) {
            receiveRemarkEnum = OperateRemarkEnum.CC_OPERATOR;
            receiveAgentRemarkEnum = OperateRemarkEnum.CC_OPERATOR_AGENT;
        }
        // Each main row takes ++currentGroupid, so new sign groups continue after the highest
        // existing one. Example: a maximum of 5 and three receivers give groups 6, 7 and 8. Agent
        // rows inherit their principal's group through copyProperties.
        long currentGroupid = operateMapper.getMaxGroupIdByRequestId(requestId, user.getTenantKey());
        // A null or zero round from the DAO is normalised to 1 a few lines below.
        Integer userOperateRound = operateMapper.findMaxOperateRoundByUserNode(requestId, nodeId, user.getUserId(), user.getTenantKey());
        // The caller's first row by weight, or an empty OperateEntity when there is none;
        // initOperateEl copies its id and isRemark into every element row.
        List<OperateEntity> userAllOperateOrderByWeight = operateMapper.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
        OperateEntity operate = new OperateEntity();
        if (userAllOperateOrderByWeight.size() > 0)
            operate = userAllOperateOrderByWeight.get(0);
        // logId becomes both the request log's id and each element row's requestLogId, and
        // batchNumber groups all element rows of this call.
        long logId = IdGenerator.generate();
        long batchNumber = IdGenerator.generate();
        userOperateRound = (userOperateRound == null || userOperateRound == 0) ? 1 : userOperateRound;
        //判断代理人是否有权限操作（是否需要设置授权、待办转授权）
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.MANUAL_CC, user);

        stopWatch.startWatch("calcOperateInfo");
        // The batch number sent by the client is stored as formOperateLogId on every operate row
        // and as the request log's batch number; it is separate from the generated batchNumber
        // used for element rows.
        long currentOperatorBatchNumber = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("batchNumber")));
        // Built once for all receivers so setOperatorMasterUserId can look up the sub-company of
        // each recipient without recomputing it.
        Map<Long, Long> userSubCompanyIdMap = RequestOperateUtil.getDeptOfSubCompanyIdMap(receiver, user);
        for (OperatorInfoEntity operatorInfoEntity : receiver) {
            long receivePersonId = operatorInfoEntity.getUserId();
            OperateEntity operateEntity = new OperateEntity();
            long cid = IdGenerator.generate();
            operateEntity.setId(cid);
            operateEntity.setRequestId(requestId);
            operateEntity.setWorkflowId(workflowId);
            operateEntity.setWorkflowType(requestBaseInfoEntity.getWorkflowType());
            operateEntity.setNodeId(nodeId);
            operateEntity.setIsRemark(receiveRemarkEnum);
            operateEntity.setPreIsRemark(receiveRemarkEnum);
            operateEntity.setUserId(receivePersonId);
            operateEntity.setUserType(0);
            // Pre-increment, so the first receiver takes the current maximum plus one.
            operateEntity.setSignGroup(++currentGroupid);
            operateEntity.setReceiveDatetime(currentDateTime);
            operateEntity.setCreator(operator);
            operateEntity.setCreateTime(currentDateTime);
            operateEntity.setTenantKey(tenantKey);
            operateEntity.setNodeOrder(wfpNodeBaseEntity.getOrderId());
            operateEntity.setNodeType(wfpNodeBaseEntity.getNodeType());
            operateEntity.setNodeAttr(wfpNodeBaseEntity.getNodeAttr());
            // needWfBack is 1 on every row whatever needBack is; needBack only chooses the remark
            // enums and the element notify flag.
            operateEntity.setNeedWfBack(1);
            operateEntity.setOperateRound(userOperateRound);
            operateEntity.setFormOperateLogId(currentOperatorBatchNumber);
            // For a transferred receiver the row keeps the user the item was transferred from.
            if (operatorInfoEntity.isTransfer()) {
                operateEntity.setSourceUserId(operatorInfoEntity.getTransferUserId());
            }
            RequestOperateUtil.setOperatorMasterUserId(operateEntity, operatorInfoEntity.getUser(), userSubCompanyIdMap);
            // The principal row is added before its agent rows, so operateEntityList keeps each
            // principal followed by its agents.
            operateEntityList.add(operateEntity);
            UserAgentEntity userAgentEntity = operatorInfoEntity.getUserAgentEntity();
            // The acting users are the assistants when that list is non-empty, otherwise the
            // single agent user. The principal's isRemark stays active only when agentIsTodo,
            // otherwise it becomes OPERATED_BE_AGENT, while preIsRemark keeps the original remark.
            if (operatorInfoEntity.isAgent()) {
                List<WeaUser> assistantUsers = operatorInfoEntity.getAssistantUsers();
                AgentAssistantType agentAssistantType = operatorInfoEntity.getAssistantType();
                List<WeaUser> agentUsers = (assistantUsers != null && assistantUsers.size() > 0) ? assistantUsers : Arrays.asList(operatorInfoEntity.getAgentUser());
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                //设置主操作者operate的ISRREMARK
                operateEntity.setIsRemark(agentIsTodo ? receiveRemarkEnum : OperateRemarkEnum.OPERATED_BE_AGENT);
                for (WeaUser agentUser : agentUsers) {
                    //设置代理人操作人
                    OperateEntity agetAperateEntity = new OperateEntity();
                    // Spring's copyProperties copies the principal's matching properties, so the
                    // agent row inherits group, round, node fields, times and master ids until the
                    // fields below overwrite id, user, principal link and remarks.
                    BeanUtils.copyProperties(operateEntity, agetAperateEntity);
                    long agentCid = IdGenerator.generate();
                    agetAperateEntity.setId(agentCid);
                    agetAperateEntity.setUserId(agentUser.getUserId());
                    agetAperateEntity.setBeAgentUserId(receivePersonId);
                    agetAperateEntity.setIsRemark(receiveAgentRemarkEnum);
                    agetAperateEntity.setPreIsRemark(receiveAgentRemarkEnum);
                    agetAperateEntity.setNeedWfBack(1);
                    agetAperateEntity.setFormOperateLogId(currentOperatorBatchNumber);
                    RequestOperateUtil.setOperatorMasterUserId(agetAperateEntity, agentUser, userSubCompanyIdMap);
                    operateEntityList.add(agetAperateEntity);
                    //构建被代理人与代理人之间的关联关系
                    OperateAgentEntity agentOperEntity = new OperateAgentEntity();
                    agentOperEntity.setId(IdGenerator.generate());
                    agentOperEntity.setRequestId(requestId);
                    agentOperEntity.setWorkflowId(workflowId);
                    agentOperEntity.setUserId(operateEntity.getUserId());
                    agentOperEntity.setAgentUserId(agetAperateEntity.getUserId());
                    agentOperEntity.setBeAgentCid(cid);
                    agentOperEntity.setAgentCid(agentCid);
                    agentOperEntity.setUserType(operateEntity.getUserType());
                    agentOperEntity.setAgentUserType(agetAperateEntity.getUserType());
                    agentOperEntity.setCreateTime(currentDateTime);
                    agentOperEntity.setCreator(user.getUserId());
                    agentOperEntity.setTenantKey(user.getTenantKey());
                    agentOperEntity.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                    operateAgentEntityList.add(agentOperEntity);

                    // In the agent branch only the agent rows get element rows and enter
                    // receipersonsList; the principal row gets neither, so both point at whoever
                    // actually acts.
                    operateElInfo.add(initOperateEl(agetAperateEntity, batchNumber, logId, needBack, operate));
                    // userAgentEntity is dereferenced here, so every receiver flagged as agent
                    // must carry one.
                    AgentLogEntity agentLogEntity = new AgentLogEntity(IdGenerator.generate(), requestId, workflowId, nodeId,
                            operateEntity.getId(), operateEntity.getUserId(), operateEntity.getUserType(),
                            operateEntity.getId(), agetAperateEntity.getUserId(), agetAperateEntity.getUserType(),
                            agetAperateEntity.getId(), userAgentEntity.getAgentType(),
                            AgentLogTypeEnum.AGENT_LOG.getLogType(), userAgentEntity.getModule(), currentDateTime, operator, tenantKey);
                    agentLogEntityList.add(agentLogEntity);
                    receipersonsList.add(agetAperateEntity);
                }
            } else {
                operateElInfo.add(initOperateEl(operateEntity, batchNumber, logId, needBack, operate));
                receipersonsList.add(operateEntity);
            }
        }
        stopWatch.startWatch("insertAgent");
        // Agent logs and links are written before the empty-list check and before the operate
        // rows, and each batch insert is skipped when its list is empty.
        if (agentLogEntityList.size() > 0) agentLogDao.insertAgentLogByBatch(agentLogEntityList);
        if (operateAgentEntityList.size() > 0) operateAgentDao.batchInsert(operateAgentEntityList);
        stopWatch.startWatch("insertOperateEl");
        // The guard returns before any element or operate rows are written.
        if (operateEntityList.size() == 0) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    SystemEnv.getHtmlLabelName(74192L, languageid, tenantKey, "选择的部门或群组中没有人员，请重新选择"));
            return requestOperationResultEntity;
        }
        if (operateElInfo.size() > 0)
            BatchExecuteSqlUtil.batchAsyncInsertOperateEl(operateElDao, operateElInfo);
        stopWatch.startWatch("insertOperate");
        // Show order is assigned before the insert so that the persisted rows carry it.
        requestCommonUtil.setShowOrder(operateEntityList, requestId, user.getTenantKey());
        BatchExecuteSqlUtil.batchAsyncInsertOperate(operateMapper, operateEntityList);
        // This flag describes the caller acting for beAgentUserId, taken from params, and is
        // independent of the receivers' own agents.
        boolean isAgent = beAgentUserId > 0;
        stopWatch.startWatch("insertRequestLog");

        //记录请求操作日志处理
        RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId, RequestLogTypeEnum.CC,
                operator, operatorType, isAgent, beAgentUserId, currentDateTime, "127.0.0.1", remark, clientType, "", "", "", "", tenantKey, currentDateTime, params);
        logEntity.setBatchNumber(currentOperatorBatchNumber);
        // Recipient details for the log come from receipersonsList, meaning agents instead of
        // their principals where agents act.
        commentUtil.getPersonInfo(receipersonsList, logEntity);
        RequestLogUtil.setOperatorOrganization(logEntity);
        logEntity.setTenantKey(user.getTenantKey());
        commentUtil.createComment(logEntity, user, params);
        // The request log and the stopwatch timing details are handed back to the caller through
        // expandParam.
        Map<String, Object> expandParam = new HashMap<>();
        expandParam.put("requestLog", logEntity);
        expandParam.put("manualCCLog", stopWatch.getTaskDetailInfo());
        requestOperationResultEntity.setExpandParam(expandParam);
        requestOperationResultEntity.setStatus(true);
        // A successful copy asks for a silent refresh and carries the single flow log entry with
        // its end date set.
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
        requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());
        requestOperationResultEntity.setFlowLogDetail(flowLogDetails);
        return requestOperationResultEntity;
    }


    /**
     * 错误消息输出
     */
    private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity, RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum, String msg) {
        // Marks the result as showing an error and puts the same message in both title and content
        // of the shared flow log; status is left unchanged, so it stays false from initialization.
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        requestFlowLogEntity.setMsgContent(msg);
        requestFlowLogEntity.setMsgTitle(msg);
        requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
    }

    /**
     * 初始化操作人元素
     */
    private OperateElEntity initOperateEl(OperateEntity receive, long batchNumber, Long requestLogId, int needBack, OperateEntity operate) {
        // requestId and nodeId are parsed again from params. The operator fields come from the
        // current user and the operate row, the target fields come from receive, and the notify
        // flag is 1 only when needBack == 1.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setId(IdGenerator.generate());
        operateElEntity.setRequestId(requestId);
        operateElEntity.setBatchNumber(batchNumber);
        operateElEntity.setOperateId(operate.getId());
        operateElEntity.setNodeId(nodeId);
        operateElEntity.setUserId(user.getUserId());
        operateElEntity.setOperateType(OperateElTypeEnum.CC);
        operateElEntity.setOperateIsRemark(operate.getIsRemark());
        operateElEntity.setRequestLogId(requestLogId);
        operateElEntity.setTargetCid(receive.getId());
        operateElEntity.setTargetNodeId(receive.getNodeId());
        operateElEntity.setTargetUserId(receive.getUserId());
        operateElEntity.setNotifyOperatorAfterComment(needBack == 1 ? 1 : 0);
        operateElEntity.setCreator(user.getUserId());
        operateElEntity.setCreateTime(LocalDateTime.now());
        operateElEntity.setTenantKey(user.getTenantKey());
        return operateElEntity;
    }
}
