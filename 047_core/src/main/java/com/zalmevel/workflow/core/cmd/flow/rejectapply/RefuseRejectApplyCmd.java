/*
 * Refuses a pending reject application on a request. It validates the ids, sets the application's
 * status to refused and records a comment log that describes the refusal. It then fires the
 * refuse-end workflow event, refreshes the request name and finally notifies people. The
 * requestFlowLogEntity field is created at the start of execute and then used by setErrorInfo and
 * by the result, so setErrorInfo depends on it existing. doRemind runs last and catches its own
 * exceptions, so a messaging failure is only logged and does not change the success result already
 * built.
 */
package com.zalmevel.workflow.core.cmd.flow.rejectapply;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.my.api.watch.entity.WatchUserDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.service.at.CommonAtLinkService;
import com.zalmevel.workflow.common.constant.core.flow.RejectApplyStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

public class RefuseRejectApplyCmd extends AbstractCommand<RequestOperationResultEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Default refusal remark template, which execute replaces on each call with a localized label.
     * The placeholders are filled as {0} refusing user, {1} applicant, {2} menu title and {3}
     * application content.
     */
    public String rejectRemarkFormat = "\"{0}\"拒绝了\"{1}\"提交的{2}，申请内容为\"{3}\"";

    @Lazy
    @Autowired
    private CommonAtLinkService commonAtLinkService;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @Autowired
    private RequestLogDao requestLogDao;

    /**
     * Reject-application DAO, used both to load the application by id and to write its new status.
     */
    @Autowired
    private RejectApplyDao returnApplyMapper;

    @Autowired
    CommentUtil commentUtil;

    @Autowired
    RequestSendMsgService sendMsgService;

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    RequestNameUtil requestNameUtil;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * Caller-supplied timestamp used for the flow log entry, the status update and both time
     * arguments of the request log, so one call records one consistent time.
     */
    private LocalDateTime currentDateTime;
    @RpcReference
    private WatchRest watchRest;

    /**
     * Flow log entry for the current execute call. It is read by setErrorInfo, which relies on it
     * already being non-null.
     */
    RequestFlowLogEntity requestFlowLogEntity = null;

    public RefuseRejectApplyCmd(Map<String, Object> params, WeaUser user, LocalDateTime currentDateTime){
        this.params = params;
        this.user = user;
        this.currentDateTime = currentDateTime;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The template is reloaded on each call in the user's language and tenant, overwriting the
        // public field. The literal is passed as the default text.
        rejectRemarkFormat = SystemEnv.getHtmlLabelName(69274L, user.getLanguageId(),user.getTenantKey(),"\"{0}\"拒绝了\"{1}\"提交的{2}，申请内容为\"{3}\"");
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        List<RequestFlowLogEntity> flowLogDetails = new ArrayList<RequestFlowLogEntity>();
        // The flow log entry is created before any validation so that the early error returns can
        // attach it through setErrorInfo.
        requestFlowLogEntity = new RequestFlowLogEntity(RequestOperateTypeEnum.REJECT_APPLY_REFUSE, "", currentDateTime);
        flowLogDetails.add(requestFlowLogEntity);

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));

        long rejectApplyId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("rejectApplyId")));

        // Zero or negative ids stop here with a failed result whose message shows both values.
        if(requestId <= 0 || rejectApplyId <= 0){
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    "请求参数错误，  requestid:" + requestId + "  applyId:" + rejectApplyId);
            return requestOperationResultEntity;
        }

        String tenantKey = user.getTenantKey();
        RejectApplyEntity rejectApplyEntity = returnApplyMapper.getReturnApplyEntityById(rejectApplyId, tenantKey);

        // Only an application still in the not-yet-approved status can be refused. A missing
        // application, or one already accepted or refused, returns the already-handled error
        // without writing anything.
        if(rejectApplyEntity == null || rejectApplyEntity.getStatus() != RejectApplyStatusEnum.NO_APPROVE.getSatus()){
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION,
                    "退回申请已被处理!");
            return requestOperationResultEntity;
        }

        rejectApplyEntity.getApplyNodeId();
        long applyUserId = rejectApplyEntity.getCreator();

        // As in the agree command, the status update is keyed by requestId, using the caller's
        // timestamp.
        returnApplyMapper.updateReturnApplyStatus(requestId, RejectApplyStatusEnum.REFUSE.getSatus(),
                currentDateTime, tenantKey);


        // -1 stands for no agent: it makes the log's agent flag false and is passed to the
        // operator name lookup.
        long beAgentUserId = -1L;
        //准备签字意见日志记录
        long logid = IdGenerator.generate();
        String applyUserName = UserUtil.getUserName(applyUserId);
        String clientIp = "";
        String receivedPersons = applyUserName;
        // The menu name defaults to a localized label. It is replaced by the title of the node's
        // APPEAL menu config when the remote lookup returns one.
        String applyMenuName = I18nUtil.getMsg(61436L, "退回申请", user);

        WfpNodeMenuEntity wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), WfpMenuType.APPEAL, user.getUserId());
        if(wfpNodeMenuEntity != null ){
            applyMenuName = wfpNodeMenuEntity.getTitle();
        }

        // Removes only the first opening paragraph tag and, by working on the reversed string,
        // only the last closing one. For example, "<p>a</p><p>b</p>" becomes "a</p><p>b".
        String ApplyContext = rejectApplyEntity.getApplyContext().replaceFirst("<p>","");
        StringBuilder stringBuilder = new StringBuilder(ApplyContext);
        ApplyContext = stringBuilder.reverse().toString();
        ApplyContext = ApplyContext.replaceFirst(">p/<", "");
        ApplyContext = new StringBuilder(ApplyContext).reverse().toString();
        // Placeholders are filled by plain text replacement. Then every "_weaverMte_" occurrence
        // is removed from the filled text, so the following line leaves exactly one, at the front.
        String remark = rejectRemarkFormat.replace("{0}", UserUtil.getUserName(user.getUserId().longValue(), beAgentUserId))
                .replace("{1}", applyUserName).replace("{2}",applyMenuName)
                .replace("{3}",ApplyContext)
                .replaceAll("_weaverMte_","");

        remark = "_weaverMte_" + remark;
        // The applicant is the only receiver, so the received and all-received fields carry the
        // same single id and name.
        String receivedPersonIds = applyUserId + "";
        String allReceivedPersonIds = receivedPersonIds;
        String allReceivedPersons = receivedPersons;

        // The log uses type REJECT_APPLY_REFUSE with the remark as its content. currentDateTime
        // fills both time arguments, and clientType comes from the params.
        RequestLogEntity requestLogEntity = new RequestLogEntity(logid, requestId, workflowId,
                userCurrentNodeId, RequestLogTypeEnum.REJECT_APPLY_REFUSE,
                user.getUserId().longValue(), 0, beAgentUserId > 0,
                beAgentUserId, currentDateTime, clientIp, remark,
                DataTransUtil.getIntValue(params.get("clientType")),
                receivedPersons, receivedPersonIds,
                allReceivedPersonIds, allReceivedPersons,
                tenantKey, currentDateTime);

        //设置操作者组织信息
        RequestLogUtil.setOperatorOrganization(requestLogEntity);

        // The comment is built from the log entry, including the operator organization set just
        // before.
        commentUtil.createComment(requestLogEntity, user, params);

        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();

        operateEventData.setRequestId(requestId);
        operateEventData.setWorkflowId(workflowId);
        operateEventData.setOperateType(RequestOperateTypeEnum.REJECT_APPLY_REFUSE);
        operateEventData.setUser(user);

        // Listeners of the refuse-end event receive the request id, workflow id, operation type
        // and user, plus the raw params.
        flowExeEventDispatch.dispatch(WorkflowOperateEventType.REJECTAPPLY_REFUSE_END,
                operateEventData, params);

        requestNameUtil.updateRequestName(requestId, workflowId, user.getUserId().longValue());

        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);

        // The end date comes from DateTimeUtil's current date, not from the caller's
        // currentDateTime.
        requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());

        requestOperationResultEntity.setFlowLogDetail(flowLogDetails);

        // Reminders run after the success result is complete. doRemind catches its own exceptions,
        // so the returned result stays successful.
        doRemind(rejectApplyEntity, requestId, user, workflowId, applyUserId, remark);
        return requestOperationResultEntity;
    }

    /**
     * Sends the refusal remark as a notice over IM and CLOUD_BRIDGE. First it goes to the
     * applicant, together with any users @-mentioned in the applicant's original
     * reject-application comment. Then it goes to the request's watchers. When feedback is enabled
     * in config, it also goes to the user on the request's base record, unless that user is the
     * applicant.
     */
    private void doRemind(RejectApplyEntity rejectApplyEntity, long requestId, WeaUser user, long workflowId, long applyUser, String remark) {
        try{
            // Finds the log the applicant saved when submitting the application, matched by its
            // node, creator and REJECT_APPLY type. Its comment id is the key for looking up @
            // links.
            RequestLogEntity requestLog = requestLogDao.findUserCurrentSaveLog(requestId,rejectApplyEntity.getApplyNodeId(),rejectApplyEntity.getCreator(),RequestLogTypeEnum.REJECT_APPLY,user.getTenantKey());
            Set<Long> receivers = new HashSet<>();
            receivers.add(applyUser);
            Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
            messageChannelEnums.add(MessageChannelEnum.IM);
            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("operateType", RequestOperateTypeEnum.REJECT_APPLY_REFUSE);
            if(requestLog != null){
                List<AtUserEntity> atUserEntityList = new ArrayList<>();
                List<AtLink> atLinkList = commonAtLinkService.getByObjectId(requestLog.getCommentId(), user.getTenantKey());
                Set<Long> atReceiver = new HashSet<>();
                // Only the parsed AtUserEntity list is passed on in otherParams, and only when it
                // is non-empty.
                sendMsgService.parseAtReceiver(atUserEntityList, atLinkList, atReceiver, user, requestId);
                if(atUserEntityList.size() > 0){
                    otherParams.put("atUserEntityList", atUserEntityList);
                }
            }
            sendMsgService.sendMsg(receivers,requestId,user,MessageEvent.NOTIFY,user,remark,messageChannelEnums,otherParams);
            WeaResult<List<WatchUserDTO>> result  = watchRest.getWatcherByEntity(requestId, ModuleUtil.getModuleName(), user.getTenantKey());
            if(result != null && !CollectionUtils.isEmpty(result.getData())){
                // Watchers are collected as a set of employee ids, so duplicates merge. The watch
                // notice carries the same otherParams, including any @ list.
                Set<Long> watchReceivers = result.getData().stream().map(WatchUserDTO::getEmployeeId).collect(Collectors.toSet());
                if(!CollectionUtils.isEmpty(watchReceivers)){
                  sendMsgService.sendMsg(watchReceivers,requestId,user,MessageEvent.WORK_FLOW_WATCH_NOTIFY,user,remark,messageChannelEnums,otherParams);
                }
            }
            if(msgUtil.isSendFeedbackByConfig()) {
                RequestBaseInfoEntity baseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
                // This is skipped when the base record's user is already a receiver, so the
                // applicant is not notified twice. Receivers and channels are reset so that the
                // feedback goes to that one user only.
                if(!receivers.contains(baseInfoEntity.getUserId())) {
                    messageChannelEnums.clear();
                    messageChannelEnums.add(MessageChannelEnum.IM);
                    messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                    receivers.clear();
                    receivers.add(baseInfoEntity.getUserId());
                    sendMsgService.sendMsg(receivers, requestId, user, MessageEvent.FEEDBACK, user, remark, messageChannelEnums, otherParams);
                }
            }
        }catch (Exception e){
            // Any exception in the whole reminder block ends here and is only logged.
            logger.error("err",e);
        }
    }

    /**
     * Marks the result as failed with a visible error message, and attaches the flow log entry
     * with the exception type and message. It depends on requestFlowLogEntity having been created
     * in execute.
     */
    private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity,
                              RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum,
                              String msg) {
        requestOperationResultEntity.setStatus(false);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        requestFlowLogEntity.setMsgContent(msg);
        requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
        requestOperationResultEntity.setResultMessage(msg);
    }
}
