/*
 * Serves a picker dialog, registered as browser type conditionItemBrowser, that lists the
 * condition fields a user can choose from. init sets the dialog title, width and quick-search key,
 * and getBrowserConditionInfo describes the advanced-search form with a name input and a
 * comparison selector. getBrowserData, browserAutoComplete and getTotal each rebuild the full
 * field list through the synchronized getDatas. getDatas first turns the request's search values
 * into criteria in the shared searchList through initSearch, then keeps only entries whose display
 * name passes verifySearch. Entries for the supported field types come first and the current
 * tenant's related browser entries follow; getBrowserData then cuts one page from that list in
 * memory.
 */
package com.zalmevel.workflow.rule.condition.util.browser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "conditionItemBrowser")
public class ConditionItemBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * One key serves several roles: the quick-search field name, the advanced-search input and
     * form key, and the key for the search text inside each criterion map in searchList.
     */
    private static final String browserSearchName = "fieldName";
    /**
     * Key of the comparison selector; its value in a criterion is one of in, nin, eq or neq.
     */
    private static final String browserCompareName = "fieldNameCompareItem";
    // 存放高级搜索数据
    private final List<Map<String, String>> searchList = new ArrayList<>();

    /**
     * 浏览框初始化接口
     * 获取浏览框基础信息配置
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        // 弹窗属性
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        // 字段选择
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(90665, "字段选择"));
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        // 快速搜索字段
        bean.setQuickSearchName(browserSearchName);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        // The whole filtered list is built before paging, so every request rebuilds all entries;
        // otherParams is an empty map here.
        List<ConditionFieldEntity> datas = getDatas(params, new HashMap<>());
        // 模拟分页
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // Pages are cut from the full list. With 23 items and pageSize 10, page 3 gives 30 > 23,
        // so subList(20, 23) returns 3 items; page 2 gives 20 <= 23, so subList(10, 20) returns 10
        // items. A page past the end gives an empty list.
        if (current * pageSize > datas.size()) {
            datas = datas.subList(Math.min((current - 1) * pageSize, datas.size()), datas.size());
        } else {
            datas = datas.subList((current - 1) * pageSize, current * pageSize);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE
                , WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * The default template uses theme col1_row1 and lists the single data key name, so each row
     * shows one value.
     */
    private Object getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete applies the same searchValue filtering and paging as the normal list
        // request.
        return getBrowserData(params);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts the unpaged list under the same criteria, so the total agrees with the pages
        // getBrowserData returns for the same params.
        return getDatas(params, new HashMap<>()).size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition(
                "conditionBrowserSearch");
        // The comparison item is stored under fieldNameCompareItem, and its default value in
        // matches the contains branch of verifySearch.
        weaSearchCondition.getItems().put(browserCompareName,
                WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        weaSearchCondition.getItems().put(browserSearchName,
                new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getData().put(browserSearchName, "");
        weaSearchCondition.getData().put(browserCompareName, "in");
        List<WeaSearchConditionLayout> nameLayout = new ArrayList<>();
        // 字段名称
        nameLayout.add(new WeaSearchConditionLayout(browserSearchName,
                SystemEnv.getHtmlLabelName(65682, "字段名称"), "commonGroup",
                new String[]{browserSearchName, browserCompareName}));
        weaSearchCondition.getLayout().add(nameLayout);
        return weaSearchCondition;
    }

    private List<Map<String, Object>> getDatas(Map<String, Object> params) {
        return new ArrayList<>();
    }

    /**
     * searchList is an instance field and Spring creates one shared instance of a component by
     * default, so synchronizing keeps one request's criteria from being replaced mid-filter by
     * another's.
     */
    private synchronized List<ConditionFieldEntity> getDatas(Map<String, Object> params, Map<String, Object> otherParams) {
        List<ConditionFieldEntity> datas = new ArrayList<>();
        initSearch(params);
        List<String> searchTypeList = new ArrayList<>();
        for (ConditionBrowserType browserType : ConditionBrowserType.values()) {
            // Related browsers are not listed as a single type here; getRelateBrowserMap adds one
            // entry for each related browser of the tenant instead.
            if (browserType == ConditionBrowserType.RELATEBROWSER) {
                continue;
            }
            ConditionBrowserInfo browserInfo = ConditionBrowserInfo.getBrowserInfo(browserType.getName());
            // Types with no browser info, or whose info does not support public conditions, never
            // appear.
            if (null == browserInfo || !browserInfo.isSupportPubCondition()) {
                continue;
            }
            // Filtering runs on the localized label, so the search text must match the language
            // the user sees.
            String content = SystemEnv.getHtmlLabelName(browserInfo.getLabelId(), browserInfo.getLabelName());
            if (!verifySearch(content)) {
                continue;
            }
            searchTypeList.add(browserType.getBrowserSearchType());
            datas.add(getBrowserMap(content, browserType, otherParams));
        }
        // Related browser entries are appended after the type entries and are filtered by the same
        // criteria.
        datas.addAll(getRelateBrowserMap(params, searchTypeList, otherParams));
        return datas;
    }

    /**
     * 验证，判断该数据是否保留
     *
     * @param content 数据
     * @return 是否保留该数据
     */
    private boolean verifySearch(String content) {
        // With no criteria every entry is kept.
        if (searchList.size() == 0) {
            return true;
        }
        // All criteria must pass. For example, with criteria {Date, in} and {Time, nin}, a name
        // containing both words fails on the second criterion and is dropped.
        for (Map<String, String> searchMap : searchList) {
            switch (searchMap.get(browserCompareName)) {
                // 包含
                case "in":
                // Any unrecognized comparison value, including an empty one, is treated as
                // contains.
                default:
                    if (!content.contains(searchMap.get(browserSearchName))) {
                        return false;
                    }
                    break;
                // 不包含
                case "nin":
                    if (content.contains(searchMap.get(browserSearchName))) {
                        return false;
                    }
                    break;
                // 等于
                case "eq":
                    if (!content.equals(searchMap.get(browserSearchName))) {
                        return false;
                    }
                    break;
                // 不等于
                case "neq":
                    if (content.equals(searchMap.get(browserSearchName))) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * 初始化高级搜索条件，快速搜索条件
     *
     * @param params 参数
     */
    private void initSearch(Map<String, Object> params) {
        // Cleared on every call so criteria from an earlier request do not carry over.
        searchList.clear();
        // 快速搜索
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // A non-empty searchValue wins outright: quickSearchDatas and formDatas are then not read
        // at all.
        if (!"".equals(searchValue)) {
            Map<String, String> searchMap = new HashMap<>();
            searchMap.put(browserSearchName, searchValue);
            searchMap.put(browserCompareName, "in");
            searchList.add(searchMap);
        } else {
            try {
                // 获取快速搜索数据
                Object quickSearchObj = params.get("quickSearchDatas");
                // A value that is not a map is ignored without error.
                if (quickSearchObj instanceof Map) {
                    searchValue = DataTransUtil.null2String(((Map) quickSearchObj).get(browserSearchName));
                    if (!"".equals(searchValue)) {
                        Map<String, String> searchMap = new HashMap<>();
                        searchMap.put(browserSearchName, searchValue);
                        searchMap.put(browserCompareName, "in");
                        searchList.add(searchMap);
                    }
                }
                // 获取高级搜索数据
                Object formDatasObj = params.get("formDatas");
                if (formDatasObj instanceof Map) {
                    Object conditionNameDetailObj = ((Map) formDatasObj).get(browserSearchName);
                    List<Map<String, String>> conditionNameDetailCondition = new ArrayList<>();
                    if (conditionNameDetailObj instanceof List) {
                        conditionNameDetailCondition = (List<Map<String, String>>) conditionNameDetailObj;
                    }
                    // Each row with non-empty text becomes its own criterion, carrying its own
                    // comparison; a missing comparison becomes an empty string and so falls to the
                    // contains branch.
                    if (null != conditionNameDetailCondition && conditionNameDetailCondition.size() > 0) {
                        for (Map<String, String> conditionNameMap : conditionNameDetailCondition) {
                            searchValue = DataTransUtil.null2String(conditionNameMap.get(browserSearchName));
                            if (!"".equals(searchValue)) {
                                Map<String, String> searchMap = new HashMap<>();
                                searchMap.put(browserSearchName, searchValue);
                                searchMap.put(browserCompareName, DataTransUtil.null2String(conditionNameMap.get(browserCompareName)));
                                searchList.add(searchMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // 捕获异常，如果没有快速搜索条件，就不用其他操作
            }
        }
    }

    private Map<String, Object> getRelateBrowserMap(Map<String, Object> params, List<String> searchTypeList) {
        return new HashMap<>();
    }

    private List<ConditionFieldEntity> getRelateBrowserMap(Map<String, Object> params, List<String> searchTypeList, Map<String, Object> otherParams) {
        // An unknown or missing source id gives null, and the public source is used instead.
        ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
        if (source == null) {
            source = ConditionSource.PUBLIC;
        }
        ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        //关联字段的浏览框也作为字段添加到字段列表中
        List<Map<String, String>> list = conditionServiceManager.getPubOtherItem(OrgUtil.getCurrentUser().getTenantKey());
        List<ConditionFieldEntity> relateBrowserList = new ArrayList<>();
        for (Map<String, String> relateBrowser : list) {
            // The display name is the localized related-browser label, a hyphen and the browser
            // name; filtering runs on this combined text, so a search can match either part.
            String name = SystemEnv.getHtmlLabelName(ConditionBrowserInfo.RELATEBROWSER.getLabelId(), ConditionBrowserInfo.RELATEBROWSER.getLabelName())
                    + "-" + DataTransUtil.null2String(relateBrowser.get("name"));
            if (!verifySearch(name)) {
                continue;
            }
            String module = DataTransUtil.null2String(relateBrowser.get("module"));
            String searchType = DataTransUtil.null2String(relateBrowser.get("type"));
            // The id joins type, module, search type and display name with # in that order, so two
            // related browsers differing only in module still get distinct ids.
            ConditionFieldEntity browserMap = new ConditionFieldEntity(ConditionBrowserType.RELATEBROWSER.getType() + "#" + module + "#" + searchType + "#" + name
                    , name, ConditionBrowserType.RELATEBROWSER);
            // When the search type maps to a known browser type, that type's name becomes both the
            // related field type and the group key; otherwise both stay unset.
            ConditionBrowserType browserType = ConditionBrowserType.getBrowserTypeBySearchType(searchType);
            if (browserType != null) {
                //设置关联字段类型为关联的浏览框
                browserMap.setRelateFieldType(browserType.getName());
                //浏览框搜索名称作为分组key
                browserMap.setGroupKey(browserType.getName());
            }
            relateBrowserList.add(browserMap);
        }
        return relateBrowserList;
    }

    private Map<String, Object> getBrowserMap(String content, ConditionBrowserType browserType) {
        return new HashMap<>();
    }

    private ConditionFieldEntity getBrowserMap(String content, ConditionBrowserType browserType, Map<String, Object> otherParams) {
        // The entry id is the browser type's type value as a string, and content is its display
        // name.
        ConditionFieldEntity browserMap = new ConditionFieldEntity(DataTransUtil.null2String(browserType.getType()), content, browserType);
        // Date-time types are checked first, so a type also present in the position map would only
        // get the date-time layout.
        if (Condition.DATETIME_LAYOUTDETAILMAP.containsKey(browserType)) {
            browserMap.setLayoutDetail(Condition.DATETIME_LAYOUTDETAILMAP.get(browserType));
            // The layout detail is JSON text; its componentKey is parsed out and stored as the
            // field type.
            browserMap.setFieldType(DataTransUtil.null2String(JSON.parseObject(Condition.DATETIME_LAYOUTDETAILMAP.get(browserType), new TypeReference<Map<String, Object>>() {
            }).get("componentKey")));
        } else if (Condition.POSITION_LAYOUTDETAILMAP.containsKey(browserType)) {
            // Position types get only the layout detail, and their field type is left unchanged.
            browserMap.setLayoutDetail(Condition.POSITION_LAYOUTDETAILMAP.get(browserType));
        }
        return browserMap;
    }
}
