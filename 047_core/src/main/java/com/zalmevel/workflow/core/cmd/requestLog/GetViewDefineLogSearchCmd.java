/*
 * Describes the advanced search form for the read-log list: the field types, the starting values
 * and the layout row. Its keys requestid, requestname, workflowid, operator and date are the ones
 * GetViewDefineLogCmd reads back from searchParams. execute fills a fresh condition through
 * setItems, setData and setLayout, in that order. The request-name layout is the only one enabled
 * for quick search, and its id is the key the list command reads from quickSearchDatas.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取高级搜索信息
 */
public class GetViewDefineLogSearchCmd extends AbstractCommand<WeaResult<Object>> {
	
	/**
	 * Request source; "mobile" switches the date field to a date-time picker.
	 */
	private String isFrom;
	private int languageid = 7;

	public GetViewDefineLogSearchCmd(Map<String, Object> params,WeaUser user) {
		this.params = params;
		this.isFrom = DataTransUtil.null2String(params.get("isFrom"));
		languageid = I18nLanguageUtil.getLangId(user.getUserId());
		this.user = user;
	}
	/**
	 * 获取高级搜索信息
	 */
	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("ViewDefineLogCondition");
		// The "otherGroup" group is removed, so the only group used is "commonGroup", which every
		// layout entry names.
		weaSearchCondition.getGroups().removeIf(item -> item.getId().equals("otherGroup"));


		setItems(weaSearchCondition);
		setData(weaSearchCondition);
		setLayout(weaSearchCondition);
		return WeaResult.success(weaSearchCondition);
	}

	/**
	 * Starting values: an empty name and empty selection lists for the two browsers. The request
	 * id and date get no entry.
	 */
	private void setData(WeaSearchCondition weaSearchCondition) {
		//搜索条件默认值
		weaSearchCondition.getData().put("requestname", "");
		weaSearchCondition.getData().put("workflowid", new ArrayList<String>());
		weaSearchCondition.getData().put("operator", new ArrayList<String>());
	}

	/**
	 * 设置搜索字段的key关系
	 * @param weaSearchCondition
	 */
	private void setLayout(WeaSearchCondition weaSearchCondition) {
		// All five fields are placed in a single layout row, each bound to one item key.
		List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

		List<WeaSearchConditionLayout> conditon = new ArrayList<>();
		WeaSearchConditionLayout requestIdLaypout = new WeaSearchConditionLayout("requestIdLaypout", SystemEnv.getHtmlLabelName(106094, languageid, user.getTenantKey(),"审批ID"), "commonGroup",
				new String[]{"requestid"});
		requestIdLaypout.setNeedQuickSearch(false);
		conditon.add(requestIdLaypout);
		WeaSearchConditionLayout requestNameLaypout = new WeaSearchConditionLayout("requestNameLaypout", SystemEnv.getHtmlLabelName(116541, languageid, user.getTenantKey(),"读取审批"), "commonGroup",
				new String[]{"requestname"});
		// Only this field feeds the quick search box; the list command reads its text under this
		// layout id.
		requestNameLaypout.setNeedQuickSearch(true);
		conditon.add(requestNameLaypout);
		WeaSearchConditionLayout workflowIdLaypout = new WeaSearchConditionLayout("workflowIdLaypout", SystemEnv.getHtmlLabelName(53771, languageid, user.getTenantKey(),"所属审批流"), "commonGroup",
				new String[]{"workflowid"});
		workflowIdLaypout.setNeedQuickSearch(false);
		conditon.add(workflowIdLaypout);
		WeaSearchConditionLayout operatorLaypout = new WeaSearchConditionLayout("operatorLaypout", SystemEnv.getHtmlLabelName(107958, languageid, user.getTenantKey(),"读取者"), "commonGroup",
				new String[]{"operator"});
		operatorLaypout.setNeedQuickSearch(false);
		conditon.add(operatorLaypout);
		WeaSearchConditionLayout dateLaypout = new WeaSearchConditionLayout("dateLaypout", SystemEnv.getHtmlLabelName(107959, languageid, user.getTenantKey(),"读取时间"), "commonGroup",
				new String[]{"date"});
		dateLaypout.setNeedQuickSearch(false);
		conditon.add(dateLaypout);

		layout.add(conditon);
	}

	/**
	 * 设置搜索字段类型以及一些额外属性
	 * @param weaSearchCondition
	 */
	private void setItems(WeaSearchCondition weaSearchCondition) {
		// Each item key must match both a layout field name and a searchParams key the list
		// command reads.
		Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
		items.put("requestid", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		items.put("requestname", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

		WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// Multiple selection makes the value a list of ids, which the list command expands to all
		// workflow versions.
		WeaBrowserBean workflowIdBrowserBean = new WeaBrowserBean("workflow/pathdef", "workflowPathBrowser");
		workflowIdBrowserBean.setMultiple(true);
		workflowIdItem.setBrowserBean(workflowIdBrowserBean);
		items.put("workflowid", workflowIdItem);

		WeaSearchConditionItem operator = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// Multiple selection makes the value a list of user ids, which the list command matches
		// against t1.log_operator.
		WeaBrowserBean operatorBrowserBean = new WeaBrowserBean("workflow/core", "resource");
		operatorBrowserBean.setMultiple(true);
		operator.setBrowserBean(operatorBrowserBean);
		items.put("operator", operator);

		// The date item is a day-format range under the parameter name "date". The list command
		// needs both ends of this range before it applies the filter.
		WeaSearchConditionItem date = new WeaSearchConditionItem("mobile".equals(isFrom) ? WeaSearchConditionItemType.DATETIMEPICKER : WeaSearchConditionItemType.DATEPICKER);
		date.setOtherParams(new HashMap<>());
		date.getOtherParams().put("isRange", true);
		date.getOtherParams().put("format", "YYYY-MM-DD");
		date.getOtherParams().put("type", "day");
		date.setCustomParameterName("date");
		items.put("date", date);
	}
}
