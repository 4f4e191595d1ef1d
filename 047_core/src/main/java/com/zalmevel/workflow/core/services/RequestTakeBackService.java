package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;

import java.util.Map;

/**
 * @FileName RequestTakeBackService.java
 */
public interface RequestTakeBackService {

    /**
     * 请求强制收回
     *
     * @param param  收回操作的信息
     * @return  收回结果
     */
    RequestOperationResultEntity requestForceBack(RequestTakeBackParamEntity param);

    /**
     * 对请求进行撤回操作
     *
     * @param _params 撤回操作的参数, 包括属性
     *      userid:用户id参数
     *      requestid:请求id参数
     *  userType:用户类型
     * @return 提交结果
     */
    WeaResult<Object> withDrawRequest(Map<String, Object> _params);

    /**
     * 校验当前用户是否有强制收回权限，以及能够从当前节点强制收回回退到的节点
     * @param param 权限校验参数
     * @return 校验结果
     */
    RequestOperationResultEntity verifyForceBackRight(RequestTakeBackParamEntity param);
}
