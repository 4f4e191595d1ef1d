/*
 * Builds the type drop-down for a people-and-organization picker and, for each selectable type,
 * the browser that opens when it is chosen. Options and browsers sit in two separate collections
 * of one TypesBrowser, linked only by matching keys. Request flags count only when they equal the
 * string true. The fromRemindSet flag takes a separate, shorter path that ignores every other
 * flag. needVirtualType adds the virtual-type parameters from WorkflowPathUtil to the department
 * and subcompany browsers. The drop-down lists options in the order they are added.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 人员、部门、分部类型框
 * <p>显示人员、部门、群组类型框，通过控制参数值，动态控制分部类型框的显示与隐藏
 * 参数：needVirtualType：是否需要显示虚拟类型，默认未传，不显示。true时为显示
 * 		showSubcompany：是否需要显示分部类型，默认未传，不显示。true时显示
 * 		fromRemindSet：是否是流程催办默认值设置，默认为否。true时会按照特殊类型处理
 * 		showRole：是否显示角色类型，默认未传不显示。true时显示
 */
@Component("multiOrgTypesBrowser")
@WeaBrowserTypeLink(module = "workflow/pathdef",type = "multiOrgTypesBrowser")
public class MultiOrgTypesBrowser extends AbstractWeaBrowserTypesService {
	/**
	 * 给前台提供获取下拉框类型信息的接口
	 *
	 * @param params 前台传入的需要的参数
	 * @return 下拉框接口
	 */
	@Override
	public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
		// In remind mode the method returns user and role, plus employeeManager for detachable
		// tenants, and never reads needVirtualType, showSubcompany or showRole.
		if("true".equals(DataTransUtil.null2String(params.get("fromRemindSet")))){
			return this.getRemindTypeBrowser(module, params);
		}
		TypesBrowser typesBrowser = new TypesBrowser();
		//人员
		typesBrowser.getOptions().add(new TypesBrowserOption("user", SystemEnv.getHtmlLabelName(1869, "人员")));
		//部门
		typesBrowser.getOptions().add(new TypesBrowserOption("dept", SystemEnv.getHtmlLabelName(1250, "部门")));
		//是否要显示虚拟类型
		boolean needVirtualType = "true".equals(DataTransUtil.null2String(params.get("needVirtualType")));
		//分部
		if("true".equals(DataTransUtil.null2String(params.get("showSubcompany")))){
			// The flag alone is not enough: the subcompany type appears only if the current user's
			// tenant also supports subcompanies, so a true flag may still add nothing.
			boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
			if(subcompanySupport) {
				// Because it is added here, subcompany sits between dept and group in the list.
				typesBrowser.getOptions().add(new TypesBrowserOption("subcompany", SystemEnv.getHtmlLabelName(58721, "分部")));
				WeaBrowserBean subcompany = new WeaBrowserBean(module, "subcompany");
				if (needVirtualType) {
					subcompany.setCommonParams(WorkflowPathUtil.getVirtualTypeParams());
				}
				// The map key has to equal the option key "subcompany", or choosing the option
				// finds no browser.
				typesBrowser.getBrowsers().put("subcompany", subcompany);
			}
		}
		//群组
		typesBrowser.getOptions().add(new TypesBrowserOption("group", SystemEnv.getHtmlLabelName(68058, "群组")));
		//角色
		if("true".equals(DataTransUtil.null2String(params.get("showRole")))) {
			// The role option and its browser are added together, so the role key always has a
			// matching browser.
			typesBrowser.getOptions().add(new TypesBrowserOption("role", SystemEnv.getHtmlLabelName(56331, "角色")));
			typesBrowser.getBrowsers().put("role", new WeaBrowserBean(module, "role"));
		}
		//所有人
		typesBrowser.getOptions().add(new TypesBrowserOption("all", SystemEnv.getHtmlLabelName(2114, "所有人")));
		//配置下拉框映射的浏览按钮运行信息
		//人员
		typesBrowser.getBrowsers().put("user", new WeaBrowserBean(module, "resource"));
		//部门
		WeaBrowserBean department = new WeaBrowserBean(module, "department");
		// The same virtual-type parameters given to the subcompany browser, so both organization
		// levels behave alike when the flag is set.
		if(needVirtualType){
			department.setCommonParams(WorkflowPathUtil.getVirtualTypeParams());
		}
		// Option keys and browser types differ: dept opens "department", user opens "resource" and
		// group opens "channel". Only the option keys link the two collections.
		typesBrowser.getBrowsers().put("dept", department);
		//群组
		typesBrowser.getBrowsers().put("group", new WeaBrowserBean(module, "channel"));
		// The "all" option gets no browser entry.
		return typesBrowser;
	}

	/**
	 * 获取流程催办默认值设置类型框
	 */
	private TypesBrowser getRemindTypeBrowser(String module, Map<String, Object> params) {
		TypesBrowser typesBrowser = new TypesBrowser();
		//人员
		typesBrowser.getOptions().add(new TypesBrowserOption("user", SystemEnv.getHtmlLabelName(1869, "人员")));
		//角色
		typesBrowser.getOptions().add(new TypesBrowserOption("role", SystemEnv.getHtmlLabelName(56331, "角色")));
		//人员、角色
		typesBrowser.getBrowsers().put("user", new WeaBrowserBean(module, "resource"));
		typesBrowser.getBrowsers().put("role", new WeaBrowserBean(module, "role"));
		//管理员账号
		if(OrgUtil.isDetachable(OrgUtil.getCurrentUser().getTenantKey())){
			// The employeeManager browser is built with the fixed module "auth", not the module
			// passed in.
			typesBrowser.getOptions().add(new TypesBrowserOption("employeeManager", SystemEnv.getHtmlLabelName(56329, "管理员账号")));
			typesBrowser.getBrowsers().put("employeeManager", new WeaBrowserBean("auth", "employeeManager"));
		}
		return typesBrowser;
	}
}
