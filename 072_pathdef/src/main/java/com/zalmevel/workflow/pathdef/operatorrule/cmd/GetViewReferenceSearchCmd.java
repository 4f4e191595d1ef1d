/*
 * Builds the search form for the rule reference table. It holds a text input "workflowName" and a
 * single-choice browser "typeId" for workflow path types, both starting empty, arranged in one
 * layout row. These keys have the same names as the request parameters that
 * GetViewReferenceListCmd turns into its LIKE and equality filters.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作者规则引用查询条件命令类
 */
public class GetViewReferenceSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {


	public GetViewReferenceSearchCmd(WeaUser user){
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("123");
		Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

		WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
		items.put("workflowName",workflowNameItem);


		WeaSearchConditionItem typeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// The browser is configured entirely through setters: single choice, type
		// "workflowPathTypeBrowser", the path definition module URL, advanced search enabled and a
		// placeholder passed as an associative prop.
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		weaBrowserBean.setMultiple(false);
		weaBrowserBean.setType("workflowPathTypeBrowser");
		weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String,String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		weaBrowserBean.setHasAdvanceSearch(true);
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		typeItem.setBrowserBean(weaBrowserBean);
		items.put("typeId", typeItem);

		weaSearchCondition.getData().put("workflowName", "");
		// typeId starts as an empty list, unlike workflowName, which starts as an empty string.
		weaSearchCondition.getData().put("typeId", new ArrayList<>());


		//设置布局
		List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
		List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
		WeaSearchConditionLayout workflowNameLayOut = new WeaSearchConditionLayout("0", SystemEnv.getHtmlLabelName(55572, "审批流名称"), "commonGroup",new String[]{"workflowName"});
		conditon1.add(workflowNameLayOut);

		WeaSearchConditionLayout typeIdLayOut = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(53778, "审批流类型"), "commonGroup",new String[]{"typeId"});
		// Only the type cell turns quick search off. The workflow name cell keeps the layout
		// default.
		typeIdLayOut.setNeedQuickSearch(false);
		conditon1.add(typeIdLayOut);
		layout.add(conditon1);
		return weaSearchCondition;
	}
}
