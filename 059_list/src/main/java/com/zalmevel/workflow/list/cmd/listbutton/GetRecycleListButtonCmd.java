/*
 * Supplies the buttons and menus of the recycle request list. The dimension is fixed to RECYCLE,
 * and the user's button config is loaded for it at construction. Quick buttons offer restore and
 * delete, plus deleteAll outside custom-app lists. The batch menu is empty, and the more menu
 * holds a recycle-log entry and a custom-column entry.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRecycleListButtonCmd extends AbstractRequestListButtonCmd {

	@Autowired
	RequestListAuthService requestListAuthService;

	public GetRecycleListButtonCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		// Fixed to RECYCLE whatever dimension parameter the caller passes, unlike the monitor
		// list, which reads it from params.
		this.dimension = RequestListDimensionEnum.RECYCLE;
		this.batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(dimension, this.user, params);
	}

	@Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
		// Every quick button here uses DEFAULT type with an empty icon; none is promoted to
		// PRIMARY.
		List<RequestListQuickButtonEntity> quickButton = new ArrayList<>();
		quickButton.add(new RequestListQuickButtonEntity("restore",
				"", ButtonTypeEnum.DEFAULT.getType(),
				SystemEnv.getHtmlLabelName(57884, user.getLanguageId(),user.getTenantKey(),"还原")
		));

		quickButton.add(new RequestListQuickButtonEntity("delete",
				"", ButtonTypeEnum.DEFAULT.getType(),
				SystemEnv.getHtmlLabelName(65336, user.getLanguageId(),user.getTenantKey(),"彻底删除")
		));
		// 自定义应用中不提供清空所有
		if(RequestListOutTypeEnum.CUSTOM_APP != RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(params.get("outType")))){
			// outType is read as an int and mapped through getOutType. Any type other than
			// CUSTOM_APP keeps deleteAll, giving three buttons instead of two.
			quickButton.add(new RequestListQuickButtonEntity("deleteAll",
					"", ButtonTypeEnum.DEFAULT.getType(),
					SystemEnv.getHtmlLabelName(67353, user.getLanguageId(),user.getTenantKey(),"清空所有")
			));
		}

		return quickButton;
	}

	@Override
    public Menu getBatchMenu() {
		// Returns the empty menu, so this list offers no selection actions.
		return getEmptyMenu();
	}

	@Override
	public Menu getMoreMenu() {
		Menu moreMenu = new Menu();
		List<MenuItem> moreMenuItems = new ArrayList<>();

		// recyclelog gets no group id, while showColSetting is put in group2. Unlike the monitor
		// list, the custom-column item is always shown here and no regrouping step follows.
		MenuItem recyclelogMenuItem = new MenuItem();
		recyclelogMenuItem.setId("recyclelog");
		recyclelogMenuItem.setContent(SystemEnv.getHtmlLabelName(57950, user.getLanguageId(),user.getTenantKey(),"回收日志"));
		recyclelogMenuItem.setTitle(recyclelogMenuItem.getContent());
		recyclelogMenuItem.setIcon("Icon-Operation-log-o");
		moreMenuItems.add(recyclelogMenuItem);

		MenuItem showColMenuItem = new MenuItem();
		showColMenuItem.setId("showColSetting");
		showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827, user.getLanguageId(),user.getTenantKey(),"自定义列"));
		showColMenuItem.setTitle(showColMenuItem.getContent());
		showColMenuItem.setIcon("Icon-Custom-columns");
		showColMenuItem.setGroupId("group2");
		moreMenuItems.add(showColMenuItem);
		moreMenu.setData(moreMenuItems);
		// Both items are always added, so the preselected value is always recyclelog.
		moreMenu.setValue(moreMenuItems.isEmpty() ? "" :  moreMenuItems.get(0).getId());
		moreMenu.setType(MenuType.select);
		return moreMenu;
	}
}
