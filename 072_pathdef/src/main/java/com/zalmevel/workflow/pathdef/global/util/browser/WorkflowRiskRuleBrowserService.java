/*
 * Serves the risk-rule picker dialog: init sets the dialog look and quick-search key,
 * getBrowserConditionInfo builds the advanced search form, and getBrowserData, browserAutoComplete
 * and getTotal all rely on getDatas for their rows. getDatas turns the request's search value,
 * quick-search map or form lists into a tenant-scoped query on conformance sets of the risk-rule
 * source type and pages it. It then formats each rule's pass and no-pass tips through commands and
 * filters on those formatted texts in memory. The four string constants tie together form item
 * keys, table column keys and row map keys, so a rename must hold across all of them.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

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
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetTableFieldsByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("workflowRiskRuleBrowserService")
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "riskRuleBrowser")
public class WorkflowRiskRuleBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * 规则名称
     */
    private static final String rnSearchName = "ruleName";

    /**
     * 合规提示语
     */
    private static final String rptSearchName = "rulePassTipCn";

    /**
     * 不合规提示语
     */
    private static final String rnptSearchName = "ruleNoPassTipCn";

    /**
     * 不合规处理方式
     */
    private static final String ptSearchName = "processType";

    /**
     * Runs the paged risk-rule query that getDatas builds from the request and the fixed tenant
     * filters.
     */
    @Autowired
    ConformanceSetDao dao;

    /**
     * Renders a rule's condition key as readable text for the conditionCn column, using the
     * current user.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Sets only the dialog props and the quick-search key; rnSearchName is the key getDatas later
     * reads back out of quickSearchDatas.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(106110L, "引用风险规则"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setQuickSearchName(rnSearchName);
        return bean;
    }

    /**
     * Column data keys must match the keys getDatas puts in each row map: conditionCn and
     * processTypeCn are display texts, while the other three reuse the search-name constants.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> datas = getDatas(params);
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942L, "规则名称"), rnSearchName));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90636L, "规则条件"), "conditionCn"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90551L, "合规提示语"), rptSearchName));

        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90552L, "不合规提示语"), rnptSearchName));

        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90557L, "不合规处理方式"), "processTypeCn"));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        // 设置列表数据
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    /**
     * Returns the same rows as getBrowserData, with the same paging defaults of page 1 and 10
     * rows, but sends no columns and marks the result as plain list data.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> datas = getDatas(params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * The tip filters run after paging, so counting the unpaged, already filtered list keeps the
     * total in line with the rows that can be shown; params is copied so the caller's map keeps
     * its own paging values.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts every rule that getDatas lists for the same search: a negative page size turns off
        // the limit.
        Map<String, Object> allParams = new HashMap<>(params);
        allParams.put("current", 1);
        allParams.put("pageSize", -1);
        return getDatas(allParams).size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("ConditionMapBrowserSearch");
        weaSearchCondition.getItems().put(rnSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getItems().put(rptSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getItems().put(rnptSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        // The select item filters on process type, unlike the three free-text inputs above it.
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);

        List<WeaSearchConditionOption> options = new ArrayList<>();
        // Option 0 means all: getDatas adds no processType condition for it, while 1 and 2 are
        // matched against the processType column.
        options.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(213L, "全部")));
        options.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(90558L, "禁止提交")));
        options.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(90559L, "仅提醒不做处理")));
        weaSearchConditionItem.setOptions(options);
        weaSearchCondition.getItems().put(ptSearchName, weaSearchConditionItem);

        // Default values start empty, with the select on 0, so the form opens with no filter
        // applied.
        weaSearchCondition.getData().put(rnSearchName, "");
        weaSearchCondition.getData().put(rptSearchName, "");
        weaSearchCondition.getData().put(rnptSearchName, "");

        weaSearchCondition.getData().put(ptSearchName, "0");
        List<WeaSearchConditionLayout> rnSearchNameLayout = new ArrayList<>();
        List<WeaSearchConditionLayout> rptSearchNameLayout = new ArrayList<>();
        List<WeaSearchConditionLayout> rnptSearchNameLayout = new ArrayList<>();
        List<WeaSearchConditionLayout> ptSearchNameLayout = new ArrayList<>();
        rnSearchNameLayout.add(new WeaSearchConditionLayout(
                rnSearchName,
                SystemEnv.getHtmlLabelName(58942L, "规则名称"),
                "commonGroup",
                new String[]{rnSearchName}));

        rptSearchNameLayout.add(new WeaSearchConditionLayout(
                rptSearchName,
                SystemEnv.getHtmlLabelName(90551L, "合规提示语"),
                "commonGroup",
                new String[]{rptSearchName}));
        // Only the rule-name layout keeps quick search, which matches the quick-search key set in
        // init.
        rptSearchNameLayout.get(0).setNeedQuickSearch(false);
        rnptSearchNameLayout.add(new WeaSearchConditionLayout(
                rnptSearchName,
                SystemEnv.getHtmlLabelName(90552L, "不合规提示语"),
                "commonGroup",
                new String[]{rnptSearchName}));
        rnptSearchNameLayout.get(0).setNeedQuickSearch(false);
        ptSearchNameLayout.add(new WeaSearchConditionLayout(
                ptSearchName,
                SystemEnv.getHtmlLabelName(90557L, "不合规处理方式"),
                "commonGroup",
                new String[]{ptSearchName}));
        ptSearchNameLayout.get(0).setNeedQuickSearch(false);
        // Layout order puts the no-pass tip before the pass tip, unlike the order of the items and
        // columns.
        weaSearchCondition.getLayout().add(rnSearchNameLayout);
        weaSearchCondition.getLayout().add(rnptSearchNameLayout);
        weaSearchCondition.getLayout().add(rptSearchNameLayout);
        weaSearchCondition.getLayout().add(ptSearchNameLayout);
        return weaSearchCondition;
    }

    /**
     * Works in three stages: request filters, then fixed source, delete and tenant filters, then
     * SQL paging; afterwards each record is formatted and kept only if its formatted tips contain
     * the tip search texts.
     */
    private List<Map<String, Object>> getDatas(Map<String, Object> params) {
        List<Map<String, Object>> datas = new ArrayList<>();
        // 1 and 10 are the defaults passed for page number and page size.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        QueryWrapper<ConformanceSetEntity> queryWrapper = new QueryWrapper<>();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // The tip searches are applied to the formatted tip text after the query, not in SQL; an
        // empty value here means no tip filter.
        String rulePassTipCn = "";
        String ruleNoPassTipCn = "";
        // A non-empty searchValue takes priority: only a rule-name LIKE is added, and the
        // quick-search and form data are ignored.
        if (!"".equals(searchValue)) {
            queryWrapper.like("ruleName", searchValue);
        } else {
            // Any exception while reading the nested maps is swallowed; conditions already added
            // stay on the wrapper and the query still runs.
            try {
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) {
                    String quickSearchValue = DataTransUtil.null2String(((Map<String, String>) quickSearchObj).get(rnSearchName));
                    if (!"".equals(quickSearchValue)) {
                        // The quick-search rule-name match is placed in its own AND group on the
                        // wrapper.
                        queryWrapper.and(wrapper -> wrapper.like("ruleName", quickSearchValue).or());
                    }
                }
                Object formDatasObj = params.get("formDatas");
                if (formDatasObj instanceof Map) {
                    // Form values arrive as lists of maps keyed by the same constant, and each
                    // non-empty entry adds another LIKE that must also match; entries "tax" and
                    // "limit" keep only names containing both.
                    Object conditionNameDetailObj = ((Map<String, Object>) formDatasObj).get(rnSearchName);
                    List<Map<String, String>> conditionNameDetailCondition = new ArrayList<>();
                    if (conditionNameDetailObj instanceof List) {
                        conditionNameDetailCondition = (List<Map<String, String>>) conditionNameDetailObj;
                    }
                    if (conditionNameDetailCondition != null && conditionNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionNameMap : conditionNameDetailCondition) {
                            String searchName = DataTransUtil.null2String(conditionNameMap.get(rnSearchName));
                            if (!"".equals(searchName)) {
                                queryWrapper.like("ruleName", searchName);
                            }
                        }
                    }
                    Object conditionCnDetailObj = ((Map<String, Object>) formDatasObj).get(ptSearchName);
                    List<Map<String, String>> conditionCnDetailCondition = new ArrayList<>();
                    if (conditionCnDetailObj instanceof List) {
                        conditionCnDetailCondition = (List<Map<String, String>>) conditionCnDetailObj;
                    }
                    if (conditionCnDetailCondition != null && conditionCnDetailCondition.size() > 0) {
                        for (Map<String, String> conditionCnMap : conditionCnDetailCondition) {
                            String processType = DataTransUtil.null2String(conditionCnMap.get(ptSearchName));
                            // Values 0 and empty are skipped, so the default "all" option adds no
                            // condition.
                            if (!"0".equals(processType) && !"".equals(processType)) {
                                queryWrapper.eq(ptSearchName, processType);
                            }
                        }
                    }
                    Object rptSearchNameDetailObj = ((Map<String, Object>) formDatasObj).get(rptSearchName);
                    List<Map<String, String>> rptSearchNameDetailCondition = new ArrayList<>();
                    if (rptSearchNameDetailObj instanceof List) {
                        rptSearchNameDetailCondition = (List<Map<String, String>>) rptSearchNameDetailObj;
                    }
                    if (rptSearchNameDetailCondition != null && rptSearchNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionCnMap : rptSearchNameDetailCondition) {
                            // Only the last entry's text is kept, since each pass of the loop
                            // overwrites it.
                            rulePassTipCn = DataTransUtil.null2String(conditionCnMap.get(rptSearchName));
                        }
                    }
                    Object rnptSearchNameDetailObj = ((Map<String, Object>) formDatasObj).get(rnptSearchName);
                    List<Map<String, String>> rnptSearchNameDetailCondition = new ArrayList<>();
                    if (rnptSearchNameDetailObj instanceof List) {
                        rnptSearchNameDetailCondition = (List<Map<String, String>>) rnptSearchNameDetailObj;
                    }
                    if (rnptSearchNameDetailCondition != null && rnptSearchNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionCnMap : rnptSearchNameDetailCondition) {
                            // Same as the pass tip: the last non-null entry's text becomes the
                            // no-pass tip search.
                            ruleNoPassTipCn = DataTransUtil.null2String(conditionCnMap.get(rnptSearchName));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        WeaUser user = OrgUtil.getCurrentUser();
        String tenantKey = user.getTenantKey();
        // These filters apply on every path: risk-rule source type, not deleted, and the current
        // user's tenant.
        queryWrapper.eq("sourceType", ConformanceSourceType.RISK_RULE.getId());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.orderByAsc("orderid");
        // Paging is applied in SQL before the tip filters run, so a page can hold fewer than
        // pageSize rows.
        Page<ConformanceSetEntity> page = new Page<>(current, pageSize);
        page = dao.getRiskRuleListByWrapper(page, queryWrapper);
        List<ConformanceSetEntity> conformanceSetList = page.getRecords();
        // A null or empty record list yields an empty list, not null.
        if (conformanceSetList != null && conformanceSetList.size() > 0) {
            for (ConformanceSetEntity conformanceSet : conformanceSetList) {
                Map<String, Object> conformanceSetInfo = new HashMap();
                conformanceSetInfo.put("conditionId", DataTransUtil.null2String(conformanceSet.getConditionKey()));
                conformanceSetInfo.put("conditionCn", conditionSetUtil.getConditionDetailCn(conformanceSet.getConditionKey(), user));
                conformanceSetInfo.put(rnSearchName, DataTransUtil.null2String(conformanceSet.getRuleName()));
                // conditionName repeats the rule name under a second key.
                conformanceSetInfo.put("conditionName", DataTransUtil.null2String(conformanceSet.getRuleName()));
                String rulePassTip = conformanceSet.getRulePassTip();
                // 获取字段
                List<Map<String, Object>> idConditionKeyList = new ArrayList<>();
                // The field command takes a list of id and conditionKey pairs and its result is
                // read by the id as a string, so a single-entry list is built per rule to fetch
                // that rule's fields.
                Map<String, Object> idConditionKeyMap = new HashMap<>();
                idConditionKeyMap.put("id", conformanceSet.getId());
                idConditionKeyMap.put("conditionKey", conformanceSet.getConditionKey());
                idConditionKeyList.add(idConditionKeyMap);
                Map<String, Object> conformanceTableDatas = CommandExecutorUtil.execute(new GetTableFieldsByWorkflowIdCmd(-1L, idConditionKeyList, 0, "", 0, 0, 0, user));
                List<Map<String, Object>> condionFieldList = (List<Map<String, Object>>) conformanceTableDatas.get(DataTransUtil.null2String(conformanceSet.getId()));
                // Each tip is formatted twice: the short form goes to rulePassTip, while the form
                // given the condition fields yields the text shown and searched under
                // rulePassTipCn.
                String rulePassTipStr = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, DataTransUtil.null2String(conformanceSet.getRulePassTip()), true, user));
                conformanceSetInfo.put("rulePassTip", rulePassTipStr);
                String rulePassTipCnStr = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, rulePassTip, true, true, condionFieldList, user));
                // Plain case-sensitive substring test: with a search of "limit", a tip reading
                // "over limit" gives indexOf 5, so the rule is kept.
                if ("".equals(rulePassTipCn) || rulePassTipCnStr.indexOf(rulePassTipCn) > -1) {
                    conformanceSetInfo.put(rptSearchName, rulePassTipCnStr);
                    // The no-pass tip is formatted only for rules that passed the pass-tip filter.
                    String ruleNoPassTip = conformanceSet.getRuleNoPassTip();
                    String ruleNoPassTipStr = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, DataTransUtil.null2String(conformanceSet.getRuleNoPassTip()), true, user));
                    conformanceSetInfo.put("ruleNoPassTip", ruleNoPassTipStr);
                    String ruleNoPassTipCnStr = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, ruleNoPassTip, true, true, condionFieldList, user));
                    // A rule that fails either tip filter gets no row at all.
                    if ("".equals(ruleNoPassTipCn) || ruleNoPassTipCnStr.indexOf(ruleNoPassTipCn) > -1) {
                        conformanceSetInfo.put(rnptSearchName, ruleNoPassTipCnStr);
                        conformanceSetInfo.put("id", DataTransUtil.null2String(conformanceSet.getId()));
                        conformanceSetInfo.put(ptSearchName, conformanceSet.getProcessType());
                        // Any process type other than 1, such as 2, shows the remind-only label.
                        conformanceSetInfo.put("processTypeCn", conformanceSet.getProcessType() == 1 ? SystemEnv.getHtmlLabelName(90558L, "禁止提交") : SystemEnv.getHtmlLabelName(90559L, "仅提醒不做处理"));
                        datas.add(conformanceSetInfo);
                    }
                }
            }
        }

        return datas;
    }

    /**
     * Gives one default theme with the single data key content; getBrowserData and
     * browserAutoComplete both return this template.
     */
    private Object getTemplate() {
        Map<String, Object> defaultMap = new HashMap<String, Object>();
        List<String> dataKeys = new ArrayList<String>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<String, Object>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }
}
