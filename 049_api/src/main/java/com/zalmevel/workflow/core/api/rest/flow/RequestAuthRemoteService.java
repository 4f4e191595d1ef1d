/*
 * Declares one remote check of whether an operator may view a workflow request. It takes a
 * verification parameter entity and the current SimpleEmployee, and returns a
 * RequestUserAuthorityDataEntity that carries the outcome.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;

import io.swagger.annotations.Api;

@Api(value = "流程可查看权限校验接口，模块逻辑扩展")
public interface RequestAuthRemoteService {


    /**
     * 流程可查看权限校验
     *
     * @param requestVerifyAuthorityParamEntity 校验参数
     * @param operator  当前操作人
     *
     * @return 校验结果
     */
    RequestUserAuthorityDataEntity verifyRequestAuth(RequestVerifyAuthorityParamEntity requestVerifyAuthorityParamEntity, SimpleEmployee operator);


}
