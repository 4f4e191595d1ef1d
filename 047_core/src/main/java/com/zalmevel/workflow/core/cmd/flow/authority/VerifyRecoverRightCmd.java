/*
 * Decides whether a deleted request may be restored by the current user, applying three checks in
 * order: the request's delete type must be 1, its form must not have been changed, and the user
 * must hold the recycle-bin restore permission or be the request's recorded user or last operator.
 * A null request skips every check and yields success.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.JudgeRequestChangeFormCmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验当前请求是否有恢复权限
 */
public class VerifyRecoverRightCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(VerifyRecoverRightCmd.class);
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    private AuthorityService authorityService;
    private RequestBaseInfoEntity requestBaseInfoEntity;
    public VerifyRecoverRightCmd(RequestBaseInfoEntity requestBaseInfoEntity, WeaUser user) {
        this.requestBaseInfoEntity = requestBaseInfoEntity;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        if(requestBaseInfoEntity != null) {
            //如果deleteType不等于1则不允许恢复
            if (requestBaseInfoEntity.getDeleteType() != 1) {
                // This refusal returns the generic fail result, unlike the permission refusal
                // further down.
                return RequestOperationResultEntity.failResult();
            }
            //判断流程是否变更过表单，如果变更过则不允许恢复
            Boolean hasChangeForm = CommandExecutorUtil.execute(new JudgeRequestChangeFormCmd(requestBaseInfoEntity.getRequestId(), user));
            // The form-change check runs as a nested command; a null answer is treated as no
            // change.
            if (hasChangeForm != null && hasChangeForm) {
                logger.error("requestId:{},存在更换表单，不允许恢复", requestBaseInfoEntity.getRequestId());
                return RequestOperationResultEntity.failResult();
            }
            boolean hasRecoverAuth = authorityService.checkPermissionSet("approve_recycle_bin", "approve_recycle_reduce", user.getUserId());
            // Each condition is enough alone; the permission lookup runs even when one of the user
            // ids matches.
            boolean canRecover = hasRecoverAuth
                    || requestBaseInfoEntity.getUserId() == user.getUserId()
                    || requestBaseInfoEntity.getLastOperator() == user.getUserId();
            if (!canRecover) {
                // A missing right gives a distinct no-operate-right result so callers can tell it
                // from an ineligible request.
                return RequestOperationResultEntity.noOperateRightResult();
            }
        }
        return RequestOperationResultEntity.initOperationResult(true);
    }

}
