/*
 * Builds the toolbar for the smart-process list. The quick buttons come from the user's saved
 * button configuration for the dimension and page uid. The batch menu is always empty, and the
 * more menu always holds custom columns and personal settings.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSmartProcessListButtonCmd extends AbstractRequestListButtonCmd{
    public GetSmartProcessListButtonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
        // The button configuration is read once here; getQuickButton walks it on each call.
        this.batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(dimension, this.user, params, DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
        List<RequestListQuickButtonEntity> quickButtonItems = new ArrayList<>();

        // Each configured button becomes a default-styled quick button, keeping configuration
        // order, its key as id and its icon.
        for(RequestListButtonEntity monitorButton : batchButtonConfig){
            //excel公式的权限校验
            if(monitorButton.getId() == RequestListInitButtonEnum.SMART_PROCESS_STAT_SETTING.getButtonid() && !RequestListPurchaseModuleUtil.checkPurchaseModule("excelformula",user)){
                continue;
            }
            RequestListQuickButtonEntity quickButton = new RequestListQuickButtonEntity();
            quickButton.setId(monitorButton.getButtonKey());
            quickButton.setIcon(monitorButton.getIcon());
            quickButton.setContent(SystemEnv.getHtmlLabelName(monitorButton.getLabelid(), user.getLanguageId(), user.getTenantKey(), monitorButton.getDefaultLabel()));
            quickButton.setButtonType(ButtonTypeEnum.DEFAULT.getType());
            quickButtonItems.add(quickButton);
        }

        // The first surviving button is promoted to primary; with no buttons, an empty list is
        // returned.
        if (!quickButtonItems.isEmpty()) {
            quickButtonItems.get(0).setButtonType(ButtonTypeEnum.PRIMARY.getType());
        }

        return quickButtonItems;
    }


    @Override
    public Menu getBatchMenu() {
        // Smart-process lists offer no batch operations.
        return getEmptyMenu();
    }

    @Override
    public Menu getMoreMenu() {
        // The two entries use the same ids, labels and icons as the request-list more menu, both
        // in group1.
        Menu moreMenu = new Menu();
        List<MenuItem> moreMenuItems = new ArrayList<>();

        MenuItem showColMenuItem = new MenuItem();
        showColMenuItem.setId("showColSetting");
        showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827L, user.getLanguageId(),user.getTenantKey(), "自定义列"));
        showColMenuItem.setTitle(showColMenuItem.getContent());
        showColMenuItem.setIcon("Icon-Custom-columns");
        showColMenuItem.setGroupId("group1");
        moreMenuItems.add(showColMenuItem);

        MenuItem customSettingMenuItem = new MenuItem();
        customSettingMenuItem.setId("customSetting");
        customSettingMenuItem
                .setContent(SystemEnv.getHtmlLabelName(57839L, user.getLanguageId(), user.getTenantKey(), "个性化设置"));
        customSettingMenuItem.setTitle(customSettingMenuItem.getContent());
        customSettingMenuItem.setIcon("Icon-set-up-o");
        customSettingMenuItem.setGroupId("group1");
        moreMenuItems.add(customSettingMenuItem);

        moreMenu.setData(moreMenuItems);
        // The list always has two entries here, so the value is always "showColSetting".
        moreMenu.setValue(moreMenuItems.isEmpty() ? "" : moreMenuItems.get(0).getId());
        moreMenu.setType(MenuType.select);

        return moreMenu;
    }
}
