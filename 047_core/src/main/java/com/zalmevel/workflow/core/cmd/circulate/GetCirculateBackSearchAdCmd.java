/*
 * Builds the advanced-search form for the circulate or forward record list: a node picker, a
 * receiver picker and a day-range date field. The item keys and custom parameter names it sets
 * (operateNodeDatas, operateReceiverDatas, dateContent, the two Opt selectors) are the same keys
 * that GetCirculateBackListDataCmd.parseAdSearchParams reads back. operateType only changes the
 * node and date labels. isMobile changes the condition id, the date item type and whether each
 * field gets its own layout row.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取流程传阅页面高级搜索区域
 **/
public class GetCirculateBackSearchAdCmd extends AbstractCommand<WeaSearchCondition> {

	private RequestOperateTypeEnum operateType;
	/**
	 * True only when the isMobile parameter is exactly "1".
	 */
	private boolean isMobile;

	public GetCirculateBackSearchAdCmd(Map<String, Object> params, WeaUser user, RequestOperateTypeEnum operateType) {
		this.params = params;
		isMobile = "1".equals(DataTransUtil.null2String(params.get("isMobile")));
		this.user = user;
		this.operateType = operateType;
	}

	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {
		//高级搜索Id
		String conditionId = (isMobile ? "mwfc-common-searchAdd" : "wfc-common-searchAdd") + OperateElTypeEnum.CHUANYUE.getBackListId();
		// The condition id combines a mobile or desktop prefix with the list id of the circulate
		// element type. Both operate types therefore share the same id.
		WeaSearchCondition searchCondition = new WeaSearchCondition(conditionId);

		// Drops the group at index 1 of the newly built condition, which requires the condition to
		// start with at least two groups.
		searchCondition.getGroups().remove(1);

		//获取公共选项
		WeaSearchConditionItem commonSelectOpt = RequestCommonSearchAdUtil.getSimpleSearchAdOptItem(user);

		// The node browser is limited to the request's workflow. The same parameter map is used
		// for data, completion and destination parameters.
		WeaSearchConditionItem operateNode = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean nodeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathNodeBrowser");
		nodeBrowser.setHasAdvanceSearch(true);
		String workflowId = DataTransUtil.null2String(params.get("workflowId"));
		Map<String, Object> browParams = new HashMap<>();
		browParams.put("workflowId", workflowId);
		nodeBrowser.setDataParams(browParams);
		nodeBrowser.setCompleteParams(browParams);
		nodeBrowser.setDestDataParams(browParams);
		operateNode.setBrowserBean(nodeBrowser);
		//该setCustomParameterName添加的参数在framework中能获取到
		operateNode.setCustomParameterName("operateNodeDatas");
		// The same option item instance is registered under both operateNodeOpt and
		// operateReceiverOpt. Each selector defaults to the id of its first option. The list
		// command treats only "in" as an include filter and any other value as an exclude filter.
		searchCondition.getItems().put("operateNode", operateNode);

		//设置选项装箱Map
		searchCondition.getItems().put("operateNodeOpt", commonSelectOpt);
		//默认选中第一个选项
		searchCondition.getData().put("operateNodeOpt", commonSelectOpt.getOptions().get(0).getId());

		String itemName = operateType == RequestOperateTypeEnum.FORWARD ?
				SystemEnv.getHtmlLabelName(84620L, user.getLanguageId(), user.getTenantKey(), "转发节点") :
				SystemEnv.getHtmlLabelName(91278L, user.getLanguageId(), user.getTenantKey(), "传阅节点");
		WeaSearchConditionLayout operateNodeLayout = new WeaSearchConditionLayout("operateNode", itemName, new String[]{"operateNodeOpt", "operateNode"});
		// Quick search is enabled only on the receiver layout. That is the field the list command
		// reads from quickSearchDatas for a fuzzy match on the user name.
		operateNodeLayout.setNeedQuickSearch(false);

		WeaSearchConditionItem operateReceiver = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean receiverBrowser = new WeaBrowserBean("workflow/core", "resource");
		receiverBrowser.setHasAdvanceSearch(true);
		operateReceiver.setBrowserBean(receiverBrowser);
		//该setCustomParameterName添加的参数在framework中能获取到
		operateReceiver.setCustomParameterName("operateReceiverDatas");
		searchCondition.getItems().put("operateReceiver", operateReceiver);

		//设置选项装箱Map
		searchCondition.getItems().put("operateReceiverOpt", commonSelectOpt);
		//默认选中第一个选项
		searchCondition.getData().put("operateReceiverOpt", commonSelectOpt.getOptions().get(0).getId());

		WeaSearchConditionLayout operateReceiverLayout = new WeaSearchConditionLayout("operateReceiver",
				SystemEnv.getHtmlLabelName(65848L, user.getLanguageId(), user.getTenantKey(), "接收人"),
				new String[]{"operateReceiverOpt", "operateReceiver"});
		operateReceiverLayout.setNeedQuickSearch(true);


		// The picker is a range of whole days. The list command widens it to 00:00:00 on the first
		// day through 23:59:59 on the last day.
		WeaSearchConditionItem operateDate = new WeaSearchConditionItem(isMobile ? WeaSearchConditionItemType.DATETIMEPICKER : WeaSearchConditionItemType.DATEPICKER);
		operateDate.setCustomParameterName("dateContent");
		operateDate.setOtherParams(new HashMap<>());
		operateDate.getOtherParams().put("isRange", true);
		operateDate.getOtherParams().put("format", "YYYY-MM-DD");
		operateDate.getOtherParams().put("type", "day");

		searchCondition.getItems().put("operateDate", operateDate);
		String operateDateName = operateType == RequestOperateTypeEnum.FORWARD ?
				SystemEnv.getHtmlLabelName(84623L, user.getLanguageId(), user.getTenantKey(), "转发时间") :
				SystemEnv.getHtmlLabelName(91280L, user.getLanguageId(), user.getTenantKey(), "传阅时间");
		WeaSearchConditionLayout operateDateLayout = new WeaSearchConditionLayout("operateDate", operateDateName, new String[]{"operateDate"});
		operateDateLayout.setNeedQuickSearch(false);

		// On mobile, each field is added as its own single-item layout row. On desktop, all three
		// fields share one row.
		if (isMobile) {
			searchCondition.getLayout().add(Collections.singletonList(operateNodeLayout));
			searchCondition.getLayout().add(Collections.singletonList(operateReceiverLayout));
			searchCondition.getLayout().add(Collections.singletonList(operateDateLayout));
		} else {
			List<WeaSearchConditionLayout> layouts = new ArrayList<>();
			layouts.add(operateNodeLayout);
			layouts.add(operateReceiverLayout);
			layouts.add(operateDateLayout);
			searchCondition.getLayout().add(layouts);
		}

		return searchCondition;
	}
}
