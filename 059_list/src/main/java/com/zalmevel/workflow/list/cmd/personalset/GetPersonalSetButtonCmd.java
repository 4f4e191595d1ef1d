/*
 * Builds the personal settings drop-down menu for one user. execute checks two menu permissions
 * first, then adds items in a fixed order: restore default, sync, make default, operation log. The
 * restore and log items are always present. The sync and make-default items are added only when
 * the user holds the matching permission, so a user with neither permission sees two items.
 */
package com.zalmevel.workflow.list.cmd.personalset;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取个性设置按钮
 */
public class GetPersonalSetButtonCmd extends AbstractCommand<Menu> {

    /**
     * Injected service that answers the permission checks; it must be set before execute runs.
     */
    @Autowired
    RequestListAuthService requestListAuthService;

    public GetPersonalSetButtonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Menu execute(CommandContext commandContext) {
        // Both rights are read once up front and reused when deciding which items to add.
        boolean hasSyncRight = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, user);
        boolean hasmkDefRight = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, user);

        Menu moreMenu = new Menu();
        // The menu value "personalSet" matches the groupId given to every item.
        moreMenu.setValue("personalSet");
        moreMenu.setType(MenuType.select);
        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem restoreDefaultSetItem = new MenuItem();
        restoreDefaultSetItem.setId("restoreDefaultSetItem");
        restoreDefaultSetItem.setGroupId("personalSet");
        // These labels pass the tenant key as well as the language, with a Chinese default text,
        // and each title repeats its content.
        restoreDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57852L, user.getLanguageId(), user.getTenantKey(), "恢复默认设置"));
        restoreDefaultSetItem.setTitle(restoreDefaultSetItem.getContent());
        restoreDefaultSetItem.setIcon("Icon-reduction");
        menuItemList.add(restoreDefaultSetItem);

        // The sync item is always built but listed only when PERSONSET_SYNC is granted; the order
        // of the list sets the order of the menu.
        MenuItem syncSetItem = new MenuItem();
        syncSetItem.setId("syncSetItem");
        syncSetItem.setGroupId("personalSet");
        syncSetItem.setContent(SystemEnv.getHtmlLabelName(66120L, user.getLanguageId(), user.getTenantKey(), "同步设置"));
        syncSetItem.setTitle(syncSetItem.getContent());
        syncSetItem.setIcon("Icon-N-Synchronizationsettings");
        if (hasSyncRight) {
            menuItemList.add(syncSetItem);
        }

        // The make-default item is listed only with PERSONSET_MKDEFAULT, which keeps it after sync
        // and before the log.
        MenuItem makeDefaultSetItem = new MenuItem();
        makeDefaultSetItem.setId("makeDefaultSetItem");
        makeDefaultSetItem.setGroupId("personalSet");
        makeDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57854L, user.getLanguageId(), user.getTenantKey(), "设为默认设置"));
        makeDefaultSetItem.setTitle(makeDefaultSetItem.getContent());
        makeDefaultSetItem.setIcon("Icon-Enable");
        if (hasmkDefRight) {
            menuItemList.add(makeDefaultSetItem);
        }

        // The log item has no permission check and is always last.
        MenuItem operateLogItem = new MenuItem();
        operateLogItem.setId("operateLogItem");
        operateLogItem.setGroupId("personalSet");
        operateLogItem.setContent(SystemEnv.getHtmlLabelName(56163L, user.getLanguageId(), user.getTenantKey(), "操作日志"));
        operateLogItem.setTitle(operateLogItem.getContent());
        operateLogItem.setIcon("Icon-Operation-log02");
        menuItemList.add(operateLogItem);

        moreMenu.setData(menuItemList);

        return moreMenu;
    }
}
