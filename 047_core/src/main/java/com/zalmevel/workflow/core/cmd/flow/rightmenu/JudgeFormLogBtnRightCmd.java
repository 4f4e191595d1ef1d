/*
 * Decides whether the form log button is shown for the current request view and returns the answer
 * as a boolean. Monitor viewers, and operators whose sub-authority is monitor, get it at once
 * without any remote call. Everyone else depends on the workflow configuration loaded through the
 * path config service: first the view-form-log flag in the extended base config, and, only if that
 * does not grant it, whether the workflow belongs to the personal module. Nothing is cached, so
 * each execute repeats the lookups it needs.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 表单记录按钮权限
 */
public class JudgeFormLogBtnRightCmd extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    private RequestUserAuthorityDataEntity userAuth;

    /**
     * The user is taken from userAuth, not from the user argument, so userAuth must not be null
     * here.
     */
    public JudgeFormLogBtnRightCmd(RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        userAuth.getRequestId();
        long workflowId = userAuth.getWorkflowId();
        boolean allowViewFormLog = false;
        RequestUserAuthorityDataEntity subAuth = userAuth.getSubAuth();
        // An operator whose sub-authority is monitor is treated like a monitor viewer; the
        // operator check alone is not enough.
        if (subAuth != null && subAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR && userAuth.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR) {
            allowViewFormLog = true;
        } else if (userAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR) {
            allowViewFormLog = true;
        } else {
            // 公共配置 查看表单日志
            WfpBaseExtEntity wfpBaseExtEntity = wfpLoadPathConfigRest.getBaseExtConfig(workflowId, user.getUserId());
            if (wfpBaseExtEntity != null) {
                allowViewFormLog = BoolTransUtil.toBool(wfpBaseExtEntity.getAllowViewFormLog());
            }
            // This second lookup runs only when the extended config did not already grant the
            // right; a PERSONAL belong type grants it, and any other type or a null base info
            // leaves false.
            if (!allowViewFormLog) {
                // 判断属性所属模块
                //  a、当所属模块的值为个人流程时，显示表单日志；
                WfpBaseInfoEntity wfpBaseInfoEntity = wfpLoadPathConfigRest.getBaseInfo(workflowId, user.getUserId());
                if (wfpBaseInfoEntity != null && wfpBaseInfoEntity.getBelongType() == WfpBelongType.PERSONAL) {
                    allowViewFormLog = true;
                }
            }
        }
        return allowViewFormLog;
    }
}
