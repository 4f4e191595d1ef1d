/*
 * Supplies the buttons for the batch print request list. The constructor reads the dimension from
 * the request parameters and loads the user's configured batch buttons once. getQuickButton turns
 * each of them into a quick button, and the batch menu stays empty. The more menu offers a view
 * switch plus, depending on the user's saved list view for this page, a column customization
 * entry. Label texts are resolved through SystemEnv in the user's language and tenant, with the
 * given default text as fallback.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * @description 获取批量打印列表按钮
 **/
public class GetBatchPrintListButtonCmd extends AbstractRequestListButtonCmd {

    /**
     * params must not be null, since its dimension and later pageUid entries are read from it; the
     * dimension string is mapped to the enum that getMoreMenu later uses for the saved view
     * lookup.
     */
    public GetBatchPrintListButtonCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        // Loaded here rather than per call, so getQuickButton works on the list fetched at
        // construction time.
        batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(this.dimension, this.user, params, "");
    }

    @Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
        List<RequestListQuickButtonEntity> quickButtonItems = new ArrayList<>();
        // Keeps the configured order; the button key becomes the quick button id, and every button
        // starts as a default-type button.
        for(RequestListButtonEntity monitorButton : batchButtonConfig) {
            RequestListQuickButtonEntity quickButton = new RequestListQuickButtonEntity();
            quickButton.setId(monitorButton.getButtonKey());
            quickButton.setIcon(monitorButton.getIcon());
            quickButton.setContent(SystemEnv.getHtmlLabelName(monitorButton.getLabelid(), user.getLanguageId(), user.getTenantKey(), monitorButton.getDefaultLabel()));
            quickButton.setButtonType(ButtonTypeEnum.DEFAULT.getType());
            quickButtonItems.add(quickButton);
        }
        // The first button, if any, becomes primary and the rest stay default. With no configured
        // buttons, no quick buttons are returned.
        if (!quickButtonItems.isEmpty()) {
            quickButtonItems.get(0).setButtonType(ButtonTypeEnum.PRIMARY.getType());
        }
        return quickButtonItems;
    }

    @Override
    public Menu getBatchMenu() {
        // This list has no batch menu; an empty menu gives callers an empty item list and an empty
        // value.
        return getEmptyMenu();
    }

    @Override
    public Menu getMoreMenu() {
        Menu moreMenu = new Menu();
        List<MenuItem> moreMenuItems = new ArrayList<>();

        // 视图切换
        MenuItem tableTypeMenuItem = new MenuItem();
        List<MenuItem> tableTypeMenuItemChildren = new ArrayList<>();
        // 瀑布视图
        MenuItem waterfallView = new MenuItem();
        waterfallView.setId("waterfall");
        waterfallView.setContent(SystemEnv.getHtmlLabelName(87528L, user.getLanguageId(),
            user.getTenantKey(), "瀑布式视图"));
        waterfallView.setTitle(waterfallView.getContent());
        waterfallView.setIcon("Icon-Disordered-arrangement-o");
        // Each child points back to the parent id viewType, which is set on the parent item
        // further down.
        waterfallView.setParentId("viewType");
        tableTypeMenuItemChildren.add(waterfallView);
        // 列表式视图
        MenuItem listView = new MenuItem();
        listView.setId("list");
        listView.setContent(SystemEnv.getHtmlLabelName(58007L, user.getLanguageId(),
            user.getTenantKey(), "列表式视图"));
        listView.setTitle(listView.getContent());
        listView.setIcon("Icon-List-view02");
        listView.setParentId("viewType");
        tableTypeMenuItemChildren.add(listView);
        // 表格式视图
        MenuItem tableView = new MenuItem();
        tableView.setId("table");
        tableView.setContent(SystemEnv.getHtmlLabelName(58008L, user.getLanguageId(),
            user.getTenantKey(), "表格式视图"));
        tableView.setTitle(tableView.getContent());
        tableView.setIcon("Icon-Table-layout");
        tableView.setParentId("viewType");
        tableTypeMenuItemChildren.add(tableView);
        tableTypeMenuItem.setChildren(tableTypeMenuItemChildren);
        tableTypeMenuItem.setId("viewType");
        tableTypeMenuItem.setContent(SystemEnv.getHtmlLabelName(57905L, user.getLanguageId(),
            user.getTenantKey(), "视图切换"));
        tableTypeMenuItem.setTitle(tableTypeMenuItem.getContent());
        tableTypeMenuItem.setIcon("Icon-view");
        tableTypeMenuItem.setGroupId("group1");
        // The view switch item is always added first, so it is the first entry of the menu.
        moreMenuItems.add(tableTypeMenuItem);

        // 显示列定制
        MenuItem showColMenuItem = new MenuItem();
        showColMenuItem.setId("showColSetting");
        showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827L, user.getLanguageId(),
            user.getTenantKey(), "自定义列"));
        showColMenuItem.setTitle(showColMenuItem.getContent());
        showColMenuItem.setIcon("Icon-Custom-columns");
        showColMenuItem.setGroupId("group1");

        // 列表视图类型(默认瀑布视图)
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(
            Collections.singletonList(CustomSetTypeEnum.LISTVIEW.getCode()),
            dimension.getDimension(), DataTransUtil.null2String(params.get("pageUid")));

        // Reads only the saved list view setting for this dimension and for the page named by the
        // pageUid parameter.
        List<CustomSetSaveParamEntity> userTabSets = (ServiceUtil
            .getService(RequestCustomSetServiceImpl.class, user)).getUserCustomSetValueOrgin(paramsEntity);
        // The column item is shown only when a saved setting exists and its first value is not the
        // waterfall view; with no saved setting the entry is left out, matching the waterfall
        // default. For example, a saved table view value yields two items: viewType and
        // showColSetting.
        if (!CollectionUtils.isEmpty(userTabSets)
            && !ListViewEnum.LISTVIEW_WATERFALL.getName().equals(userTabSets.get(0).getSetValue())) {
            moreMenuItems.add(showColMenuItem);
        }
        moreMenu.setData(moreMenuItems);
        // Since viewType is always added above, the value here is always viewType; the empty
        // branch cannot be reached in this method.
        moreMenu.setValue(moreMenuItems.isEmpty() ? "" : moreMenuItems.get(0).getId());
        moreMenu.setType(MenuType.select);
        return moreMenu;
    }
}
