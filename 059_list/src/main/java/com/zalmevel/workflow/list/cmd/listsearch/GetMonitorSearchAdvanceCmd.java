/*
 * Builds the advanced-search form returned to the client for a request-list dimension, such as the
 * monitor view. The constructor reads the request parameters and the mobile flag. execute then
 * removes unsupported conditions, creates a search item and an optional operator item for each
 * remaining condition, adjusts each item in a per-condition switch, and lays the items out either
 * one per row (mobile) or all in one row (PC). Items, default values, groups and layout all
 * accumulate on the single WeaSearchCondition that execute returns. The two private layout
 * builders create fixed layouts for a set list of conditions and share no state with execute apart
 * from the user.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 监控
 *
 * @Description: 获取高级搜索条件入口
 */
public class GetMonitorSearchAdvanceCmd extends AbstractCommand<WeaSearchCondition> {


	/**
	 * Mobile/PC switch, set once in the constructor; execute uses it to pick the mobile or PC
	 * variant of each item and the row layout.
	 */
	private boolean ismobile;

	/**
	 * Keeps the raw request map and user for execute, which reads "dimension" from the map and the
	 * language, tenant and user id from the user.
	 */
	public GetMonitorSearchAdvanceCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		// Only the exact lowercase string "true" turns mobile mode on; "TRUE", "1" or an absent
		// key all leave it false.
		this.ismobile = "true".equals(DataTransUtil.null2String(this.params.get("ismobile")));
	}

	/**
	 * Runs once per request and returns a new WeaSearchCondition each time; nothing built here is
	 * kept on the command between calls.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public WeaSearchCondition execute(CommandContext commandContext) {

		// The dimension decides which conditions are offered, which of them need a purchased
		// module, and whether the workflow browser shows history.
		RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
		// The condition id is the fixed prefix plus the dimension's own string, so a dimension
		// whose getDimension() returns "x" produces "wfcl-searchad-x".
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("wfcl-searchad-" + dimension.getDimension());
		// Outer list is rows and inner list is the items in one row; it stays empty if every
		// condition is filtered out.
		List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();

		//不支持的条件
		List<RequestListSearchAdItemEnum> unsupportSearchAd = new ArrayList<>(
				Arrays.asList(RequestListSearchAdItemEnum.RELATE_DOC, RequestListSearchAdItemEnum.RELATE_HRM,
						RequestListSearchAdItemEnum.RELATE_CRM, RequestListSearchAdItemEnum.TODO_STATUS));

		//增加流程块未购买不支持的条件
		unsupportSearchAd.addAll(RequestListPurchaseModuleUtil.getUnPurchaseSearchAd(dimension,user));

		//设置默认的被监控人
		WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
		// The monitored-person selector is added before and apart from the enum loop, so it
		// appears whatever the dimension or purchase state.
		weaSearchCondition.getItems().put("hrmOpt", hrmOptItem);
		// Default value for the hrmOpt field, sent in the condition's data map so the form opens
		// preset to the target user.
		weaSearchCondition.getData().put("hrmOpt", "targetUser");


		//内置分组
		List<WeaSearchConditionGroup> groupList = new ArrayList<>();
		// The workflow group is given an empty title.
		groupList.add(new WeaSearchConditionGroup("workflowGroup", ""));
		// Group titles are looked up by label id in the user's language and tenant, with the
		// Chinese text as the fallback.
		groupList.add(new WeaSearchConditionGroup("commonGroup",
				SystemEnv.getHtmlLabelName(57937, user.getLanguageId(), user.getTenantKey(), "常用条件")));
		// This group is marked custom, unlike the two groups before it.
		WeaSearchConditionGroup weaSearchOtherGroup = new WeaSearchConditionGroup("otherGroup",
				SystemEnv.getHtmlLabelName(57940, user.getLanguageId(), user.getTenantKey(), "其他条件"));
		// Only the "otherGroup" group gets the custom flag here; the workflow and common groups
		// keep the default.
		weaSearchOtherGroup.setCustom(true);
		groupList.add(weaSearchOtherGroup);
		// Groups are attached before any item is built, and every per-item layout below is
		// assigned to "commonGroup".
		weaSearchCondition.setGroups(groupList);

		//获取是否有分部
		boolean subCompanySupport = OrgConfig.getSubCompService()
				.isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
		// The check reads the tenant from OrgUtil's current user, not from the user passed to the
		// constructor, so both must refer to the same tenant for the result to match.
		if (!subCompanySupport) {
			// Without sub-company support the creator sub-company condition is added to the skip
			// list, so the loop creates neither its item nor its layout.
			unsupportSearchAd.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);
		}
		//获取自定义紧急程度
		Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil
				.getWfpCustomLevelDisplayEntityMap(user.getUserId());

		//根据DimensionType 获取对应的搜索条件元素
		List<RequestListSearchAdItemEnum> searchAdItemList = RequestListSearchAdUtil.getSearchItemEnumListByDimension(dimension);

		// Items are visited in the order the dimension's list returns them, and that order becomes
		// the order of layouts and rows.
		for (RequestListSearchAdItemEnum searchAdItemEnum : searchAdItemList) {
			// indexOf does a linear search of a small list; a match skips the whole iteration, so
			// a skipped condition gets no item, operator, default value or layout.
			if (unsupportSearchAd.indexOf(searchAdItemEnum) > -1) {
				continue;
			}
			//获取高级查询元素
			WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(searchAdItemEnum, ismobile, user);
			//获取对应的操作符
			WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(),
					searchAdItemEnum, user);
			// Items are keyed by item id; if two conditions share an id, the later one in the list
			// replaces the earlier one.
			weaSearchCondition.getItems().put(searchAdItemEnum.getItemid(), searchConditionItem);
			// Conditions with no operator id get no operator entry, even if getSearchAdOptItem
			// returned something.
			if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
				weaSearchCondition.getItems().put(searchAdItemEnum.getOptItemid(), optItem);
			}
			// The null and empty-options checks keep get(0) from failing when a condition has an
			// operator id but no operator choices.
			if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && optItem != null && !optItem.getOptions().isEmpty()) {
				// The first operator option becomes the preset value; for operator options [a, b],
				// data[optItemid] is a's id.
				weaSearchCondition.getData().put(searchAdItemEnum.getOptItemid(), optItem.getOptions().get(0).getId());
			}
			//对应控件特殊属性的处理
			switch (searchAdItemEnum) {
				//所属审批流
				case WORKFLOW:
					// The third constructor argument is set only for this browser and the
					// current-node browser.
					WeaBrowserBean workflowidBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
							"workflowPathBrowser", true);
					// All browsers built in this switch enable advanced search inside the picker.
					workflowidBrowser.setHasAdvanceSearch(true);
					//监控中显示历史审批流
					if(dimension == RequestListDimensionEnum.MONITOR){
						// The same one-entry map is passed to all four parameter setters.
						// Collections.singletonMap is immutable, so any code that later tries to
						// add a key to one of these maps will throw.
						Map<String, Object> showHistory = Collections.singletonMap("showHistory",true);
						workflowidBrowser.setDataParams(showHistory);
						workflowidBrowser.setDestDataParams(showHistory);
						workflowidBrowser.setPropParams(showHistory);
						workflowidBrowser.setCompleteParams(showHistory);
					}
					// This replaces any browser bean getSearchAdItem may have set, so the item
					// always points to the workflow-path browser.
					searchConditionItem.setBrowserBean(workflowidBrowser);
					break;
				//发起人
				case CREATOR:
				// Both creator variants fall through to one resource browser that allows multiple
				// selections.
				case CREATOR_BASE:
					// Uses the "workflow/core" resource browser, not the "hrm" resource browser
					// that the unoperator case uses.
					WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/core", "resource");
					creatorBrowser.setHasAdvanceSearch(true);
					creatorBrowser.setMultiple(true);
					searchConditionItem.setBrowserBean(creatorBrowser);
					break;
				//创建日期
				case CREATE_DATETIME:
					// A new map replaces any otherParams from getSearchAdItem, so only these three
					// keys remain: a day-precision date range that returns the real date value.
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					break;
				//接收时间
				case RECEIVE_DATETIME:
					// Same three date settings as the creation date; each date case builds its own
					// map, so editing one leaves the others unchanged.
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					break;
				//结束日期
				case FINISH_DATETIME:
					// Finish date gets the same day-range settings as the other two date
					// conditions.
					searchConditionItem.setOtherParams(new HashMap<>());
					searchConditionItem.getOtherParams().put("type", "day");
					searchConditionItem.getOtherParams().put("isRange", true);
					searchConditionItem.getOtherParams().put("realDateValue", true);
					break;
				//个人标签
				case PERSONAL_TAG:
					// Personal and public tags use one browser module with different types, "my"
					// and "common".
					WeaBrowserBean personaltagBrowser = new WeaBrowserBean("my", "my");
					personaltagBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(personaltagBrowser);
					break;
				//公共标签
				case PUBLIC_TAG:
					// Single selection, unlike the creator, department and sub-company browsers.
					WeaBrowserBean publictagBrowser = new WeaBrowserBean("my", "common");
					publictagBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(publictagBrowser);
					break;
				//处理状态
				case TODO_STATUS:
					// Options are replaced outright: a blank "no filter" entry, then three states
					// with ids "0", "1" and "2".
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("0",
							SystemEnv.getHtmlLabelName(57694, user.getLanguageId(), user.getTenantKey(), "待处理")));
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("1",
							SystemEnv.getHtmlLabelName(57695, user.getLanguageId(), user.getTenantKey(), "待阅")));
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("2",
							SystemEnv.getHtmlLabelName(62866, user.getLanguageId(), user.getTenantKey(), "被退回")));
					break;
				//发起人部门
				case CREATOR_DEPT:
					// Department and sub-company both use the "hrm" browser with multiple
					// selection enabled.
					WeaBrowserBean creatordeptBrowser = new WeaBrowserBean("hrm", "department");
					creatordeptBrowser.setHasAdvanceSearch(true);
					creatordeptBrowser.setMultiple(true);
					searchConditionItem.setBrowserBean(creatordeptBrowser);
					break;
				//发起人分部
				case CREATOR_SUBCOM:
					// Only reached when sub-company support is on, because otherwise this
					// condition was placed on the skip list.
					WeaBrowserBean creatorsubcomBrowser = new WeaBrowserBean("hrm", "subcompany");
					creatorsubcomBrowser.setHasAdvanceSearch(true);
					creatorsubcomBrowser.setMultiple(true);
					searchConditionItem.setBrowserBean(creatorsubcomBrowser);
					break;
				//类型
				case WORKFLOWTYPE:
					// The type browser uses the same path-definition module URL as the workflow
					// browser but does not pass a third constructor argument.
					WeaBrowserBean workflowtypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
							"workflowPathTypeBrowser");
					workflowtypeBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(workflowtypeBrowser);
					break;
				//紧急程度
				case REQUESTLEVEL:
					// A blank first option lets the user clear the filter; the levels follow it.
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
					// Options follow the key-set iteration order of the map, so their order
					// depends on the map RequestListDataUtil returns; an empty map leaves only the
					// blank option.
					Set<Integer> requestLevelSet = wfpCustomLevelMap.keySet();
					for (Integer requestLevel : requestLevelSet) {
						WfpCustomLevelRpcDto wfpCustomLevel = wfpCustomLevelMap.get(requestLevel);
						// Null entries are skipped rather than shown as options without a name.
						if (wfpCustomLevel != null) {
							String levelName = wfpCustomLevel.getCustomName();
							// An empty custom name falls back to the default name; for example, a
							// level with custom name "" and default name "Urgent" shows "Urgent".
							if (StringUtils.isEmpty(levelName)) {
								levelName = wfpCustomLevel.getDefaultName();
							}
							// The option id is the level number converted to a string, for example
							// 2 becomes "2".
							searchConditionItem.getOptions()
									.add(new WeaSearchConditionOption(DataTransUtil.null2String(requestLevel), levelName));
						}
					}
					break;
				//审批状态
				case FLOW_STATUS:
					// No blank option is added, because this item allows multiple selections and
					// an empty selection already means no filter.
					searchConditionItem.setOptions(new ArrayList<>());
					// The options come from the UNUSER_FLOWSTATUS list in that list's order, each
					// labelled in the user's language with the enum description as fallback.
					for (RequestListFlowStatusSearchAdItemEnum flowStatusEnum : RequestListFlowStatusSearchAdItemEnum.UNUSER_FLOWSTATUS) {
						searchConditionItem.getOptions().add(new WeaSearchConditionOption(flowStatusEnum.getStatusCode(),
								SystemEnv.getHtmlLabelName(flowStatusEnum.getLabelid(), user.getLanguageId(),
										user.getTenantKey(), flowStatusEnum.getDesc())));
					}
					// Multiple selection is set on the item itself, not on a browser bean.
					searchConditionItem.setMultiple(true);
					break;
				//审批密级
				case FLOW_SECLEVEL:
					// Options are rebuilt from the security levels returned for this user, so
					// users with different clearances see different lists.
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.setMultiple(true);
					// Replaces any otherParams from getSearchAdItem with a single allowSelectAll
					// entry whose option id is "0".
					HashMap<String, Object> selectAll = new HashMap<>();
					selectAll.put("allowSelectAll",
							new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(57813, "全选")));
					searchConditionItem.setOtherParams(selectAll);
					// Each security level keeps its own id and content text as the option id and
					// label.
					for (WfDSFormOption flowSecretLevelItem : RequestListSecLevelUtil.getUserSecLevelCondition(user)) {
						searchConditionItem.getOptions().add(new WeaSearchConditionOption(flowSecretLevelItem.getId(),
								flowSecretLevelItem.getContent()));
					}
					break;
				//节点类型
				case NODETYPE:
					// Blank option first, then one option per type in searchAdNodeType, with the
					// numeric type converted to a string id.
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
					// This label lookup passes the language and the enum's label but no tenant
					// key, unlike most lookups in this method.
					List<WfpNodeType> searchAdNodeType = WfpNodeType.searchAdNodeType;
					for (WfpNodeType nodeTypeEnum : searchAdNodeType) {
						searchConditionItem.getOptions()
								.add(new WeaSearchConditionOption(String.valueOf(nodeTypeEnum.getType()), SystemEnv
										.getHtmlLabelName(nodeTypeEnum.getLabelId(), user.getLanguageId(), nodeTypeEnum.getLabel())));
					}
					break;
				// 当前节点
				case CUR_NODE:
					// Current-node picker: a multi-select node tree that also includes historical
					// nodes.
					WeaBrowserBean curNodeIdBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
							"nodeTreeBrowser", true);
					// One mutable map is shared by the data, complete and dest-data setters; a
					// change to it is seen by all three. The prop params, which the workflow
					// browser also sets, are left unset here.
					Map<String, Object> curNodeIdBrowserParams = new HashMap<>();
					curNodeIdBrowserParams.put("showHistory", true);
					curNodeIdBrowser.setDataParams(curNodeIdBrowserParams);
					curNodeIdBrowser.setMultiple(true);
					curNodeIdBrowser.setCompleteParams(curNodeIdBrowserParams);
					curNodeIdBrowser.setDestDataParams(curNodeIdBrowserParams);
					curNodeIdBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(curNodeIdBrowser);
					// Multiple selection is set on both the browser and the item, unlike the
					// creator browsers, which set it on the browser only.
					searchConditionItem.setMultiple(true);
					break;
				//未操作者
				case UNOPERATOR:
					// Single-select "hrm" resource browser, unlike the multi-select creator
					// browser.
					WeaBrowserBean unoperatorBrowser = new WeaBrowserBean("hrm", "resource");
					unoperatorBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(unoperatorBrowser);
					break;
				//相关项目
				case RELATE_PRJ:
					// Project browser with multiple selection enabled.
					WeaBrowserBean relateprjBrowser = new WeaBrowserBean("project", "mainlineBrowser");
					relateprjBrowser.setMultiple(true);
					relateprjBrowser.setHasAdvanceSearch(true);
					searchConditionItem.setBrowserBean(relateprjBrowser);
					break;
				//审批流状态
				case WORKFLOW_STATUS:
					// Blank, enabled and disabled options, with the option ids taken from the
					// WfpBaseStatus codes converted to strings.
					searchConditionItem.setOptions(new ArrayList<>());
					searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
					searchConditionItem.getOptions()
							.add(new WeaSearchConditionOption(WfpBaseStatus.VALID.getCode() + "",
									SystemEnv.getHtmlLabelName(107, user.getLanguageId(), user.getTenantKey(), "启用")));
					searchConditionItem.getOptions()
							.add(new WeaSearchConditionOption(WfpBaseStatus.INVALID.getCode() + "",
									SystemEnv.getHtmlLabelName(56121, user.getLanguageId(), user.getTenantKey(), "停用")));
					// The preset value is always the string "0", written under the item id rather
					// than an operator id.
					weaSearchCondition.getData().put(searchAdItemEnum.getItemid(), "0");
					break;
				default:
					break;
			}
			//设置默认布局
			if (ismobile) {
				//移动端每个条件单独占一行
				WeaSearchConditionLayout itemLayout = RequestListSearchAdUtil
						.getSearchLayout(searchAdItemEnum, "commonGroup", 8, user);
				// The FLOW_STATUS layout's hidden state comes from the dimension, not from the
				// enum, on both mobile and PC.
				if(searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS){
					itemLayout.setHide(RequestListSearchAdUtil.getWorkFlowStatusHide(dimension));
				}
				// Each mobile row is an immutable one-element list, so adding a second item to a
				// mobile row will throw.
				layouts.add(Collections.singletonList(itemLayout));
			} else {
				//PC端所有条件放入同一组布局
				WeaSearchConditionLayout itemLayout = RequestListSearchAdUtil
						.getSearchLayout(searchAdItemEnum, "commonGroup", 6, user);
				if (searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS) {
					itemLayout.setHide(RequestListSearchAdUtil.getWorkFlowStatusHide(dimension));
				}
				// The single PC row is created lazily on the first supported item, so an empty
				// result keeps layouts empty instead of holding one empty row.
				if (layouts.isEmpty()) {
					layouts.add(new ArrayList<>());
				}
				// Every PC item is appended to row 0 in loop order, so the whole PC form is one
				// row that the client wraps.
				layouts.get(0).add(itemLayout);
			}
		}

		// The layout is attached last so that it includes every item that passed the skip list.
		weaSearchCondition.setLayout(layouts);
		return weaSearchCondition;
	}

	/**
	 * Builds a fixed PC layout of two rows: row 0 holds only the workflow condition in
	 * "workflowGroup", and row 1 holds every other listed condition in "commonGroup". It ignores
	 * the dimension, the skip list and the purchase check, so it can list conditions that execute
	 * would leave out.
	 */
	private List<List<WeaSearchConditionLayout>> getPcSearchLayout() {
		List<List<WeaSearchConditionLayout>> pcLayouts = new ArrayList<>();
		List<WeaSearchConditionLayout> layoutWorkflow = new ArrayList<>();
		List<WeaSearchConditionLayout> layouts = new ArrayList<>();
		// Field ids are given as operator id first, then item id, so each layout shows the
		// operator before the value.
		WeaSearchConditionLayout itemLayout = new WeaSearchConditionLayout(
				RequestListSearchAdItemEnum.WORKFLOW.getLayoutid(),
				SystemEnv.getHtmlLabelName(53771, user.getLanguageId(), user.getTenantKey(), "所属审批流"), "workflowGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOW.getOptItemid(),
						RequestListSearchAdItemEnum.WORKFLOW.getItemid() });
		// Quick-search support is copied from the enum for every entry, while the hidden state is
		// sometimes forced.
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW.isHide());
		// Only the workflow layout is marked custom, matching the custom flag on the otherGroup
		// definition in execute.
		itemLayout.setCustom(true);
		layoutWorkflow.add(itemLayout);
		// The same variable is reassigned for each condition; each new object is added to the list
		// before the next reassignment, so no entry is lost.
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTNAME.getLayoutid(),
				SystemEnv.getHtmlLabelName(1913, user.getLanguageId(), user.getTenantKey(), "审批标题"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.REQUESTNAME.getOptItemid(),
						RequestListSearchAdItemEnum.REQUESTNAME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTNAME.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.REQUESTNAME.isHide());
		layouts.add(itemLayout);



		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTMARK.getLayoutid(),
				SystemEnv.getHtmlLabelName(58253, user.getLanguageId(), user.getTenantKey(), "审批编号"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.REQUESTMARK.getOptItemid(),
						RequestListSearchAdItemEnum.REQUESTMARK.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTMARK.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.REQUESTMARK.isHide());
		layouts.add(itemLayout);



		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR.getLayoutid(),
				SystemEnv.getHtmlLabelName(56187, user.getLanguageId(), user.getTenantKey(), "创建人"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR.isHide());
		layouts.add(itemLayout);



		// Conditions without operators, such as workflow status, dates, flow status and security
		// level, list only their item id.
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW_STATUS.getLayoutid(),
				SystemEnv.getHtmlLabelName(56125, user.getLanguageId(), user.getTenantKey(), "审批流状态"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOW_STATUS.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isSupportQuickSearch());
		// Several entries force hide to true instead of reading the enum, so these stay hidden in
		// this layout whatever the enum says.
		itemLayout.setHide(true);
		layouts.add(itemLayout);


		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATE_DATETIME.getLayoutid(),
				SystemEnv.getHtmlLabelName(91350, user.getLanguageId(), user.getTenantKey(), "发起时间"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATE_DATETIME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATE_DATETIME.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATE_DATETIME.isHide());
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FINISH_DATETIME.getLayoutid(),
				SystemEnv.getHtmlLabelName(61433, user.getLanguageId(), user.getTenantKey(), "结束时间"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FINISH_DATETIME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FINISH_DATETIME.isSupportQuickSearch());
		// Finish date is forced hidden while creation date follows its enum flag.
		itemLayout.setHide(true);
		layouts.add(itemLayout);




		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PERSONAL_TAG.getLayoutid(),
				SystemEnv.getHtmlLabelName(57992, user.getLanguageId(), user.getTenantKey(), "个人标签"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.PERSONAL_TAG.getOptItemid(),
						RequestListSearchAdItemEnum.PERSONAL_TAG.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PERSONAL_TAG.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PUBLIC_TAG.getLayoutid(),
				SystemEnv.getHtmlLabelName(57407, user.getLanguageId(), user.getTenantKey(), "公共标签"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.PUBLIC_TAG.getOptItemid(),
						RequestListSearchAdItemEnum.PUBLIC_TAG.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PUBLIC_TAG.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);


		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_DEPT.getLayoutid(),
				SystemEnv.getHtmlLabelName(1916, user.getLanguageId(), user.getTenantKey(), "发起人部门"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_DEPT.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_DEPT.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_DEPT.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_SUBCOM.getLayoutid(),
				SystemEnv.getHtmlLabelName(1917, user.getLanguageId(), user.getTenantKey(), "发起人分部"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_SUBCOM.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_SUBCOM.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isHide());
		layouts.add(itemLayout);


		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOWTYPE.getLayoutid(),
				SystemEnv.getHtmlLabelName(57993, user.getLanguageId(), user.getTenantKey(), "所属类型"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOWTYPE.getOptItemid(),
						RequestListSearchAdItemEnum.WORKFLOWTYPE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOWTYPE.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_STATUS.getLayoutid(),
				SystemEnv.getHtmlLabelName(27783, user.getLanguageId(), user.getTenantKey(), "审批状态"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FLOW_STATUS.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_STATUS.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);


		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_SECLEVEL.getLayoutid(),
				SystemEnv.getHtmlLabelName(95077, user.getLanguageId(), user.getTenantKey(), "密级"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FLOW_SECLEVEL.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isSupportQuickSearch());
		// Security level is forced visible, the only entry with an explicit false.
		itemLayout.setHide(false);
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.NODETYPE.getLayoutid(),
				SystemEnv.getHtmlLabelName(57432, user.getLanguageId(), user.getTenantKey(), "节点类型"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.NODETYPE.getOptItemid(),
						RequestListSearchAdItemEnum.NODETYPE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.NODETYPE.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.NODETYPE.isHide());
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.UNOPERATOR.getLayoutid(),
				SystemEnv.getHtmlLabelName(57638, user.getLanguageId(), user.getTenantKey(), "未操作者"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.UNOPERATOR.getOptItemid(),
						RequestListSearchAdItemEnum.UNOPERATOR.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.UNOPERATOR.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.UNOPERATOR.isHide());
		layouts.add(itemLayout);



		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_PRJ.getLayoutid(),
				SystemEnv.getHtmlLabelName(57994, user.getLanguageId(), user.getTenantKey(), "项目"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.RELATE_PRJ.getOptItemid(),
						RequestListSearchAdItemEnum.RELATE_PRJ.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_PRJ.isSupportQuickSearch());
		itemLayout.setHide(true);
		layouts.add(itemLayout);

		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_CODE.getLayoutid(),
				SystemEnv.getHtmlLabelName(58918, user.getLanguageId(), user.getTenantKey(), "发起人编号"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_CODE.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_CODE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_CODE.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR_CODE.isHide());
		layouts.add(itemLayout);

		// Row order is fixed: the workflow row first, then the row of common conditions.
		pcLayouts.add(layoutWorkflow);
		pcLayouts.add(layouts);
		// Sets label span 6 on every item in both rows after they are built, so a label span set
		// on an individual layout earlier would be overwritten.
		pcLayouts.forEach(itemList -> itemList.forEach(item -> item.setLabelSpan(6)));

		return pcLayouts;
	}

	/**
	 * Mobile counterpart of the PC layout builder: the same conditions in the same order, but each
	 * in its own row, with label span 24.
	 */
	private List<List<WeaSearchConditionLayout>> getMobileSearchLayout() {
		List<List<WeaSearchConditionLayout>> mobileLayouts = new ArrayList<>();
		List<WeaSearchConditionLayout> layoutWorkflow = new ArrayList<>();

		// The workflow entry is built exactly as in the PC builder, including the custom flag and
		// the "workflowGroup" group.
		WeaSearchConditionLayout itemLayout = new WeaSearchConditionLayout(
				RequestListSearchAdItemEnum.WORKFLOW.getLayoutid(),
				SystemEnv.getHtmlLabelName(53771, user.getLanguageId(), user.getTenantKey(), "所属审批流"), "workflowGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOW.getOptItemid(),
						RequestListSearchAdItemEnum.WORKFLOW.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW.isHide());
		itemLayout.setCustom(true);
		layoutWorkflow.add(itemLayout);

		// Each condition gets its own mutable row list, unlike the immutable one-item rows made in
		// execute.
		List<WeaSearchConditionLayout> requestnameLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTNAME.getLayoutid(),
				SystemEnv.getHtmlLabelName(1913, user.getLanguageId(), user.getTenantKey(), "审批标题"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.REQUESTNAME.getOptItemid(),
						RequestListSearchAdItemEnum.REQUESTNAME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTNAME.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.REQUESTNAME.isHide());
		requestnameLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> requestmarkLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTMARK.getLayoutid(),
				SystemEnv.getHtmlLabelName(58253, user.getLanguageId(), user.getTenantKey(), "审批编号"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.REQUESTMARK.getOptItemid(),
						RequestListSearchAdItemEnum.REQUESTMARK.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTMARK.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.REQUESTMARK.isHide());
		requestmarkLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> creatorLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR.getLayoutid(),
				SystemEnv.getHtmlLabelName(1914, user.getLanguageId(), user.getTenantKey(), "发起人"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR.isHide());
		creatorLayouts.add(itemLayout);

		// Workflow status is forced hidden here, as in the PC builder.
		List<WeaSearchConditionLayout> workflowStatusLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW_STATUS.getLayoutid(),
				SystemEnv.getHtmlLabelName(56125, user.getLanguageId(), user.getTenantKey(), "审批流状态"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOW_STATUS.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isSupportQuickSearch());
		itemLayout.setHide(true);
		workflowStatusLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> createdatetimeLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATE_DATETIME.getLayoutid(),
				SystemEnv.getHtmlLabelName(91350, user.getLanguageId(), user.getTenantKey(), "发起时间"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATE_DATETIME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATE_DATETIME.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATE_DATETIME.isHide());
		createdatetimeLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> receivedatetimeLayouts = new ArrayList<>();
		// This row holds the FINISH_DATETIME condition and is forced hidden.
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FINISH_DATETIME.getLayoutid(),
				SystemEnv.getHtmlLabelName(61433, user.getLanguageId(), user.getTenantKey(), "结束时间"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FINISH_DATETIME.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FINISH_DATETIME.isSupportQuickSearch());
		itemLayout.setHide(true);
		receivedatetimeLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> personaltagLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PERSONAL_TAG.getLayoutid(),
				SystemEnv.getHtmlLabelName(57992, user.getLanguageId(), user.getTenantKey(), "个人标签"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.PERSONAL_TAG.getOptItemid(),
						RequestListSearchAdItemEnum.PERSONAL_TAG.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PERSONAL_TAG.isSupportQuickSearch());
		itemLayout.setHide(true);
		personaltagLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> publictagLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PUBLIC_TAG.getLayoutid(),
				SystemEnv.getHtmlLabelName(57407, user.getLanguageId(), user.getTenantKey(), "公共标签"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.PUBLIC_TAG.getOptItemid(),
						RequestListSearchAdItemEnum.PUBLIC_TAG.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PUBLIC_TAG.isSupportQuickSearch());
		itemLayout.setHide(true);
		publictagLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> creatordeptLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_DEPT.getLayoutid(),
				SystemEnv.getHtmlLabelName(1916, user.getLanguageId(), user.getTenantKey(), "发起人部门"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_DEPT.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_DEPT.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_DEPT.isSupportQuickSearch());
		itemLayout.setHide(true);
		creatordeptLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> creatorsubcomLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_SUBCOM.getLayoutid(),
				SystemEnv.getHtmlLabelName(1917, user.getLanguageId(), user.getTenantKey(), "发起人分部"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_SUBCOM.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_SUBCOM.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isHide());
		creatorsubcomLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> workflowtypeLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOWTYPE.getLayoutid(),
				SystemEnv.getHtmlLabelName(57993, user.getLanguageId(), user.getTenantKey(), "所属类型"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.WORKFLOWTYPE.getOptItemid(),
						RequestListSearchAdItemEnum.WORKFLOWTYPE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOWTYPE.isSupportQuickSearch());
		itemLayout.setHide(true);
		workflowtypeLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> flowstatusLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_STATUS.getLayoutid(),
				SystemEnv.getHtmlLabelName(27783, user.getLanguageId(), user.getTenantKey(), "审批状态"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FLOW_STATUS.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_STATUS.isSupportQuickSearch());
		itemLayout.setHide(true);
		flowstatusLayouts.add(itemLayout);

		// Security level is again the only entry forced visible.
		List<WeaSearchConditionLayout> seclevelstatusLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_SECLEVEL.getLayoutid(),
				SystemEnv.getHtmlLabelName(95077, user.getLanguageId(), user.getTenantKey(), "密级"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.FLOW_SECLEVEL.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isSupportQuickSearch());
		itemLayout.setHide(false);
		seclevelstatusLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> nodetypeLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.NODETYPE.getLayoutid(),
				SystemEnv.getHtmlLabelName(57432, user.getLanguageId(), user.getTenantKey(), "节点类型"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.NODETYPE.getOptItemid(),
						RequestListSearchAdItemEnum.NODETYPE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.NODETYPE.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.NODETYPE.isHide());
		nodetypeLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> unoperatorLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.UNOPERATOR.getLayoutid(),
				SystemEnv.getHtmlLabelName(57638, user.getLanguageId(), user.getTenantKey(), "未操作者"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.UNOPERATOR.getOptItemid(),
						RequestListSearchAdItemEnum.UNOPERATOR.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.UNOPERATOR.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.UNOPERATOR.isHide());
		unoperatorLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> relateprjLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_PRJ.getLayoutid(),
				SystemEnv.getHtmlLabelName(57994, user.getLanguageId(), user.getTenantKey(), "项目"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.RELATE_PRJ.getOptItemid(),
						RequestListSearchAdItemEnum.RELATE_PRJ.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_PRJ.isSupportQuickSearch());
		itemLayout.setHide(true);
		relateprjLayouts.add(itemLayout);

		List<WeaSearchConditionLayout> creatorcodeLayouts = new ArrayList<>();
		itemLayout = new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_CODE.getLayoutid(),
				SystemEnv.getHtmlLabelName(58918, user.getLanguageId(), user.getTenantKey(), "发起人编号"), "commonGroup",
				new String[] { RequestListSearchAdItemEnum.CREATOR_CODE.getOptItemid(),
						RequestListSearchAdItemEnum.CREATOR_CODE.getItemid() });
		itemLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_CODE.isSupportQuickSearch());
		itemLayout.setHide(RequestListSearchAdItemEnum.CREATOR_CODE.isHide());
		creatorcodeLayouts.add(itemLayout);

		// Rows are added in the same order as the PC entries, one condition per row, 18 rows in
		// total.
		mobileLayouts.add(layoutWorkflow);
		mobileLayouts.add(requestnameLayouts);
		mobileLayouts.add(requestmarkLayouts);
		mobileLayouts.add(creatorLayouts);
		mobileLayouts.add(workflowStatusLayouts);
		mobileLayouts.add(createdatetimeLayouts);
		mobileLayouts.add(receivedatetimeLayouts);
		mobileLayouts.add(personaltagLayouts);
		mobileLayouts.add(publictagLayouts);
		mobileLayouts.add(creatordeptLayouts);
		mobileLayouts.add(creatorsubcomLayouts);
		mobileLayouts.add(workflowtypeLayouts);
		mobileLayouts.add(flowstatusLayouts);
		mobileLayouts.add(seclevelstatusLayouts);
		mobileLayouts.add(nodetypeLayouts);
		mobileLayouts.add(unoperatorLayouts);
		mobileLayouts.add(relateprjLayouts);
		mobileLayouts.add(creatorcodeLayouts);
		// Label span 24 is applied to every item after the rows are built.
		mobileLayouts.forEach(itemList -> itemList.forEach(item -> item.setLabelSpan(24)));
		return mobileLayouts;
	}

}
