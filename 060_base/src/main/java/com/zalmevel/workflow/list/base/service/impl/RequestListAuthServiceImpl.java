/*
 * Implements the request-list permission checks. Permission-set and menu checks go to the
 * authority service with the user's id, and the path-manager check goes to a remote path service
 * in the workflow_engine group. The data-correction check lets through system admins and users
 * whose ids appear in a comma-separated configuration value.
 */
package com.zalmevel.workflow.list.base.service.impl;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestListAuthServiceImpl extends WeaService implements RequestListAuthService {
    @Autowired
    private AuthorityService authorityService;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private static Logger logger = LoggerFactory.getLogger(RequestListAuthServiceImpl.class);

    public boolean checkPermissionSet(String permissionCode, String permissionSetCode, WeaUser user) {
        return authorityService.checkPermissionSet(permissionCode, permissionSetCode, user.getUserId());
    }

    /**
     * Both hasMenuPermission overloads reduce to the same permission-set call and differ only in
     * how the code and sub-code are read from their argument.
     */
    public boolean hasMenuPermission(MenuPermissionCodeEnum menu, WeaUser user) {
        return this.authorityService.checkPermissionSet(menu.getPermissionCode(), menu.getPermissionSetCode(), user.getUserId());
    }

    @Override
    public boolean hasMenuPermission(WorkflowPermissionCode menu, WeaUser user) {
        return this.authorityService.checkPermissionSet(menu.getCode(), menu.getSubCode(), user.getUserId());
    }

    public boolean judgePathManagerAuth(WeaUser user) {
        return wfpPathRest.judgePathMenuAuth(user.getUserId());
    }

    @Override
    public WeaResult hasCorrectDataAuth(WeaUser user) {
        // A null user, a null id, or an id of zero or below is rejected before any configuration
        // or admin lookup happens.
        if (user != null && user.getUserId() != null && user.getUserId() > 0L){
            logger.info("修复数据权限校验-当前操作用户：{}", user.getUserId());
            String accessUserIds = DataTransUtil.null2String(wflCommonConfig.getCanBuildCorrectReqNameUser());
            // For a configured value of "12,34", the list becomes [12, 34] as longs through
            // getLongValue, and contains then compares it against the user's Long id.
            List<Long> accessUserIdList = Stream.of(accessUserIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            boolean isAdmin = OrgUtil.isAdminByE10(user.getUserId(), user.getTenantKey());
            // The check passes for an admin even when the configured list holds no matching id.
            if (isAdmin || accessUserIdList.contains(user.getUserId())){
                return WeaResult.success("验证通过");
            }else {
                logger.info("修复数据权限校验-当前用户不在配置项中，且不是系统管理员，break::::::当前用户:{}", user.getUserId());
                // The boolean passed to fail is true here, where the user is known but not
                // allowed, and false below, where no user is found; its meaning is defined by
                // WeaResult.
                return WeaResult.fail("修复数据权限校验-当前用户不在配置项中，且不是系统管理员，break::::::当前用户:" + user.getUserName() + user.getUserId(), true);
            }
        }else {
            return WeaResult.fail("修复数据权限校验-获取不到当前用户，break::::::", false);
        }
    }
}
