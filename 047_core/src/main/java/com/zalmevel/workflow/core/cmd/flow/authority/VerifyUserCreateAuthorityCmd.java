/*
 * Decides whether a user may create a request in a workflow, returning true or throwing a
 * RequestFlowException. The first constructor takes view parameters and prepares the flow log, and
 * the second reads everything from shared runtime data, including the verification and
 * automated-testing flags. execute skips the check for several system trigger sources or when
 * verification is off, and grants test requests that are not automated tests. Otherwise it picks
 * the user id to check and asks the remote operator service. Call failures and a missing right
 * each map to a distinct exception, and the missing right is also recorded in the flow log.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验用户是否有创建流程的权限
 */
public class VerifyUserCreateAuthorityCmd extends RequestFlowCommonCommand<Boolean> {

    private Logger logger=LoggerFactory.getLogger(this.getClass());
    private long workflowId;
    private boolean isTest;
    /**
     * Only the runtime-data constructor sets this, so with the view-parameter constructor every
     * test request is granted without a remote call.
     */
    private boolean isAutoTesting=false;
    private Integer identityType;
    private Long identityId;
    private TriggerSourceEnum triggerSource;
    /**
     * Defaults to true; only the runtime-data constructor can turn verification off.
     */
    private boolean isVerifyPer = true;

    /**
     * Remote service that makes the actual create-right decision for a user and workflow.
     */
    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;

    public VerifyUserCreateAuthorityCmd(WeaUser user, RequestViewParamEntity requestViewParam, long workflowId, TriggerSourceEnum triggerSource) {
        this.user = user;
        this.isTest=requestViewParam.isTest();
        this.workflowId = workflowId;
        this.triggerSource = triggerSource;
        this.identityType=requestViewParam.getIdentityType();
        this.identityId=requestViewParam.getIdentityId();
        // execute writes to the flow log on its first line.
        initFlowLog();
    }

    public VerifyUserCreateAuthorityCmd(WeaUser user,RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        RequestParamDataEntity paramData = runtimeData.getRequestParamData();
        // Stores the user back on the shared runtime data so later steps see the same user.
        runtimeData.setUser(user);
        this.user = user;
        this.isTest=paramData.isTest();
        this.workflowId = paramData.getWorkflowId();
        this.triggerSource = paramData.getTriggerSource();
        this.identityType=paramData.getIdentityType();
        this.identityId=paramData.getIdentityId();
        this.isVerifyPer = paramData.isVerifyPer();
        this.isAutoTesting=paramData.isAutoTesting();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Tags the log entry with this command's class name as the step.
        flowLog.setFlowStepEnum(this.getClass().getSimpleName());

        // Any of these trigger sources, or verification switched off, returns true without calling
        // the remote service.
        if (triggerSource == TriggerSourceEnum.PLAN_TRIGGER
                || triggerSource == TriggerSourceEnum.SUB_REQUEST_TRIGGER
                || triggerSource == TriggerSourceEnum.RULE_TRIGGER
                || triggerSource == TriggerSourceEnum.BPM_TRIGGER
                || triggerSource == TriggerSourceEnum.OVERTIME_REMIND_TRIGGER
                || triggerSource == TriggerSourceEnum.ODOC_MODULE
                || !isVerifyPer
        ) {
            return true;
        }
        boolean hasCreateAuthority = false;

        try {
            // Example: isTest true with isAutoTesting false grants at once; isTest true with
            // isAutoTesting true goes through the full remote check.
            if(isTest&&!isAutoTesting){
                hasCreateAuthority=true;
            }else {
                long createUserId = user.getUserId();
                // For an agent identity the right is checked for identityId instead of the
                // logged-in user.
                if(identityType!=null&&identityType==WorkflowGConst.WFC_IDENTITY_TYPE_AGENT){
                    if(identityId==null){
                        logger.info("verify create param is error userId:{}",createUserId);
                        // The only path that returns false: it neither throws nor writes to the
                        // flow log.
                        return false;
                    }
                    createUserId=identityId;
                }else if(TriggerSourceEnum.COPY_REQUEST == triggerSource){
                    // Copy requests that are not agent-based check the master user id resolved
                    // from the current user.
                    createUserId = RequestOperateUtil.getMasterUserId(createUserId);
                }
                hasCreateAuthority = operatorInfoRest.verifyUserCreateAuthority(createUserId, workflowId);
            }

        } catch (Exception e) {
            // Any exception from the id resolution or the remote call is logged and rethrown as
            // CALL_SAPI_EXCEPTION.
            logger.error("err", e);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }

        // A denial is recorded in the flow log as an error with an end date before the permission
        // exception is thrown, so execute never returns false here.
        if (!hasCreateAuthority) {
            flowLog.setFlowLogTypeEnum(RequestFlowLogTypeEnum.ERROR_MESSAGE);
            flowLog.setMsgTitle("NO CREATE WORKFLOW RIGHT!");
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_CREATE_PERMISSION);
        }
        return true;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    /**
     * Changing this before execute changes which workflow the remote check is made against.
     */
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }
}
