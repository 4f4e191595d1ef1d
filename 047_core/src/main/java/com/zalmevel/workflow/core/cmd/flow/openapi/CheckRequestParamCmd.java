/*
 * Checks the parameters of an open-API process-edit call. It returns null when userid, the user
 * and requestId are all present, or a parameter-error result for the first one that is missing.
 * Unlike the create check, a missing request id is reported as an error rather than generated.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;

import java.util.Optional;

/**
 * 流程编辑------流程入参检查
 *
 */
public class CheckRequestParamCmd extends AbstractCommand<RequestPAResultEntity> {


    private OpenApiRequestDataEntity param;


    /**
     * 流程编辑------流程入参检查
     *
     * @param param
     */
    public CheckRequestParamCmd(OpenApiRequestDataEntity param,WeaUser user ) {
        // A null argument becomes an empty entity, so execute reports the missing userid rather
        // than throwing.
        this.param = Optional.ofNullable(param).orElse(new OpenApiRequestDataEntity());
        this.user =user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        //判空
        if (param.getUserid() == null) {
            // The userid check runs before the user check, so its message is localised with a user
            // that may be null.
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L,  "入参不全：{0}必填",  user, "userid"));
        }
        if (user == null) {
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
        }
        if (param.getRequestId() == null) {
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(181558L,  "入参不全：{0}必填",  user, "requestId"));
        }
        // Null tells the caller the parameters passed.
        return null;
    }



}
