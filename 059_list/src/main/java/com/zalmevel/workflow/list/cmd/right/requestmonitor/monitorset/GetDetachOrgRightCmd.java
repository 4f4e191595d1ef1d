/*
 * Checks whether the user holds the monitor-setting menu permission for one chosen organization
 * unit. It passes the monitor-set permission code, the permission-set code and the unit id to the
 * authority service, and reports true once that check returns.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @说明：获取所选分部的监控范围权限
 */
public class GetDetachOrgRightCmd extends AbstractCommand<Object> {


    /**
     * 分部
     */
    private long detachOrgId;

    /**
     * 权限校验类型（人员、角色、分部）
     */
    private String rightType;

    /**
     * Filled by field injection rather than by the constructor, so execute relies on the command
     * having been wired first.
     */
    @Autowired
    private AuthorityService authorityService;

    public GetDetachOrgRightCmd(long detachOrgId, String rightType, WeaUser user) {
        this.detachOrgId = detachOrgId;
        this.rightType = rightType;
        this.user = user;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        this.authorityService.checkPermissionSetByDept(
                ModuleType.WORKFLOW,
                MenuPermissionCodeEnum.MONITOR_SET.getPermissionCode(),
                MenuPermissionCodeEnum.MONITOR_SET.getPermissionSetCode(),
                this.detachOrgId
        );
        // Reached only when the check call returns without throwing; any exception it raises
        // propagates to the caller instead.
        return true;
    }
}
