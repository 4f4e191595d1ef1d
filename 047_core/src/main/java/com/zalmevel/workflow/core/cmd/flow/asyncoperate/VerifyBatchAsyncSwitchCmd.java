/*
 * Reports whether asynchronous batch submit is switched on in the approval async configuration for
 * the given user. execute asks the application settings service over RPC and returns its batch
 * flag; a null configuration, or any exception (which is logged), gives false. The logic matches
 * the batch branch of JudgeAsyncOperateCmd but needs only a user, so it can be checked without
 * request parameters.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验是否开启批量提交异步
 */
public class VerifyBatchAsyncSwitchCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(VerifyBatchAsyncSwitchCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;


    public VerifyBatchAsyncSwitchCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("====JudgeAsyncOperateCmd===isBatchAsync:::{}",user.getUserName());
        try {
            WfpApplyBaseSetApprovalAsynEntity applyBaseSet = wfpApplySetRest.getApprovalAsynConfig(user);
            if (applyBaseSet == null) {
                return false;
            }
            logger.info("======JudgeAsyncOperateCmd===isBatchAsync::{}",applyBaseSet.isEnableBatchSubmitAsyn());
            return applyBaseSet.isEnableBatchSubmitAsyn();
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }
}
