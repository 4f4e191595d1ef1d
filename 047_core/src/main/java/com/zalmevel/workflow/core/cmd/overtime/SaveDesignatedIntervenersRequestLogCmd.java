/*
 * Records the comment log entry written when an overtime task hands a request to designated
 * interveners. The caller supplies the request context, the overtime and handle tasks, an optional
 * existing log entity and the acting user. execute fills the log entity from the request's current
 * node and the user, then hands it to CommentUtil to store the comment. Any failure is logged and
 * surfaced as a RequestFlowException.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The acting user is held in the inherited user field, which execute reads for user id, language
 * and tenant.
 */
public class SaveDesignatedIntervenersRequestLogCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    CommentUtil commentUtil;

    HandleTaskEntity handleTaskEntity;
    RequestLogEntity logEntity;
    OvertimeTaskEntity overtimeTaskEntity;
    private RequestCommonEntity requestCommonEntity;

    /**
     * The logEntity argument may be null; execute then creates a fresh entity instead.
     */
    public SaveDesignatedIntervenersRequestLogCmd(RequestCommonEntity requestCommonEntity, OvertimeTaskEntity overtimeTaskEntity,
                                                  HandleTaskEntity handleTaskEntity, RequestLogEntity logEntity,
                                                  WeaUser user) {
        this.requestCommonEntity = requestCommonEntity;
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.handleTaskEntity = handleTaskEntity;
        this.user = user;
        this.logEntity = logEntity;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        try {
            // A passed-in entity keeps its own id; only a missing one gets a generated id here.
            if (logEntity == null) {
                logEntity = new RequestLogEntity();
                logEntity.setId(IdGenerator.generate());
            }

            // A new comment id is generated on every run, even when the log entity was supplied.
            logEntity.setCommentId(IdGenerator.generate());
            logEntity.setRequestId(this.requestCommonEntity.getRequestId());
            logEntity.setWorkflowId(this.requestCommonEntity.getRequestBaseInfo().getWorkflowId());
            // The node recorded is the user's current node in the request, not a node taken from
            // the overtime task.
            WfpNodeEntity currentNode = this.requestCommonEntity.getUserCurrentNode();
            logEntity.setNodeId(currentNode.getId());
            logEntity.setUserId(this.user.getUserId());
            logEntity.setOperateType(RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER);
            String flowRemark = handleTaskEntity.getUserRemark(this.user.getLanguageId());
            // A remark that is empty or only whitespace falls back to the system label text in the
            // user's language, with the built-in default if the label is absent.
            if ("".equals(flowRemark.trim())) {
                flowRemark = SystemEnv.getHtmlLabelName(107882L, user.getLanguageId(), "超时流转至指定干预对象");
            }
            logEntity.setRemark(flowRemark);
            logEntity.setLogType(RequestLogTypeEnum.OVERTIME_DESIGNATE_INTERVENER);
            // Operate time and create time come from two separate clock reads, so they can differ
            // slightly.
            logEntity.setOperateDatetime(DateTimeUtil.getCurrentDate());
            logEntity.setTenantKey(this.user.getTenantKey());
            logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            logEntity.setBatchNumber(requestCommonEntity.getBatchNumber());
            //插入意见
            commentUtil.createComment(logEntity, this.requestCommonEntity, this.user, false);
        } catch (Exception e) {
            logger.error("err", e);
            // The request id and overtime id identify the failing case in the log before the
            // exception is rethrown.
            logger.error("超时指定干预人-意见保存失败，requestid:" + requestCommonEntity.getRequestId() + " overtimeid:" + overtimeTaskEntity.getId(), logEntity);
            // Any exception in the block, including one from a null remark or missing node,
            // reaches the caller as this exception type with a custom message; the cause appears
            // only in the log above.
            throw new RequestFlowException("超时指定干预人-意见保存失败，requestid:" + requestCommonEntity.getRequestId() + " overtimeid:" + overtimeTaskEntity.getId(),
                    RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        // The command never returns false; it either returns true or throws.
        return true;
    }
}
