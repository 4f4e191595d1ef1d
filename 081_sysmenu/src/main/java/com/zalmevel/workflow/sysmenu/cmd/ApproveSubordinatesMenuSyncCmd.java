/*
 * Turns the subordinates to-do menu on or off for one tenant in two apps, workflow and eworkspace.
 * execute checks the module, then calls syncMenuByAppId once per app with that app's page extend.
 * It reports true only when both calls succeed. syncMenuByAppId finds the menu by page extend and
 * decides whether it should show, from the constructor value or else from the base settings. It
 * then sends disable type 3 or 4 through the remote system service.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteCusSysService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下属待办同步
 *
 **/
public class ApproveSubordinatesMenuSyncCmd extends AbstractCommonCommand<Boolean> {

    private final static Logger logger = LoggerFactory.getLogger(ApproveSubordinatesMenuSyncCmd.class);

    @RpcReference
    private RemoteCusSysService remoteCusSysService;

    /**
     * This client is used only when showSubMenu is null, to read the base settings.
     */
    @RpcReference(group  = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * 租户
     */
    private String tenantKey;

    /**
     * 是否显示下属菜单，为空时取基础设置
     */
    private Boolean showSubMenu;

    /**
     * showSubMenu stays null here, so the first sync reads it from the base settings.
     */
    public ApproveSubordinatesMenuSyncCmd(String tenantKey, WeaUser user) {
        this.user = user;
        this.tenantKey = tenantKey;
    }

    /**
     * A non-null showSubMenu skips the base-settings lookup entirely.
     */
    public ApproveSubordinatesMenuSyncCmd(String tenantKey, Boolean showSubMenu, WeaUser user) {
        this.user = user;
        this.showSubMenu = showSubMenu;
        this.tenantKey = tenantKey;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Unlike the monitor sync, a non-workflow module is logged and reported as a failure.
        if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
            logger.info("userid:{},下属待办菜单同步失败，原因：非流程模块", user.getUserId());
            return false;
        }
        //同步 workflow模块
        Boolean wfMenuResult = syncMenuByAppId(WflMenuAppTypeEnum.WORKFLOW,"subordinates");
        //同步 eworkspace模块
        Boolean ewsMenuResult = syncMenuByAppId(WflMenuAppTypeEnum.EWORKSPACE,"subordinates_sub");
        // Both syncs have already run at this point, so the eworkspace menu is still sent even
        // when the workflow one failed.
        if (wfMenuResult && ewsMenuResult) {
            return true;
        }
        return false;
    }

    public Boolean syncMenuByAppId(WflMenuAppTypeEnum appType, String pageExtend) {
        // The menus are looked up per app type, so each app's menu id is found in its own list.
        List<CusAppMenu> allMenu = Objects.requireNonNull(ServiceUtil.getService(SysMenuServiceImpl.class, user)).getAllMenu(appType);
        String appId = appType.getAppId();
        //获取下属待办的menuId
        Optional<CusAppMenu> subordinates = allMenu.stream().filter(item -> pageExtend.equals(item.getPageExtend())).findFirst();
        // A missing menu fails only this app; execute still runs the other app's sync.
        if (!subordinates.isPresent()) {
            logger.info("userid:{}下属待办菜单同步失败，原因：未获取到下属菜单,appid:{}", user.getUserId(), appId);
            return false;
        }
        Long menuId = subordinates.get().getId();

        //如果传入showSubMenu为空，则取基础设置中的下属待办配置
        if (showSubMenu == null) {
            // The settings are read once and saved in the field, so the second call from execute
            // reuses the same value without a second lookup.
            WfpApplyBaseSetEntity baseSetConfig = wfpApplySetRest.getBaseSetSimpleConfig(user);
            int viewUnderTodo = baseSetConfig.getViewUnderTodo();
            // Example: viewUnderTodo 1 sets showSubMenu true and disableType 3; viewUnderTodo 0 or
            // any other value gives 4.
            showSubMenu = viewUnderTodo == 1;
        }
        // 设置禁用类型：显示下属菜单时为3，否则为4
        Integer disableType = 4;
        if (showSubMenu) {
            disableType = 3;
        }
        logger.info("下属待办菜单同步:租户:{},menuId:{},appid:{},disableType:{}", tenantKey, menuId,appId, disableType);
        WeaResult<String> syncMenu = null;
        try {
            //设置不启动降级兜底
            WeaverSentinelContext.setDowngradeType(false);
            // The menu id, tenant, acting user id and disable type go out in a single remote call
            // per app.
            syncMenu = remoteCusSysService.changeDefaultOpenOrCloseMenu(menuId, tenantKey, user.getUserId(), disableType);
        } catch (Exception e) {
            logger.error("下属待办菜单同步批量同步租户菜单失败：", e);
            // An exception becomes a failed result, so it follows the same logged false path as a
            // remote failure.
            syncMenu = WeaResult.fail("下属待办菜单同步批量同步租户菜单失败");
        }
        if (!syncMenu.isStatus()) {
            logger.info("菜单同步失败，syncMenu：{}", JSONObject.toJSON(syncMenu));
            return false;
        }
        return true;

    }

    public BizLogContext getLogContext() {
        return null;
    }

}
