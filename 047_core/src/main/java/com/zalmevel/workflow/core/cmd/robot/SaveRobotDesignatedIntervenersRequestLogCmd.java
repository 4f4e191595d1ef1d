/*
 * Writes the opinion log for a designate-intervener operation on the user's current node. execute
 * reuses the passed log entity or creates one with a new id, then always gives it a fresh comment
 * id. When operateCommentId is positive, that new comment id is sent to the conformance service
 * before the log is filled. The entity then gets request, node, user, remark, operate and log
 * type, times and batch number, and is passed to commentUtil.createComment.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveRobotDesignatedIntervenersRequestLogCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    CommentUtil commentUtil;

    private RequestCommonEntity requestCommonEntity;
    private String remark;//意见信息
    private RobotTaskEntity robotTaskEntity;
    /**
     * A positive value links the new comment id to this id through the conformance service; zero
     * or less skips that remote call.
     */
    private long operateCommentId;
    RequestLogEntity logEntity;

    @RpcReference(group = "workflow_engine")
    ConformanceSetRest conformanceSetRest;

    /**
     * logEntity may be null, in which case execute creates one; the user goes into the inherited
     * field.
     */
    public SaveRobotDesignatedIntervenersRequestLogCmd(RequestCommonEntity requestCommonEntity, RobotTaskEntity robotTaskEntity, String remark, RequestLogEntity logEntity, long operateCommentId, WeaUser user) {
        this.requestCommonEntity = requestCommonEntity;
        this.robotTaskEntity = robotTaskEntity;
        this.remark = remark;
        this.operateCommentId = operateCommentId;
        this.user = user;
        this.logEntity = logEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (logEntity == null) {
            logEntity = new RequestLogEntity();
            logEntity.setId(IdGenerator.generate());
        }
        // Overwrites any comment id already on a passed entity, so each call produces a new
        // comment id.
        logEntity.setCommentId(IdGenerator.generate());

        if (operateCommentId > 0) {
            logger.error("{}机器人指定干预人处理意见保存,更新字段校验id", requestCommonEntity.getRequestId());
            // Runs outside the try block, so a failure here propagates unchanged rather than as
            // the wrapped error below. The user passed is resolved from the user id in the request
            // base info, not from the acting user.
            conformanceSetRest.updateRemarkVerificationBusinessId(logEntity.getCommentId(), operateCommentId, OrgUtil.getUser(requestCommonEntity.getRequestBaseInfo().getUserId()));
        }

        try {
            if (logEntity == null) {
                logEntity = new RequestLogEntity();
                logEntity.setId(IdGenerator.generate());
            }

            logEntity.setRequestId(requestCommonEntity.getRequestId());
            logEntity.setWorkflowId(requestCommonEntity.getRequestBaseInfo().getWorkflowId());
            WfpNodeEntity currentNode = requestCommonEntity.getUserCurrentNode();
            // The node id comes from the user's current node, while the error messages below
            // report the robot task's node id.
            logEntity.setNodeId(currentNode.getId());
            logEntity.setUserId(user.getUserId());
            logEntity.setOperateType(RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER);
            logEntity.setRemark(remark);
            logEntity.setLogType(RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER);
            logEntity.setOperateDatetime(DateTimeUtil.getCurrentDate());
            logEntity.setTenantKey(user.getTenantKey());
            logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            logEntity.setBatchNumber(requestCommonEntity.getBatchNumber());
            commentUtil.createComment(logEntity, requestCommonEntity, user, false);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("超时指定干预人-意见保存失败，requestid:" + requestCommonEntity.getRequestId() + " nodeid:" + robotTaskEntity.getNodeId(), logEntity);
            // Any failure while filling or saving the log is logged with its cause and rethrown as
            // a custom-message RequestFlowException naming the request and node.
            throw new RequestFlowException("超时指定干预人-意见保存失败，requestid:" + requestCommonEntity.getRequestId() + " nodeid:" + robotTaskEntity.getNodeId(), RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        return true;
    }
}
