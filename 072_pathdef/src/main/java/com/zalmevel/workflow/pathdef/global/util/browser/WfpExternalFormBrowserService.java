/*
 * Serves the picker dialog for external forms. init supplies fixed dialog and panel settings, and
 * getBrowserConditionInfo describes the advanced search form whose field keys
 * getSearchQueryWrapper later reads back. getBrowserData, getTotal and browserAutoComplete each
 * build a filter by passing one QueryWrapper through the private builders, which add conditions to
 * it and return it. The finished filter goes to wfBrowserDataDao together with the current user's
 * language id and tenant key. getMultBrowserDestData turns selected ids back into entities in the
 * order they were selected.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExternalFormBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Title:WfpExternalFormBrowserService </p>
 * <p>Description: 外部表单浏览框</p>
 */
@Component("wfpExternalFormBrowserService")
@WeaBrowserTypeLink(type = "wfpExternalFormBrowser")
public class WfpExternalFormBrowserService extends AbstractWeaBrowserBaseService {

	/**
	 * Splits the comma-joined selectIds in getMultBrowserDestData.
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Runs both the list query and the count query. Every column name built in this class carries
	 * an a. or b. prefix, so those prefixes must match the aliases used in the DAO's SQL.
	 */
	@Autowired
	private WfBrowserDataDao wfBrowserDataDao;

	@Override
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

		Map<Object, Object> dialogPropsParams = new HashMap<>();
		String title = SystemEnv.getHtmlLabelName(213325, "选择外部表单");
		dialogPropsParams.put("title", title);
		dialogPropsParams.put("width", 700);
		dialogPropsParams.put("icon", "Icon-Approval-process-o");
		dialogPropsParams.put("iconBgcolor", "#68a5ff");
		bean.setBrowserDialogProps(dialogPropsParams);

		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		bean.setBrowserAssociativeProps(associativeProps);
		bean.setHasAdvanceSearch(true);

		// 不展示常用查询项
		Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
		browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
		bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

		Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
		browserSearchAdvancedProps.put("disableCommonFilter", true);
		bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);
		// "formName" is the key that getQuickSearchQueryWrapper reads from quickSearchDatas, so
		// the two must change together.
		bean.setQuickSearchName("formName");
		return bean;
	}

	@Override
	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		Map<String, Object> result = new HashMap<>();
		List<WfExternalFormBrowserEntity> datas = new ArrayList<>();
		int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
		int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
		Page<WfExternalFormBrowserEntity> page = new Page<>(current, pageSize);
		QueryWrapper<WfExternalFormBrowserEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper = getPublicQueryWrapper(queryWrapper, params);
		queryWrapper = getCusQueryWrapper(queryWrapper, params);
		queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
		queryWrapper = getSearchQueryWrapper(queryWrapper, params);
		// Sorting by create time gives every page the same row order, so consecutive pages do not
		// overlap.
		queryWrapper.orderByAsc("a.create_time");
		WeaUser user = OrgUtil.getCurrentUser();
		datas = wfBrowserDataDao.getExternalFormBrowserData(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
		Map<String, Object> templateMap = BrowserTemplateUtil.getExternalFormTemplate();
		result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return result;
	}

	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
		Map<String, Object> result = new HashMap<>();
		List<WfExternalFormBrowserEntity> datas = new ArrayList<>();
		int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
		int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
		Page<WfExternalFormBrowserEntity> page = new Page<>(current, pageSize);
		QueryWrapper<WfExternalFormBrowserEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper = getPublicQueryWrapper(queryWrapper, params);
		queryWrapper = getCusQueryWrapper(queryWrapper, params);
		queryWrapper = getAutoCompleteQueryWrapper(queryWrapper, params);
		WeaUser user = OrgUtil.getCurrentUser();
		datas = wfBrowserDataDao.getExternalFormBrowserData(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
		Map<String, Object> templateMap = BrowserTemplateUtil.getExternalFormTemplate();
		result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return result;
	}

	@Override
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
		return new HashMap<>();
	}

	@Override
	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
		Map<String, Object> result = new HashMap<>();
		List<WfExternalFormBrowserEntity> datas = new ArrayList<>();
		String selectIds = DataTransUtil.null2String(params.get("selectIds"));
		List<String> ids = Arrays.asList(selectIds.split(SEPARATOR));
		// String.split always returns at least one element, so this branch runs even when
		// selectIds is empty. In that case the single "" entry reaches the loop below.
		if (ids.size() > 0) {
			QueryWrapper<WfExternalFormBrowserEntity> queryWrapper = new QueryWrapper<>();
			String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
			int langid = OrgUtil.getCurrentUser().getLanguageId();
			queryWrapper.eq("a.tenant_key", tenantKey);
			queryWrapper.eq("a.delete_type", 0);
			WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);
			// No page is passed, so every matching row is returned in one list.
			datas = wfBrowserDataDao.getExternalFormBrowserData(null, queryWrapper, langid, tenantKey);
			List<WfExternalFormBrowserEntity> finalData = new ArrayList<>();
			if (datas.size() > 0) {
				// Walks the requested ids rather than the query result, so the output follows
				// selection order. For example, selectIds "7,3" with rows 3 and 7 returns [7, 3].
				// An id listed twice appears twice.
				for (String idStr : ids) {
					long longValue = DataTransUtil.getLongValue(idStr);
					// Ids that convert to zero or less, such as the empty entry from an empty
					// selectIds, are skipped.
					if (longValue <= 0) {
						continue;
					}
					// Scans the whole result once for each requested id, so the cost grows with
					// both list sizes.
					List<WfExternalFormBrowserEntity> collect = datas.stream().filter(entity -> DataTransUtil.getLongValue(entity.getId()) == longValue)
							.collect(Collectors.toList());
					// An id with no matching row, for example a deleted form or one from another
					// tenant, is dropped without notice.
					if (collect.size() > 0) {
						finalData.add(collect.get(0));
					}
				}
			}
			// When the query returned nothing, finalData is still empty, so the result is an empty
			// list.
			datas = finalData;
		}
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
		Map<String, Object> templateMap = BrowserTemplateUtil.getExternalFormTemplate();
		result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return result;
	}

	@Override
	public int getTotal(Map<String, Object> params) throws Exception {
		QueryWrapper<WfExternalFormBrowserEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper = getPublicQueryWrapper(queryWrapper, params);
		queryWrapper = getCusQueryWrapper(queryWrapper, params);
		queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
		queryWrapper = getSearchQueryWrapper(queryWrapper, params);
		WeaUser user = OrgUtil.getCurrentUser();
		return wfBrowserDataDao.getExternalFormBrowserTotal(queryWrapper, user.getLanguageId(), user.getTenantKey());
	}

	@Override
	public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
		// Returns null instead of a map.
		return null;
	}

	@Override
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		// The search condition is created with a fixed id string.
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435211");
		weaSearchCondition.setGroups(new ArrayList<>());
		weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), true, -1));
		Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
		items.put("formNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
		items.put("formName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		items.put("formDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
		items.put("formDesc", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
		WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// The creator field opens a multi-select "resource" picker. Its chosen entries come back
		// as a list of maps carrying "id", which getSearchQueryWrapper reads.
		WeaBrowserBean creator = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource");
		creator.setMultiple(true);
		creatorItem.setBrowserBean(creator);
		items.put("creator", creatorItem);
		// Each condition selector starts at "in" and each value starts empty, so an untouched form
		// adds no filter.
		weaSearchCondition.getData().put("formNameCondition", "in");
		weaSearchCondition.getData().put("formName", "");
		weaSearchCondition.getData().put("formDescCondition", "in");
		weaSearchCondition.getData().put("formDesc", "");
		weaSearchCondition.getData().put("creatorCondition", "in");
		weaSearchCondition.getData().put("creator", new ArrayList<>());
		List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
		List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
		conditon1.add(new WeaSearchConditionLayout("formName", SystemEnv.getHtmlLabelName(56186, "名称"), "commonGroup", new String[] { "formNameCondition", "formName" }));
		layout.add(conditon1);
		List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
		WeaSearchConditionLayout segmentDescLayout = new WeaSearchConditionLayout("formDesc", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup",
				new String[] { "formDescCondition", "formDesc" });
		// Description and creator leave quick search, leaving name as the only row used for it.
		// This matches quickSearchName "formName" in init.
		segmentDescLayout.setNeedQuickSearch(false);
		conditon2.add(segmentDescLayout);
		layout.add(conditon2);
		List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
		WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup",
				new String[] { "creatorCondition", "creator" });
		creatorLayout.setNeedQuickSearch(false);
		conditon3.add(creatorLayout);
		layout.add(conditon3);
		return weaSearchCondition;
	}

	/**
	 * <p>Description: 返回浏览框通用过滤条件filter </p>
	 *
	 * @param queryWrapper
	 *            查询wrapper
	 * @param params
	 *            查询参数
	 * @return QueryWrapper<WfExternalFormBrowserEntity>
	 */
	private QueryWrapper<WfExternalFormBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfExternalFormBrowserEntity> queryWrapper, Map<String, Object> params) {
		// params is not read. The wrapper is limited to the current user's tenant.
		WeaUser currentUser = OrgUtil.getCurrentUser(); // 获取用户信息
		String tenantKey = currentUser.getTenantKey(); // 获取当前租户key
		queryWrapper.eq("a.tenant_key", tenantKey); // 租户key查询
		// Only rows with delete_type 0 are kept.
		queryWrapper.eq("a.delete_type", 0); // 过滤已删除的记录

		return queryWrapper;
	}

	/**
	 * <p>Description: 返回浏览框自定义参数过滤条件filter </p>
	 *
	 * @param queryWrapper
	 *            查询wrapper
	 * @param params
	 *            查询参数
	 * @return QueryWrapper<WfExternalFormBrowserEntity>
	 */
	private QueryWrapper<WfExternalFormBrowserEntity> getCusQueryWrapper(QueryWrapper<WfExternalFormBrowserEntity> queryWrapper, Map<String, Object> params) {
		// Only rows with a.isenable equal to 1 are listed.
		queryWrapper.eq("a.isenable", 1);// 激活
		String formIdStr = DataTransUtil.null2String(params.get("formIds"));// 外部表单id
		// formIds is used only when every comma-separated piece is all digits. For example,
		// "1,2,x" or "1,,2" is ignored entirely, because isDigits rejects "x" and "".
		if (!StringUtils.isEmpty(formIdStr) && Arrays.stream(formIdStr.split(",")).allMatch(NumberUtils::isDigits)) {
			// A run of digits longer than the long range makes parseLong throw
			// NumberFormatException.
			List<Long> formIds = Arrays.stream(formIdStr.split(",")).map(Long::parseLong).collect(Collectors.toList());
			// The numeric formIdsCondition is looked up in the enum. If getType gives null, no id
			// filter is added even when formIds is valid.
			WfBrowserQueryConditionTypeEnum formIdsCondition = WfBrowserQueryConditionTypeEnum
					.getType(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("formIdsCondition"))));
			if (formIdsCondition != null) {
				switch (formIdsCondition) {
				case IN:
					queryWrapper.in("a.id", formIds);
					break;
				case NIN:
					queryWrapper.notIn("a.id", formIds);
					break;
				// Enum values other than IN and NIN add no condition.
				default:
					break;
				}
			}
		}
		return queryWrapper;
	}

	/**
	 * <p>Description: 返回浏览框自动补齐过滤条件filter </p>
	 *
	 * @param queryWrapper
	 *            查询wrapper
	 * @param params
	 *            查询参数
	 * @return QueryWrapper<WfExternalFormBrowserEntity>
	 */
	private QueryWrapper<WfExternalFormBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfExternalFormBrowserEntity> queryWrapper, Map<String, Object> params) {
		// An empty searchValue adds no condition. Wrapping the OR inside and(...) keeps it in
		// parentheses, so it cannot bypass the tenant and enabled filters. For example, "abc" adds
		// AND (a.form_name LIKE '%abc%' OR b.fieldvalue LIKE '%abc%').
		String searchValue = DataTransUtil.null2String(params.get("searchValue"));
		if (!"".equals(searchValue)) {
			queryWrapper.and(wrapper -> {
				wrapper.like("a.form_name", searchValue).or().like("b.fieldvalue", searchValue);
			});
		}
		return queryWrapper;
	}

	/**
	 * <p>Description: 快捷搜索过滤条件filter </p>
	 *
	 * @param queryWrapper
	 *            查询wrapper
	 * @param params
	 *            查询参数
	 * @return QueryWrapper<WfExternalFormBrowserEntity>
	 */
	private QueryWrapper<WfExternalFormBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfExternalFormBrowserEntity> queryWrapper, Map<String, Object> params) {
		if (params.get("quickSearchDatas") != null) {
			// The cast is unchecked. A value of a different map type throws ClassCastException
			// here.
			LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
			String formName = DataTransUtil.null2String(quickSearchDatas.get("formName"));
			// Matches the same two columns as the autocomplete search, grouped in parentheses for
			// the same reason.
			if (!"".equals(formName)) {
				queryWrapper.and(wrapper -> {
					wrapper.like("a.form_name", formName).or().like("b.fieldvalue", formName);
				});
			}
		}
		return queryWrapper;
	}

	/**
	 * <p>Description: 高级搜索过滤条件filter </p>
	 *
	 * @param queryWrapper
	 *            查询wrapper
	 * @param params
	 *            查询参数
	 */
	private QueryWrapper<WfExternalFormBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfExternalFormBrowserEntity> queryWrapper, Map<String, Object> params) {
		if (params.get("formDatas") != null) {
			// Each key maps to a list, and only its first map is read. An empty list throws
			// IndexOutOfBoundsException at the get(0) calls.
			Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
			for (String key : formDatas.keySet()) {
				if ("formName".equals(key)) { // 名称
					Map<String, Object> segmentNameMap = formDatas.get(key).get(0);
					String formNameCondition = DataTransUtil.null2String(segmentNameMap.get("formNameCondition"));
					String formName = DataTransUtil.null2String(segmentNameMap.get("formName"));
					// A filter is added only when both the condition and the value are non-empty.
					if (!"".equals(formNameCondition) && !"".equals(formName)) {
						switch (formNameCondition) {
						case "in":// 包含
							queryWrapper.and(wrapper -> {
								wrapper.like("a.form_name", formName).or().like("b.fieldvalue", formName);
							});
							break;
						// NOT LIKE on a NULL column is not true in SQL. The isNull branches keep
						// rows whose name columns are null, and a row must pass both groups.
						case "nin":// 不包含
							queryWrapper.and(wrapper -> {
								wrapper.isNull("a.form_name").or().notLike("a.form_name", formName);
							});
							queryWrapper.and(wrapper -> {
								wrapper.isNull("b.fieldvalue").or().notLike("b.fieldvalue", formName);
							});
							break;
						case "eq":// 等于
							queryWrapper.and(wrapper -> {
								wrapper.eq("a.form_name", formName).or().eq("b.fieldvalue", formName);
							});
							break;
						// The ne on a.form_name has no null branch, so rows with a null form_name
						// are excluded. A null b.fieldvalue is still accepted.
						case "neq":// 不等于
							queryWrapper.ne("a.form_name", formName);
							queryWrapper.and(wrapper -> {
								wrapper.isNull("b.fieldvalue").or().ne("b.fieldvalue", formName);
							});
							break;
						default:
							break;
						}
					}
				} else if ("formDesc".equals(key)) { // 描述
					Map<String, Object> segmentDescMap = formDatas.get(key).get(0);
					String formDescCondition = DataTransUtil.null2String(segmentDescMap.get("formDescCondition"));
					String formDesc = DataTransUtil.null2String(segmentDescMap.get("formDesc"));
					if (!"".equals(formDescCondition) && !"".equals(formDesc)) {
						switch (formDescCondition) {
						case "in":// 包含
							queryWrapper.like("a.form_desc", formDesc);
							break;
						case "nin":// 不包含
							queryWrapper.and(wrapper -> {
								wrapper.isNull("a.form_desc").or().notLike("a.form_desc", formDesc);
							});
							break;
						case "eq":// 等于
							queryWrapper.eq("a.form_desc", formDesc);
							break;
						case "neq":// 不等于
							queryWrapper.ne("a.form_desc", formDesc);
							break;
						default:
							break;
						}
					}
				} else if ("creator".equals(key)) { // 创建人
					Map<String, Object> creatorMap = formDatas.get(key).get(0);
					String creatorCondition = DataTransUtil.null2String(creatorMap.get("creatorCondition"));
					// Each picked creator contributes the long value of its "id" entry.
					List<Long> userIds = new ArrayList<>();
					if (creatorMap.get("creator") != null) {
						List<Map<String, Object>> creators = (List<Map<String, Object>>) creatorMap.get("creator");
						for (Map<String, Object> creator : creators) {
							userIds.add(DataTransUtil.getLongValue(creator.get("id")));
						}
					}
					// An empty creator list adds no filter, even when a condition is set.
					if (!"".equals(creatorCondition) && userIds.size() > 0) {
						switch (creatorCondition) {
						case "in":// 包含
							queryWrapper.in("a.creator", userIds);
							break;
						case "nin":// 不包含
							queryWrapper.notIn("a.creator", userIds);
							break;
						// Conditions other than in and nin add nothing for creator.
						default:
							break;
						}
					}
				}
			}
		}
		return queryWrapper;
	}
}
