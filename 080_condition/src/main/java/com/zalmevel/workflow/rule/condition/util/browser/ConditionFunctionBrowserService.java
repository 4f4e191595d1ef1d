/*
 * Serves the "conditionFunctionBrowser" picker: a dialog listing enabled functions, with quick and
 * advanced name search and an optional return-type filter. Each getBrowserData or getTotal call
 * goes through getDatas. getDatas parses the request's search inputs into the shared searchList
 * and reloads the function list from FunctionService. It then drops functions failing the rights
 * check, disabled ones, ones failing the name search and ones whose return type differs from
 * valueType, and maps the rest to row maps. getBrowserData cuts one page from that list and
 * attaches columns and a template whose keys match the row keys.
 */
package com.zalmevel.workflow.rule.condition.util.browser;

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
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component and linked to the browser type named in the annotation.
 */
@Component
@WeaBrowserTypeLink(type = "conditionFunctionBrowser")
public class ConditionFunctionBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Key of the name input; also the row key shown in the first column and the key read from
     * quickSearchDatas and formDatas.
     */
    private static final String cnSearchName = "functionName";
    /**
     * Key of the compare-operator item paired with the name input.
     */
    private static final String cnCompareName = "functionNameCompareItem";
    /**
     * Search filters for the current getDatas call, rebuilt by initSearch each time; each entry
     * holds a search text and an operator.
     */
    private final List<Map<String, String>> searchList = new ArrayList<>();
    /**
     * Reassigned from the factory at the start of each getDatas call.
     */
    private ConditionServiceManager permissionService;
    @Autowired
    ConditionDao dao;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    FunctionService functionService;

    /**
     * Sets dialog title, icon, colour and a width of 700, and names cnSearchName as the
     * quick-search key, so the quick box value arrives under that key.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58852, "函数"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setQuickSearchName(cnSearchName);
        return bean;
    }

    /**
     * Builds the whole filtered list first, then slices one page of it.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = getDatas(params);
        //页面展现
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        // Page number defaults to 1 and page size to 10 when absent.
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        //起始位置不超出数据范围
        int fromIndex = Math.max(0, Math.min((current - 1) * pageSize, datas.size()));
        // When the page end passes the list size, the slice stops at the size: current 2, pageSize
        // 10 and 15 rows yield rows 10 to 14. Otherwise the end is current*pageSize, e.g. rows 0
        // to 9 for page 1 of 25.
        if (current * pageSize > datas.size()) {
            datas = datas.subList(fromIndex, datas.size());
        } else {
            datas = datas.subList(fromIndex, current * pageSize);
        }

        //显示列
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        // Column keys functionName, functionDesc and returnType match the keys each row map gets
        // in getDatas.
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(124062, "函数名称"), "functionName"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828,"描述"), "functionDesc"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(124063, "返回值类型"), "returnType"));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // Template uses the col1_row1 theme and shows each row's content key.
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    /**
     * Autocomplete reuses the paged list, so it honours the same search and type filters.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        return this.getBrowserData(params);
    }

    /**
     * Rebuilds the full filtered list just to count it, so the total matches the list that paging
     * slices from.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        List<Map<String, Object>> datas = getDatas(params);
        return datas.size();
    }

    /**
     * Defines the advanced search form: an operator item defaulting to "in" and an empty name
     * input on one layout row; initSearch reads the submitted values back under these same two
     * keys.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("ConditionMapBrowserSearch");
        weaSearchCondition.getItems().put(cnCompareName, WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        weaSearchCondition.getItems().put(cnSearchName, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getData().put(cnCompareName, "in");
        weaSearchCondition.getData().put(cnSearchName, "");

        List<WeaSearchConditionLayout> conditionNameLayout = new ArrayList<>();
        conditionNameLayout.add(new WeaSearchConditionLayout(cnSearchName, SystemEnv.getHtmlLabelName(124062, "函数名称"), "commonGroup", new String[]{cnCompareName, cnSearchName}));
        weaSearchCondition.getLayout().add(conditionNameLayout);
        return weaSearchCondition;
    }

    /**
     * Synchronized because it rewrites the shared searchList and permissionService fields, which
     * verifySearch and the rights check read later in the same call.
     */
    private synchronized List<Map<String, Object>> getDatas(Map<String, Object> params) {
        //权限校验使用
        permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager();

        List<Map<String, Object>> datas = new ArrayList<>();
        //初始化查询配置
        initSearch(params);

        //值类型
        String valueType = DataTransUtil.null2String(params.get("valueType"));
        //查询功能列表
        functionService.initFuncitions();
        // initFuncitions runs before each read, so the list reflects the service's current
        // functions.
        List<FunctionSetEntity> functionList = functionService.getFunctionList();
        for (FunctionSetEntity function : functionList) {
            //权限校验
            if (!permissionService.haveFunctionRight(function, OrgUtil.getCurrentUser().getTenantKey())) {
                // Skipped when the manager denies rights for the current user's tenant key.
                continue;
            }
            //未启用功能过滤
            if(function.getState() == 0){
                // State 0 marks a disabled function, which is never listed.
                continue;
            }

            // Display name comes from the label id with the stored name as the second argument;
            // the search is matched against this text.
            String content = SystemEnv.getHtmlLabelName(function.getLabelId(), function.getLabelName());

            //搜索条件过滤
            if (!verifySearch(content)) {
                // Dropped when it fails any search filter.
                continue;
            }
            //条件条件类型过滤
            if (!"".equals(valueType) && !function.getReturnType().equals(valueType)) {
                // An empty valueType disables type filtering; otherwise the return type must match
                // exactly, so valueType "Number" keeps only "Number" functions.
                continue;
            }

            // Each row carries id, content and raw type for selection, typeTag for compatible
            // field types, and the three display columns.
            Map<String, Object> functionItem = new HashMap<>();
            functionItem.put("id", function.getId());
            functionItem.put("content", content);
            functionItem.put("type", function.getReturnType());
            functionItem.put("typeTag", getTypeTag(function.getReturnType()));
            functionItem.put(cnSearchName, content);
            functionItem.put("functionDesc", SystemEnv.getHtmlLabelName(function.getDesId(), function.getDes()));
            functionItem.put("returnType", getReturnStr(function.getReturnType()));

            datas.add(functionItem);
        }

        return datas;
    }

    /**
     * Maps a return type to comma-joined field type tags: "String" and any unknown type give text,
     * textarea, date and score; "Number" gives only number; "Bool" gives an empty string.
     */
    private String getTypeTag(String type) {
        String tag = "";
        switch (type) {
            case "String":
                tag = WfFieldTypeTag.WF_TEXT.getTag() + "," +
                        WfFieldTypeTag.WF_TEXTAREA.getTag() + "," +
                        WfFieldTypeTag.WF_DATE.getTag() + "," +
                        WfFieldTypeTag.WF_SCORE.getTag();
                break;
            case "Number":
                tag = WfFieldTypeTag.WF_NUMBER.getTag();
                break;
            case "Bool":
                tag = "";
                break;
            default:
                tag = WfFieldTypeTag.WF_TEXT.getTag() + "," +
                        WfFieldTypeTag.WF_TEXTAREA.getTag() + "," +
                        WfFieldTypeTag.WF_DATE.getTag() + "," +
                        WfFieldTypeTag.WF_SCORE.getTag();
                break;
        }
        return tag;
    }

    /**
     * A single template stored under the key "default".
     */
    private Object getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    private boolean verifySearch(String content) {
        //无搜索条件
        if (searchList.size() == 0) {
            // No filters means every name passes.
            return true;
        }
        // Filters are ANDed, so a name passes only if it satisfies every entry. "neq" rejects an
        // exact match and "nin" rejects a name containing the text. "eq" requires an exact match,
        // and "in" or any other operator requires containment: "in" with "Sum" keeps "SumIf" but
        // drops "Max".
        for (Map<String, String> searchMap : searchList) {
            String compareItem = searchMap.get("functionNameCompareItem");
            switch (compareItem) {
                case "neq":
                    //不等于
                    if (content.equals(searchMap.get(cnSearchName))) {
                        return false;
                    }
                    break;
                case "nin":
                    //不包含
                    if (content.contains(searchMap.get(cnSearchName))) {
                        return false;
                    }
                    break;
                case "eq":
                    //等于
                    if (!content.equals(searchMap.get(cnSearchName))) {
                        return false;
                    }
                    break;
                case "in":
                default:
                    //包含
                    if (!content.contains(searchMap.get(cnSearchName))) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    //初始化搜索
    private void initSearch(Map<String, Object> params) {
        // Cleared first so filters from an earlier request never carry over.
        searchList.clear();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        //快速搜索框
        if (!"".equals(searchValue)) {
            // A non-empty searchValue becomes the only filter, as a contains match; the quick and
            // advanced inputs are then ignored.
            Map<String, String> searchMap = new HashMap<>();
            searchMap.put(cnSearchName, searchValue);
            searchMap.put(cnCompareName, "in");
            searchList.add(searchMap);
        } else {
            //高级搜索
            try {
                //快速搜索框
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) {
                    // Quick-search text from quickSearchDatas is added as a contains filter when
                    // non-empty.
                    searchValue = DataTransUtil.null2String(((Map) quickSearchObj).get(cnSearchName));
                    if (!"".equals(searchValue)) {
                        Map<String, String> searchMap = new HashMap<>();
                        searchMap.put(cnSearchName, searchValue);
                        searchMap.put(cnCompareName, "in");
                        searchList.add(searchMap);
                    }
                }
                //高级搜索框
                Object formDatasObj = params.get("formDatas");
                if (formDatasObj instanceof Map) {
                    Object conditionNameDetailObj = ((Map) formDatasObj).get(cnSearchName);
                    List<Map<String, String>> conditionNameDetailCondition = new ArrayList<>();
                    // formDatas' functionName is expected as a list of maps, each giving a search
                    // text and an operator; any other value adds no advanced filters.
                    if (conditionNameDetailObj instanceof List) {
                        conditionNameDetailCondition = (List<Map<String, String>>) conditionNameDetailObj;
                    }
                    if (conditionNameDetailCondition != null && conditionNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionNameMap : conditionNameDetailCondition) {
                            //内容搜索
                            searchValue = DataTransUtil.null2String(conditionNameMap.get(cnSearchName));
                            // Entries with empty text are skipped; the operator is kept as given,
                            // and verifySearch treats an unknown one as contains.
                            if (!"".equals(searchValue)) {
                                Map<String, String> searchMap = new HashMap<>();
                                searchMap.put(cnSearchName, searchValue);
                                searchMap.put(cnCompareName, DataTransUtil.null2String(conditionNameMap.get(cnCompareName)));
                                searchList.add(searchMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading these inputs stops parsing and keeps only the filters
                // already added.
                return;
            }

        }
    }

    /**
     * "String" and "Number" get their own labels; "Bool" and any other type fall back to the
     * boolean label.
     */
    private String getReturnStr(String type) {
        switch (type) {
            case "String":
                return SystemEnv.getHtmlLabelName(ConditionValueType.STRING.getLableId(), ConditionValueType.STRING.getLabelName());
            case "Number":
                return SystemEnv.getHtmlLabelName(ConditionValueType.NUMBER.getLableId(), ConditionValueType.NUMBER.getLabelName());
            case "Bool":
            default:
                return SystemEnv.getHtmlLabelName(ConditionValueType.BOOLEAN.getLableId(), ConditionValueType.BOOLEAN.getLabelName());
        }
    }
}
