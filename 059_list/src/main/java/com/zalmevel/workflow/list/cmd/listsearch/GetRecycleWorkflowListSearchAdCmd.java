/*
 * Builds the advanced search form for the recycled-workflow list in the same shape as the request
 * variant, but for the RECYCLE_WORKFLOW dimension. It has no purchase filtering and only two
 * special cases. execute adds the person-scope selector first. Then for each field of the
 * dimension it adds the field control and any operator item, defaulting the operator to its first
 * option, adjusts the deletion time and deleting-user fields, and appends a layout entry.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 获取回收站流程列表搜索高级搜索
 */
public class GetRecycleWorkflowListSearchAdCmd extends AbstractCommand<WeaSearchCondition> {

	/**
	 * Label width for each layout entry: 8 on mobile and 6 otherwise.
	 */
	private int labelSpan;

	/**
	 * Fixed to RECYCLE_WORKFLOW; selects the field list and completes the condition key.
	 */
	private RequestListDimensionEnum dimension;

	private boolean isMobile;

	/**
	 * @param user
	 * @param isMobile
	 */
	public GetRecycleWorkflowListSearchAdCmd(WeaUser user,boolean isMobile) {
		this.user = user;
		this.dimension = RequestListDimensionEnum.RECYCLE_WORKFLOW;
		this.isMobile = isMobile;
		// Set once here and only read by execute.
		this.labelSpan = isMobile ? 8 : 6;
	}

	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {
		WeaSearchCondition searchCondition = new WeaSearchCondition("wfcl-searchad-" + dimension.getDimension());
		List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
		WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
		searchCondition.getItems().put("hrmOpt", hrmOptItem);
		searchCondition.getData().put("hrmOpt", "targetUser");

		List<RequestListSearchAdItemEnum> searchAdItemEnumList = RequestListSearchAdUtil.getSearchItemEnumListByDimension(dimension);
		// Every field of the dimension is shown, since nothing is dropped for lack of purchase;
		// the lambda can fill layouts and searchCondition because both are effectively final
		// locals changed in place.
		searchAdItemEnumList.forEach(item->{ //初始化searchAdItemList
			WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(item,isMobile,user);
			WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(item.getSearchAdOptItemType(), item,user);
			searchCondition.getItems().put(item.getItemid(), searchConditionItem);
			// The operator item is stored only when the field declares an operator id, even if the
			// built item is null.
			if (StringUtils.isNotEmpty(item.getOptItemid()))
				searchCondition.getItems().put(item.getOptItemid(), optItem);
			// Only an operator with at least one option gets a default, which is its first
			// option's id.
			if(StringUtils.isNotEmpty(item.getOptItemid())){
				if(optItem!=null && !CollectionUtils.isEmpty(optItem.getOptions())) {
					searchCondition.getData().put(item.getOptItemid(), optItem.getOptions().get(0).getId());
				}
			}

			//部分item需要特殊处理
			switch(item){
				// Replaces the builder's params with a day-level date range returning real date
				// values.
				case RECYCLE_DEL_TIME:
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					break;
				// Built with the two-argument browser constructor and left single-pick.
				case RECYCLE_DEL_USER:
					WeaBrowserBean userBrowser = new WeaBrowserBean("workflow/list", "resource");
					userBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(userBrowser);
				default:
					break;
			}

			// Mobile gives one row per field; desktop puts all fields in a single row created on
			// the first pass.
			if(isMobile){
				layouts.add(Collections.singletonList(RequestListSearchAdUtil.getSearchLayout(item, "commonGroup", labelSpan, user)));
			} else {
				WeaSearchConditionLayout itemLayout = RequestListSearchAdUtil.getSearchLayout(item, "commonGroup", labelSpan, user);
				if (layouts.isEmpty()) {
					layouts.add(new ArrayList<>());
				}
				layouts.get(0).add(itemLayout);
			}
		});
		searchCondition.setLayout(layouts);
		return searchCondition;
	}

}
