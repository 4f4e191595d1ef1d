/*
 * Answers permission questions for request-list features by delegating: permission-set and menu
 * checks go to AuthorityService, path edit and path management checks go to the remote
 * WfpPathRest, and second-factor token checks run CheckSecondTokenValidCmd. All checks use the
 * user passed in, not the service's own user.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.right.CheckSecondTokenValidCmd;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestListAuthServiceImpl  extends WeaService implements RequestListAuthService{
    @Autowired
    private AuthorityService authorityService;

    /**
     * Injected as an RPC client of the workflow_engine group, so its calls are answered by that
     * remote service.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Override
    public boolean checkPermissionSet(String permissionCode, String permissionSetCode, WeaUser user) {
        return authorityService.checkPermissionSet(permissionCode, permissionSetCode, user.getUserId());
    }

    @Override
    public boolean hasMenuPermission(MenuPermissionCodeEnum menu, WeaUser user) {
        // A menu check is a permission-set check using the permission code and set code held by
        // the enum constant.
        return authorityService.checkPermissionSet(menu.getPermissionCode(), menu.getPermissionSetCode(), user.getUserId());
    }

    @Override
    public boolean judgePathEditAuth(long workflowId, WeaUser user) {
        return wfpPathRest.judgePathEditAuth(workflowId, user.getUserId());
    }

    @Override
    public boolean judgePathManagerAuth(WeaUser user) {
        // Management rights are decided by the remote path-menu check for this user id.
        return wfpPathRest.judgePathMenuAuth(user.getUserId());
    }

    @Override
    public boolean checkSecondAuthTokenRight(String secondAuthToken, WeaUser user, RequestListDimensionEnum dimension, Map<String, Object> params) {
        return commandExecutor.execute(new CheckSecondTokenValidCmd(secondAuthToken, dimension, user, new HashMap<>()));
    }
}
