/*
 * Edits an existing flow opinion. It logically deletes the comment on a request log entry, then
 * writes a new log entry and comment that copy the old entry's node, operator, batch and reject
 * fields. execute first checks permission, then takes the old entry from the constructor or loads
 * it by the requestLogId parameter. After that it deletes, builds and saves the replacement,
 * records a modify log and sends an update message. Any exception is logged and turned into the
 * modify-failed result.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @ClassName UpdateFlowOpinionCmd
 * @Description 点击修改意见请求
 */
public class UpdateFlowOpinionCmd extends AbstractCommand<WeaResult<WeaResultCodeEnum>> {
    private final static Logger              logger = LoggerFactory.getLogger(UpdateFlowOpinionCmd.class);
    @Autowired
    CommentUtil                              commentUtil;
    /**
     * Holds the request and workflow ids, client type and new comment; the log-entry constructor
     * fills only the ids and client type.
     */
    RequestParamDataEntity                   paramData;
    /**
     * Null when built from request parameters until execute loads it by requestLogId.
     */
    RequestLogEntity requestLogEntity;
    @Autowired
    RequestLogDao                   requestLogDao;
    @Autowired
    RequestCommentDao                   requestCommentDao;
    @Autowired
    RequestSendMsgService           requestSendMsgService;
    long requestLogId;
    /**
     * Set only by the parameter constructor; it selects the monitor permission check and is passed
     * on to insertModifyLog.
     */
    boolean isMonitor;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    public UpdateFlowOpinionCmd(RequestParamDataEntity paramData, WeaUser user) {
        this.paramData = paramData;
        this.params = paramData.getAllRequestParams();
        // A null params map or a missing key leaves the flag false.
        this.isMonitor = params != null && params.containsKey("isMonitor") && (boolean) params.get("isMonitor");
        this.user = user;
    }

    /**
     * 代办修改流程意见
     * @param requestLogEntity
     * @param user
     */
    public UpdateFlowOpinionCmd(RequestLogEntity requestLogEntity, WeaUser user) {
        // params holds only the entry's request id and isMonitor stays false, so the permission
        // check takes the non-monitor path on that request. paramData is built from the entry.
        this.requestLogEntity = requestLogEntity;
        this.params = new HashMap<>();
        this.params.put("requestId", requestLogEntity.getRequestId());
        this.paramData = new RequestParamDataEntity();
        this.paramData.setRequestId(requestLogEntity.getRequestId());
        this.paramData.setWorkflowId(requestLogEntity.getWorkflowId());
        this.paramData.setClientType(requestLogEntity.getClientType());
        this.user = user;
    }

    @Override
    public WeaResult<WeaResultCodeEnum> execute(CommandContext commandContext) {
        try {
            // Permission is checked before anything is loaded or deleted, so a refused user
            // changes nothing.
            if (!judgeHasRight()) {
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794, "无操作权限"));
            }
            String tenantKey = this.user.getTenantKey();

            Comment comment = new Comment();
            // Both branches below replace these defaults, and nowDate is replaced again after the
            // delete.
            String clientIp = "";
            LocalDateTime nowDate = LocalDateTime.now();
            // A non-null entry means the log-entry constructor was used: id, comment and client IP
            // come from it and no HTTP request is read.
            if (requestLogEntity != null) {
                this.requestLogId = requestLogEntity.getId();
                comment = requestLogEntity.getComment();
                clientIp = requestLogEntity.getClientIp();
            } else {
                // Otherwise the entry is loaded by the requestLogId parameter within the user's
                // tenant.
                this.requestLogId = DataTransUtil.getLongValue(this.params.get("requestLogId"));
                this.requestLogEntity = requestLogDao.findByRequestLogId(this.requestLogId, tenantKey);
                long checkedRequestId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("requestId")));
                // The loaded entry's request id and paramData's request id must both equal the
                // requestId that judgeHasRight checked, which ties the permission to the entry
                // being edited. For example, a log of request 100 submitted with requestId 200 is
                // refused.
                if (requestLogEntity == null
                        || DataTransUtil.getLongValue(DataTransUtil.null2String(requestLogEntity.getRequestId())) != checkedRequestId
                        || DataTransUtil.getLongValue(DataTransUtil.null2String(paramData.getRequestId())) != checkedRequestId) {
                    return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(181794, "无操作权限"));
                }
                comment = paramData.getComment();
                // The new comment is pointed at the request it belongs to.
                comment.setTargetId(paramData.getRequestId());
                // Reading the client IP needs a current servlet request; outside one,
                // requireNonNull throws and the catch returns the failure result.
                HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
                clientIp = IPUtil.getIp(request);
            }
            // The old comment's type later chooses the operate type; a missing comment gives an
            // empty entity, whose type matches neither timeout case.
            WfcCommentEntity commentById = Optional.ofNullable(requestCommentDao.findCommentById(requestLogEntity.getCommentId(), user.getTenantKey())).orElse(new WfcCommentEntity());
            String commentType = DataTransUtil.null2String(commentById.getCommentType());

            // 先逻辑删除，再保存
            boolean deleteSuccess = commentUtil.deleteComment(requestLogId, tenantKey, 1, true);

            // When the delete fails, the method returns before anything new is built, leaving the
            // old opinion in place.
            if (!deleteSuccess) {
                return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(180808, "修改意见失败"));
            }
            // 生成一条新的意见

            String operateDateTime = DataTransUtil.null2String(this.params.get("operateDateTime"));
            // A supplied operateDateTime sets the new time; without it the old entry's operate
            // time is reused for both time arguments of the new entry.
            if (!"".equals(operateDateTime)) {
                nowDate = DateTimeUtil.parse(operateDateTime);
            } else {
                nowDate = requestLogEntity.getOperateDatetime();
            }
            // The new entry gets a fresh generated id. Request, workflow and client type come from
            // paramData; node, log type, user, agent and recipient fields come from the old entry.
            RequestLogEntity newLogEntity =
                    new RequestLogEntity(IdGenerator.generate(), paramData.getRequestId(), paramData.getWorkflowId(),
                            requestLogEntity.getNodeId(), requestLogEntity.getLogType(),
                            requestLogEntity.getUserId(), 0, requestLogEntity.isAgent(),
                            requestLogEntity.getBeAgentUserId(), nowDate, clientIp, comment.getImAtContent(),
                            paramData.getClientType(),
                            requestLogEntity.getReceivedPersons(), requestLogEntity.getReceivedPersonIds(),
                            requestLogEntity.getAllReceivedPersonIds(),
                            requestLogEntity.getAllReceivedPersons(),
                            user.getTenantKey(), nowDate);

            // 节点选择意见的操作部门、分部、岗位
            newLogEntity.setOperatorDept(requestLogEntity.getOperatorDept());
            newLogEntity.setOperatorSub(requestLogEntity.getOperatorSub());
            newLogEntity.setOperatorJob(requestLogEntity.getOperatorJob());

            // 沿用原意见的批次号
            newLogEntity.setBatchNumber(requestLogEntity.getBatchNumber());

            // Custom button, NeedWfBack, operate round and reject reason are copied so the
            // replacement carries the same values as the original.
            newLogEntity.setCustomBtnId(requestLogEntity.getCustomBtnId());
            newLogEntity.setNeedWfBack(requestLogEntity.getNeedWfBack());
            newLogEntity.setOperateRound(requestLogEntity.getOperateRound());
            newLogEntity.setRejectReasonId(requestLogEntity.getRejectReasonId());
            newLogEntity.setRejectReasonName(requestLogEntity.getRejectReasonName());
            // Filled only when the new entry has no operate type. The two timeout comment types
            // keep their own operate type, and any other type derives it from the log type. For
            // example, "timeOutAutoReject" gives RequestOperateTypeEnum.timeOutAutoReject.
            if (newLogEntity.getOperateType() == null) {
                // 针对流程超时自动处理的流程，独立保存操作类型的值
                switch (commentType) {
                    case "timeOutAutoApprove":
                        newLogEntity.setOperateType(RequestOperateTypeEnum.timeOutAutoApprove);
                        break;
                    case "timeOutAutoReject":
                        newLogEntity.setOperateType(RequestOperateTypeEnum.timeOutAutoReject);
                        break;
                    default:
                        RequestOperateTypeEnum operateType = RequestLogUtil.getRequestOperateType(requestLogEntity.getLogType());
                        newLogEntity.setOperateType(operateType);
                        break;
                }
            }
            // 本方法中是修改流程意见
            newLogEntity.setUpdateRemark(true);

            // The comment is saved under the old entry's operator, not the editing user; the
            // editor is passed separately to insertModifyLog.
            WeaUser commentUser = OrgUtil.getUser(newLogEntity.getUserId());

            newLogEntity.setComment(comment);
            commentUtil.setCommentInfo(comment, paramData.getAllRequestParams(), newLogEntity);
            // Gives createComment the request's base info and the old entry's node for the current
            // user.
            RequestCommonEntity requestCommon = new RequestCommonEntity();
            requestCommon.setRequestId(paramData.getRequestId());
            requestCommon.setUser(this.user);
            requestCommon.setWorkflowId(paramData.getWorkflowId());
            requestCommon.setRequestBaseInfo(requestBaseDao.findByRequestId(paramData.getRequestId(), this.user.getTenantKey()));
            requestCommon.setUserCurrentNode(wfpNodeRest.generateNodeBaseEntity(paramData.getWorkflowId(), requestLogEntity.getNodeId(), paramData.getWorkflowId(), this.user));
            commentUtil.createComment(newLogEntity, requestCommon, commentUser, false);
            // Links the modify record to the old comment id and records whether the edit came
            // through monitoring.
            commentUtil.insertModifyLog(newLogEntity, FlowOpinionOperateTypeEnum.update, user, requestLogEntity.getCommentId(), isMonitor);
            // 发送系统消息
            requestSendMsgService.sendCommentAtMsg(comment, user, MsgOptTypeEnum.updateRemark);
            return WeaResult.success(WeaResultCodeEnum.SUCCESS, SystemEnv.getHtmlLabelName(157947, "修改意见成功"));
        } catch (Exception e) {
            // Only the message is logged; control falls through to the shared modify-failed
            // result.
            logger.error("updateFlowOpinion(),请求错误:{}", e.getMessage());
        }
        return WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(180808, "修改意见失败"));
    }

    /**
     * 校验当前用户是否有修改意见的权限
     * @return
     */
    private boolean judgeHasRight() {
        // With the log-entry constructor, params holds only requestId, so isMobile is false and
        // the node id is derived from a missing value.
        boolean isMobile = params != null && params.containsKey("isMobile")
                && (boolean) this.params.get("isMobile");
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long userCurrentNodeId =
                DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        boolean hasRight ;
        // Monitors need EDIT_SIGN monitor permission on the request. Others need view authority,
        // from which JudgeModifyCommentCmd decides whether editing is allowed.
        if (isMonitor) {
            hasRight = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.EDIT_SIGN);
        } else {
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setMobile(isMobile);
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
            //获取流程查看权限 校验是否有修改意见的权限
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
            hasRight = CommandExecutorUtil.execute(new JudgeModifyCommentCmd(viewParam, userAuth, user));
        }
        return hasRight;
    }
}
