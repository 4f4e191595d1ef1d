/*
 * Builds the workflow module's app menu for the current user. execute first gathers permission
 * checks and module-purchase flags from a remote monitor service, auth utilities, the base-set DAO
 * and the purchase utility. It then filters every WorkflowAppMenuEnum value with a per-menu rule,
 * keeping any menu not named in the switch. Tenants flagged as new for HIDE_MOBILE_SYSTEM_SETTING
 * then lose the system setting menu. The surviving list, with extra parameters for WF_MANAGER, is
 * handed to WorkflowAppMenuEnum to build the grouped menu entities that are returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.approvalset;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.appmenu.WorkflowAppMenuEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.appmenu.WorkflowAppMenuGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowAppMenuCmd extends AbstractCommand<List<WorkflowAppMenuGroupEntity>> {

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private BaseSetDao applyBaseSetDao;

    /**
     * Remote reference in the workflow_engine group, used only to decide whether the monitor menu
     * is shown.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private WfUpgradeTaskUtil wfUpgradeTaskUtil;

    public GetWorkflowAppMenuCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<WorkflowAppMenuGroupEntity> execute(CommandContext commandContext) {
        Map<String, Object> allDynamic = new HashMap<>();
        // 1.是否有流程监控菜单
        boolean hasMonitorMenuPermission = wflRequestMonitorRest.hasMonitorMenuPermission(user.getUserId());
        // 2.是否有流程菜单
        boolean hasPathMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);
        // 3.是否有流程菜单-新建菜单
        boolean hasPathAddMenuAuth = pathAuthUtil.judgeMenuAddAuth(user);
        // 4.是否有权限流程下的任一单个权限
        boolean hasAnyPathAuth = jugdeAuthUtil.judgeHasAnyPathAuth(user);
        // 5.是否有应用设置权限
        boolean hasApplyAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET.getCode(), WorkflowPermissionCode.APPLYSET.getSubCode(), user);
        // 6.是否有个人流程设置
        boolean personalApprove = BoolTransUtil.toBool(Optional.ofNullable(applyBaseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey()))
                .orElse(new WfpApplyBaseSetEntity()).getPersonalApprove());
        // 7.是否开通IM
        boolean purchasedIm = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedIM(user));
        // 8.是否开通mail
        boolean purchasedMail = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedEmail(user));
        // 9.是否开通短信
        boolean purchasedSms = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedSms(user));
        // Extra per-menu parameters keyed by menu code; only WF_MANAGER gets an entry.
        Map<String, Map<String, Object>> menuOtherParams = new HashMap<>();
        Map<String, Object> wfManagerMap = new HashMap<>();
        // personalApprove comes from the tenant's base-set row. When the DAO returns null, the
        // value of a freshly constructed default entity is converted instead.
        wfManagerMap.put("showPerson", personalApprove);
        // showCompany needs some path-level permission, while WF_MANAGER's visibility below also
        // counts personalApprove. For example, personalApprove true with every auth check false
        // shows the menu with showPerson true and showCompany false.
        wfManagerMap.put("showCompany", hasPathMenuAuth || hasAnyPathAuth || hasPathAddMenuAuth);
        menuOtherParams.put(WorkflowAppMenuEnum.WF_MANAGER.getMenuCode(), wfManagerMap);
        // Filtering over values() keeps the enum's declaration order in the resulting list.
        List<WorkflowAppMenuEnum> hasRigntMenuList = Arrays.stream(WorkflowAppMenuEnum.values()).filter(item -> {
                    switch (item) {
                        case MONITOR:
                            return hasMonitorMenuPermission;
                        case MSG_SENDER_SET:
                            // The message sender setting needs both IM purchased and the apply-set
                            // permission.
                            return purchasedIm && hasApplyAuth;
                        case REMIND_WAY_SET:
                            // Needs the apply-set permission and at least one of SMS or mail
                            // purchased. For example, mail purchased, no SMS, and hasApplyAuth
                            // true keeps the menu.
                            return hasApplyAuth && (purchasedSms || purchasedMail);
                        case WF_MANAGER:
                            return hasPathMenuAuth || hasAnyPathAuth || personalApprove || hasPathAddMenuAuth;
                        case EXCEPTION_SET:
                            return hasApplyAuth;
                        default:
                            // Menus without a case here are shown to every user.
                            return true;
                    }
                })
                .collect(Collectors.toList());
        // 若为新租户，隐藏系统设置菜单
        if (wfUpgradeTaskUtil.isNewTenant(user.getTenantKey(), WfUpgradeTaskEnum.HIDE_MOBILE_SYSTEM_SETTING)) {
            // Runs after filtering, so this new-tenant rule overrides the default-true case for
            // SYSTEM_SETTING.
            hasRigntMenuList.removeIf(item -> item == WorkflowAppMenuEnum.SYSTEM_SETTING);
        }
        // Child menus are picked from the filtered list using an empty string argument. A new
        // counter starting at zero is passed along with the full filtered list, the user and the
        // WF_MANAGER parameters.
        List<WorkflowAppMenuGroupEntity> appMenuGroupList = WorkflowAppMenuEnum.getAppMenuGroupList(WorkflowAppMenuEnum.getChildMenu(hasRigntMenuList, ""),
                hasRigntMenuList, new AtomicInteger(), user, menuOtherParams);
        return appMenuGroupList;
    }
}
