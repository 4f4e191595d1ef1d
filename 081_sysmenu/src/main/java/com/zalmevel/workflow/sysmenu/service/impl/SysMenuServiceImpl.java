/*
 * Implements the system menu service by wrapping each operation in a command object and running it
 * through the inherited commandExecutor, with the inherited current user. The query methods pass
 * the command result straight back. The history-menu sync methods first load the full workflow
 * menu list through a service instance that ServiceUtil obtains for the same user, then hand that
 * list to the sync command. Subordinate and monitor syncs run their commands directly with a
 * tenant key or tenant list.
 */
package com.zalmevel.workflow.sysmenu.service.impl;

import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMenuSyncHisCmd;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMenuSyncHisTenantCmd;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMonitorMenuSyncCmd;
import com.zalmevel.workflow.sysmenu.cmd.ApproveSubordinatesMenuSyncCmd;
import com.zalmevel.workflow.sysmenu.cmd.QueryAllPcMenuCmd;
import com.zalmevel.workflow.sysmenu.cmd.QueryRunMenusCmd;
import com.zalmevel.workflow.sysmenu.cmd.QuerySubRunMenusCmd;
import com.zalmevel.workflow.sysmenu.dto.ReportMenuPermit;
import com.zalmevel.workflow.sysmenu.service.SysMenuService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description 系统菜单服务类
 **/
public class SysMenuServiceImpl extends WeaService implements SysMenuService {

    @Override
    public List<CusAppMenu> getAllMenu(WflMenuAppTypeEnum appTypeEnum) {
        // The executor's return value is returned unchanged; the command carries both the current
        // user and the requested app type.
        return commandExecutor.execute(new QueryAllPcMenuCmd(user, appTypeEnum));
    }

    @Override
    public List<CusAppMenu> getRunMenu() {
        return commandExecutor.execute(new QueryRunMenusCmd(user));
    }

    @Override
    public List<CusAppMenu> getSubRunMenu(Long subordinateId) {
        return commandExecutor.execute(new QuerySubRunMenusCmd(user, subordinateId));
    }

    @Override
    public Boolean syncReportMenuBatch(List<ReportMenuPermit> permitList) {
        return null;
    }

    @Override
    public Boolean addReportMenu(ReportMenuPermit permit) {
        return null;
    }

    @Override
    public Boolean delReportMenu(ReportMenuPermit permit) {
        return null;
    }

    @Override
    public Boolean syncHisMenu(Long employeeId) {
        // 获取所有的菜单
        List<CusAppMenu> allMenu = ServiceUtil.getService(SysMenuServiceImpl.class, user).getAllMenu(WflMenuAppTypeEnum.WORKFLOW);
        // The tenant key is looked up from the employee's own org record, not taken from the
        // current user.
        return commandExecutor.execute(new ApproveMenuSyncHisCmd(Collections.singletonList(employeeId), user, allMenu,
                OrgUtil.getUser(employeeId).getTenantKey()));
    }

    @Override
    public Boolean syncHisMenuByTenantKey(List<String> tenantKeyList) {
        // 获取所有的菜单
        List<CusAppMenu> allMenu = ServiceUtil.getService(SysMenuServiceImpl.class, user).getAllMenu(WflMenuAppTypeEnum.WORKFLOW);
        return commandExecutor.execute(new ApproveMenuSyncHisTenantCmd(tenantKeyList, user, allMenu));
    }

    @Override
    public Boolean syncMonitorMenu(List<String> tenantKeyList) {
        return  commandExecutor.execute(new ApproveMonitorMenuSyncCmd(tenantKeyList, user));
    }

    @Override
    public Boolean syncHisMenuBatch(List<Long> idList) {
        // 按tenantKey分组同步菜单
        List<WeaUser> userList = OrgUtil.getUserList(idList);
        // Each tenant group becomes one sync command; e.g. ids 1 and 2 in tenant a and id 3 in
        // tenant b give two commands, [1,2] for a and [3] for b. A user with a null tenant key
        // makes groupingBy throw a NullPointerException.
        Map<String, List<WeaUser>> tenantGroup = userList.stream().collect(Collectors.groupingBy(WeaUser::getTenantKey));
        // 获取所有的菜单
        List<CusAppMenu> allMenu = ServiceUtil.getService(SysMenuServiceImpl.class, user).getAllMenu(WflMenuAppTypeEnum.WORKFLOW);
        // The menu list is loaded once before the loop and shared by every tenant group's command.
        tenantGroup.forEach((tenantKey, users) -> {
            List<Long> userIdList = users.stream().map(WeaUser::getUserId).collect(Collectors.toList());
            commandExecutor.execute(new ApproveMenuSyncHisCmd(userIdList, user, allMenu, tenantKey));
        });
        // Returns true whatever the individual commands return, because their results are not
        // collected.
        return true;
    }

    @Override
    public Boolean syncSubordinatesMenu(Long employeeId, String tenantKey) {
        // Uses the constructor without a showSubMenu flag, unlike updateSubordinatesMenu.
        return commandExecutor.execute(new ApproveSubordinatesMenuSyncCmd(tenantKey, user));
    }

    @Override
    public Boolean updateSubordinatesMenu(String tenantKey, Boolean showSubMenu) {
        return commandExecutor.execute(new ApproveSubordinatesMenuSyncCmd(tenantKey, showSubMenu, user));
    }
}
