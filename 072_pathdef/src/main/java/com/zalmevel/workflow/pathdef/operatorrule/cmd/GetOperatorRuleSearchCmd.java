/*
 * Builds the search form for the operator rule list. It defines three filter items keyed "name",
 * "status" and "creator", gives initial values, and lays the items out in one row of the common
 * group. Each call to execute creates a new WeaSearchCondition and fills its items, data and
 * layout maps in place. A field appears only when the key in its layout array matches a key in
 * items. The user passed to the constructor is kept in the inherited field, and execute never
 * reads it.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 操作者规则查询条件命令类
 */
public class GetOperatorRuleSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {


	public GetOperatorRuleSearchCmd(WeaUser user){
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("123");
		// items is the condition's own map, so each put on it, or on getItems() further down,
		// registers a field on the returned condition.
		Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
		items.put("name",new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> weaSearchConditionOptionList = new ArrayList<>();
		// The status select offers exactly two values in this order: "0" with the disabled label
		// and "1" with the enabled label.
		WeaSearchConditionOption stopOption = new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(56121, "停用"));
		weaSearchConditionOptionList.add(stopOption);
		WeaSearchConditionOption startOption = new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(107, "启用"));
		weaSearchConditionOptionList.add(startOption);
		weaSearchConditionItem.setOptions(weaSearchConditionOptionList);
		weaSearchConditionItem.setSelectWidth("100px");
		weaSearchCondition.getItems().put("status",weaSearchConditionItem);

		WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// Creator is chosen through the "resource" browser under the path definition module URL.
		WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean( ModuleUtil.getWorkflowPathDefModuleUrl(),"resource");
		creatorItem.setBrowserBean(agentUserBrowserBean);
		weaSearchCondition.getItems().put("creator", creatorItem);

		// Name and creator start as empty strings. "des" is prefilled even though no item uses
		// that key, and status gets no initial value.
		weaSearchCondition.getData().put("name", "");
		weaSearchCondition.getData().put("des", "");
		weaSearchCondition.getData().put("creator", "");

		//设置布局
		List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
		List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
		// The first argument gives each cell's position ("0", "1", "2"). The string array names
		// the item key that cell shows, so it must match a key put into items above.
		WeaSearchConditionLayout ruleNameLayOut = new WeaSearchConditionLayout("0", SystemEnv.getHtmlLabelName(58942, "规则名称"), "commonGroup",new String[]{"name"});
		conditon1.add(ruleNameLayOut);
		WeaSearchConditionLayout statusLayOut = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(65295, "是否启用"), "commonGroup",new String[]{"status"});
		// Status and creator turn quick search off. Name keeps whatever default the layout class
		// has.
		statusLayOut.setNeedQuickSearch(false);
		conditon1.add(statusLayOut);
		WeaSearchConditionLayout creatorLayOut = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup",new String[]{"creator"});
		creatorLayOut.setNeedQuickSearch(false);
		conditon1.add(creatorLayOut);
		// All three cells go into a single row appended to the condition's layout list.
		layout.add(conditon1);
		return weaSearchCondition;
	}
}
