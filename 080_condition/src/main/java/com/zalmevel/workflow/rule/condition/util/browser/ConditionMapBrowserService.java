/*
 * Backs a selection dialog that lets a user pick a public condition rule and shows each rule's
 * name and readable condition text. getBrowserData and browserAutoComplete both build their rows
 * through getDatas. getDatas turns the request params into a QueryWrapper via getSearchWrapper,
 * adds the source, delete and tenant filters, and reads one page through ConditionDao. getTotal
 * repeats that filtering to count the matches. The field keys that getBrowserConditionInfo defines
 * for the search form are the keys getSearchWrapper reads back from formDatas, and cnSearchName is
 * also used as a query column and a row key.
 */
package com.zalmevel.workflow.rule.condition.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 引用公共条件规则浏览框Service
 **/
@Component
@WeaBrowserTypeLink(type = "conditionMapBrowser")
public class ConditionMapBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * 条件名称搜索组件名称
     */
    private static final String cnSearchName = "conditionName";

    /**
     * 条件搜索组件名称
     */
    private static final String ccSearchName = "conditionCn";

    /**
     * 条件名称搜索条件名称
     */
    private static final String cnCompareName = "conditionNameCompareItem";

    /**
     * 条件搜索条件名称
     */
    private static final String ccCompareName = "conditionCnCompareItem";

    /**
     * Runs the paged queries for both getTotal and getDatas, each time with a wrapper from
     * getSearchWrapper.
     */
    @Autowired
    ConditionDao dao;

    /**
     * Builds the readable condition text for each row in getDatas, with one call per record on the
     * page.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(91846L, "引用公共条件规则"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        // The quick-search field is named cnSearchName, and getSearchWrapper reads that same key
        // back out of quickSearchDatas.
        bean.setQuickSearchName(cnSearchName);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = getDatas(params);
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        // Column keys must match the keys getDatas puts into each row, or the table cells stay
        // empty.
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58933L, "条件名称"), cnSearchName));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58935L, "条件"), ccSearchName));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, this.getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        // Returns the same rows as the table view, but as plain list data rendered through the
        // template, which shows only the "content" key.
        List<Map<String, Object>> datas = getDatas(params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        QueryWrapper<ConditionBaseEntity> queryWrapper = getSearchWrapper(params);
        queryWrapper.eq("source", ConditionSource.PUBLIC.getType())
                .eq("delete_type", 0)
                .eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        // This counts with the same search, source, delete and tenant filters as getDatas. Only
        // the page total is used, and its records are ignored.
        Page<ConditionBaseEntity> page = new Page<>();
        // A Page built with no arguments is passed here; its total feeds the result, and its
        // records are not read.
        page = dao.getConditionBaseListByWrapper(page, queryWrapper);
        // The long total is boxed and handed to DataTransUtil.getIntValue to fit the int return
        // type.
        return DataTransUtil.getIntValue(Long.valueOf(page.getTotal()));
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Defines two search groups, one for the condition name and one for the condition text,
        // and each group pairs an operator picker with a text input.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("ConditionMapBrowserSearch");
        weaSearchCondition.getItems().put(cnCompareName, WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        weaSearchCondition.getItems().put(cnSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put(ccCompareName, WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        weaSearchCondition.getItems().put(ccSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        // The operators default to "in", which getSearchWrapper turns into a LIKE match, and the
        // inputs start empty so no filter applies at first.
        weaSearchCondition.getData().put(cnCompareName, "in");
        weaSearchCondition.getData().put(cnSearchName, "");
        weaSearchCondition.getData().put(ccCompareName, "in");
        weaSearchCondition.getData().put(ccSearchName, "");
        List<WeaSearchConditionLayout> conditionNameLayout = new ArrayList<>();
        List<WeaSearchConditionLayout> conditionLayout = new ArrayList<>();
        conditionNameLayout.add(new WeaSearchConditionLayout(cnSearchName, SystemEnv.getHtmlLabelName(58933L, "条件名称"),"commonGroup", new String[]{cnCompareName, cnSearchName}));
        conditionLayout.add(new WeaSearchConditionLayout(ccSearchName, SystemEnv.getHtmlLabelName(58935L, "条件"),"commonGroup", new String[]{ccCompareName, ccSearchName}));
        // Quick search is turned off for the condition-text group, so only the name group takes
        // part in quick search, as init also sets.
        conditionLayout.get(0).setNeedQuickSearch(false);
        weaSearchCondition.getLayout().add(conditionNameLayout);
        weaSearchCondition.getLayout().add(conditionLayout);
        return weaSearchCondition;
    }

    /**
     * 获取条件列表
     */
    private List<Map<String, Object>> getDatas(Map<String, Object> params) {
        // Builds the search filters first, then applies the fixed filters and paging in the
        // two-argument overload.
        return getDatas(params, getSearchWrapper(params));
    }

    /**
     * 拼接搜索条件
     */
    private QueryWrapper<ConditionBaseEntity> getSearchWrapper(Map<String, Object> params) {
        // The filters are chosen by priority: a non-empty searchValue wins, and only when it is
        // empty are quick search and advanced search read.
        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();

        // 快捷搜索条件拼接
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if(!"".equals(searchValue)) {
            // MyBatis-Plus like wraps the value in %, so searchValue "leave" gives conditionName
            // LIKE '%leave%'.
            queryWrapper.like(cnSearchName, searchValue);
        } else {
            // Any exception in this block is swallowed, and the wrapper is returned with whatever
            // filters were added before the throw. For example, a detail map with no compare key
            // makes the switch on a null String throw, so that entry and every later one are
            // skipped.
            try {
                // 快捷搜索
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) {
                    String quickSearchValue = DataTransUtil.null2String(((Map) quickSearchObj).get(cnSearchName));
                    if (!"".equals(quickSearchValue)) {
                        // The quick-search value is added as a nested AND group that holds a LIKE
                        // on the name column.
                        queryWrapper.and(wrapper -> wrapper.like(cnSearchName, quickSearchValue).or());
                    }
                }
                // 高级搜索
                Object formDatasObj = params.get("formDatas");
                // formDatas holds, for each field key, a list of detail maps, and each map carries
                // the value under the field key and the operator under the matching compare key.
                if (formDatasObj instanceof Map) {
                    // 条件名称
                    Object conditionNameDetailObj = ((Map) formDatasObj).get(cnSearchName);
                    List<Map<String, String>> conditionNameDetailCondition = new ArrayList<>();
                    if (conditionNameDetailObj instanceof List) {
                        conditionNameDetailCondition = (List<Map<String, String>>) conditionNameDetailObj;
                    }
                    // Each non-empty entry adds its own filter, and successive filters are joined
                    // with AND. For example, [{conditionName:"a", conditionNameCompareItem:"nin"}]
                    // adds conditionName NOT LIKE '%a%'.
                    if (conditionNameDetailCondition != null && conditionNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionNameMap: conditionNameDetailCondition) {
                            String conditionName = DataTransUtil.null2String(conditionNameMap.get(cnSearchName));
                            if(!"".equals(conditionName)) {
                                // "in" and any unrecognized operator share the branch that adds a
                                // LIKE filter. "nin" adds NOT LIKE, "eq" adds an exact match and
                                // "neq" adds not-equal.
                                switch (conditionNameMap.get(cnCompareName)) {
                                    case "in":
                                    default:
                                        queryWrapper.like(cnSearchName, conditionName);
                                        break;
                                    case "nin":
                                        queryWrapper.notLike(cnSearchName, conditionName);
                                        break;
                                    case "eq":
                                        queryWrapper.eq(cnSearchName, conditionName);
                                        break;
                                    case "neq":
                                        queryWrapper.ne(cnSearchName, conditionName);
                                        break;
                                }
                            }

                        }
                    }

                    // 条件
                    Object conditionCnDetailObj = ((Map) formDatasObj).get(ccSearchName);
                    List<Map<String, String>> conditionCnDetailCondition = new ArrayList<>();
                    // Same handling as the name list, but the filters are applied to the
                    // conditionCn column.
                    if (conditionCnDetailObj instanceof List) {
                        conditionCnDetailCondition = (List<Map<String, String>>) conditionCnDetailObj;
                    }
                    if (conditionCnDetailCondition != null && conditionCnDetailCondition.size() > 0) {
                        for (Map<String, String> conditionCnMap: conditionCnDetailCondition) {
                            String conditionCn = DataTransUtil.null2String(conditionCnMap.get(ccSearchName));
                            if(!"".equals(conditionCn)) {
                                // Operator mapping matches the name branch: "in" and unknown
                                // values use LIKE, "nin" uses NOT LIKE, "eq" uses equals and "neq"
                                // uses not-equal.
                                switch (conditionCnMap.get(ccCompareName)) {
                                    case "in":
                                    default:
                                        queryWrapper.like(ccSearchName, conditionCn);
                                        break;
                                    case "nin":
                                        queryWrapper.notLike(ccSearchName, conditionCn);
                                        break;
                                    case "eq":
                                        queryWrapper.eq(ccSearchName, conditionCn);
                                        break;
                                    case "neq":
                                        queryWrapper.ne(ccSearchName, conditionCn);
                                        break;
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return queryWrapper;
    }

    /**
     * current and pageSize come from params and default to 1 and 10 when missing, so the first
     * call returns the first ten rows.
     */
    private List<Map<String, Object>> getDatas(Map<String, Object> params, QueryWrapper<ConditionBaseEntity> queryWrapper) {
        // 存储返回结果的列表
        List<Map<String, Object>> datas = new ArrayList<>();
        // 当前页号
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        // 每页数量
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);

        // 租户隔离
        WeaUser user = OrgUtil.getCurrentUser();
        // The tenant key scopes the query to the current user's tenant, and the same user is
        // passed on to build the condition text.
        String tenantKey = user.getTenantKey();
        // 条件范围为公共
        queryWrapper.eq("source", ConditionSource.PUBLIC.getType());
        // 未删除
        queryWrapper.eq("delete_type", 0);
        // These fixed filters must stay in line with getTotal, or the count and the listed pages
        // stop matching.
        queryWrapper.eq("tenant_key", tenantKey);
        // Sorts with the most recently updated rules first. getTotal does not sort, because a
        // count needs no order.
        queryWrapper.orderByDesc("update_time");
        // Page numbers start at 1, so current 2 with pageSize 10 returns records 11 to 20.
        Page<ConditionBaseEntity> page = new Page<>(current, pageSize);
        page = dao.getConditionBaseListByWrapper(page, queryWrapper);
        List<ConditionBaseEntity> conditionBaseList = page.getRecords();
        for (int i = 0; i < conditionBaseList.size(); i++) {
            Map<String, Object> conditionBaseInfo = new HashMap<>();
            // The id is stored twice, as a string under conditionId and unchanged under id.
            conditionBaseInfo.put("conditionId", DataTransUtil.null2String(conditionBaseList.get(i).getId()));
            conditionBaseInfo.put(cnSearchName, conditionBaseList.get(i).getConditionName());
            // The readable condition text is loaded per record, so a page of 10 rows makes 10
            // calls.
            conditionBaseInfo.put(ccSearchName, conditionSetUtil.getConditionDetailCn(conditionBaseList.get(i).getId(), user));
            conditionBaseInfo.put("id", conditionBaseList.get(i).getId());
            // content repeats the condition name because the autocomplete template displays only
            // this key.
            conditionBaseInfo.put("content", conditionBaseList.get(i).getConditionName());
            datas.add(conditionBaseInfo);
        }
        return datas;
    }

    /**
     * 浏览按钮自动补全模板
     */
    private Object getTemplate() {
        // The template is keyed "default" and uses the col1_row1 theme with the single data key
        // "content", so each autocomplete entry shows one line with the rule name.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

}
