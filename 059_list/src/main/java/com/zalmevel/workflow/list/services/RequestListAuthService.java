package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * @description
 * 流程中心-权限判断
 */
@Service
public interface RequestListAuthService {


    /**
     * 判断是否有是否有流程设置下的权限（根据userIds）
     * @param token
     * @param userId
     * @param weaUser
     * @return
     */
    boolean checkPermissionSet(String token, String userId, WeaUser weaUser);

    /**
     * 是否有菜单权限
     * @param permissionCodeEnum
     * @param weaUser
     * @return
     */
    boolean hasMenuPermission(MenuPermissionCodeEnum permissionCodeEnum,WeaUser weaUser);

    /**.
     * 判断是否可编辑流程
     *
     * @param requestId 请求id
     * @param user      用户
     * @return boolean
     */
    boolean judgePathEditAuth(long requestId, WeaUser user);


    /**.
     * 判断是否编辑权限
     *
     * @param user 用户
     * @return boolean
     */
    boolean judgePathManagerAuth(WeaUser user);

    /**
     * 判断用户是否有二次认证权限
     * @param secondauthToken 认证token
     * @param currentUser
     * @param dimension 流程列表维度
     * @param params
     * @return
     */
    boolean checkSecondAuthTokenRight(String secondauthToken,WeaUser currentUser,RequestListDimensionEnum dimension,Map<String, Object> params);
}
