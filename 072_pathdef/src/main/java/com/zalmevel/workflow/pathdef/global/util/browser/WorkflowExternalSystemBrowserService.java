/*
 * Backs a selection dialog for external systems: init sets up the dialog, getBrowserConditionInfo
 * describes its search form, and the data methods query WfBrowserDataDao. getBrowserData,
 * browserAutoComplete and getTotal each build one MyBatis-Plus QueryWrapper by passing it through
 * the private helpers, which add AND conditions to it and return it. All three share the tenant,
 * not-deleted and "ids" filters, but differ in which search filters they add and whether sorting
 * is applied. getMultBrowserDestData instead turns already-selected ids into entries. Each result
 * map carries the rows, the external-system template and the list data type.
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
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExternalSystemBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;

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
 * 外部系统浏览框
 */
@Component("workflowExternalSystemBrowserService")
@WeaBrowserTypeLink(type = "workflowExternalSystemBrowser")
public class WorkflowExternalSystemBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Splits the "ids" request parameter in getCusQueryWrapper.
     */
    private static final String SEPARATOR = ",";
    /**
     * The wrappers name columns with the aliases a and b, so the DAO's query must expose its
     * tables under those aliases for the conditions to apply.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Used only to read the currently selected ids out of the request parameters in
     * getMultBrowserDestData.
     */
    @Autowired
    private BrowserUtil browserUtil;


    /**
     * Ignores params and returns fixed dialog settings; advanced search is switched off here even
     * though getBrowserConditionInfo still describes a search form.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(262316L, "选择外部系统"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        bean.setHasAdvanceSearch(false);
        // This name must match the key that getQuickSearchQueryWrapper looks up in
        // quickSearchDatas, or typing in the quick search box filters nothing.
        bean.setQuickSearchName("systemName");
        return bean;
    }

    /**
     * Returns one page of external systems after applying the public, ids, quick-search and
     * form-search filters, sorted by order then id.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // Missing values fall back to the defaults passed here, page 1 and 10 rows; with current=3
        // and pageSize=10 the Page asks for rows 21 to 30.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfExternalSystemBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper = new QueryWrapper<>();
        // Each helper adds its conditions to the same wrapper as AND terms; the sort helper runs
        // last so ordering follows all filters.
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);
        queryWrapper = getSortQueryWrapper(queryWrapper, params);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The same page, wrapper, language and tenant are handed to the DAO; the entity list it
        // returns becomes the result rows.
        List<WfExternalSystemBrowserEntity> datas = wfBrowserDataDao.getExternalSystemData(page, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey());
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getExternalSystemTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * Uses the same tenant, deleted and ids filters as getBrowserData, but matches the typed
     * searchValue instead of quick-search or form data.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfExternalSystemBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getAutoCompleteQueryWrapper(queryWrapper, params);
        queryWrapper = getSortQueryWrapper(queryWrapper, params);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        List<WfExternalSystemBrowserEntity> datas = wfBrowserDataDao.getExternalSystemData(page, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey());
        // Drops entries whose name is null or only whitespace after the query, so a page here can
        // hold fewer than pageSize rows.
        datas = datas.stream().filter(entity -> !"".equals(DataTransUtil.null2String(entity.getName()).trim())).collect(Collectors.toList());
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getExternalSystemTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * Looks up full entries for the ids the user has already selected, with no paging and no sort;
     * an empty selection skips the query and returns an empty list.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        List<WfExternalSystemBrowserEntity> datas = new ArrayList<>();
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        if (ids.size() > 0) {
            QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper = new QueryWrapper<>();
            // Repeats the tenant and delete_type 0 conditions of getPublicQueryWrapper inline, so
            // a change to one must be copied to the other.
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // A null page asks the DAO for every matching row rather than one page.
            datas = wfBrowserDataDao.getExternalSystemData(null, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey());
        }
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getExternalSystemTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * No selection history is kept; an empty map is returned.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    /**
     * Counts rows by loading every match with a null page and taking the list size, using the same
     * filters as getBrowserData but without sorting, so the total fits the paged list.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        List<WfExternalSystemBrowserEntity> entityList = wfBrowserDataDao.getExternalSystemData(null, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey());
        return entityList.size();
    }

    /**
     * No permission data is supplied; callers get null, not an empty map.
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Keys used here (systemNameCondition, systemName, creatorCondition, creator) must match those
     * read back in getSearchQueryWrapper from formDatas.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435244");

        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Operator selector for the name field; its default "in" below is treated as a substring
        // match by getSearchQueryWrapper.
        items.put("systemNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());

        items.put("systemName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Lets several people be chosen; getSearchQueryWrapper reads the "id" of each selected
        // entry.
        WeaBrowserBean creator = new WeaBrowserBean("hrm","resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);


        // Initial form values: both operators start as "in", the name as empty and the creator
        // list as empty, so an untouched form adds no filter.
        weaSearchCondition.getData().put("systemNameCondition", "in");
        weaSearchCondition.getData().put("systemName", "");
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<>());

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // Each layout row pairs an operator selector with its value field so they render together.
        conditon1.add(new WeaSearchConditionLayout("systemName", SystemEnv.getHtmlLabelName(56186L, "名称"), "commonGroup", new String[]{"systemNameCondition", "systemName"}));
        layout.add(conditon1);

        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187L, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        // Keeps the creator field out of quick search; only the name feeds quick search.
        creatorLayout.setNeedQuickSearch(false);
        conditon3.add(creatorLayout);
        layout.add(conditon3);
        return weaSearchCondition;
    }

    /**
     * 外部系统浏览框，公共查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Restricts every query to the current user's tenant and to rows whose delete_type is 0.
        queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        return queryWrapper;
    }

    /**
     * 外部系统浏览框，自定义查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getCusQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        String typeIdsStr = DataTransUtil.null2String(params.get("ids"));
        // The ids filter applies only when every comma-separated piece is made only of digits. For
        // "3,a" no id filter is added at all, so the whole list is offered.
        if (!StringUtils.isEmpty(typeIdsStr) && Arrays.stream(typeIdsStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            // Pieces are known to be digits, so parsing cannot fail on letters, but a digit string
            // too long for a long still makes parseLong throw. A trailing comma as in "1,2," is
            // dropped by split, giving [1, 2], while "1,,2" has an empty piece and adds no filter.
            List<Long> ids = Arrays.stream(typeIdsStr.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
            // The numeric idsCondition code is mapped through the enum; an unknown code yields
            // null and no filter, and only IN and NIN change the query.
            int typeIdsConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("idsCondition")));
            WfBrowserQueryConditionTypeEnum typeIdsCondition = WfBrowserQueryConditionTypeEnum.getType(typeIdsConditionType);
            if (typeIdsCondition != null) {
                switch (typeIdsCondition) {
                    case IN:
                        queryWrapper.in("a.id", ids);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.id", ids);
                        break;
                    default:
                        break;
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 外部系统浏览框自动补全查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        // The OR is wrapped in and(...) so it is bracketed; without that, the OR would escape the
        // tenant and deleted filters and match other tenants' rows.
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            queryWrapper.and(wrapper -> wrapper.like("a.system_name", searchValue).or().like("b.fieldvalue", searchValue));
        }
        return queryWrapper;
    }

    /**
     * 外部系统浏览框快捷搜索查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        // An unchecked cast: if quickSearchDatas arrives as some other map type, a
        // ClassCastException is thrown.
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null) {
            if (quickSearchDatas.containsKey("systemName")) {
                String systemName = DataTransUtil.null2String(quickSearchDatas.get("systemName"));
                if (!"".equals(systemName)) {
                    // Matches the quick-search text as a substring of either the system name or
                    // b.fieldvalue, bracketed like the autocomplete filter.
                    queryWrapper.and(wrapper -> wrapper.like("a.system_name", systemName).or().like("b.fieldvalue", systemName));
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 外部系统浏览框搜索查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        // formDatas maps each field key to a list, and only the first element of that list is
        // read; keys other than systemName and creator are ignored.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("systemName".equals(key)) {
                    // An empty list for this key would throw IndexOutOfBoundsException on get(0).
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String systemNameCondition = DataTransUtil.null2String(nameConditionMap.get("systemNameCondition"));
                    String systemName = DataTransUtil.null2String(nameConditionMap.get("systemName"));
                    // A blank operator or value adds no filter, and an operator string matching no
                    // case below is silently ignored.
                    if (!"".equals(systemNameCondition) && !"".equals(systemName)) {
                        switch (systemNameCondition) {
                            case "in":
                                queryWrapper.and(wrapper -> wrapper.like("a.system_name", systemName).or().like("b.fieldvalue", systemName));
                                break;
                            case "nin":
                                // Both columns must not contain the text, and a NULL column counts
                                // as not containing it, because NOT LIKE on NULL is not true in
                                // SQL. A row named "ERP Gateway" with a null fieldvalue is kept
                                // when searching "nin CRM".
                                queryWrapper.and(wrapper -> wrapper.isNull("a.system_name").or().notLike("a.system_name", systemName));
                                queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().notLike("b.fieldvalue", systemName));
                                break;
                            case "eq":
                                // Exact match on either column, bracketed so the OR stays inside.
                                queryWrapper.and(wrapper -> wrapper.eq("a.system_name", systemName).or().eq("b.fieldvalue", systemName));
                                break;
                            case "neq":
                                // Like "nin", a NULL column counts as different, so rows are not
                                // lost only because one column is empty.
                                queryWrapper.and(wrapper -> wrapper.isNull("a.system_name").or().ne("a.system_name", systemName));
                                queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().ne("b.fieldvalue", systemName));
                                break;
                        }
                    }
                } else if ("creator".equals(key)) {
                    Map<String, Object> userConditionMap = formDatas.get(key).get(0);
                    String creatorCondition = DataTransUtil.null2String(userConditionMap.get("creatorCondition"));
                    List<Long> userIds = new ArrayList<>();
                    // Each selected creator entry contributes the long value of its "id" to the
                    // list.
                    if (userConditionMap.get("creator") != null) {
                        List<Map<String, Object>> creators = (List<Map<String, Object>>) userConditionMap.get("creator");
                        for (Map<String, Object> creator : creators) {
                            long userId = DataTransUtil.getLongValue(creator.get("id"));
                            userIds.add(userId);
                        }
                    }
                    // Only "in" and "nin" are handled; with no creators selected no creator filter
                    // is added at all.
                    if (!"".equals(creatorCondition) && userIds.size() > 0) {
                        switch (creatorCondition) {
                            case "in":
                                queryWrapper.in("a.creator", userIds);
                                break;
                            case "nin":
                                queryWrapper.notIn("a.creator", userIds);
                                break;
                        }
                    }
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 外部系统浏览框排序查询条件
     */
    private QueryWrapper<WfExternalSystemBrowserEntity> getSortQueryWrapper(QueryWrapper<WfExternalSystemBrowserEntity> queryWrapper, Map<String, Object> params) {
        // The single string lists two columns, so rows sort by order_id and then by id, which
        // breaks ties and keeps page boundaries stable between requests.
        queryWrapper.orderByAsc("a.order_id,a.id");
        return queryWrapper;
    }

}
