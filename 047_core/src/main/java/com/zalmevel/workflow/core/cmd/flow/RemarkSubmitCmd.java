/*
 * Records an annotation submitted by the current user on a workflow request and returns a result
 * entity for the page. The constructor sets the request parameters, the acting user and one
 * timestamp, and execute then uses them in a fixed order. It finds the users to notify and the
 * user's operate rows, then marks the matching operate rows as annotated in the database and in
 * the change cache. Next it stamps the request's last operator, builds a request log with a
 * default or batch remark and its receivers, stores that log as a comment and sends messages. The
 * private helpers are called only from execute and share its fields, and exceptions inside the
 * main try block are logged and turned into an error result instead of being thrown.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Fields carry the state of a single submission: the constructor sets the inputs, and execute
 * overwrites requestFlowLogEntity, which setErrorInfo then reads.
 */
public class RemarkSubmitCmd extends AbstractCommand<RequestOperationResultEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OperateDao operateMapper;
    @Autowired
    RequestLogDao requestLogMapper;

    @Autowired
    CommentUtil commentUtil;

    /**
     * Not injected; the constructor takes it from OrgConfig.
     */
    UserService userService;

    /**
     * One timestamp from the caller is used for every update time, operate time and log time
     * written by execute, so all rows from one submission carry the same value.
     */
    LocalDateTime currentDateTime;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;


    /**
     * Created at the start of execute and read by setErrorInfo, so it must be set before any error
     * path runs.
     */
    RequestFlowLogEntity requestFlowLogEntity = null;

    @Autowired
    RequestSendMsgService sendMsgService;

    @Autowired
    OperateElDao operateElDao;

    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    OperateAgentDao operateAgentDao;

    /**
     * Remote references in the workflow_engine group; only getDefaultRemark and
     * isBatchSubmitAndOpenCustom call these three.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;

    private RequestParamDataEntity requestParamData;

    /**
     * Supplied by the caller and updated here: execute reads its operate type to pick the message
     * kind, then stores the generated operate log id and, when messages are sent, the notified
     * user ids.
     */
    RequestOperationLogEntity operationLogEntity;

    /**
     * 批注提交命令
     *
     * @param requestParamData
     * @param user
     * @param currentDateTime
     * @param operationLogEntity
     */
    public RemarkSubmitCmd(RequestParamDataEntity requestParamData, WeaUser user, LocalDateTime currentDateTime, RequestOperationLogEntity operationLogEntity) {
        this.requestParamData = requestParamData;
        // user is not declared in this class; it is the inherited AbstractCommand field, and every
        // helper reads its user id and tenant key.
        this.user = user;
        this.userService = OrgConfig.getUserService();
        this.currentDateTime = currentDateTime;
        this.operationLogEntity = operationLogEntity;
    }

    /**
     * Notification targets and the user's operate rows are read first, and the log receivers are
     * read before the status update. The old rows are snapshotted before that update, and the log,
     * comment and messages follow it. Success returns status true with SUCCESS_CLOSE_CURRENT_PAGE
     * and the flow log detail. When no rows match, or any exception occurs inside the try, it
     * returns the setErrorInfo result instead.
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        List<RequestFlowLogEntity> flowLogDetails = new ArrayList<RequestFlowLogEntity>();
        // Kept in a field so setErrorInfo can attach it to a failed result; its end date is set
        // only on the success path.
        requestFlowLogEntity = new RequestFlowLogEntity(this.operationLogEntity.getOperateType(), "", currentDateTime);
        flowLogDetails.add(requestFlowLogEntity);
        long requestId = requestParamData.getRequestId();
        long workflowId = requestParamData.getWorkflowId();
        long operateUserId = user.getUserId();
        long userCurrentNodeId = requestParamData.getUserCurrentNodeId();
        int isRemark = requestParamData.getIsRemark();
        String tenantKey = user.getTenantKey();
        int needWfBackAfterCalculate = requestParamData.getNeedWfBackAfterCalculate();

        try {
            // Read before any operate row is changed; it returns null when no forward or circulate
            // element is found, and the message step below checks for that.
            List<Long> notityOperators = getNotifyOperator();
            // The user's own operate rows for the requested remark state at the current node. The
            // first row later supplies user type and agent data for the log, so an empty result
            // ends the command with an OTHER_EXCEPTION error.
            List<OperateEntity> operateEntityList = operateMapper.selectOperateByIsRemark(requestId, userCurrentNodeId, operateUserId, isRemark, user.getTenantKey());
            if (operateEntityList == null || operateEntityList.size() <= 0) {
                setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
                return requestOperationResultEntity;
            }


            // Two parallel lists: formIsRemarkList collects plain operator states and
            // formIsRemarkAgentList the matching agent states, so rows can later become ANNOTATED
            // or ANNOTATED_AGENT accordingly.
            List<Integer> formIsRemarkList = new ArrayList<Integer>();
            List<Integer> formIsRemarkAgentList = new ArrayList<Integer>();

            // Each check compares codes numerically and is independent of the others, so a lower
            // isRemark code opens more of the circulate, cc and forward groups at once; which
            // groups are included follows the enum's code order.
            if (isRemark <= OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode()) {
                formIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR.getCode());
                formIsRemarkAgentList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode());
            }
            /*传阅范围  cc and cco*/
            if (isRemark <= OperateRemarkEnum.CC_CO_OPERATOR.getCode()) {
                formIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR.getCode());
                formIsRemarkAgentList.add(OperateRemarkEnum.CC_OPERATOR_AGENT.getCode());
                formIsRemarkList.add(OperateRemarkEnum.CC_CO_OPERATOR.getCode());
            }
            /*转发*/
            if (isRemark <= OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode()) {
                formIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR.getCode());
                formIsRemarkAgentList.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode());
            }
            /*切换的cco*/
            if (isRemark == OperateRemarkEnum.CC_CO_OPERATOR.getCode()) {
                formIsRemarkList.add(OperateRemarkEnum.CC_CO_OPERATOR.getCode());
            }
            /**
             * 日志需要的接收人信息--在更新操作日志状态前查询
             */
            List<OperateEntity> requestLogInfo = this.getRequestLogInfo(formIsRemarkAgentList, formIsRemarkList);


            formIsRemarkList.addAll(OperateRemarkEnum.getTodoNoSubmitRemark());
            formIsRemarkAgentList.addAll(OperateRemarkEnum.getTodoNoSubmitRemarkAgent());

            // Maps the calculated flag to a stored value: 1 gives 1, any other positive value such
            // as 2 gives 0, and 0 or a negative value gives null, which leaves needWfBack
            // unchanged on the in-memory rows below.
            Integer needWfBack = needWfBackAfterCalculate > 0 ? (needWfBackAfterCalculate == 1 ? 1 : 0) : null;

            // Copied so the combined filter does not change formIsRemarkList, which the plain
            // update still needs on its own.
            List<Integer> formIsRemarkListTemp = new ArrayList<>(formIsRemarkList);
            formIsRemarkListTemp.addAll(formIsRemarkAgentList);
            // 先查
            List<OperateEntity> needUpdateOPerate = operateMapper.findNeedUpdateCcBaseOperate(requestId, formIsRemarkListTemp, null, operateUserId, user.getTenantKey());
            // Converted to maps now because the loop below mutates these same entity objects.
            List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOPerate);

            // Two updates because plain and agent states get different target codes; both use the
            // same user, time and needWfBack.
            operateMapper.updateByIsremark(requestId, operateUserId, currentDateTime, OperateRemarkEnum.ANNOTATED.getCode(), formIsRemarkList, tenantKey, needWfBack);
            operateMapper.updateByIsremark(requestId, operateUserId, currentDateTime, OperateRemarkEnum.ANNOTATED_AGENT.getCode(), formIsRemarkAgentList, tenantKey, needWfBack);
            // Repeats the database updates on the snapshot entities so newDatas matches what was
            // written. A row with a null remark state is skipped and so appears unchanged in the
            // diff.
            for (OperateEntity operateEntity : needUpdateOPerate) {
                if (operateEntity.getIsRemark() == null) {
                    continue;
                }
                int code = operateEntity.getIsRemark().getCode();
                operateEntity.setUpdateTime(currentDateTime);
                operateEntity.setOperateDatetime(currentDateTime);
                operateEntity.setProcessUser(operateUserId);
                operateEntity.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                operateEntity.setUpdateTime(currentDateTime);

                if (needWfBack != null) {
                    operateEntity.setNeedWfBack(needWfBack);
                }

                // Membership in the agent list decides the new state, mirroring which of the two
                // updates matched the row.
                if (formIsRemarkAgentList.contains(code)) {
                    operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED_AGENT);
                } else {
                    operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED);
                }

            }
            List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOPerate);
            // Records the before and after maps for the OPERATE_NEW table under this request.
            OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);

            /**更新请求最后操作时间和操作人*/
            RequestBaseInfoEntity requestInfo = new RequestBaseInfoEntity();
            requestInfo.setRequestId(requestId);
            requestInfo.setTenantKey(tenantKey);
            requestInfo.setLastOperateDateTime(currentDateTime);
            requestInfo.setLastOperator(operateUserId);
            requestInfo.setUpdateTime(currentDateTime);

            requestBaseDao.updateRequestBaseInfo(requestInfo);

            /**将记录写入日志表*/
            OperateEntity operateEntity = operateEntityList.get(0);
            // A non-zero be-agent user id on the first operate row marks the user as acting as an
            // agent; both values go into the log entry.
            long beAgentUserId = operateEntity.getBeAgentUserId();
            boolean isAgent = beAgentUserId != 0;
            // The receiver strings start empty, and setRequestLogReceiver later hands the log to
            // commentUtil.getPersonInfo. If that step throws, the log keeps these initial values.
            String ipAddress = "";
            String receivedPersons = "";
            String receivedPersonIds = "";
            String allReceivedPersonIds = "";
            String allReceivedPersons = "";
            // One generated id serves as the operation log id, the log's batch number and the
            // operateLogId message parameter, which ties the three together.
            long operateLogId = IdGenerator.generate();
            this.operationLogEntity.setOperateLogId(operateLogId);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("comment", requestParamData.getComment());

            // The log type follows the submitted remark state and selects which node menu default
            // sign getDefaultRemark may use.
            RequestLogTypeEnum logType = RequestLogTypeEnum.getAnnotationLogType(OperateRemarkEnum.getOperateRemark(isRemark));
            // Computed before the remark because getDefaultRemark returns the user's own remark
            // unchanged for a custom batch submission.
            boolean batchSubmitAndOpenCustom = isBatchSubmitAndOpenCustom(requestParamData);
            String defaultRemark = getDefaultRemark(logType, batchSubmitAndOpenCustom);

            // For a batch operation without the custom-opinion setting, an empty remark is
            // replaced by the batch remark from commentUtil.
            if (requestParamData.isBathOperate() && (defaultRemark == null || defaultRemark.equals("")) && !batchSubmitAndOpenCustom) {
                defaultRemark = commentUtil.getBatchRemark(user);
            }

            RequestLogEntity requestLogEntity = new RequestLogEntity(
                    IdGenerator.generate(), requestId, workflowId, userCurrentNodeId, logType, operateUserId,
                    operateEntity.getUserType(), isAgent, beAgentUserId, currentDateTime, ipAddress, defaultRemark,
                    requestParamData.getClientType(), receivedPersons, receivedPersonIds, allReceivedPersonIds,
                    allReceivedPersons, tenantKey, currentDateTime, map);
            RequestLogUtil.setOperatorOrganization(requestLogEntity);
            requestLogEntity.setHandWrittenSign(requestParamData.getHandWrittenSign());//设置手写签字数据
            requestLogEntity.setBatchNumber(operateLogId);
            requestLogEntity.setRemark(defaultRemark);
            requestLogEntity.setHandWrittenSign(DataTransUtil.null2String(requestParamData.getHandWrittenSign()));//设置手写签字数据
            // The log records needWfBack only when a positive value was calculated and the
            // operator may choose feedback. It stores the raw calculated value, not the 1/0
            // mapping used for operate rows.
            if (needWfBackAfterCalculate > 0) {
                if (requestParamData.getFeedbackControl() == WfpFeedBackControlEnum.OPERATOR_SELECT) {
                    requestLogEntity.setNeedWfBack(needWfBackAfterCalculate);
                }
            }

            // Receiver lookup errors are logged and do not stop the submission.
            try {
                setRequestLogReceiver(requestLogInfo, requestLogEntity);
            } catch (Exception e) {
                logger.error("接收人获取错误", e);
            }

            // Saves the log as a comment; an exception here reaches the outer catch and yields an
            // error result.
            commentUtil.createComment(requestLogEntity, user, requestParamData.getAllRequestParams());
            requestOperationResultEntity.setStatus(true);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
            // Exposes the created log to later code that shares the request params map.
            if (requestParamData.getAllRequestParams() != null) {
                requestParamData.getAllRequestParams().put("requestLog", requestLogEntity);
            }
            // Messages go out only when at least one notify target remains after filtering.
            if (notityOperators != null && notityOperators.size() > 0) {
                MsgOptTypeEnum msgOptType;
                // An INSTRUCTION operation sends instruction messages; every other operate type is
                // sent as a forward notification.
                if (this.operationLogEntity.getOperateType() == RequestOperateTypeEnum.INSTRUCTION) {//批示单独处理
                    msgOptType = MsgOptTypeEnum.instruction;
                } else {//转发处理
                    msgOptType = MsgOptTypeEnum.notifyForwarders;
                }
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("operateType", this.operationLogEntity.getOperateType());
                otherParams.put("operateLogId", operateLogId);
                // A missing comment is replaced by an empty one so the message always carries one.
                // Empty @-content is filled with the default remark, and this also changes the
                // request's own comment object when one was supplied.
                Comment comment = Optional.ofNullable(requestParamData.getComment()).orElse(new Comment());
                //需要判断非@策略的流程会出现comment为null
                if (StringUtils.isEmpty(comment.getImAtContent())) {
                    comment.setImAtContent(defaultRemark);
                }
                sendMsgService.annotationNotifyOperator(notityOperators, requestId, user, comment, msgOptType, otherParams);
                this.operationLogEntity.setNotifyOperatorIds(notityOperators);
            }

        } catch (Exception e) {
            logger.error("err", e);
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION);
            return requestOperationResultEntity;
        }

        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        // The end date closes the flow log entry on the success path only.
        requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());
        requestOperationResultEntity.setFlowLogDetail(flowLogDetails);
        return requestOperationResultEntity;
    }

    /**
     * Reads the user's operate rows at the current node whose state is in either list, merging
     * both lists into one filter; execute calls it before the status update.
     */
    private List<OperateEntity> getRequestLogInfo(List<Integer> formIsRemarkAgentList, List<Integer> formIsRemarkList) {
        List<Integer> remarkEnumList = new ArrayList<>(formIsRemarkList);
        remarkEnumList.addAll(formIsRemarkAgentList);
        return operateMapper.
                selectOperateByIsRemarkUserIdBatch(requestParamData.getRequestId(), user.getUserId(),
                        Stream.of(requestParamData.getUserCurrentNodeId()).collect(Collectors.toList()), remarkEnumList, null, user.getTenantKey());
    }

    /**
     * Builds the log's receivers from operate elements linked to the given rows, falling back by
     * the first row's remark state when that lookup finds nothing. The result is then passed to
     * commentUtil.getPersonInfo.
     */
    private void setRequestLogReceiver(List<OperateEntity> operateEntities, RequestLogEntity requestLogEntity) {
        // Both each row's own id and its be-agent operate id are added, so elements linked through
        // either one are found.
        List<Long> operateIds = new ArrayList<>(16);
        for (OperateEntity operateEntity : operateEntities) {
            operateIds.add(operateEntity.getId());
            operateIds.add(operateEntity.getBeAgentOperateId());
        }
        List<OperateEntity> infoByOperateEl = operateMapper.findInfoByOperateEl(requestParamData.getRequestId(), operateIds, user.getTenantKey());
        // The fallbacks run only when the element lookup is empty and at least one row exists, and
        // the first row alone decides which fallback applies.
        if (infoByOperateEl.size() == 0 && operateEntities.size() > 0) {
            // For cc rows the receivers are the request's not-yet-operated users. If there are
            // none, they are end-node operated users found through the request's be-agent ids.
            if (operateEntities.get(0).getIsRemark() == OperateRemarkEnum.CC_OPERATOR
                    || operateEntities.get(0).getIsRemark() == OperateRemarkEnum.CC_OPERATOR_AGENT
                    || operateEntities.get(0).getIsRemark() == OperateRemarkEnum.CC_CO_OPERATOR) {
                infoByOperateEl = operateMapper.findUnOperator(requestParamData.getRequestId(), user.getTenantKey());
                if (infoByOperateEl.size() == 0) {
                    List<Long> beAgentCId = operateAgentDao.findBeAgentCIdByRequestId(requestParamData.getRequestId(), user.getTenantKey());
                    infoByOperateEl = operateSelectDao.findEndNodeAllOperatedSimpleInfoByCId(beAgentCId, requestParamData.getRequestId(), user.getTenantKey());
                }
            } else {
                if (infoByOperateEl.size() == 0) {
                    OperateEntity operateEntity = operateEntities.get(0);
                    OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                    // Other rows read one element of type FORWARD, or CHUANYUE for circulate rows,
                    // linked to the first row. Its user becomes the only receiver, and the list
                    // stays empty when no element is found.
                    OperateElTypeEnum operateElTypeEnum = OperateElTypeEnum.FORWARD;
                    if (isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR || isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT) {
                        operateElTypeEnum = OperateElTypeEnum.CHUANYUE;
                    }
                    OperateElEntity operateElEntity = operateElDao.findOperateByType(operateEntity.getRequestId(), operateEntity.getId(), operateElTypeEnum.getKey(), user.getTenantKey());
                    if (operateElEntity != null) {
                        OperateEntity operate = new OperateEntity();
                        operate.setUserId(operateElEntity.getUserId());
                        infoByOperateEl.add(operate);
                    }
                }
            }
        }

        commentUtil.getPersonInfo(infoByOperateEl, requestLogEntity);
    }

    /**
     * 异常信息输出
     */
    private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity, RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum) {
        // Marks the result failed with FAIL_SHOW_ERROR_MSG and attaches the flow log entry tagged
        // with the given exception type. It dereferences requestFlowLogEntity, so it can run only
        // after execute has created it.
        requestOperationResultEntity.setStatus(false);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
    }

    /**
     * Returns the distinct user ids of elements found for this request, the current user and the
     * four forward and circulate states. It returns null when the query finds none, but an empty
     * list when every element is filtered out.
     */
    private List<Long> getNotifyOperator() {
        List<OperateRemarkEnum> isRemarks = Stream.of(
                OperateRemarkEnum.FORWARD_OPERATOR,
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT,
                OperateRemarkEnum.CIRCULATE_OPERATOR,
                OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT).collect(Collectors.toList());
        List<OperateElEntity> notifyOperators = operateElDao.findNotifyOperatorByAnnotation(requestParamData.getRequestId(), isRemarks, user.getUserId(), user.getTenantKey());
        if (notifyOperators == null || notifyOperators.size() == 0) {
            return null;
        }
        List<Long> notifyOperatorIds = notifyOperators.stream().filter(item -> {
            OperateElTypeEnum elType = item.getOperateType();
            // Forward recipients are kept only when notifyOperatorAfterComment is 1, circulate
            // recipients always, and other element types never. For example, a FORWARD element
            // with 0 and a CHUANYUE element for the same user still yield that user once after
            // distinct.
            if (elType == OperateElTypeEnum.FORWARD) {
                return item.getNotifyOperatorAfterComment() == 1;
            } else if (elType == OperateElTypeEnum.CHUANYUE) {
                return true;
            } else {
                return false;
            }
        }).map(item -> {
            return item.getUserId();
        }).distinct().collect(Collectors.toList());
        return notifyOperatorIds;
    }


    /**
     * Works out the remark for the log. As a side effect, non-empty @-content in the comment first
     * overwrites requestParamData's remark, so that text wins over any remark sent.
     */
    private String getDefaultRemark(RequestLogTypeEnum logType, boolean batchSubmitAndOpenCustom) {
        Comment comment = requestParamData.getComment();
        if (comment != null && !StringUtils.isEmpty(comment.getImAtContent())) {
            requestParamData.setRemark(comment.getImAtContent());
        }
        // A custom batch submission keeps the user's remark as it is, even when it is empty.
        if (requestParamData.isBatch() && batchSubmitAndOpenCustom) {
            return requestParamData.getRemark();
        }
        long userCurrentNodeId = requestParamData.getUserCurrentNodeId();
        // A negative node id is replaced by its parent node when the parent id is non-zero, so the
        // menu config is read from that node.
        if (userCurrentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId());
            if (nodeBaseById.getParentNodeId() != 0) {
                userCurrentNodeId = nodeBaseById.getParentNodeId();
            }
        }
        // 注释里面的默认签字意见
        if (requestParamData.getRemark() == null || requestParamData.getRemark().replaceAll("_weaverMte_", "").equals("")) {
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(requestParamData.getWorkflowId(), userCurrentNodeId, requestParamData.getRequestId());
            WfpNodeMenuEntity wfpNodeMenuEntity = null;
            // Only these three log types map to a menu; for any other type, or when no menu config
            // comes back, the remark is returned as it is.
            if (logType == RequestLogTypeEnum.FORWARD_ANNOTATION) {
                wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.POSTIL_FORWARD, user.getUserId());

            } else if (logType == RequestLogTypeEnum.COMMENT) {
                wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.CIRCULATE_REC, user.getUserId());
            } else if (logType == RequestLogTypeEnum.ANNOTATION) {
                wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.INSTRUCTION, user.getUserId());
            }
            if (wfpNodeMenuEntity != null) {
                // The stored defaultSign is returned directly and may itself be empty.
                return wfpNodeMenuEntity.getDefaultSign();
            }
        }
        return requestParamData.getRemark();
    }

    /**
     * True only for a batch operation whose user custom setting batchSubmitCanCustomOpinion is the
     * string "true". Any exception, such as one from the remote call, is logged and yields false,
     * so the batch falls back to the batch or default remark.
     */
    private boolean isBatchSubmitAndOpenCustom(RequestParamDataEntity requestParamData) {
        try {
            if (!requestParamData.isBathOperate()) {
                return false;
            }
            Map<String, Object> customSet = wflPersonalSetRest.getCustomSetByCode(
                    Arrays.asList(CustomSetTypeEnum.BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG), user);
            return "true".equals(DataTransUtil.null2String(customSet.get("batchSubmitCanCustomOpinion")));
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }
}
