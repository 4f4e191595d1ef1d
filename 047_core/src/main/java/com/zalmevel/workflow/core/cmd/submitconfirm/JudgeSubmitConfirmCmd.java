/*
 * Decides whether a request operation should show a submit confirmation prompt. It runs a chain of
 * early exits and returns true only when confirmation is needed and has not yet been given, the
 * operation is one of six submit-like types, and none of the excluded modes apply.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class JudgeSubmitConfirmCmd extends AbstractCommand<Boolean> {

    private RequestParamDataEntity requestParamData;


    public JudgeSubmitConfirmCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        super();
        this.requestParamData = requestParamData;
        // user is not declared in this class, so this sets the field inherited from
        // AbstractCommand; its id is checked in execute.
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Once the second submit is confirmed, no prompt is shown, whatever the other flags say.
        if (requestParamData.isConfirmSecondSubmit()) {
            return false;
        }
        if (!requestParamData.isNeedSubmitConfirm()) {
            return false;
        }
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(requestParamData.getSrc());
        if (operateType != RequestOperateTypeEnum.SUBMIT &&
                operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE
                && operateType != RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
                && operateType != RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT
                && operateType != RequestOperateTypeEnum.RESERVED_OPINIONS) {
            return false;
        }
        // 自动测试时，不需要弹提交确认
        if (requestParamData.isAutoTest()) {
            return false;
        }
        // 批量提交时，不需要弹提交确认
        if (requestParamData.isBathOperate()) {
            return false;
        }
        // Requests with any approve type, and a user id of 0, also skip the prompt.
        if (requestParamData.getApproveType() != null) {
            return false;
        }
        if (user.getUserId() == 0L) {
            return false;
        }
        // 异步提交时，不需要弹提交确认
        if (requestParamData.isAsync()) {
            return false;
        }
        TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
        // 存在不支持 提交确认的情况
        if (triggerSource == null) {
            triggerSource = TriggerSourceEnum.NORMAL;
        }
        // A null trigger source counts as NORMAL, so creating a request prompts only when it is
        // triggered normally; for operations that are not creates the trigger source is not
        // checked here.
        if (requestParamData.isCreate() && triggerSource != TriggerSourceEnum.NORMAL) {
            return false;
        }
        // Any API trigger source suppresses the prompt, whatever the normal trigger source was.
        if (requestParamData.getApiTriggerSource() != null) {
            return false;
        }
        return true;
    }


}
