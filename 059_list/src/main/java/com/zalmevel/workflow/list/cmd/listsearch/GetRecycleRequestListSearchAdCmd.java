/*
 * Builds the advanced search form for the recycled-request list as a WeaSearchCondition. Its items
 * map holds one control per field, its data map holds default values, and its layout arranges the
 * fields. The constructor fixes the dimension to RECYCLE_REQUEST and derives the label width from
 * the mobile flag. execute then walks the dimension's field list and drops fields reported as not
 * purchased. For each remaining field it builds the control and its optional operator item through
 * RequestListSearchAdUtil, patches selected fields with date settings, browsers or option lists,
 * and appends a layout entry.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 获取回收站请求列表搜索高级条件
 * @Title： GetRecycleRequestListSearchAdCmd<br>
 */
public class GetRecycleRequestListSearchAdCmd extends AbstractCommand<WeaSearchCondition> {

	/**
	 * Label column width passed to every field layout: 8 on mobile, 6 otherwise.
	 */
	private int labelSpan;

	/**
	 * Dimension whose field list and purchase rules drive the form; its dimension string also
	 * completes the condition key after "wfcl-searchad-".
	 */
	private RequestListDimensionEnum dimension;

	/**
	 * Picks the mobile variant of each field control and the one-field-per-row layout.
	 */
	private boolean isMobile;

	/**
	 * @param user
	 * @param isMobile
	 */
	public GetRecycleRequestListSearchAdCmd(WeaUser user, boolean isMobile) {
		this.user = user;
		this.dimension = RequestListDimensionEnum.RECYCLE_REQUEST;
		this.isMobile = isMobile;
		this.labelSpan = isMobile ? 8 : 6;
	}

	/**
	 * Builds and returns a new condition on each call, using the user set by the constructor for
	 * labels, level lookups and purchase checks.
	 */
	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {
		WeaSearchCondition searchCondition = new WeaSearchCondition("wfcl-searchad-" + dimension.getDimension());
		List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
		// The person-scope selector is added before the loop, so it is present even when every
		// field is filtered out, and its value defaults to "targetUser".
		WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
		searchCondition.getItems().put("hrmOpt", hrmOptItem);
		searchCondition.getData().put("hrmOpt", "targetUser");

		// Request levels are fetched once up front and only read by the REQUESTLEVEL case below.
		Map<Integer,WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
		List<RequestListSearchAdItemEnum> searchAdItemEnumList = RequestListSearchAdUtil.getSearchItemEnumListByDimension(dimension);
		// Used only for contains checks; a skipped field gets no item, no default and no layout
		// entry.
		List<RequestListSearchAdItemEnum> unsupportSearchAd = new ArrayList<>(RequestListPurchaseModuleUtil.getUnPurchaseSearchAd(dimension, user));
		for (RequestListSearchAdItemEnum item : searchAdItemEnumList) { //初始化searchAdItemList
			if(unsupportSearchAd.contains(item))
				continue; //不支持的搜索条件
			WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(item,isMobile,user);
			// The operator item is built for every field but stored only when the field declares
			// an operator id, and in that case it is stored even if null.
			WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(item.getSearchAdOptItemType(), item, user);
			searchCondition.getItems().put(item.getItemid(), searchConditionItem);
			if (StringUtils.isNotEmpty(item.getOptItemid()))
				searchCondition.getItems().put(item.getOptItemid(), optItem);
			// Defaults the operator to its first option, e.g. options [a, b] put a's id under the
			// operator id; with no options no default is set.
			if(StringUtils.isNotEmpty(item.getOptItemid())){
				if(optItem!=null && !CollectionUtils.isEmpty(optItem.getOptions())) {
					searchCondition.getData().put(item.getOptItemid(), optItem.getOptions().get(0).getId());
				}
			}

			//部分item需要特殊处理
			switch(item){
				// Date fields replace any otherParams from the builder with a day-granularity
				// range picker that returns real date values.
				case RECYCLE_DEL_TIME:
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					break;
				// The deleting user is a single-pick resource browser, while the creator browser
				// below allows several picks.
				case RECYCLE_DEL_USER:
					WeaBrowserBean userBrowser = new WeaBrowserBean("workflow/list", "resource", true);
					userBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(userBrowser);
					break;
				case CREATE_DATETIME:
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					// On mobile the creation date also gets the inSearchAdvanced flag.
					if (isMobile )
						searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
					break;
				case RECYCLE_REQUEST_CREATOR:
					WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/list", "resource", true);
					creatorBrowser.setMultiple(true);
					creatorBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(creatorBrowser);
					break;
				case WORKFLOW:
					WeaBrowserBean workflowidBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser",true);
					workflowidBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(workflowidBrowser);
					break;
				case WORKFLOWTYPE:
					WeaBrowserBean workflowtypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser",true);
					workflowtypeBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(workflowtypeBrowser);
					break;
				case RECYCLE_DEL_NODEID:
					WeaBrowserBean DelNodeIdBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser",true);
					DelNodeIdBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(DelNodeIdBrowser);
					break;
				// Options are rebuilt: an empty option comes first so that no level can be chosen,
				// then one option per level key with a non-null entry, labelled with the custom
				// name or, when that is empty, the default name; e.g. key 2 with custom name ""
				// and default "Urgent" gives option ("2", "Urgent").
				case REQUESTLEVEL:
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("",""));
					Set<Integer> requestLevelSet = wfpCustomLevelMap.keySet();
					for (Integer requestLevel: requestLevelSet) {
						WfpCustomLevelRpcDto wfpCustomLevel = wfpCustomLevelMap.get(requestLevel);
						if (wfpCustomLevel!=null){
							String levelName = wfpCustomLevel.getCustomName();
							if (StringUtils.isEmpty(levelName))
								levelName = wfpCustomLevel.getDefaultName();
							searchConditionItem.getOptions().add(new WeaSearchConditionOption(DataTransUtil.null2String(requestLevel),levelName));
						}
					}
					break;
				// Department, subcompany and project browsers below all allow several picks and
				// advanced search.
				case CREATOR_DEPT:
					WeaBrowserBean creatordeptBrowser = new WeaBrowserBean("hrm", "department");
					creatordeptBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(creatordeptBrowser);
					creatordeptBrowser.setMultiple(true);
					break;
				case CREATOR_SUBCOM:
					WeaBrowserBean creatorsubcomBrowser = new WeaBrowserBean("hrm", "subcompany");
					creatorsubcomBrowser.setHasAdvanceSearch(true);
					creatorsubcomBrowser.setMultiple(true);
					searchConditionItem.setBrowserBean(creatorsubcomBrowser);
					break;
				case RELATE_PRJ:
					WeaBrowserBean relateprjBrowser = new WeaBrowserBean("project", "mainlineBrowser");
					relateprjBrowser.setMultiple(true);
					relateprjBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(relateprjBrowser);
					break;
				// Security levels are multi-select; otherParams is replaced by a map holding only
				// the select-all option with id "0", whose label falls back to "全选" when the label
				// lookup finds none; the options then list each level available to the user, with
				// the id as a string.
				case FLOW_SECLEVEL:
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.setMultiple(true);
					HashMap<String, Object> selectAll = new HashMap<>();
					selectAll.put("allowSelectAll",new WeaSearchConditionOption("0",SystemEnv.getHtmlLabelName(57813, user.getLanguageId(), user.getTenantKey(), "全选")));
					searchConditionItem.setOtherParams(selectAll);
					List<WfDSFormOption> myWorkflowSecLevelDsDataList = RequestListSecLevelUtil.getUserSecLevelCondition(user);
					for (WfDSFormOption flowSecretLevelItem : myWorkflowSecLevelDsDataList) {
						searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowSecretLevelItem.getId()), flowSecretLevelItem.getContent()));
					}
				default:
					break;
			}

			// Mobile puts each field in its own row, while desktop puts every field into one row
			// created on first use; three fields give three rows of one on mobile and one row of
			// three on desktop.
			if(isMobile){
				layouts.add(Collections.singletonList(RequestListSearchAdUtil.getSearchLayout(item, "commonGroup", labelSpan, user)));
			} else {
				WeaSearchConditionLayout itemLayout = RequestListSearchAdUtil.getSearchLayout(item, "commonGroup", labelSpan, user);
				if (layouts.isEmpty()) {
					layouts.add(new ArrayList<>());
				}
				layouts.get(0).add(itemLayout);
			}
		}
		searchCondition.setLayout(layouts);
		return searchCondition;
	}

}
