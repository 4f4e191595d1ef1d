/*
 * Builds the buttons and menus of the monitor request list: a quick-button row, a selection
 * (batch) menu and a "more" menu. The constructor reads the list dimension from the dimension
 * request parameter and loads the user's batch button config for it, which getBatchMenu later
 * turns into menu items. Every visible label is looked up through SystemEnv by label number,
 * language and tenant key. getMoreMenu also reads the user's saved list-view setting through
 * RequestCustomSetServiceImpl to decide whether the custom-column entry appears. The resulting
 * item count then decides whether the more-menu groups are kept.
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListMenuItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class GetMonitorListButtonCmd extends AbstractRequestListButtonCmd {

	public GetMonitorListButtonCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		// The dimension comes from the caller's parameters, so the batch config below depends on
		// it. It must be set before the next line, which passes it in.
		this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
		// Loaded once at construction; getBatchMenu iterates this list on each call without
		// reloading it.
		this.batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(dimension, this.user, params,"");

	}

	/**
	 * 快捷按钮配置
	 */
	@Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
		// intervelog is added unconditionally and first, which is what lets the later get(0) run
		// without an empty check.
		List<RequestListQuickButtonEntity> quickButtonItems = new ArrayList<RequestListQuickButtonEntity>();
		//干预日志
		quickButtonItems.add(new RequestListQuickButtonEntity("intervelog",
				"Icon-investigation-o", ButtonTypeEnum.DEFAULT.getType(),
				SystemEnv.getHtmlLabelName(57882, user.getLanguageId(),user.getTenantKey(),"干预日志")
		));

		// exportExcel is added only when the ebatch purchase-module check passes for this user, so
		// the list holds one or two buttons.
		if(RequestListPurchaseModuleUtil.checkPurchaseModule("ebatch", user)){
			//导出Excel
			quickButtonItems.add(new RequestListQuickButtonEntity("exportExcel",
					"Icon-investigation-o", ButtonTypeEnum.DEFAULT.getType(),
					SystemEnv.getHtmlLabelName(162837, user.getLanguageId(),user.getTenantKey(),"导出Excel")
			));
		}
		// Promotes the first button, intervelog, to PRIMARY once the list is built; exportExcel
		// stays DEFAULT.
		quickButtonItems.get(0).setButtonType(ButtonTypeEnum.PRIMARY.getType());
		return quickButtonItems;
	}
	
	/**
	 * 勾选操作菜单,根据批量按钮配置构建菜单项
	 */
	@Override
    public Menu getBatchMenu() {
		Menu batchMenu = new Menu();
		List<MenuItem> selectMenuItems = new ArrayList<>();
		// Builds one menu item per config entry, in config order. Each item's id is the button key
		// as a string, and every item shares the batchBtn click handler, so the client tells them
		// apart by id.
		for (RequestListButtonEntity listButtonEntity : batchButtonConfig) {
			RequestListMenuItemEntity selectMenuItem = new RequestListMenuItemEntity();
			selectMenuItem.setId(String.valueOf(listButtonEntity.getButtonKey()));
			selectMenuItem.setContent(SystemEnv.getHtmlLabelName(listButtonEntity.getLabelid(), user.getLanguageId(), user.getTenantKey(), listButtonEntity.getDefaultLabel()));
			selectMenuItem.setTitle(selectMenuItem.getContent());
			selectMenuItem.setOnClick("batchBtn");
			selectMenuItem.setIcon(listButtonEntity.getIcon());
			// quickShow becomes true only for the value 1; any other value gives false.
			selectMenuItem.setQuickShow(listButtonEntity.getQuickShow() == 1);
			selectMenuItems.add(selectMenuItem);
		}
		batchMenu.setData(selectMenuItems);
		// Preselects the first batch item's id; with an empty config the value is the empty
		// string.
		batchMenu.setValue(selectMenuItems.isEmpty() ? "" :  selectMenuItems.get(0).getId());
		batchMenu.setType(MenuType.select);
		return batchMenu;
	}
	
	/**
	 * Items are added in a fixed order: the viewType submenu, then showColSetting only when a
	 * saved non-waterfall view exists, then customSetting and monitorOptLog.
	 */
	@Override
    public Menu getMoreMenu() {
	    Menu moreMenu = new Menu();
		List<MenuItem> moreMenuItems = new ArrayList<>();
	    MenuItem tableTypeMenuItem = new MenuItem();
		
	    List<MenuItem> tableTypeMenuItemChildren = new ArrayList<>();
	    
	    // Each of the three view choices sits in the viewType children list and carries parentId
	    // viewType to point back to it.
	    MenuItem waterfallView = new MenuItem();
	    waterfallView.setId("waterfall");
	    waterfallView.setContent(SystemEnv.getHtmlLabelName(87528, user.getLanguageId(),user.getTenantKey(),"瀑布式视图"));
	    waterfallView.setTitle(waterfallView.getContent());
	    waterfallView.setIcon("Icon-Disordered-arrangement-o");
	    waterfallView.setParentId("viewType");
	    tableTypeMenuItemChildren.add(waterfallView);
	    
	    MenuItem listView = new MenuItem();
	    listView.setId("list");
	    listView.setContent(SystemEnv.getHtmlLabelName(58007, user.getLanguageId(),user.getTenantKey(),"列表式视图"));
	    listView.setTitle(listView.getContent());
	    listView.setIcon("Icon-List-view02");
	    listView.setParentId("viewType");
	    tableTypeMenuItemChildren.add(listView);
	    
	    MenuItem tableView = new MenuItem();
	    tableView.setId("table");
	    tableView.setContent(SystemEnv.getHtmlLabelName(58008, user.getLanguageId(),user.getTenantKey(),"表格式视图"));
	    tableView.setTitle(tableView.getContent());
	    tableView.setIcon("Icon-Table-layout");
	    tableView.setParentId("viewType");
	    tableTypeMenuItemChildren.add(tableView);
	    
	    
	    // The parent is in group1 and the remaining items in group2, until the regrouping step at
	    // the end may clear them.
	    tableTypeMenuItem.setChildren(tableTypeMenuItemChildren);
	    tableTypeMenuItem.setId("viewType");
	    tableTypeMenuItem.setContent(SystemEnv.getHtmlLabelName(57905, user.getLanguageId(),user.getTenantKey(),"视图切换"));
	    tableTypeMenuItem.setTitle(tableTypeMenuItem.getContent());
	    tableTypeMenuItem.setIcon("Icon-view");
	    tableTypeMenuItem.setGroupId("group1");
	    
	    moreMenuItems.add(tableTypeMenuItem);

		MenuItem showColMenuItem = new MenuItem();
		showColMenuItem.setId("showColSetting");
		showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827, user.getLanguageId(),user.getTenantKey(),"自定义列"));
		showColMenuItem.setTitle(showColMenuItem.getContent());
		showColMenuItem.setIcon("Icon-Custom-columns");
		showColMenuItem.setGroupId("group2");

		// Only the LISTVIEW setting type is requested, for this dimension and the pageUid
		// parameter, so the saved view can differ per page.
		GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.LISTVIEW.getCode()), this.dimension.getDimension(), DataTransUtil.null2String(params.get("pageUid")));
		RequestCustomSetServiceImpl requestCustomSetService = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
		List<CustomSetSaveParamEntity> userTabSets = requestCustomSetService.getUserCustomSetValueOrgin(paramsEntity);

		// 列表样式为非瀑布式视图时才显示自定义列
		if(!CollectionUtils.isEmpty(userTabSets) && !ListViewEnum.LISTVIEW_WATERFALL.getName().equals(userTabSets.get(0).getSetValue())){
			// Only the first returned setting is checked. When nothing is saved, the custom-column
			// item is left out, the same as for a waterfall view.
			moreMenuItems.add(showColMenuItem);
		}

	    MenuItem customSettingMenuItem = new MenuItem();
	    customSettingMenuItem.setId("customSetting");
	    customSettingMenuItem.setContent(SystemEnv.getHtmlLabelName(57839, user.getLanguageId(),user.getTenantKey(),"个性化设置"));
	    customSettingMenuItem.setTitle(customSettingMenuItem.getContent());
	    customSettingMenuItem.setIcon("Icon-set-up-o");
	    customSettingMenuItem.setGroupId("group2");
	    moreMenuItems.add(customSettingMenuItem);

	    MenuItem optLogMenuItem = new MenuItem();
	    optLogMenuItem.setId("monitorOptLog");
	    optLogMenuItem.setContent(SystemEnv.getHtmlLabelName(56163, user.getLanguageId(), user.getTenantKey(), "操作日志"));
	    optLogMenuItem.setTitle(optLogMenuItem.getContent());
	    optLogMenuItem.setIcon("Icon-Operation-log02");
	    optLogMenuItem.setGroupId("group2");
	    moreMenuItems.add(optLogMenuItem);
	    moreMenu.setData(moreMenuItems);
	    // Three items are always added above, so the list is never empty here and the value is
	    // always viewType.
	    moreMenu.setValue(moreMenuItems.isEmpty() ? "" :  moreMenuItems.get(0).getId());
	    moreMenu.setType(MenuType.select);

		// 菜单项较少时不分组
		if(!CollectionUtils.isEmpty(moreMenuItems) && moreMenuItems.size() <4 ){
			// The list holds three or four items, so it is below 4 exactly when showColSetting was
			// left out. For example, with no saved view the list is viewType, customSetting,
			// monitorOptLog, and all three lose their group ids.
			for (MenuItem menuItem : moreMenuItems){
				menuItem.setGroupId("");
			}
		}

	    return moreMenu;
	}
}
