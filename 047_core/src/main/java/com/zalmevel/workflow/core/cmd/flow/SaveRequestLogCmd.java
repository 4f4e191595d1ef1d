/*
 * Builds and saves the flow log entry, with its comment, for the operation the current user has
 * just performed on a request. execute first runs two cleanups: it removes the user's earlier
 * save-type log on the node, and for submit-style operations it may delete join-sign or
 * minus-approval logs, depending on the flow settings. It then returns false for operations that
 * are not logged. Otherwise it fills a RequestLogEntity from runtimeData and requestParamData,
 * picks receivers and a reject reason, and persists the log through commentUtil; it may also write
 * an extra vote log and an extra CC log. The flowFailed flag is fixed at construction and changes
 * the log type, skips the extras and decides whether errors are rethrown.
 * needRecordAutoApproveStartLog is set during execute and read later by the vote and CC helpers,
 * and flowSetInfo is loaded lazily and cached for the life of the command.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAssignedLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeMenuRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/** 
* @Description: 保存操作日志
*/
public class SaveRequestLogCmd extends RequestFlowCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(SaveRequestLogCmd.class);

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Queried only through getFlowSetInfo, which caches the answer in flowSetInfo.
     */
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    /**
     * Used by handleCustomFlow to read the extension data of the custom menu button that triggered
     * a custom flow.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeMenuRest wfpNodeMenuRest;

    /**
     * Does most of the persistence and receiver work: it fills comment info, creates and deletes
     * comments and logs, and sets received persons.
     */
    @Autowired
    CommentUtil commentUtil;

    /**
     * Used only to delete the comment tied to a save log that deleteRequestLog4SaveType has just
     * marked deleted.
     */
    @Autowired
    NewCommonCommentServiceImpl commonCommentService;

    /**
     * Used for the current user's save-log lookup and its soft delete; requestLogDao below is the
     * same DAO type and serves the batch-number lookup.
     */
    @Autowired
    RequestLogDao logDao;

    /**
     * Supplies the default remark when runtimeData carries no final remark.
     */
    @Autowired
    RequestLogUtil requestLogUtil;

    /**
     * Writes the assigned-person log after the main log, whether or not flowFailed is set.
     */
    @Autowired
    private RequestAssignedLogUtil requestAssignedLogUtil;

    /**
     * 流程失败的处理,返回到之前的节点
     */
    private boolean flowFailed;

    /**
     * 是否需要记录{@link AutoApproveTempDataEntity} 自驱流程开始执行日志，标记为true，自驱流程起点记录了requestLog，增加流程过程中标记记录的requestlog
     */
    private boolean needRecordAutoApproveStartLog;

    /**
     * Lazy cache filled by getFlowSetInfo. It stays null until first needed and is reused by every
     * later read in this instance.
     */
    private WfpFlowSetEntity flowSetInfo;

    /**
     * Read only by isBatchSubmitAndOpenCustom, for the personal setting on batch submit opinions.
     */
    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    OperateDao operateDao;

    /**
     * Finds operators on the current node who have not acted yet; used when the operation has no
     * next node.
     */
    @Autowired
    OperateSelectDao operateSelectDao;

    /**
     * Supplies the agent ids whose unoperated entries still count on the current node.
     */
    @Autowired
    private OperateAgentDao operateAgentDao;

    /**
     * Resolves sameOperateId to the earlier operate log so its operate code can choose which logs
     * to delete.
     */
    @Autowired
    OperateLogDao operateLogDao;

    /**
     * Checked before a reject reason is stored, so a reason is saved only while the workflow's
     * reject-reason setting is enabled.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    /**
     * flowFailed stays false with this constructor, so any error while saving is rethrown as a
     * RequestFlowException.
     */
    public SaveRequestLogCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        this.user = runtimeData.getCurrentUser();
    }


    /***
     * 将错误日志默认为保存
     * @param runtimeData
     * @param flowFailed 流程是否失败，true：流程失败，false：流程成功
     */
    public SaveRequestLogCmd(RequestRuntimeDataEntity runtimeData, boolean flowFailed) {
        // With flowFailed true, the log is stored as SAVE type. The vote, CC and auto-approve
        // start steps and the join-sign/minus-approval deletion are skipped, and errors are logged
        // but not rethrown.
        super(runtimeData);
        this.user = runtimeData.getCurrentUser();
        this.flowFailed = flowFailed;
    }

    /**
     * Returns false when the operation is not logged and true when the log was saved. It also
     * returns true when an error was swallowed because flowFailed is set.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        System.currentTimeMillis();

        // An earlier step may already have prepared this entity, in which case it is filled in
        // place and keeps its id. It is declared outside the try so the catch block can still log
        // it.
        RequestLogEntity logEntity = runtimeData.getRequestLog();
        try {
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();

            // 根据需求 - 流程意见：流程骑士-保存成草稿  这个接口不管什么时候请求。保存成功了就给删除最后一条保存人保存的数据。
            deleteRequestLog4SaveType();

            // Both cleanups run before any early return below, so they take effect even for
            // supervise, look-up and other operations that record no new log.
            delAddMinusRequestLog(requestParamData);

            // 监控流程不需要记录日志
            if (runtimeData.getOperateType() == RequestOperateTypeEnum.SUPERVISE)
                return false;


            // 自驱不需要记录日志 若有自驱日志配置，则记录
            if (requestParamData.getAutoApproveOperateEntity() != null) {
                // An auto-approve operation is logged only when its entity asks to record a
                // comment; otherwise nothing at all is saved.
                if (!requestParamData.getAutoApproveOperateEntity().isRecordComment()) {
                    return false;
                }
            }

            RobotTaskEntity robotTaskEntity = requestParamData.getRobotTaskEntity();

            // A robot task is logged only when isRnsRemarkType is true. Requests without a robot
            // task are not affected by this check.
            if(null != robotTaskEntity && ! robotTaskEntity.isRnsRemarkType()){
                return false;
            }


            // 查看节点操作不需要记录日志
            if (runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
                return false;
            }

            // A new primary key is generated only when no prepared entity was passed in.
            if (logEntity == null) {
                logEntity = new RequestLogEntity();
                //主键id
                logEntity.setId(IdGenerator.generate());
            }

            logEntity.setRequestId(runtimeData.getRequestId());
            logEntity.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());

            Comment comment = requestParamData.getComment();
            // The remark is taken from the Comment's IM content when a Comment exists, and from
            // the plain remark otherwise. It is used only for the RPC save check below.
            String remark = comment == null ? requestParamData.getRemark() : comment.getImAtContent();
            // 流程保存先评论暂时不记录日志 后面如果改成评论表记录在这里会更新了评论的 创建时间
            if (requestParamData.getFlowOperateSource() == FlowOperateSourceEnum.RPC) {
                // An RPC call whose src equals the SAVE src and whose remark is null or "" is not
                // logged. For example, a save with no text returns false here before any field is
                // written.
                if(RequestOperateTypeEnum.SAVE.getSrc().equals(requestParamData.getSrc()) && StringUtils.isEmpty(remark)){
                    return false;
                }
            }

            // A blank Comment is substituted so that setAutoApproveClientType and commentUtil
            // never receive null.
            if (comment == null) comment = new Comment();
            WfpNodeEntity currentNode = runtimeData.getUserCurrentNode();
            if (requestParamData.getAutoApproveOperateEntity() != null) {
                // Runs before the comment is attached, so the client value chosen for the
                // auto-approve case is already on the Comment.
                setAutoApproveClientType(requestParamData, comment, currentNode);
            }
            logEntity.setComment(comment);
            logEntity.setHandWrittenSign(requestParamData.getHandWrittenSign());
            logEntity.setCustomSignature(requestParamData.getCustomSignature());
            logEntity.setFullTextAnnotation(requestParamData.getFullTextAnnotation());
            // The three signature fields are read back from logEntity right after setCommentInfo,
            // so requestParamData carries the same values the log will hold.
            commentUtil.setCommentInfo(comment, requestParamData.getAllRequestParams(), logEntity);
            // 数据维护
            requestParamData.setHandWrittenSign(logEntity.getHandWrittenSign());
            requestParamData.setCustomSignature(logEntity.getCustomSignature());
            requestParamData.setFullTextAnnotation(logEntity.getFullTextAnnotation());


            // 在没有填写备注的情况下，将干预碎片不记录日志
            if ((runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION || runtimeData.getCustomActionType() == WfpMenuActionType.INTERVENTION)
                    && org.springframework.util.StringUtils.isEmpty(DataTransUtil.null2String(requestParamData.getRemark()).replace("_weaverMte_", "")) && org.springframework.util.StringUtils.isEmpty(logEntity.getHandWrittenSign()) && org.springframework.util.StringUtils.isEmpty(logEntity.getCustomSignature()) && org.springframework.util.StringUtils.isEmpty(logEntity.getFullTextAnnotation())) {
                // An intervention is skipped when the remark is empty after removing the literal
                // _weaverMte_ token and there is no handwritten sign, custom signature or
                // full-text annotation. The one exception is when the flow setting
                // interveneKeepTrace is true.
                WfpFlowSetEntity flowSetInfo = getFlowSetInfo();
                // The empty branch means "keep tracing": execution falls through and the
                // intervention is logged.
                if (flowSetInfo != null && BoolTransUtil.toBool(flowSetInfo.getInterveneKeepTrace())) {

                } else {
                    return false;
                }
            }
            logEntity.setNodeId(currentNode.getId());

            logEntity.setUserId(user.getUserId());


            // operateType is written several times, and the last write wins. In order: minus
            // approval or the runtime type, then handleCustomFlow, then the overtime types, then
            // SAVE when flowFailed. For example, a timeout reject with flowFailed set ends as
            // SAVE.
            if (requestParamData.isMinusAutoFlow()) {
                logEntity.setOperateType(RequestOperateTypeEnum.MINUS_APPROVAL);
            } else {
                logEntity.setOperateType(runtimeData.getOperateType());
            }
            // A non-null finalRemark is used as is, even when empty. Only a null finalRemark
            // triggers the computed default remark.
            String defaultRemark = runtimeData.getFinalRemark() == null ? requestLogUtil.getFlowDefaultRemark(runtimeData, user) : runtimeData.getFinalRemark();
            // 批量流转日志的默认意见,一定要在getRequestlog之前处理,否则会有意见错误的问题
            if (requestParamData.isBatch() && (defaultRemark == null || defaultRemark.equals("")) && !isBatchSubmitAndOpenCustom(requestParamData.getSrc())) {
                // 如果是批量 起草拟稿 (开启自定义签字意见) 流程日志生成默认意见 ---- 取起草 默认意见
                defaultRemark = commentUtil.getBatchRemark(user);
            }
            // For a batch operation with an empty default remark, the batch remark replaces it.
            // The exception is a submit for which the user's personal setting allows custom batch
            // opinions.
            logEntity.setRemark(defaultRemark);

            logEntity.setComment(comment);
            // For auto-approve this reads the client type that setAutoApproveClientType just wrote
            // into requestParamData.
            logEntity.setClientType(requestParamData.getClientType());
            // needWfBack is copied only when the calculated value is positive and feedback control
            // is OPERATOR_SELECT; otherwise the entity keeps whatever it already held.
            if (runtimeData.getRequestParamData().getNeedWfBackAfterCalculate() > 0 && requestParamData.getFeedbackControl() == WfpFeedBackControlEnum.OPERATOR_SELECT) {
                // 此处表示提交给我下一节点提交人的时候 选了需要反馈并且反馈意见由流程决定,下一节点加签需要追加的那个人,需要走反馈流程
                logEntity.setNeedWfBack(runtimeData.getRequestParamData().getNeedWfBackAfterCalculate());
            }
            // The log type is MINUS_APPROVAL for a minus auto flow; otherwise it is derived from
            // the node and runtime data. handleCustomFlow and flowFailed can still replace it.
            if (requestParamData.isMinusAutoFlow()) {
                logEntity.setLogType(RequestLogTypeEnum.MINUS_APPROVAL);
            } else {
                RequestLogTypeEnum logType = RequestLogUtil.getLogType(currentNode, runtimeData);
                logEntity.setLogType(logType);
            }

            // 上面是核心逻辑，在这里做自定义操作的处理
            handleCustomFlow(runtimeData, logEntity);

            //处理节点超时配置的日志
            // 实际执行了流程
            WfpOvertimeHandleType overtimeHandleType = requestParamData.getOvertimeHandleType();
            // Overtime handling changes only the operate type. AUTO_FLOW and SUBMIT_TO_NODE become
            // timeOutAutoApprove, REJECT_TO_NODE becomes timeOutAutoReject, and the log type stays
            // as chosen above.
            if (overtimeHandleType == WfpOvertimeHandleType.AUTO_FLOW || overtimeHandleType == WfpOvertimeHandleType.SUBMIT_TO_NODE) {
                logEntity.setOperateType(RequestOperateTypeEnum.timeOutAutoApprove);
            }
            if (overtimeHandleType == WfpOvertimeHandleType.REJECT_TO_NODE) {
                logEntity.setOperateType(RequestOperateTypeEnum.timeOutAutoReject);
            }
            // operateDatetime comes from the runtime's current datetime, while createTime below is
            // read from the clock at this moment.
            logEntity.setOperateDatetime(runtimeData.getCurrentDatetime());
            logEntity.setTenantKey(user.getTenantKey());
            logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            logEntity.setCustomBtnId(requestParamData.getCustomBtnId());
            // 抄送节点记录抄送日志还是审批日志
            boolean needCCRequestlog = false;
            // ccReceiver stays null unless there are next nodes, and writeCCResultComment returns
            // at once for an empty or null list.
            List<OperatorInfoEntity> ccReceiver = null;
            // 最后一个加签的人，同意完应该是等待合并
            if (runtimeData.isCanFlowToNextNode() && runtimeData.getCanFlowToMergeNode() != null && !runtimeData.getCanFlowToMergeNode() && CollectionUtils.isEmpty(runtimeData.getNextNodeInfo())) {
                // This is the merge-wait case: the request can move on, the merge flag is
                // explicitly false rather than null, and there is no next node. The receivers
                // become the localized wait-for-merge text with id "-1".
                logEntity.setReceivedPersons(I18nUtil.getMsg(106517L, "等待合并", user));
                logEntity.setReceivedPersonIds("-1");
                logEntity.setAllReceivedPersons(I18nUtil.getMsg(106517L, "等待合并", user));
                logEntity.setAllReceivedPersonIds("-1");

            } else if (runtimeData.getNextNodeInfo().size() == 0) {
                //下一个节点没有操作人 本意是走到最后一个节点 首先判断最后一个节点的操作代理列表有没有人 如果有人 就不应该走结束流程的逻辑
                List<Long> beAgentCId = operateAgentDao.findBeAgentCIdByRequestIdAndNodeId(requestParamData.getRequestId(),
                        requestParamData.getUserCurrentNodeId(), user.getTenantKey());

                // When there is no next node, the unoperated operators of the current node,
                // including agent entries, decide the receivers. If none remain and insert-node
                // start info exists, the receivers become the localized wait-to-start text with id
                // "-2"; otherwise the remaining operators are listed.
                List<OperateEntity> allUnOperatedByNode = operateSelectDao.findAllUnOperatedSimpleInfoByCId(beAgentCId, requestParamData.getRequestId(), requestParamData.getUserCurrentNodeId(), user.getTenantKey());
                // 本意是流程到了最后一个节点 如果最后一个节点的操作代理列表中有人 那么就不属于流程结束
                if (allUnOperatedByNode.size() <= 0 && runtimeData.getInsertNodeStartInfo().size() > 0) {
                    // TODO 如果后续有功能流程流转到最后一个节点 该节点有主管审批 那么插入节点的最后一个人审批完 我们的流程日志也应该展示 等待流程结束
                    logEntity.setReceivedPersons(I18nUtil.getMsg(157770L, "等待启动", user));
                    logEntity.setReceivedPersonIds("-2");
                    logEntity.setAllReceivedPersons(I18nUtil.getMsg(157770L, "等待启动", user));
                    logEntity.setAllReceivedPersonIds("-2");

                } else {
                    commentUtil.getPersonInfo(allUnOperatedByNode, logEntity);
                }
            } else {
                // The list fetched with argument 2 is held as ccReceiver. When it is empty, the
                // receivers are set from all next nodes with no flag.
                ccReceiver = commentUtil.getReceiveOperator(runtimeData.getNextNodeInfo(), 2);
                if (CollectionUtils.isEmpty(ccReceiver)) {
                    commentUtil.setReceiveOperator(logEntity, runtimeData.getNextNodeInfo());
                } else {
                    WfpFlowSetEntity flowSetInfo = getFlowSetInfo();
                    // needCCRequestlog is true only when ccCommentDisplay is 0. In that case
                    // receivers are set with flag 1, and writeCCResultComment later writes a
                    // separate CC log.
                    needCCRequestlog = flowSetInfo.getCcCommentDisplay() == 0;
                    flowLog.addExeCmdLog("ccCommentDisplay:" + flowSetInfo.getCcCommentDisplay());
                    commentUtil.setReceiveOperator(logEntity, runtimeData.getNextNodeInfo(), needCCRequestlog ? 1 : 0);
                }
            }

            // 设置退回原因 当退回操作注册了 \将退回操作注册到自定义流程上 当按照自定义流程退回也需要设置退回原因
            RejectReasonParamEntity rejectReason = runtimeData.getRequestParamData().getRejectReason();
            // A reject reason is stored only when one was supplied and src is REJECT or
            // REJECT_APPLY_AGREE. The remote configuration must also confirm the setting is
            // enabled and the reason id must be non-null.
            if (null != rejectReason &&
                    (runtimeData.getRequestParamData().getSrc().equals(RequestOperateTypeEnum.REJECT.getSrc()) || runtimeData.getRequestParamData().getSrc().equals(RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc()))
            ) {
                Long userId = user.getUserId();
                // A missing or zero user id falls back to the request creator's id for the
                // configuration lookup.
                if (userId == null || userId.equals(0L)) {
                    userId = runtimeData.getCreateUser().getUserId();
                }
                // 增加一层校验 防止前端打开后，设置关闭。
                List<WfpRejectReasonSetRpcDTO> rejectReasonConfig = wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(runtimeData.getWorkflowId()), userId);
                logger.info("-----> requestId = {} , 获取退回原因配置。 userId = {}", runtimeData.getRequestId(), userId);
                // Only the first entry is checked, because the lookup was made for this single
                // workflow id.
                if (!CollectionUtils.isEmpty(rejectReasonConfig) && rejectReasonConfig.get(0).isEnableSet() && null != rejectReason.getRejectReasonId()) {
                    logger.info("-----> requestId = {} , 设置requestlog 表退回原因数据。rejectReasonName = {}", runtimeData.getRequestId(), rejectReason.getRejectReasonName());
                    logEntity.setRejectReasonName(rejectReason.getRejectReasonName());
                    logEntity.setRejectReasonId(rejectReason.getRejectReasonId());
                }
            }

            // The batch number links this log to the current operate log. delAddMinusRequestLog
            // looks up logs by the same value (passed as sameOperateId) when it deletes them.
            logEntity.setBatchNumber(runtimeData.getOperateLogId());

            // Applied after every other type decision, so a failed flow always shows as a saved
            // opinion regardless of the operation.
            if (flowFailed) {
                // 如果流程失败,那么返回到上一个节点,日志的显示成为保存状态
                logEntity.setLogType(RequestLogTypeEnum.SAVE);
                logEntity.setOperateType(RequestOperateTypeEnum.SAVE);
            }
            // Persists the main log, including its comment, through commentUtil.
            commentUtil.createComment(logEntity, runtimeData, user, true);

            if (!this.flowFailed) {
                // The flag is set here and read afterwards by writeVoteResultComment and
                // writeCCResultComment. That is why those calls must come after this block.
                AutoApproveTempDataEntity autoApproveData = runtimeData.getAutoApproveData();
                if (autoApproveData != null && !CollectionUtils.isEmpty(autoApproveData.getAutoApproveOperateList())) {
                    needRecordAutoApproveStartLog = true;
                }

                // 当前流程是自驱流程的起点，特殊处理
                if (needRecordAutoApproveStartLog) {
                    for (AutoApproveOperateEntity autoApproveOperateEntity : autoApproveData.getAutoApproveOperateList()) {
                        // Each pending auto-approve operation records this operate log id and
                        // keeps the main log as its start log.
                        autoApproveOperateEntity.getOperateLogIds().add(runtimeData.getOperateLogId());
                        autoApproveOperateEntity.setStartRequestLog(logEntity);
                    }
                }

                // 记录投票日志信息
                writeVoteResultComment(logEntity);
                if (needCCRequestlog) {
                    writeCCResultComment(logEntity, ccReceiver);
                }
            }
            // 将指定日志写入流程指定人日志表
            requestAssignedLogUtil.saveAssignedLog(runtimeData, user);

            // 在allRequestParam里面放入出参requestLog
            Map<String, Object> allRequestParams = new HashMap<>(16);
            // An existing map is reused so other parameters survive, and any earlier "requestLog"
            // entry is overwritten with this log.
            if (requestParamData.getAllRequestParams() != null) {
                allRequestParams = requestParamData.getAllRequestParams();
            }
            allRequestParams.put("requestLog", logEntity);
            requestParamData.setAllRequestParams(allRequestParams);


        } catch (Exception e) {
            // Any error is logged. It is rethrown as INSERT_REQUEST_LOG_ERROR only when flowFailed
            // is false; otherwise the method goes on to return true.
            logger.error("{}流程意见保存失败", runtimeData.getRequestId(), e);
            logger.error("流程意见保存失败", logEntity);
            flowLog.addExeCmdLog("流程意见保存失败");
            // 流程失败回退到上一个节点时不抛出异常
            if (!flowFailed) {
                flowLog.addExeCmdLog("抛出异常");
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.INSERT_REQUEST_LOG_ERROR);
            }

        } finally {
            // The finally block also runs on every early return false, so the end date is always
            // stamped.
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        }
        return true;
    }

    /**
     * A null answer is not cached, so a null result triggers a new remote call on each later
     * request.
     */
    private WfpFlowSetEntity getFlowSetInfo() {
        if (flowSetInfo == null) {
            flowSetInfo = wfpTransferSetRest.getFlowSetInfo(user.getUserId());
        }
        return flowSetInfo;
    }

    /**
     * 记录投票日志信息
     *
     * @param logEntity
     */
    private void writeVoteResultComment(RequestLogEntity logEntity) {
        // Nothing is written when there is no vote or the vote result is still WATIT.
        VoteInfoEntity voteInfo = runtimeData.getVoteInfo();
        if (voteInfo == null || voteInfo.getVoteResult() == VoteResultEnum.WATIT) {
            return;
        }
        // The operate type is rebuilt from the src recorded before voting and compared with the
        // result.
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(voteInfo.getVoteSrc());
        // 投票前操作为提交(退回到填写人、驳回任意节点、提交到指定节点、到前办理人、退回到上一节点)，切投票结果为未通过，需要单独记录一条提交日志
        // 投票前操作为同意（同意到下一步、同意到指定节点)，且投票结果为通过，需要单独记录驳回日志
        // 投票前有保存意见操作需要，需要单独记录
        boolean isChangeFlowType = (voteInfo.getVoteResult() == VoteResultEnum.REJECT && (RequestVoteUtil.isSubmit(operateType)
                || operateType == RequestOperateTypeEnum.RESERVED_OPINIONS)) || (voteInfo.getVoteResult() == VoteResultEnum.PASS && (RequestVoteUtil.isReject(operateType)
                || operateType == RequestOperateTypeEnum.RESERVED_OPINIONS));
        // An extra log is needed when the result reverses the prior action: a REJECT after a
        // submit-style operation or saved opinions, or a PASS after a reject-style operation or
        // saved opinions. The main log must also have a positive voteLogId; for example, a submit
        // followed by a REJECT result with voteLogId 5 writes the extra log.
        if (isChangeFlowType && logEntity.getVoteLogId() > 0) {
            // 创建投票日志对象
            RequestLogEntity requestLogEntity = RequestVoteUtil.parseVoteResultRequestLog(logEntity, runtimeData);
            commentUtil.createComment(requestLogEntity, runtimeData, user, true);
            if (needRecordAutoApproveStartLog) {
                AutoApproveTempDataEntity autoApproveData = runtimeData.getAutoApproveData();
                for (AutoApproveOperateEntity autoApproveOperateEntity : autoApproveData.getAutoApproveOperateList()) {
                    autoApproveOperateEntity.setStartVoteRequestLog(requestLogEntity);
                }
            }
        }
    }

    /**
     * Writes a CC-type copy of the main log. It gets a new id and comment id, an empty remark,
     * signatures, button and reject reason, a fresh Comment, and ccReceiver as its receivers.
     */
    private void writeCCResultComment(RequestLogEntity logEntity, List<OperatorInfoEntity> ccReceiver) {
        if (CollectionUtils.isEmpty(ccReceiver)) return;
        RequestLogEntity newRequestLogEntity = new RequestLogEntity();
        // BeanUtils.copyProperties copies properties shallowly, which is why the Comment is
        // replaced with a new instance just below.
        BeanUtils.copyProperties(logEntity, newRequestLogEntity);
        newRequestLogEntity.setId(IdGenerator.generate());
        newRequestLogEntity.setCommentId(IdGenerator.generate());
        //清空一些不用的字段
        newRequestLogEntity.setRemark("");
        Comment comment = new Comment();
        newRequestLogEntity.setComment(comment);
        newRequestLogEntity.setHandWrittenSign("");
        newRequestLogEntity.setSpeechAttachment("");
        newRequestLogEntity.setFullTextAnnotation("");
        newRequestLogEntity.setRemarkLocation("");
        newRequestLogEntity.setCustomSignature("");
        newRequestLogEntity.setCustomBtnId(0L);
        // rejectReasonName
        newRequestLogEntity.setRejectReasonName("");
        newRequestLogEntity.setRejectReasonId(0L);
        // 抄送
        newRequestLogEntity.setLogType(RequestLogTypeEnum.CC);

        commentUtil.getPersonInfo2(ccReceiver, newRequestLogEntity);
        commentUtil.createComment(newRequestLogEntity, runtimeData, user, true);
        if (needRecordAutoApproveStartLog) {
            AutoApproveTempDataEntity autoApproveData = runtimeData.getAutoApproveData();
            for (AutoApproveOperateEntity autoApproveOperateEntity : autoApproveData.getAutoApproveOperateList()) {
                autoApproveOperateEntity.setStartCcRequestLog(newRequestLogEntity);
            }
        }

    }

    /**
     * Finds the current user's latest SAVE-type log on the current node, using the node id from
     * requestParamData when no node object is loaded. It then marks that log deleted with fixed
     * arguments.
     */
    private void deleteRequestLog4SaveType() {
        // 根据需求 - 流程意见：流程骑士-保存成草稿  这个接口不管什么时候请求。保存成功了就给删除最后一条保存人保存的数据。
        RequestLogEntity requestLog = logDao.findUserCurrentSaveLog(runtimeData.getRequestId(), runtimeData.getUserCurrentNode() == null ? runtimeData.getRequestParamData().getUserCurrentNodeId() : runtimeData.getUserCurrentNode().getId(), user.getUserId(), RequestLogTypeEnum.SAVE, user.getTenantKey());
        if(requestLog == null){
            return;
        }
        int cn = logDao.updateDelTypeByRequestId(runtimeData.getRequestId(), Collections.singletonList(requestLog.getId()), LocalDateTime.now(), 3, user.getTenantKey(), 0);
        // The linked comment is deleted only when the update affected at least one row, so a lost
        // race leaves the comment alone.
        if(cn > 0){
            // 意见和签字列表
            commonCommentService.delete(requestLog.getCommentId(), user.getTenantKey());
        }
    }


    /**
     * 上面是核心逻辑，在这里做自定义操作的处理
     *
     * @param runtimeData
     * @param logEntity
     */
    private void handleCustomFlow(RequestRuntimeDataEntity runtimeData, RequestLogEntity logEntity) {
        // Only CUSTOM_FLOW operations are changed; all other operations keep their log and operate
        // types.
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        WfpNodeEntity currentNode = runtimeData.getUserCurrentNode();
        if (RequestOperateTypeEnum.CUSTOM_FLOW == operateType) {
            // An explicit custom operate code takes priority and is stored as both the log type
            // code and the code of CUSTOM_OPERATE_FLOW.
            if (requestParamData.getCustomOperateTypeCode() != null) {
                RequestLogTypeEnum logTypeEnum = RequestLogTypeEnum.CUSTOM_OPERATE_FLOW;
                logTypeEnum.setCode(requestParamData.getCustomOperateTypeCode());
                logEntity.setLogType(logTypeEnum);
                logEntity.setLogTypeCode(requestParamData.getCustomOperateTypeCode());
            } else {
                List<Long> menuIds = new ArrayList<>();
                // Without an explicit code, the custom button id selects the menu extension, and
                // only the first entry returned is used.
                menuIds.add(Long.valueOf(requestParamData.getCustomBtnId()));
                List<WfpCustomMenuExtendEntity> customMenuExtendData = wfpNodeMenuRest.getCustomMenuExtendData(menuIds, user.getUserId());
                if (customMenuExtendData != null && customMenuExtendData.size() > 0) {
                    WfpCustomMenuExtendEntity wfpCustomMenuExtendEntity = customMenuExtendData.get(0);
                    int operationType = DataTransUtil.getIntValue(Integer.valueOf(wfpCustomMenuExtendEntity.getOperationType()));
                    int isLock = DataTransUtil.getIntValue(Integer.valueOf(wfpCustomMenuExtendEntity.getOperationTypeIsLock()));
                    // An operationType of -1 or a locked type leaves the log unchanged. A value
                    // above 100 is stored directly as the code; for example, 105 yields
                    // logTypeCode 105.
                    if (operationType != -1 && isLock == 0) { //判断数据是否有效
                        if (operationType > 100) { //自定义操作类型，直接记录编码
                            RequestLogTypeEnum logTypeEnum = RequestLogTypeEnum.CUSTOM_OPERATE_FLOW;
                            logTypeEnum.setCode(operationType);
                            logEntity.setLogType(logTypeEnum);
                            logEntity.setLogTypeCode(operationType);
                        } else {
                            // Values up to 100 map to a sign-show view type and then to a log
                            // type. The operate type is then re-derived from that log type,
                            // replacing the earlier value.
                            WfpSignShowViewTypeEnum viewType = WfpSignShowViewTypeEnum.getViewType(operationType);
                            assert viewType != null;
                            RequestLogTypeEnum logType = RequestLogTypeEnum.getLogTypeByViewType(viewType);

                            // A REALIZE view on a COMMIT node is recorded as VERIFY instead of the
                            // mapped type.
                            if (viewType == WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE && currentNode.getNodeType() == WfpNodeType.COMMIT) {
                                // 根据老代码处理
                                logType = RequestLogTypeEnum.VERIFY;
                            }

                            logEntity.setLogType(logType);
                            operateType = RequestLogUtil.getRequestOperateType(logType);
                            logEntity.setOperateType(operateType);
                        }
                    }
                }
            }
        }
    }

    /**
     * The penetrate approve type wins on any node. Otherwise an APPROVE node maps to AUTO_APPROVE
     * and a COMMIT node to AUTO_COMMIT; other node types leave the client as "". The result is
     * written to both the comment and requestParamData.
     */
    private void setAutoApproveClientType(RequestParamDataEntity requestParamData, Comment comment, WfpNodeEntity currentNode) {
        // 根据自驱类型和节点类型设置客户端类型
        String client = "";
        if (requestParamData.getApproveType() == AutoApproveTypeEnum.AUTO_PENETRATE) {
            client = String.valueOf(ClientTypeEnum.AUTO_PENETRATE.getCode());
        } else if (currentNode.getNodeType() == WfpNodeType.APPROVE) {
            // 保存成草稿 经过重新自驱处理的审核节点
            client = String.valueOf(ClientTypeEnum.AUTO_APPROVE.getCode());
        } else if (currentNode.getNodeType() == WfpNodeType.COMMIT) {
            // 保存成草稿 经过重新自驱处理的提交节点
            client = String.valueOf(ClientTypeEnum.AUTO_COMMIT.getCode());
        }
        comment.setClient(client);
        requestParamData.setClientType(DataTransUtil.getIntValue(client));
    }

    /**
     * True only for a SUBMIT src whose personal setting batchSubmitCanCustomOpinion equals the
     * string "true". Any failure in the lookup, including a null map, yields false.
     */
    private boolean isBatchSubmitAndOpenCustom(String src) {
        try {
          if ( !RequestOperateTypeEnum.SUBMIT.getSrc().equals(src) ) { return false; }
          Map<String, Object> customSet = wflPersonalSetRest.getCustomSetByCode(
              Arrays.asList(CustomSetTypeEnum.BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG), user);
          return "true".equals( DataTransUtil.null2String(customSet.get("batchSubmitCanCustomOpinion")) );
        } catch (Exception e) {
          logger.error("getCustomSetByCode err", e);
          return false;
        }
    }

    /**
     * 差异化需求 同意并提交 走完本次流程逻辑 加签泡泡和本次提交都是一条新意见 而且时间相同
     *
     * @param requestParamData
     */
    private void delAddMinusRequestLog(RequestParamDataEntity requestParamData) {
        // 1、失败不处理删除 2、src为指定的 流程提交操作的时候删除对应流程日志
        String src = requestParamData.getSrc();
        // Deletion applies only to these three submit-style srcs, and never when flowFailed is
        // set.
        boolean needDelLogSrc = RequestOperateTypeEnum.SUBMIT.getSrc().equals(src) ||
                RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc().equals(src) ||
                RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc().equals(src);
        if (!flowFailed && needDelLogSrc) {
            // 需要删除
            if (requestParamData.getSameOperateId() > 0) {
                WfpFlowSetEntity flowSetInfo = getFlowSetInfo();
                //流程设置控制 加签加签的同意签字意见是否记录到流程日志中
                //1.外部流程同意加签之后，需要根据流程设置删除加签时的添加流程日志
                boolean needDelRequestLog = false;
                List<Long> logIdList = new ArrayList<>();
                RequestLogTypeEnum logTypeEnum = null;
                OperateLogEntity operateLogEntity = operateLogDao.findByOperateLogId(requestParamData.getSameOperateId(), user.getTenantKey());
                if (operateLogEntity != null) {
                    OperateLogCodeEnum operateCode = operateLogEntity.getOperateCode();
                    // JOIN_SIGN_AND_SUBMIT deletes JOINSTEP_AND_APPROVE logs when
                    // joinSignCommentDisplay is 1. MINUS_APPROVAL deletes
                    // MINUS_APPROVAL_AND_SUBMIT logs when minusApprovalCommentDisplay is 1, and
                    // every other code deletes nothing.
                    switch (operateCode) {
                        case JOIN_SIGN_AND_SUBMIT:
                            //如果是加签的流程日志，需要根据加签流程设置删除
                            needDelRequestLog = flowSetInfo.getJoinSignCommentDisplay() == 1;
                            logTypeEnum = RequestLogTypeEnum.JOINSTEP_AND_APPROVE;
                            break;
                        case MINUS_APPROVAL:
                            needDelRequestLog = flowSetInfo.getMinusApprovalCommentDisplay() == 1;
                            logTypeEnum = RequestLogTypeEnum.MINUS_APPROVAL_AND_SUBMIT;
                            break;
                        default:
                            break;
                    }

                }

                if (needDelRequestLog) {
                    //找寻相关的流程日志,进行删除
                    List<RequestLogEntity> logEntityList = Optional.ofNullable(requestLogDao.findOperatorByBatchNumber(requestParamData.getRequestId(), requestParamData.getSameOperateId(), user.getTenantKey())).orElse(new ArrayList<>());
                    if (!logEntityList.isEmpty()) {
                        RequestLogTypeEnum finalLogTypeEnum = logTypeEnum;
                        // Only logs of the chosen type within that batch are deleted, one call per
                        // log id through commentUtil.
                        logIdList = logEntityList.stream().filter(item -> item.getLogType() == finalLogTypeEnum).map(RequestLogEntity::getId).collect(Collectors.toList());
                        if (!logIdList.isEmpty()) {
                            for (Long logId : logIdList) {
                                commentUtil.deleteComment(logId, user.getTenantKey(), 3, true);
                            }
                        }
                    }

                }
            }
        }
    }

}
