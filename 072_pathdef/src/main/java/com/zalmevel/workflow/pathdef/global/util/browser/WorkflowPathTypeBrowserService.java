/*
 * Serves a picker dialog for workflow path types: the dialog settings, a paged list, auto-complete
 * suggestions, the rows for already-selected ids, a total count, the search form and an optional
 * add button. The paged list, auto-complete and count each build one MyBatis-Plus QueryWrapper by
 * chaining helpers in a fixed order. First come the tenant, module and not-deleted filters, then
 * the belong-type and id filters from params, then quick-search, form-search or auto-complete text
 * filters, and for the two listings a sort. The finished wrapper goes to the DAO with the current
 * user's language and tenant. The text helpers also write a showOtherType flag on a shared
 * WfpBrowserParamEntity, which the caller reads afterwards to decide whether to add a synthetic
 * "other" row with id -1, so the flag must only be read after all helpers have run.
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
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpBrowserParamEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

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
 * @Description 流程分类浏览框
 **/
@Component("workflowPathTypeBrowserService")
@WeaBrowserTypeLink(type = "workflowPathTypeBrowser")
public class WorkflowPathTypeBrowserService extends AbstractWeaBrowserBaseService {

    private static final String SEPARATOR = ",";

    /**
     * Source of all type rows; every call in this class passes the built wrapper, the current
     * user's language id and tenant key, and false as the last argument.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;

    /**
     * Reads the selected ids out of the request params for getMultBrowserDestData.
     */
    @Autowired
    private BrowserUtil browserUtil;

    /**
     * Checks the add-type menu permission used by associate.
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Static dialog setup: title and placeholder are localized labels with Chinese fallbacks,
     * advanced search is off, and quick search is bound to the typeName key that
     * getQuickSearchQueryWrapper reads.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<Object, Object>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(66039L, "选择审批流类型"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("typeName");
        return bean;
    }

    /**
     * 获取浏览框分页数据
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        // Page number and size come from params, with 1 and 10 given to getIntValue as fallbacks.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfPathTypeBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPathTypeBrowserEntity> queryWrapper = new QueryWrapper<>();
        // paramEntity carries showOtherType through the helper calls; it starts as its constructor
        // leaves it, and the quick-search and form-search helpers may change it before the
        // last-page check reads it.
        WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity(true);
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        // getSearchQueryWrapper runs after getQuickSearchQueryWrapper and starts from the flag
        // value quick search left, so its write is the one that counts when both are present.
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params, paramEntity);
        queryWrapper = this.getSearchQueryWrapper(queryWrapper, params, paramEntity);
        queryWrapper = this.getSortQueryWrapper(queryWrapper, params);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Passing the Page makes the query paged, and the same page object is read afterwards for
        // its total and page count.
        List<WfPathTypeBrowserEntity> datas = wfBrowserDataDao.getPathTypeBrowserData(page, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey(), false);
        // The other row is not part of the database count, so its placement is decided by
        // comparing the current page with the page count rather than inside the query.
        if (paramEntity.isShowOtherType()) {//在最后一页显示其它类型
            long total = page.getTotal();
            long pages = page.getPages();
            // When rows fill every page exactly, the other row needs a page of its own, so the
            // count grows by one. With pageSize 10: total 25 gives 3 pages and the row joins the 5
            // rows of page 3; total 20 gives 2 pages, bumped to 3, so page 3 holds only the other
            // row; total 0 gives 0 pages, bumped to 1.
            if (total % pageSize == 0) {
                pages += 1;
            }
            if (current == pages) {
                // An empty DAO result is swapped for a new ArrayList so the add below writes to a
                // list this method created.
                if (datas.size() == 0) {
                    datas = new ArrayList<>();
                }
                WfPathTypeBrowserEntity otherTypeData = this.getOtherTypeData();
                datas.add(otherTypeData);
            }
        }
        // The response carries the rows, the column template and the list data-type marker;
        // browserAutoComplete and getMultBrowserDestData return the same three keys.
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpTypeTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    //获取其它类型结果
    private WfPathTypeBrowserEntity getOtherTypeData() {
        // Builds a row that never comes from the database: id -1, with the localized other label
        // as both name and description. getMultBrowserDestData looks for this same id -1 among the
        // selected ids.
        WfPathTypeBrowserEntity otherType = new WfPathTypeBrowserEntity();
        otherType.setId(-1L);
        otherType.setName(SystemEnv.getHtmlLabelName(55634L, "其它"));
        otherType.setTypeDesc(SystemEnv.getHtmlLabelName(55634L, "其它"));
        return otherType;
    }

    /**
     * 判断是否包含其它类型
     *
     * @param typeName
     * @return
     */
    private boolean jugdeContainsOtherType(String typeName) {
        // True when the given text is a substring of the localized other label, so a partial entry
        // counts as a match; an empty string would also match, since every string contains it.
        String otherTypeName = SystemEnv.getHtmlLabelName(55634L, "其它");
        if (otherTypeName.contains(typeName)) {
            return true;
        }
        return false;
    }


    /**
     * 文本框获取智能提示的值
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // Works like getBrowserData but without form search or the last-page rule; the
        // auto-complete helper decides the flag from searchValue alone.
        WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity(true);
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // Suggestions are paged with the same 1 and 10 fallbacks as the main list.
        Page<WfPathTypeBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPathTypeBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        queryWrapper = this.getAutoCompleteQueryWrapper(queryWrapper, params, paramEntity);
        queryWrapper = this.getSortQueryWrapper(queryWrapper, params);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        List<WfPathTypeBrowserEntity> datas = wfBrowserDataDao.getPathTypeBrowserData(page, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey(), false);
        // Here the other row is appended to whatever page was fetched, not only to the last one.
        if (paramEntity.isShowOtherType()) {
            if (datas.size() == 0) {
                datas = new ArrayList<>();
            }
            WfPathTypeBrowserEntity otherTypeData = this.getOtherTypeData();
            datas.add(otherTypeData);
        }
        //文本域值不能为空
        datas = datas.stream().filter(entity -> !"".equals(DataTransUtil.null2String(entity.getName()).trim())).collect(Collectors.toList());
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpTypeTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * 初始化选中条件结果
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> data = new HashMap<>();
        List<WfPathTypeBrowserEntity> datas = new ArrayList<>();
        // Nothing is queried when no ids are selected; the result then carries an empty list.
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        if (ids.size() > 0) {
            QueryWrapper<WfPathTypeBrowserEntity> queryWrapper = new QueryWrapper<>();
            // Only the tenant, module and not-deleted filters apply here, written inline; no
            // belong-type or typeIds limits are added, so any selected id within the tenant and
            // module comes back.
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.module", ModuleUtil.getModule());
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.in("a.id", ids);
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // A null page returns every matching row unpaged.
            datas = wfBrowserDataDao.getPathTypeBrowserData(null, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey(), false);
            // The id -1 stands for the synthetic other row, which the query cannot return, so it
            // is added after the database rows.
            if (ids.contains("-1")) {//其它类型
                if (datas.size() == 0) {
                    datas = new ArrayList<>();
                }
                WfPathTypeBrowserEntity otherTypeData = this.getOtherTypeData();
                datas.add(otherTypeData);
            }
        }
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpTypeTemplate();
        data.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return data;
    }

    /**
     * Returns an empty map; nothing is recorded.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts with the same filters and flag logic as getBrowserData, minus the sort, since
        // order does not change a count.
        WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity(true);
        QueryWrapper<WfPathTypeBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = this.getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params, paramEntity);
        queryWrapper = this.getSearchQueryWrapper(queryWrapper, params, paramEntity);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // All matching rows are loaded with a null page and counted in memory, so the cost grows
        // with the number of matching types.
        List<WfPathTypeBrowserEntity> entityList = wfBrowserDataDao.getPathTypeBrowserData(null, queryWrapper, currentUser.getLanguageId(), currentUser.getTenantKey(), false);
        int total = entityList.size();
        // Adds one for the other row whenever the flag survives the helpers, matching the extra
        // row getBrowserData appends on the last page.
        if (paramEntity.isShowOtherType()) {
            total += 1;
        }
        return total;
    }

    /**
     * 浏览框获取权限标识
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // Returns null rather than an empty map.
        return null;
    }

    /**
     * 初始化普通搜索
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Each item key here matches a key read by getSearchQueryWrapper: typeName with
        // typeNameCondition, typeDesc with typeDescCondition, and creator with creatorCondition.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435244");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        //构造各个搜索条件
        items.put("typeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("typeName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));


        items.put("typeDescCondition", WeaSearchConditionItemUtil.getIncludeItem());
        items.put("typeDesc", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));



        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Creators are picked in a multi-select user browser; getSearchQueryWrapper reads each
        // picked entry's id key as a long.
        WeaBrowserBean creator = new WeaBrowserBean("hrm", "resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);
        // Defaults set every operator to in with empty values, and getSearchQueryWrapper skips a
        // condition whose value is empty, so the initial form filters nothing.
        weaSearchCondition.getData().put("typeNameCondition", "in");
        weaSearchCondition.getData().put("typeName", "");
        weaSearchCondition.getData().put("typeDescCondition", "in");
        weaSearchCondition.getData().put("typeDesc", "");
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<Object>());

        //构造搜索条件布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("typeName", SystemEnv.getHtmlLabelName(64684L,"类型名称"), "commonGroup", new String[]{"typeNameCondition", "typeName"}));
        layout.add(conditon1);

        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout descLayout = new WeaSearchConditionLayout("typeDesc", SystemEnv.getHtmlLabelName(66040L,"类型描述"), "commonGroup", new String[]{"typeDescCondition", "typeDesc"});
        // Description and creator are excluded from quick search, leaving typeName as the only
        // quick-search field, the same key init names.
        descLayout.setNeedQuickSearch(false);
        conditon2.add(descLayout);
        layout.add(conditon2);
        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187L,"创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        creatorLayout.setNeedQuickSearch(false);
        conditon3.add(creatorLayout);
        layout.add(conditon3);
        return weaSearchCondition;
    }

    /**
     * 通用查询条件
     *
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Every listing and the count start with these three filters: the current user's tenant,
        // the current module, and delete_type 0.
        queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        return queryWrapper;
    }

    /**
     * 自定义参数
     * ① 选择分类 belongType
     * 单个值：个人分类（仅当前用户创建）、公共分类、云更新分类、所有个人分类
     * 多个值用,分割；为空时默认为公共分类
     * ② 显示类型 typeIds
     * 显示单条类型id，多条类型id用,分割
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getCusQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // belongType is first read as one int. Each of the four known codes adds a filter, any
        // other integer adds none, and a value that reads as -1 sends the raw text to the else
        // branch.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")));
        if (belongType != -1) {
            // Personal types are limited to those the current user created.
            if (belongType == WfpBelongType.PERSONAL.getCode()) {//仅仅个人分类
                queryWrapper.eq("a.belong_type", belongType);
                queryWrapper.eq("a.creator", OrgUtil.getCurrentUser().getUserId());
            } else if (belongType == WfpBelongType.COMPANY.getCode()) {//仅仅公共分类
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.CLOUD.getCode()) {//仅仅云更新分类
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {//选择所有个人分类
                // ALL_PERSONAL filters on the PERSONAL code but, unlike PERSONAL, adds no creator
                // limit, so personal types of every creator match.
                queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
            }
        } else {
            // Empty text defaults to company types; otherwise the text is split on commas into an
            // IN list, e.g. "1,2" matches belong_type 1 or 2. The pieces are passed as strings
            // without numeric checks.
            String belongTypeStr = DataTransUtil.null2String(params.get("belongType")).trim();
            if (belongTypeStr.isEmpty()) {
                queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
            } else {
                String[] belongTypes = belongTypeStr.split(",");
                queryWrapper.in("a.belong_type", belongTypes);
            }
        }
        //显示类型
        String typeIdsStr = DataTransUtil.null2String(params.get("typeIds"));//数字或者数字，数字
        // typeIds applies only when every comma-separated piece is all digits: "3,7" passes, while
        // "3,a" or "3,,7" fail and add no id filter at all. Java's split drops trailing empty
        // pieces, so "3,7," still passes.
        if (!StringUtils.isEmpty(typeIdsStr) && Arrays.stream(typeIdsStr.split(",")).allMatch(NumberUtils::isDigits)) {
            // A digit run too long for a long makes parseLong throw NumberFormatException.
            List<Long> typeIds = Arrays.stream(typeIdsStr.split(",")).map(Long::parseLong).collect(Collectors.toList());
            //支持包含，不包含
            int typeIdsConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("typeIdsCondition")));
            // typeIdsCondition picks IN or NIN; when it maps to no constant, or to a constant
            // other than these two, the parsed ids are ignored.
            WfBrowserQueryConditionTypeEnum typeIdsCondition = WfBrowserQueryConditionTypeEnum.getType(typeIdsConditionType);
            if (typeIdsCondition != null) {
                switch (typeIdsCondition) {
                    case IN:
                        queryWrapper.in("a.id", typeIds);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.id", typeIds);
                        break;
                }
            }
        }
        return queryWrapper;
    }


    /**
     * 智能提示查询条件
     *
     * @param queryWrapper
     * @param params
     * @param paramEntity
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // The flag keeps its starting value when searchValue is empty; otherwise it is set from
        // the label match alone, so this helper can turn it on as well as off.
        boolean showOtherType = paramEntity.isShowOtherType();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            // Wrapping the two LIKEs in and() keeps the OR inside parentheses, so it cannot bypass
            // the tenant, module and belong-type filters added earlier.
            queryWrapper.and(wrapper ->
                    wrapper.like("a.typename", searchValue)
                            .or().like("b.fieldvalue", searchValue)
            );
            // Text that is part of the other label keeps the other row in the suggestions; any
            // other text removes it.
            if (!this.jugdeContainsOtherType(searchValue)) {
                showOtherType = false;
            } else {
                showOtherType = true;
            }
        }
        paramEntity.setShowOtherType(showOtherType);
        return queryWrapper;
    }


    /**
     * 快速搜索查询条件
     *
     * @param queryWrapper
     * @param params
     * @param paramEntity
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // Only a non-empty typeName value adds a filter; the map under quickSearchDatas is cast to
        // LinkedHashMap, so a map of another class there throws ClassCastException.
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("typeName")) {
            String typeName = DataTransUtil.null2String(quickSearchDatas.get("typeName"));
            if (!"".equals(typeName)) {
                queryWrapper.and(wrapper ->
                        wrapper.like("a.typename", typeName)
                                .or().like("b.fieldvalue", typeName)
                );
                // Unlike the auto-complete helper, quick search can only clear the flag: a name
                // outside the other label hides the row, and a matching name leaves the earlier
                // value.
                boolean showOtherType = paramEntity.isShowOtherType();
                if (!this.jugdeContainsOtherType(typeName)) {
                    showOtherType = false;
                }
                paramEntity.setShowOtherType(showOtherType);
            }
        }
        return queryWrapper;
    }

    /**
     * 搜索查询条件
     *
     * @param queryWrapper
     * @param params
     * @param paramEntity
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // Form search runs only when formDatas is present; the flag is then read once, changed per
        // condition and written back at the end.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            boolean showOtherType = paramEntity.isShowOtherType();
            // Each key's conditions are ANDed on, and the flag is overwritten in the map's
            // iteration order, so a creator condition, which sets the flag outright, overrides any
            // name or description result that came before it.
            for (String key : formDatas.keySet()) {
                if ("typeName".equals(key)) {
                    // Each condition key holds a list whose first entry carries the operator and
                    // value; an empty list throws IndexOutOfBoundsException.
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String typeNameCondition = DataTransUtil.null2String(nameConditionMap.get("typeNameCondition"));
                    String typeName = DataTransUtil.null2String(nameConditionMap.get("typeName"));
                    // A condition missing either its operator or its value is skipped and leaves
                    // the flag unchanged.
                    if (!"".equals(typeNameCondition) && !"".equals(typeName)) {
                        String otherTypeName = SystemEnv.getHtmlLabelName(55634L, "其它");
                        // The flag follows the operator: in keeps it only if the text is part of
                        // the other label, nin clears it if it is, eq keeps it only on an exact
                        // match with the label, and neq clears it on an exact match.
                        switch (typeNameCondition) {
                            case "in":
                                queryWrapper.and(wrapper ->
                                        wrapper.like("a.typename", typeName)
                                                .or().like("b.fieldvalue", typeName)
                                );
                                if (!this.jugdeContainsOtherType(typeName)) {
                                    showOtherType = false;
                                }
                                break;
                            case "nin":
                                // For nin, a row must miss the text in both name columns; a null
                                // column counts as not containing it, so such rows are still kept.
                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("typename")
                                                .or().notLike("typename", typeName)
                                );

                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("b.fieldvalue")
                                                .or().notLike("b.fieldvalue", typeName)
                                );
                                if (this.jugdeContainsOtherType(typeName)) {
                                    showOtherType = false;
                                }
                                break;
                            case "eq":
                                queryWrapper.and(wrapper ->
                                        wrapper.eq("a.typename", typeName)
                                                .or().eq("b.fieldvalue", typeName)
                                );
                                if (!typeName.equals(otherTypeName)) {
                                    showOtherType = false;
                                }
                                break;
                            case "neq":
                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("typename")
                                                .or().ne("typename", typeName)
                                );

                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("b.fieldvalue")
                                                .or().ne("b.fieldvalue", typeName)
                                );
                                if (typeName.equals(otherTypeName)) {
                                    showOtherType = false;
                                }
                                break;
                        }
                    }
                } else if ("typeDesc".equals(key)) {
                    Map<String, Object> descConditionMap = formDatas.get(key).get(0);
                    String typeDescCondition = DataTransUtil.null2String(descConditionMap.get("typeDescCondition"));
                    String typeDesc = DataTransUtil.null2String(descConditionMap.get("typeDesc"));
                    if (!"".equals(typeDescCondition) && !"".equals(typeDesc)) {
                        // Description supports only in and nin, with the same flag rules as the
                        // name, checked against the other label, which is also the other row's
                        // description.
                        switch (typeDescCondition) {
                            case "in":
                                queryWrapper.and(wrapper ->
                                        wrapper.like("a.typedesc", typeDesc)
                                                .or().like("c.fieldvalue", typeDesc)

                                );
                                if (!this.jugdeContainsOtherType(typeDesc)) {
                                    showOtherType = false;
                                }
                                break;
                            case "nin":
                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("a.typedesc")
                                                .or().notLike("a.typedesc", typeDesc)
                                );
                                queryWrapper.and(wrapper ->
                                        wrapper.isNull("c.fieldvalue")
                                                .or().notLike("c.fieldvalue", typeDesc)
                                );
                                if (this.jugdeContainsOtherType(typeDesc)) {
                                    showOtherType = false;
                                }
                                break;
                        }
                    }
                } else if ("creator".equals(key)) {
                    Map<String, Object> userConditionMap = formDatas.get(key).get(0);
                    String creatorCondition = DataTransUtil.null2String(userConditionMap.get("creatorCondition"));
                    // Creator ids are collected from each picked entry's id key; a missing creator
                    // list leaves the ids empty and the condition is skipped.
                    List<Long> userIds = new ArrayList<>();
                    if (userConditionMap.get("creator") != null) {
                        List<Map<String, Object>> creators = (List<Map<String, Object>>) userConditionMap.get("creator");
                        for (Map<String, Object> creator : creators) {
                            long userId = DataTransUtil.getLongValue(creator.get("id"));
                            userIds.add(userId);
                        }
                    }
                    // Creator conditions set the flag outright: in hides the other row and nin
                    // shows it, whatever earlier keys decided.
                    if (!"".equals(creatorCondition) && userIds.size() > 0) {
                        switch (creatorCondition) {
                            case "in":
                                queryWrapper.in("a.creator", userIds);
                                showOtherType = false;
                                break;
                            case "nin":
                                queryWrapper.notIn("a.creator", userIds);
                                showOtherType = true;
                                break;
                        }
                    }
                }
            }
            paramEntity.setShowOtherType(showOtherType);
        }
        return queryWrapper;
    }

    /**
     * 排序查询条件
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathTypeBrowserEntity> getSortQueryWrapper(QueryWrapper<WfPathTypeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Listings are ordered by orderid, then create_time, which gives paging a fixed order;
        // getTotal skips this step.
        queryWrapper.orderByAsc("a.orderid,a.create_time");
        return queryWrapper;
    }

    /**
     * 增加区的权限判定，是否具备添加权限，没有添加不展示
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> associate(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        // Only the exact text true enables the button; anything else, including a missing param,
        // returns an empty map.
        boolean showAddBtn = "true".equals(DataTransUtil.null2String(params.get("showAddBtn")));
        if (showAddBtn) {
            // Without the TYPESET_ADD menu right the map stays empty, so no add button is offered.
            boolean hasAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_ADD, OrgUtil.getCurrentUser());
            if (!hasAuth) {//没有权限 不展示添加按钮
                return result;
            }
            // The addButton entry holds a dialog map naming the front-end app and component used
            // for adding a type.
            Map<String, Object> addButton = new HashMap<>();
            result.put("addButton", addButton);
            Map<String, Object> dialog = new HashMap<>();
            addButton.put("dialog", dialog);
            dialog.put("app", "@weapp/workflow");
            dialog.put("compName", "WfppsAddWfTypeDialog");
        }
        return result;
    }
}
