package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.entity.auth.RequestReverseAuthParamEntity;

import io.swagger.annotations.Api;

/**
 * @FileName:  反向认证
 */
@Api(value = "流程反向鉴权 RPC接口")
public interface RequestReverseAuthenticationRest {

    /**
     * 反向认证，判断请求是否合法
     * @param param 表单参数
     * @param weaUser 当前用户
     * @return true 合法请求 false 非法请求
     */
    boolean reverseAuthVerify(RequestReverseAuthParamEntity param,WeaUser weaUser);
}
