/*
 * Checks whether a request may be created and returns true if so. A denial is normally thrown as a
 * RequestFlowException rather than returned as false. Automatic trigger sources, and params whose
 * isVerifyPer is false, skip the check; test requests pass it. For the agent identity type, the
 * identity id takes the user's place when the remote operator service is asked about create
 * authority. A failure during the check becomes CALL_SAPI_EXCEPTION, and a plain no becomes
 * NO_REQUEST_CREATE_PERMISSION.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyUserCreateAuthorityCmd extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private RequestCreateParamEntity createParam;

    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;

    public VerifyUserCreateAuthorityCmd(RequestCreateParamEntity createParam, WeaUser user) {
        this.user = user;
        this.createParam = createParam;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // These sources, such as plan, rule or sub-request triggers, always pass without a lookup,
        // as does any param that turns verification off.
        TriggerSourceEnum triggerSource = createParam.getTriggerSource();
        //是否校验新建权限
        if (triggerSource == TriggerSourceEnum.PLAN_TRIGGER  ||
                triggerSource == TriggerSourceEnum.SUB_REQUEST_TRIGGER ||
                triggerSource == TriggerSourceEnum.RULE_TRIGGER        ||
                triggerSource == TriggerSourceEnum.BPM_TRIGGER         ||
                triggerSource == TriggerSourceEnum.OVERTIME_REMIND_TRIGGER ||
                triggerSource == TriggerSourceEnum.ODOC_MODULE         ||
                !createParam.isVerifyPer()) {
            return true;
        }

        boolean hasCreateAuthority = false;
        try {

            // Test requests are granted create authority without calling the operator service.
            if (createParam.isTest()) {
                //是否是测试请求
                hasCreateAuthority = true;
            }else {

                //判断用户是否有新建流程的权限
                long createUserId = user.getUserId();
                // Only the agent identity type changes the checked user; a null or any other type
                // checks the logged-in user.
                Integer identityType = createParam.getIdentityType();
                if(identityType != null && identityType == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT){
                    Long identityId = createParam.getIdentityId();
                    if(identityId == null){
                        logger.info("verify create param is error userId:{}",createUserId);
                        // This is the only path that returns false instead of throwing.
                        return false;
                    }else {
                        createUserId = identityId;
                    }
                }
                hasCreateAuthority = this.operatorInfoRest.verifyUserCreateAuthority(createUserId, createParam.getWorkflowId());
            }

        } catch (Exception ex) {
            // Any exception during the check is logged and then rethrown as CALL_SAPI_EXCEPTION.
            logger.error("err", ex);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }

        // Reached only after a completed check; a false result here throws instead of returning
        // false.
        if(!hasCreateAuthority){

            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_CREATE_PERMISSION);
        }


        return true;
    }
}
