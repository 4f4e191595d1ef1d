/*
 * Decides whether the current user may reply to a consultation, using only the remark state held
 * on the authority data. The answer is true exactly when canConsulReplyRemark accepts that state.
 * No DAO or remote call is made, and an exception is logged and gives false.
 */
package com.zalmevel.workflow.core.cmd.flow.authority.consul;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyConsulReplyCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(VerifyConsulReplyCmd.class);

    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public VerifyConsulReplyCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        // The user is read here, so a null userAuth fails at construction, before execute can
        // catch anything.
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            requestCommonEntity.getWorkflowId();
            userAuth.getRequestId();
            userAuth.getUserCurrentNodeId();
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            // The result depends only on isRemark: every state that canConsulReplyRemark rejects
            // gives false.
            if (!OperateRemarkEnum.canConsulReplyRemark(isRemark)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any runtime error, for example from a null remark inside the enum check, is logged
            // and treated as no reply permission.
            logger.error("err", e);
            return false;
        }
    }
}
