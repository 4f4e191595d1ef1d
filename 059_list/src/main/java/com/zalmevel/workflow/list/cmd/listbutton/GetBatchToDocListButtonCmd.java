/*
 * Supplies the buttons for the batch-to-document request list. Like the batch print command, it
 * loads the user's configured batch buttons in the constructor, turns them into quick buttons with
 * the first one primary, and leaves the batch menu empty. Its more menu always holds a column
 * customization entry and a personal settings entry, with no view switch.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 获取批量转文档列表按钮
 **/
public class GetBatchToDocListButtonCmd extends AbstractRequestListButtonCmd {

    /**
     * params must not be null; its dimension entry picks both the dimension enum and the button
     * set loaded below.
     */
    public GetBatchToDocListButtonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(this.dimension, this.user, params, "");
    }

    @Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
        List<RequestListQuickButtonEntity> quickButtonItems = new ArrayList<>();
        // Each configured button keeps its order and its key as id; its text is resolved in the
        // user's language and tenant, falling back to the button's default label.
        for(RequestListButtonEntity monitorButton : batchButtonConfig) {
            RequestListQuickButtonEntity quickButton = new RequestListQuickButtonEntity();
            quickButton.setId(monitorButton.getButtonKey());
            quickButton.setIcon(monitorButton.getIcon());
            quickButton.setContent(SystemEnv.getHtmlLabelName(monitorButton.getLabelid(), user.getLanguageId(), user.getTenantKey(), monitorButton.getDefaultLabel()));
            quickButton.setButtonType(ButtonTypeEnum.DEFAULT.getType());
            quickButtonItems.add(quickButton);
        }
        // Marks the first configured button as primary. When no button is configured,
        // none is marked.
        if (!quickButtonItems.isEmpty()) {
            quickButtonItems.get(0).setButtonType(ButtonTypeEnum.PRIMARY.getType());
        }
        return quickButtonItems;
    }

    @Override
    public Menu getBatchMenu() {
        // No batch menu for this list, so an empty one with an empty item list is returned.
        return getEmptyMenu();
    }

    @Override
    public Menu getMoreMenu() {
        // Both entries below are added unconditionally, in the same group, so the menu always has
        // two items and its value is showColSetting.
        Menu moreMenu = new Menu();
        List<MenuItem> moreMenuItems = new ArrayList<>();

        // 显示列定制
        MenuItem showColMenuItem = new MenuItem();
        showColMenuItem.setId("showColSetting");
        showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827L, user.getLanguageId(),
            user.getTenantKey(), "自定义列"));
        showColMenuItem.setTitle(showColMenuItem.getContent());
        showColMenuItem.setIcon("Icon-Custom-columns");
        showColMenuItem.setGroupId("group1");
        moreMenuItems.add(showColMenuItem);

        // 个性化设置
        MenuItem customSettingMenuItem = new MenuItem();
        // The personal settings entry comes second; swapping the order of these two adds changes
        // the menu's value.
        customSettingMenuItem.setId("customSetting");
        customSettingMenuItem.setContent(SystemEnv.getHtmlLabelName(57839L, user.getLanguageId(),
            user.getTenantKey(), "个性化设置"));
        customSettingMenuItem.setTitle(customSettingMenuItem.getContent());
        customSettingMenuItem.setIcon("Icon-set-up-o");
        customSettingMenuItem.setGroupId("group1");
        moreMenuItems.add(customSettingMenuItem);

        moreMenu.setData(moreMenuItems);
        moreMenu.setValue(moreMenuItems.isEmpty() ? "" : moreMenuItems.get(0).getId());
        moreMenu.setType(MenuType.select);
        return moreMenu;
    }
}
