/*
 * Builds the mobile "menus to hide" settings form: a single multi-select browser field filled from
 * the tenant's saved extension row. The saved comma-separated menu list is split into codes and
 * turned into browser display data by MenuExtUtil. The field is then placed in one group and one
 * layout row, and the finished form is passed to the layout filter for this card. The database is
 * read directly on each call, with no cache.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuExtDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MenuExtUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 移动端操作菜单设置，
 * 需要隐藏的操作菜单
 *
 */
public class GetMenuExtFormCmd extends AbstractCommonCommand<WeaForm> {

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	@Autowired
	private GlobalMenuExtDao globalMenuExtDao;
    
	public GetMenuExtFormCmd(WeaUser user) {
		this.user = user;
	}
	
	@Override
	public WeaForm execute(CommandContext commandContext) {
		// Reads straight from the DAO, so the form shows the currently stored value rather than
		// the cached copy that GetMenuExtDataCmd uses.
		List<WfpGlobalMenuExtEntity> list = globalMenuExtDao.getGlobalMenuExt(user.getTenantKey(), ModuleUtil.getModule());
		
		WfpGlobalMenuExtEntity data = Objects.nonNull(list) && !list.isEmpty() ? list.get(0) : null;//第一次设置之前数据库还没存数据，所以是null
		
		WeaForm weaForm = new WeaForm();
		
		//需要隐藏的操作菜单
	    WeaFormItem needHideMenuItem  = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean menuTypeBrowser = new WeaBrowserBean();
		// The browser points at the workflow path-definition module's "workflowMenuType" source,
		// and setMultiple allows several menu types to be chosen.
		menuTypeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		menuTypeBrowser.setType("workflowMenuType");
		menuTypeBrowser.setMultiple(true);
		menuTypeBrowser.setHasAdvanceSearch(true);
		needHideMenuItem.setBrowserBean(menuTypeBrowser);
		needHideMenuItem.setRequired(false);
		weaForm.getItems().put("needHideMenuList", needHideMenuItem);
		
        List<String> needHideMenus = null;
        // A stored value such as "a,,b," splits into ["a", "b"] because empty pieces are filtered
        // out. With no saved row or a null value, null is passed on to MenuExtUtil.
        if (Objects.nonNull(data) && Objects.nonNull(data.getNeedHideMenus())) {
        	needHideMenus = Arrays.stream(data.getNeedHideMenus().split(","))
					.filter(item -> !item.isEmpty())
					.collect(Collectors.toList());
		}
        //需要隐藏的操作菜单的浏览框数据
        weaForm.getData().put("needHideMenuList", MenuExtUtil.getHideMenuBrowserData(needHideMenus,user));
		
		//布局
		String groupid = "mMenuSet";
		weaForm.getGroups().add(new WeaFormGroup(groupid, SystemEnv.getHtmlLabelName(227725, "移动端操作菜单设置")));

        ArrayList<WeaFormLayout> layouts = new ArrayList<WeaFormLayout>();
		WeaFormLayout layout = new WeaFormLayout("needHideMenuList", SystemEnv.getHtmlLabelName(227724, "需隐藏的操作菜单"), groupid, new String[]{"needHideMenuList"});
		// A label span of 6 sets how wide the label column of this row is.
		layout.setLabelSpan(6);
		layouts.add(layout);
		// Each inner list added to the layout is one row, so this form has a single row in the
		// "mMenuSet" group.
		weaForm.getLayout().add(layouts);
		
		// 进行表单字段显示控制
		return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_GLOBALMENU_M_SET, weaForm);
	}

	public BizLogContext getLogContext() {
		return null;
	}
	
}
