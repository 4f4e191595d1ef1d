/*
 * Checks the parameters of a batch open-API operation before it runs. It returns an error result
 * for the first problem found, and null when every check passes. The common checks require a user
 * id in either userId or userid and a non-null user. checkSpecialParma then adds checks that
 * depend on the operation type.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiWfAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;

import java.util.Optional;

import org.springframework.util.CollectionUtils;

public class CheckBatchParamCmd extends AbstractCommand<RequestPAResultEntity> {

    private RequestOperateTypeEnum operateType;

    private OpenApiWfAgentParamEntity param;

    public CheckBatchParamCmd(RequestOperateTypeEnum operateType, OpenApiWfAgentParamEntity param, WeaUser user) {
        this.operateType = operateType;
        // A null param becomes an empty entity, so missing input is reported as missing fields
        // instead of failing with a null pointer.
        this.param = Optional.ofNullable(param).orElse(new OpenApiWfAgentParamEntity());
        this.user = user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        // Either spelling of the user id field is accepted.
        if (param.getUserId() == null && param.getUserid() == null) {
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userId"));
        }
        if (user == null) {
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.USER_EXCEPTION, "1200001&用户 ID 无效&180987");
        }
        return checkSpecialParma(operateType);
    }

    /**
     * Only MANUAL_AGENT has extra rules, and agentUserId is checked before requestIds, so only the
     * first missing field is reported. A null type or any other type passes and returns null.
     */
    public RequestPAResultEntity checkSpecialParma(RequestOperateTypeEnum operateType) {
        if (operateType == null) { return null; }
        switch (operateType) {
            case MANUAL_AGENT: {
                if (param.getAgentUserId() == null) {
                    return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "agentUserId"));
                }
                // An empty requestIds list fails in the same way as a missing one.
                if (CollectionUtils.isEmpty(param.getRequestIds())) {
                    return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestIds"));
                }
            }
        }
        return null;
    }

}
