/*
 * Writes the request log and comment for an email submission on a robot node, then records the new
 * log id on the running data. If robot settings exist for the node and remark logging is off in
 * them, nothing is written. When no settings exist, the log is written. Any exception is logged,
 * copied into the entity's msg and rethrown, so callers see both the message and the failure.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存日志
 *
 *
 */
public class SaveEmailApproveRequestLogCmd extends AbstractCommand<EmailApproveRuningDataEntity> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Shared with the other email-approval commands. operateEntity and requestCommonEntity must be
     * filled before execute runs, and VerifySubmitRightCmd is the command that stores
     * operateEntity.
     */
    private EmailApproveRuningDataEntity runingDataEntity;

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private CommentUtil commentUtil;
    @Autowired
    private WfcRobotUtil wfcRobotUtil;

    public SaveEmailApproveRequestLogCmd(EmailApproveRuningDataEntity runingDataEntity) {
        this.runingDataEntity = runingDataEntity;
        this.user = runingDataEntity.getUser();
    }

    @Override
    public EmailApproveRuningDataEntity execute(CommandContext commandContext) {

        //1、生成日志
        //2、生成评论

        long requestId = runingDataEntity.getRequestId();
        OperateEntity operateEntity = runingDataEntity.getOperateEntity();

        try {
            // The robot settings are keyed by the workflow and node of the operate record, not by
            // the request's workflow.
            WfpNodeRobotSetDTO robotInfo = wfcRobotUtil.getRobotInfo(operateEntity.getWorkflowId(), operateEntity.getNodeId(), user);
            if (robotInfo != null) {
                if (!robotInfo.isRnsRemarkType()) {
                    return runingDataEntity;
                }
            }
            RequestCommonEntity requestCommonEntity = runingDataEntity.getRequestCommonEntity();
            RequestLogEntity logEntity = new RequestLogEntity();
            // The log id and the comment id are generated separately. The log id is the one later
            // passed to markRequestLogId.
            logEntity.setId(IdGenerator.generate());
            logEntity.setCommentId(IdGenerator.generate());
            logEntity.setRequestId(requestId);
            logEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
            long nodeId = runingDataEntity.getOperateEntity().getNodeId();
            logEntity.setNodeId(nodeId);

            logEntity.setUserId(user.getUserId());
            // An email approval is always logged as a submit, whatever the menu type.
            logEntity.setOperateType(RequestOperateTypeEnum.SUBMIT);
            logEntity.setRemark(runingDataEntity.getRemark());
            String menuType = runingDataEntity.getMenuType();
            // The log type is VERIFY only when menuType equals the VERIFY menu type, ignoring
            // case. Any other value, including null, gives APPROVE.
            logEntity.setLogType(WfpMenuType.VERIFY.getType().equalsIgnoreCase(menuType) ? RequestLogTypeEnum.VERIFY : RequestLogTypeEnum.APPROVE);
            logEntity.setOperateDatetime(DateTimeUtil.getCurrentDate());
            logEntity.setTenantKey(user.getTenantKey());
            logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // The operators on this node who have not yet acted are passed to getPersonInfo, which
            // fills person data on the log before the comment is created.
            List<OperateEntity> allUnOperatedByNode = operateDao.findAllUnOperatedByNode(requestCommonEntity.getRequestId(), nodeId, user.getTenantKey());
            commentUtil.getPersonInfo(allUnOperatedByNode, logEntity);
            //存入批注
            commentUtil.createComment(logEntity, requestCommonEntity, user, false);
            // This is only reached when the comment call returns normally, so a recorded id means
            // the whole step finished.
            runingDataEntity.markRequestLogId(logEntity.getId());
        } catch (Exception e) {
            logger.error("{}robotEmailApprove,err", requestId, e);
            runingDataEntity.setMsg(requestId + "robotEmailApprove,err:" + e.getMessage());
            throw e;
        }

        return runingDataEntity;
    }
}
