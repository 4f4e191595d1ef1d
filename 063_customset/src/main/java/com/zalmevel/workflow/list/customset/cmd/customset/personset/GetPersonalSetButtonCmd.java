/*
 * Builds the "personalSet" select menu with up to four items in a fixed order: restore default,
 * sync, set as default and operation log. Restore and log are always added. Sync and
 * set-as-default are added only when `RequestListAuthService` grants the matching menu permission.
 * Each item's text is a label looked up by the user's language and tenant with a Chinese fallback,
 * and its title repeats that text.
 */
package com.zalmevel.workflow.list.customset.cmd.customset.personset;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
* @description 获取 更多里的个人设置 ==> 各个按钮
**/
public class GetPersonalSetButtonCmd extends AbstractCommand<Menu> {

    @Autowired
    RequestListAuthService requestListAuthService;

    public GetPersonalSetButtonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Menu execute(CommandContext commandContext) {
        //判断用户是否有权限使用功能
        boolean hasSyncRight = this.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, user);
        // Both permission checks run before any item is built, and their results only decide which
        // items get added.
        boolean hasmkDefRight = this.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, user);

        Menu moreMenu = new Menu();
        moreMenu.setValue("personalSet");
        moreMenu.setType(MenuType.select);
        List<MenuItem> menuItemList = new ArrayList<>();

        //恢复默认设置
        MenuItem restoreDefaultSetItem = new MenuItem();
        restoreDefaultSetItem.setId("restoreDefaultSetItem");
        // Every item uses groupId "personalSet", the same value the menu itself carries.
        restoreDefaultSetItem.setGroupId("personalSet");
        restoreDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57852L, this.user.getLanguageId(),this.user.getTenantKey(), "恢复默认设置"));
        // The title is copied from the content, so the content has to be set first.
        restoreDefaultSetItem.setTitle(restoreDefaultSetItem.getContent());
        restoreDefaultSetItem.setIcon("Icon-reduction");
        menuItemList.add(restoreDefaultSetItem);

        //同步设置
        MenuItem syncSetItem = new MenuItem();
        syncSetItem.setId("syncSetItem");
        syncSetItem.setGroupId("personalSet");
        syncSetItem.setContent(SystemEnv.getHtmlLabelName(66120L, this.user.getLanguageId(),this.user.getTenantKey(), "同步设置"));
        syncSetItem.setTitle(syncSetItem.getContent());
        syncSetItem.setIcon("Icon-N-Synchronizationsettings");
        // The sync item is built either way but only added with the sync right. For example, a
        // user with the sync right but not the default right gets restore, sync, log.
        if (hasSyncRight) {
            menuItemList.add(syncSetItem);
        }

        //设为默认设置
        MenuItem makeDefaultSetItem = new MenuItem();
        makeDefaultSetItem.setId("makeDefaultSetItem");
        makeDefaultSetItem.setGroupId("personalSet");
        makeDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57854L, this.user.getLanguageId(),this.user.getTenantKey(), "设为默认设置"));
        makeDefaultSetItem.setTitle(makeDefaultSetItem.getContent());
        makeDefaultSetItem.setIcon("Icon-Enable");
        // Without `PERSONSET_MKDEFAULT`, the set-as-default item is left out, and the log item
        // follows directly.
        if (hasmkDefRight) {
            menuItemList.add(makeDefaultSetItem);
        }

        //操作日志
        MenuItem operateLogItem = new MenuItem();
        operateLogItem.setId("operateLogItem");
        operateLogItem.setGroupId("personalSet");
        operateLogItem.setContent(SystemEnv.getHtmlLabelName(56163L, this.user.getLanguageId(),this.user.getTenantKey(), "操作日志"));
        operateLogItem.setTitle(operateLogItem.getContent());
        operateLogItem.setIcon("Icon-Operation-log02");
        menuItemList.add(operateLogItem);

        // The list order here is the order in which items appear in the menu.
        moreMenu.setData(menuItemList);
        return moreMenu;
    }
}
