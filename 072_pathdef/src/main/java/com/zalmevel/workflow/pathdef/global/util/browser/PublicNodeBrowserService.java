/*
 * Serves a selection dialog for public workflow nodes. It describes the dialog and its search
 * form, and answers list, count, autocomplete and selected-item requests from a request parameter
 * map. Each request path builds one MyBatis-Plus QueryWrapper by passing it through a chain of
 * private builders. The chain starts with the tenant, not-deleted and public-node restriction,
 * then adds caller filters, quick search, advanced search or autocomplete text. The finished
 * wrapper goes to WfBrowserDataDao with the current user's language id and tenant key, and the
 * rows come back in a map with the public node template and the list data type.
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
import com.zalmevel.workflow.common.entity.pathdef.global.WfPublicNodeBrowserEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;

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

@Component("publicNodeBrowserService")
@WeaBrowserTypeLink(type = "publicNodeBrowser")
public class PublicNodeBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * Delimiter for the publicNodeIds, nodeTypes and nodeAttrs parameters that getCusQueryWrapper
     * splits into numeric lists.
     */
    private static final String SEPARATOR = ",";
    /**
     * Runs the paged list, unpaged lookup and count queries; every call passes the built wrapper
     * plus the current user's language id and tenant key.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Turns the request parameters into the list of selected ids that getMultBrowserDestData
     * resolves.
     */
    @Autowired
    private BrowserUtil browserUtil;

    /**
     * Returns fixed dialog settings: title, a width of 700, an icon and its color, a placeholder,
     * and advanced search turned on with the common filter disabled in both the panel props and
     * the form props.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        //浏览按钮弹窗title
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(193617, "选择公用节点"));
        //浏览按钮弹窗宽度
        dialogPropsParams.put("width", 700);
        //浏览按钮弹窗图标名称
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        //浏览按钮弹窗图标背景颜色
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        //输入框提示内容
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        //高级搜索
        bean.setHasAdvanceSearch(true);
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        //设置高级搜索中表单的disableCommonFilter=true
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);
        Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
        //SearchForm disableCommonFilter
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);
        return bean;
    }

    /**
     * Paged list for the dialog. current and pageSize are read from params with 1 and 10 passed as
     * defaults, so a request with neither lists the first ten rows. The four builders run in order
     * on one wrapper, and getTotal repeats this exact chain, so a filter added here must also go
     * there or the count will disagree with the pages.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfPublicNodeBrowserEntity> datas = new ArrayList<>();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfPublicNodeBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper = new QueryWrapper<WfPublicNodeBrowserEntity>();
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);
        // The current user supplies the language id and tenant key handed to the DAO;
        // getPublicQueryWrapper reads the same user for its tenant condition.
        WeaUser user = OrgUtil.getCurrentUser();
        datas = wfBrowserDataDao.getPublicNodeBrowserData(page, queryWrapper, user.getLanguageId(),
                user.getTenantKey());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // The same template and list data type are returned on every path, so list, autocomplete
        // and selected results render alike.
        Map<String, Object> templateMap = BrowserTemplateUtil.getPublicNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        //返回结果的数据类型：列表数据，树结构数据
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * Serves typed-ahead lookups with the same paging defaults as getBrowserData, but applies only
     * the base and caller filters plus the searchValue text, with no quick or advanced search.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfPublicNodeBrowserEntity> datas = new ArrayList<>();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfPublicNodeBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper = new QueryWrapper<WfPublicNodeBrowserEntity>();
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getAutoCompleteQueryWrapper(queryWrapper, params);
        WeaUser user = OrgUtil.getCurrentUser();
        datas = wfBrowserDataDao.getPublicNodeBrowserData(page, queryWrapper, user.getLanguageId(),
                user.getTenantKey());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getPublicNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        //返回结果的数据类型：列表数据，树结构数据
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * Returns an empty map; nothing about the selection is recorded.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }


    /**
     * 获取最终的已选择的浏览按钮中的数据
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfPublicNodeBrowserEntity> datas = new ArrayList<>();
        String selectIds = DataTransUtil.null2String(params.get("selectIds"));
        // Resolves the chosen rows in the order the ids were selected. When BrowserUtil yields no
        // ids, no query runs and the empty data list is returned.
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        if (ids.size() > 0) {
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper = new QueryWrapper<WfPublicNodeBrowserEntity>();
            queryWrapper = getPublicQueryWrapper(queryWrapper, params);
            queryWrapper.in("a.id", ids);
            WeaUser user = OrgUtil.getCurrentUser();
            // A null page fetches all matches at once. The tenant, not-deleted and public
            // restrictions still apply, so an id outside them simply does not come back.
            datas = wfBrowserDataDao.getPublicNodeBrowserData(null, queryWrapper, user.getLanguageId(),
                    user.getTenantKey());
            // Rebuilds the list in the order of ids rather than the order the query returned.
            // Example: ids ["7", "3"] with rows returned as 3 then 7 gives [7, 3]. Ids that parse
            // to 0 or less are skipped, ids with no matching row are dropped, and a repeated id
            // adds the same row twice.
            List<WfPublicNodeBrowserEntity> finalData = new ArrayList<>();
            if (datas.size() > 0) {
                for (String id : ids) {
                    long idLong = DataTransUtil.getLongValue(id);
                    if (idLong <= 0) {
                        continue;
                    }
                    List<WfPublicNodeBrowserEntity> collect =
                            datas.stream().filter(item -> DataTransUtil.getLongValue(Long.valueOf(item.getId())) == idLong).collect(Collectors.toList());
                    if (collect.size() > 0) {
                        finalData.add(collect.get(0));
                    }
                }
            }
            datas = finalData;
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getPublicNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        //返回结果的数据类型：列表数据，树结构数据
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * Counts rows with the same four builders as getBrowserData, without paging, so the two
     * methods must stay in step.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper = new QueryWrapper<WfPublicNodeBrowserEntity>();
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);
        queryWrapper = getCusQueryWrapper(queryWrapper, params);
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);
        WeaUser user = OrgUtil.getCurrentUser();
        return wfBrowserDataDao.getPublicNodeBrowserTotal(queryWrapper, user.getLanguageId(), user.getTenantKey());
    }

    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Describes the advanced search form. Each field is a pair of items, a condition selector and
     * a value. Their keys nodeName/nodeNameCondition, nodeDesc/nodeDescCondition and
     * creator/creatorCondition are the ones getSearchQueryWrapper reads back from formDatas, so
     * renaming one side silently drops that filter.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("publicNodeBrowserCondition");
        weaSearchCondition.setGroups(new ArrayList<WeaSearchConditionGroup>());
        weaSearchCondition.getGroups().add(
                new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), true, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("nodeName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        items.put("nodeDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("nodeDesc", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        // Creator gets a different selector item than name and description; getSearchQueryWrapper
        // acts only on "in" and "nin" for creator.
        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Multiple selection is on; getSearchQueryWrapper expects the creator value as a list of
        // maps, each holding an id.
        WeaBrowserBean creator = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);
        // Initial form values: every selector starts at "in" and every value is empty, which
        // getSearchQueryWrapper treats as no filter.
        weaSearchCondition.getData().put("nodeNameCondition", "in");
        weaSearchCondition.getData().put("nodeName", "");
        weaSearchCondition.getData().put("nodeDescCondition", "in");
        weaSearchCondition.getData().put("nodeDesc", "");
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<>());
        // One layout row per field, all in commonGroup; each row binds its selector key and value
        // key together.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("nodeName", SystemEnv.getHtmlLabelName(56186, "名称"), "commonGroup",
                new String[] {"nodeNameCondition", "nodeName"}));
        layout.add(conditon1);
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout segmentDescLayout =
                new WeaSearchConditionLayout("nodeDesc", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup",
                        new String[] {"nodeDescCondition", "nodeDesc"});
        // Description is kept out of quick search, and so is creator below, which leaves name as
        // the only quick search field; getQuickSearchQueryWrapper likewise reads only nodeName.
        segmentDescLayout.setNeedQuickSearch(false);
        conditon2.add(segmentDescLayout);
        layout.add(conditon2);
        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout =
                new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup",
                        new String[] {"creatorCondition", "creator"});
        creatorLayout.setNeedQuickSearch(false);
        conditon3.add(creatorLayout);
        layout.add(conditon3);
        return weaSearchCondition;
    }

    /**
     * 拼接通用条件
     */
    private QueryWrapper<WfPublicNodeBrowserEntity> getPublicQueryWrapper(
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Base restriction used on every query path: current tenant, delete_type 0 and the public
        // node attribute. The other builders only add AND conditions or parenthesized groups on
        // top of it, so nothing they add can widen results past these three.
        WeaUser user = OrgUtil.getCurrentUser();
        // 租户/未删除/公用节点
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        return queryWrapper;
    }


    /**
     * 拼接高级搜索条件
     */
    private QueryWrapper<WfPublicNodeBrowserEntity> getSearchQueryWrapper(
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // formDatas maps each field key to a list of maps. Only the first map of each list is
        // read, so each list must hold at least one. Keys other than the three fields are ignored,
        // and a missing or empty selector or value adds no condition.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas =
                    (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("nodeName".equals(key)) {
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String nodeNameCondition =
                            DataTransUtil.null2String(nameConditionMap.get("nodeNameCondition"));
                    String nodeName = DataTransUtil.null2String(nameConditionMap.get("nodeName"));
                    if (!"".equals(nodeNameCondition) && !"".equals(nodeName)) {
                        // Name is matched against both a.nodename and b.fieldvalue. Each OR sits
                        // inside and(...), which MyBatis-Plus wraps in parentheses, so the OR
                        // cannot escape the tenant and other AND conditions. Unknown selector
                        // strings fall to default and add nothing.
                        switch (nodeNameCondition) {
                            //包含
                            case "in":
                                queryWrapper.and(wrapper -> wrapper.like("a.nodename", nodeName).or().like("b.fieldvalue", nodeName));
                                break;
                            case "nin":
                                //不包含
                                queryWrapper.and(wrapper -> wrapper.isNull("a.nodename").or().notLike("a.nodename", nodeName));
                                // Both columns must be NULL or lack the text, so a row is excluded
                                // when either column contains it. The NULL test keeps rows whose
                                // column is empty, which NOT LIKE alone would drop.
                                queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().notLike("b.fieldvalue", nodeName));
                                break;
                            //等于
                            case "eq":
                                queryWrapper.and(wrapper -> wrapper.eq("a.nodename", nodeName).or().eq("b.fieldvalue", nodeName));
                                break;
                            //不等于
                            case "neq":
                                // Not-equal requires a.nodename to differ and b.fieldvalue to be
                                // NULL or differ.
                                queryWrapper.ne("a.nodename", nodeName);
                                queryWrapper.and(wrapper -> wrapper.isNull("b.fieldvalue").or().ne("b.fieldvalue", nodeName));
                                break;
                            default:
                                break;
                        }
                    }
                } else if ("nodeDesc".equals(key)) {
                    Map<String, Object> nodeDescMap = formDatas.get(key).get(0);
                    String nodeDescCondition =
                            DataTransUtil.null2String(nodeDescMap.get("nodeDescCondition"));
                    String nodeDesc = DataTransUtil.null2String(nodeDescMap.get("nodeDesc"));
                    if (!"".equals(nodeDescCondition) && !"".equals(nodeDesc)) {
                        // Description searches only a.node_desc. Example: selector "in" with value
                        // "audit" adds a.node_desc LIKE '%audit%', since like wraps the value in
                        // wildcards on both sides.
                        switch (nodeDescCondition) {
                            //包含
                            case "in":
                                queryWrapper.like("a.node_desc", nodeDesc);
                                break;
                            // Not-contains keeps NULL descriptions through the isNull branch,
                            // grouped in and(...) with the NOT LIKE.
                            case "nin":
                                //不包含
                                queryWrapper.and(wrapper -> wrapper.isNull("a.node_desc").or()
                                        .notLike("a.node_desc", nodeDesc));
                                break;
                            //等于
                            case "eq":
                                queryWrapper.eq("a.node_desc", nodeDesc);
                                break;
                            //不等于
                            case "neq":
                                queryWrapper.ne("a.node_desc", nodeDesc);
                                break;
                            default:
                                break;
                        }
                    }
                } else if ("creator".equals(key)) {
                    Map<String, Object> creatorMap = formDatas.get(key).get(0);
                    String creatorCondition =
                            DataTransUtil.null2String(creatorMap.get("creatorCondition"));
                    // Each selected creator's id becomes a long. The filter is skipped when the
                    // value is absent or the list is empty, so an empty selection with "in"
                    // returns every row rather than none.
                    List<Long> userIds = new ArrayList<>();
                    if (creatorMap.get("creator") != null) {
                        List<Map<String, Object>> creators =
                                (List<Map<String, Object>>) creatorMap.get("creator");
                        for (Map<String, Object> creator : creators) {
                            userIds.add(DataTransUtil.getLongValue(creator.get("id")));
                        }
                    }

                    if (!"".equals(creatorCondition) && userIds.size() > 0) {
                        // Only "in" and "nin" act on creator; any other selector adds nothing.
                        switch (creatorCondition) {
                            // 包含
                            case "in":
                                queryWrapper.in("a.creator", userIds);
                                break;
                            case "nin":
                                queryWrapper.notIn("a.creator", userIds);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 表单自定义参数查询 节点ID，节点类型，节点属性
     */
    private QueryWrapper<WfPublicNodeBrowserEntity> getCusQueryWrapper(
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Caller-supplied filters, separate from the search form: node ids, node types and node
        // attributes, each a comma list with its own condition parameter. The three condition keys
        // are not named alike: publicNodeIdsCondition, nodeTypesConditionType and
        // nodeAttrsCondition.
        String nodeIdsStr = DataTransUtil.null2String(params.get("publicNodeIds"));
        // The whole filter is skipped unless every comma-separated token passes
        // NumberUtils.isDigits. "3,7" becomes [3, 7], but "3,x" and "3,,7" apply no id filter
        // at all, because the empty token fails the check.
        if (!StringUtils.isEmpty(nodeIdsStr) && Arrays.stream(nodeIdsStr.split(SEPARATOR))
                .allMatch(NumberUtils::isDigits)) {
            List<Long> nodeIds = Arrays.stream(nodeIdsStr.split(SEPARATOR))
                    .map(Long::parseLong).collect(Collectors.toList());
            // The condition code is mapped through WfBrowserQueryConditionTypeEnum.getType. A null
            // result, or any type other than IN and NIN, leaves the parsed ids unused.
            WfBrowserQueryConditionTypeEnum condition = WfBrowserQueryConditionTypeEnum
                    .getType(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("publicNodeIdsCondition"))));
            if (condition != null) {
                switch (condition) {
                    case IN:
                        queryWrapper.in("a.id", nodeIds);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.id", nodeIds);
                        break;
                    default:
                        break;
                }
            }
        }
        // Same digit check as for the ids. "1,2" with an IN condition adds a.nodetype IN (1, 2),
        // while any non-digit token skips the filter. Values must fit in a long: a digit string
        // too long for one passes isDigits but makes parseLong throw.
        String nodeTypesStr = DataTransUtil.null2String(params.get("nodeTypes"));
        if (!StringUtils.isEmpty(nodeTypesStr) && Arrays.stream(nodeTypesStr.split(SEPARATOR))
                .allMatch(NumberUtils::isDigits)) {
            List<Long> nodeTypes = Arrays.stream(nodeTypesStr.split(SEPARATOR))
                    .map(Long::parseLong).collect(Collectors.toList());
            int nodeTypesConditionType =
                    DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeTypesConditionType")));
            WfBrowserQueryConditionTypeEnum nodeTypesCondition =
                    WfBrowserQueryConditionTypeEnum.getType(nodeTypesConditionType);
            if (nodeTypesCondition != null) {
                switch (nodeTypesCondition) {
                    case IN:
                        queryWrapper.in("a.nodetype", nodeTypes);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.nodetype", nodeTypes);
                        break;
                    default:
                        break;
                }
            }
        }
        // Same pattern on a.nodeattr, read from nodeAttrs with the nodeAttrsCondition code.
        String nodeAttrsStr = DataTransUtil.null2String(params.get("nodeAttrs"));
        if (!StringUtils.isEmpty(nodeAttrsStr) && Arrays.stream(nodeAttrsStr.split(SEPARATOR))
                .allMatch(NumberUtils::isDigits)) {
            List<Long> nodeAttrs = Arrays.stream(nodeAttrsStr.split(SEPARATOR))
                    .map(Long::parseLong).collect(Collectors.toList());
            int nodeAttrsConditionType =
                    DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeAttrsCondition")));
            WfBrowserQueryConditionTypeEnum nodeAttrsCondition =
                    WfBrowserQueryConditionTypeEnum.getType(nodeAttrsConditionType);
            if (nodeAttrsCondition != null) {
                switch (nodeAttrsCondition) {
                    case IN:
                        queryWrapper.in("a.nodeattr", nodeAttrs);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.nodeattr", nodeAttrs);
                        break;
                    default:
                        break;
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 拼接快速搜索条件
     */
    private QueryWrapper<WfPublicNodeBrowserEntity> getQuickSearchQueryWrapper(
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // When present, quickSearchDatas must be a LinkedHashMap or the cast throws. Only nodeName
        // is read, and it is matched like the advanced "in" name search, on both columns inside
        // one parenthesized group.
        LinkedHashMap<String, String> quickSearchDatas =
                (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("nodeName")) {
            String nodeName = DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
            if (!"".equals(nodeName)) {
                queryWrapper.and(wrapper -> wrapper.like("a.nodename", nodeName).or().like("b.fieldvalue", nodeName));
            }
        }
        return queryWrapper;
    }

    /**
     * 拼接自动补全搜索条件
     */
    private QueryWrapper<WfPublicNodeBrowserEntity> getAutoCompleteQueryWrapper(
            QueryWrapper<WfPublicNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // searchValue is the autocomplete text. When it is empty no text condition is added, so
        // autocomplete lists every row the base and caller filters allow, one page at a time.
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            queryWrapper.and(wrapper -> wrapper.like("a.nodename", searchValue).or().like("b.fieldvalue", searchValue));
        }
        return queryWrapper;
    }
}
