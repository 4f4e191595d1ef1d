/*
 * Processes an approval that arrives by email. It loads the request's common data, builds a
 * running data entity from the user, the parameters and that data, and passes the entity through
 * verification commands that set its flags. Only when submission is allowed and the next node flag
 * is false does it wrap the work in before and after operation log commands, save the email flow
 * log, mark the entity as operated and update the node's email submission flag. Errors are logged
 * and folded into the entity's message rather than thrown.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove.SaveEmailApproveRequestLogCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove.UpdateOperateEmailCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove.VerifyCanFlowNextNodeCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove.VerifySubmitRightCmd;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.services.EmailApproveService;

import java.time.LocalDateTime;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailApproveServiceImpl extends WeaService implements EmailApproveService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public EmailApproveRuningDataEntity robotEmailApprove(EmailApproveParamEntity emailApproveParamEntity) {
        EmailApproveRuningDataEntity emailApproveRuningDataEntity = null;
        long requestId = emailApproveParamEntity.getRequestId();
        try {
            // If this load throws, the entity is still null and the method returns null.
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, user));
            emailApproveRuningDataEntity = new EmailApproveRuningDataEntity(user, emailApproveParamEntity, requestCommonEntity);
            //step2 判断提交权限
            commandExecutor.execute(new VerifySubmitRightCmd(emailApproveRuningDataEntity));
            // The verification command records its outcome on the entity itself; on refusal the
            // entity is returned before any log or save.
            if (!emailApproveRuningDataEntity.isCanSubmit()) {
                //当前用户没有提交权限 最终返回结果 emailApproveRuningDataEntity 结构中需要有明确的 msg 返回提示
                return emailApproveRuningDataEntity;
            }
            //step3 流程下一节点操作权限
            commandExecutor.execute(new VerifyCanFlowNextNodeCmd(emailApproveRuningDataEntity));
            // Here true means stop: the entity returns without logging or saving, so the approval
            // goes on only while this flag is false.
            if (emailApproveRuningDataEntity.isCanFlowNextNode()) {
                //当前用户已经无需再操作 最终返回结果 emailApproveRuningDataEntity 结构中需要有明确的 msg 返回提示
                return emailApproveRuningDataEntity;
            }
            //记录运行主日志begin
            OperateEntity operateEntity = emailApproveRuningDataEntity.getOperateEntity();
            // Opened before the save so that FlowTransAfterCmd at the end can complete the entry
            // it returns, with its SUBMIT type and start time.
            RequestOperationLogEntity flowTransBeforeEntity = CommandExecutorUtil.execute(FlowTransBeforeCmd.init(requestId, operateEntity.getWorkflowId(), operateEntity.getNodeId(), user, RequestOperateTypeEnum.SUBMIT, LocalDateTime.now(), new HashMap<>()));
            //step4 保存邮件流转日志
            commandExecutor.execute(new SaveEmailApproveRequestLogCmd(emailApproveRuningDataEntity));

            // Set before updateOperateEmail, which receives the same entity.
            emailApproveRuningDataEntity.markIsOperated(1);
            //更新节点历史邮件提交流标识
            updateOperateEmail(emailApproveRuningDataEntity);

            //step5 记录运行主日志end
            RequestOperationLogEntity flowTransAfterLog = CommandExecutorUtil.execute(new FlowTransAfterCmd(flowTransBeforeEntity, user));
        } catch (Exception e) {
            logger.error("{}robotEmailApprove,err", requestId, e);
            // A message already set by a verification step is kept. Only an empty one is replaced
            // with the request id and the exception text.
            if (emailApproveRuningDataEntity != null && StringUtils.isEmpty(emailApproveRuningDataEntity.getMsg())) {
                emailApproveRuningDataEntity.setMsg(requestId + "robotEmailApprove,err:" + e.getMessage());
            }
        }

        return emailApproveRuningDataEntity;
    }

    @Override
    public boolean updateOperateEmail(EmailApproveRuningDataEntity runingDataEntity) {

        // Failures are logged and swallowed. The method returns false in either case, and
        // robotEmailApprove does not use the value.
        try {
            commandExecutor.execute(new UpdateOperateEmailCmd(runingDataEntity));
        } catch (Exception e) {
            logger.error("{}updateOperateEmail,err", runingDataEntity.getRequestId(), e);
        }
        return false;
    }
}
