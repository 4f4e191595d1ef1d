package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * verifyOperateAuthority and verifyRequestOperateAuthority have the same parameter and return
 * types, so only the name tells them apart. compensateVerifyViewAuth takes an authority entity
 * already built and returns the adjusted one, so it runs on the result of a view check.
 * getAuthInfo takes its ids as Strings, while the other methods take long.
 * verifyUserOperateAuthority takes both a userId and a currentUser.
 */
public interface RequestAuthenticationService {
    /**
     * 验证用户是否有创建流程的权限
     *
     * @param requestParam 请求参数
     * @return 用户权限信息
     */
    RequestUserAuthorityDataEntity verifyCreateAuthority(RequestCreateParamEntity requestParam);

    /**
     * 验证用户是否有查看流程的权限
     *
     * @param requestParam 请求参数
     * @return 用户权限信息
     */
    RequestUserAuthorityDataEntity verifyRequestViewAuthority(RequestViewParamEntity requestParam);

    /**
     * <p>
     * 除了权限条件所影响的权限，其余的逻辑判断也要放在这里<br>
     * 比如流程是否还在运行中
     * </p>
     *
     * @param authority 用户权限信息
     * @param request   请求参数
     * @return 经过处理后的用户权限信息
     */
    RequestUserAuthorityDataEntity compensateVerifyViewAuth(RequestUserAuthorityDataEntity authority,
                                                            RequestViewParamEntity request);

    /**
     * 验证用户是否有保存流程的权限
     *
     * @param requestId 请求id
     * @return 用户权限信息
     */
    RequestUserAuthorityDataEntity verifyOperateAuthority(long requestId);

    /**
     * 获取用户操作流程的权限信息
     *
     * @param requestId 请求ID
     * @param userId    用户ID
     * @return 操作流程的权限信息
     */
    Map<String, String> getAuthInfo(String requestId, String userId);

    /**
     * 验证用户是否有保存流程的权限
     *
     * @param requestParam 请求id
     * @return 用户权限信息
     */
    public RequestUserAuthorityDataEntity verifyRequestOperateAuthority(long requestParam);

    /**
     * 验证是否可以保存
     *
     * @param data 验证信息
     * @return 结果
     */
    RequestVerifySaveResultEntity verifyRequestSaveAuthority(RequestVerifySaveEntity data);

    /***
     * 验证按钮操作权限
     * @param userId 当前用户
     * @param requestId 流程id
     * @return 节点id map
     */
    public Map<Long, OperateRemarkEnum> verifyUserOperateAuthority(long userId, long requestId, WeaUser currentUser);
}
