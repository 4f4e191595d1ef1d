/*
 * Serves the data for a picker that selects nodes of a workflow path. Each list entry point
 * resolves the acting user, which is the current user or, when src is "rpc", the user named by
 * userId. It builds one QueryWrapper in a fixed order: shared tenant, module and workflow filters
 * first, then filters from custom parameters, then search or autocomplete text, and passes it to
 * WfBrowserDataDao. A WfpBrowserParamEntity carries one shared flag through these steps. A src of
 * "trigger_rule" turns the flag on, the search steps may turn it off, and while it stays on a
 * made-up "approval end" node with id 2 is added to the results. When showHistory is "true", rows
 * from every version of the workflow are included, and their workflow names get a version suffix.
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
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpBrowserParamEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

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
 * 流程路径-流程节点浏览按钮服务类
 */
@Component("workflowNodeBrowserService")
@WeaBrowserTypeLink(type = "workflowPathNodeBrowser")
public class WorkflowNodeBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Delimiter for the nodeids, nodeTypes and nodeAttrs lists in getCusQueryWrapper; it is used
     * for the digit check there, while the parse uses a literal ",".
     */
    private static final String SEPARATOR = ",";
    /**
     * Number of workflow-name characters kept by appendVersionInfo for autocomplete entries.
     */
    private static final int AUTO_DESC_MAX_LENGTH = 5;

    /**
     * Number of workflow-name characters kept by appendVersionInfo for list and selected-item
     * results.
     */
    private static final int LIST_DESC_MAX_LENGTH = 10;

    /**
     * Runs the node query for every lookup here. Callers pass a Page to paginate, or null to fetch
     * all matching rows.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Gives the ids of all versions of a workflow, used when showHistory is "true".
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    /**
     * Reads the selected ids from the request and adds the autocomplete name condition to a
     * wrapper.
     */
    @Autowired
    private BrowserUtil browserUtil;

    /**
     * 初始化.
     * 初始化组件数据，用于展示一个完整的按钮，按钮组件也就这里东西，数据和模版根据getBrowserData方法中定义
     *
     * @param params 参数列表
     * @return
     * @throws Exception
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Builds only fixed dialog, placeholder and advanced-search settings; params is not read.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap();
        // The localized label is used when it exists, and the Chinese text is the fallback.
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131L, "选择审批流节点"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        // Advanced search is turned on, and the common filter is turned off in both the panel
        // props and the advanced props below.
        bean.setHasAdvanceSearch(true);

        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);
        return bean;
    }

    /**
     * 获取数据
     *
     * @param params 参数列表
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // The result always carries data, template and data type keys. When workflowId is not
        // positive, the data is an empty list.
        Map<String, Object> result = new HashMap<>();
        List<WfNodeBrowserEntity> datas = new ArrayList<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId > 0L) {
            WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity();
            String src = DataTransUtil.null2String(params.get("src"));
            // Only the trigger-rule source offers the end node. The quick and advanced search
            // steps below may still turn it off.
            if (src.equals("trigger_rule")) {
                paramEntity.setShowEndNode(true);
            }
            // Order matters: the quick search step may clear showEndNode before the advanced
            // search step reads it, and the advanced step can only narrow it further.
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper = getPublicQueryWrapper(queryWrapper, params);
            //自定义入参信息查询
            queryWrapper = getCusQueryWrapper(queryWrapper, params);
            //快速搜索
            queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params, paramEntity);
            //高级搜索
            queryWrapper = getSearchQueryWrapper(queryWrapper, params, paramEntity);
            // Page number and size are read from the request, with 1 and 10 passed as defaults.
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            Page<WfNodeBrowserEntity> page = new Page<>(current, pageSize);
            // In an "rpc" call there may be no session user, so the user comes from the userId
            // parameter. Its language and tenant then drive the query.
            WeaUser user = OrgUtil.getCurrentUser();
            if (src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            int langid = user.getLanguageId();
            // The page object is passed in, and its total and page count are read after the call
            // to place the end node.
            datas = wfBrowserDataDao.getPathNodeBrowserData(page, queryWrapper, langid, user.getTenantKey());
            // The end node goes only on the final page. The page count grows by one when the rows
            // fill whole pages. Example: pageSize 10 and total 25 give 3 pages, so the end node
            // follows 5 rows on page 3. Total 20 gives 2 pages, raised to 3, so the end node
            // appears alone on page 3. Total 0 gives 0 pages, raised to 1.
            if (paramEntity.isShowEndNode()) {
                long total = page.getTotal();
                long pages = page.getPages();
                if (total % pageSize == 0) {
                    pages = pages + 1;
                }
                if (current == pages) {
                    // An empty result is swapped for a new ArrayList before the end node is added.
                    if (datas.size() == 0) {
                        datas = new ArrayList<>();
                    }
                    WfNodeBrowserEntity endNode = getEndNodeData();
                    datas.add(endNode);

                }
            }
            // Workflow names are cut to 10 characters before the version suffix is added.
            appendVersionInfo(datas, params, LIST_DESC_MAX_LENGTH);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // Uses the shared node-list template, the same one as getMultBrowserDestData.
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * @param entityList 列表
     * @param params     请求参数
     */
    private void appendVersionInfo(List<WfNodeBrowserEntity> entityList, Map<String, Object> params, int maxLength) {
        // Renames entities in place, and only when showHistory is "true". A VALID or INVALID
        // status gets the active-version label, and any other status gets the history label. A
        // versionId of 0 or less shows as V1. Example: "ExpenseApprovalFlow" with maxLength 10 and
        // version 3, active, becomes "ExpenseApp...(活动版本V3)". Names no longer than maxLength are
        // kept whole.
        String showHistory = DataTransUtil.null2String(params.get("showHistory"));
        if ("true".equals(showHistory)) {
            for (WfNodeBrowserEntity entity : entityList) {
                String prefix = SystemEnv.getHtmlLabelName(56120L, "历史版本");
                if (entity.getStatus() == WfpBaseStatus.VALID.getCode() || entity.getStatus() == WfpBaseStatus.INVALID.getCode()) {
                    prefix = SystemEnv.getHtmlLabelName(102075L, "活动版本");
                }
                // Rows without a positive version are shown as the first version.
                int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
                if (workflowName.length() > maxLength) {
                    workflowName = workflowName.substring(0, maxLength) + "...";
                }
                String newName = workflowName + "(" + prefix + "V" + versionid + ")";
                entity.setWorkflowName(newName);
            }
        }

    }

    /**
     * 获取搜索框模糊搜索候选数据
     *
     * @param params 请求参数
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Unlike getBrowserData, there is no advanced or quick search here. The typed text comes
        // from searchValue, and the end node is added whenever the flag survives, with no
        // last-page check.
        Map<String, Object> result = new HashMap<>();
        List<WfNodeBrowserEntity> datas = new ArrayList<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId > 0L) {
            WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity();
            String src = DataTransUtil.null2String(params.get("src"));
            if (src.equals("trigger_rule")) {
                paramEntity.setShowEndNode(true);
            }
            // The page is built before the wrapper here, but the DAO call is the same as in
            // getBrowserData.
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            Page<WfNodeBrowserEntity> page = new Page<>(current, pageSize);
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper = getPublicQueryWrapper(queryWrapper, params);
            //自定义入参信息查询
            queryWrapper = getCusQueryWrapper(queryWrapper, params);
            //自动补全
            queryWrapper = getAutoCompleteQueryWrapper(queryWrapper, params, paramEntity);
            WeaUser user = OrgUtil.getCurrentUser();
            if (src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            int langid = user.getLanguageId();
            datas = wfBrowserDataDao.getPathNodeBrowserData(page, queryWrapper, langid, user.getTenantKey());
            // The end node is added on every page of suggestions while the search text still
            // matches its label.
            if (paramEntity.isShowEndNode()) {
                if (datas.size() == 0) {
                    datas = new ArrayList<>();
                }
                datas.add(getEndNodeData());
            }
        }
        // Entries with a null or empty name are dropped. This runs after the end node is added,
        // which always has a name. It also runs when workflowId is not positive and the list is
        // empty.
        datas = datas.stream().filter(entity -> !"".equals(DataTransUtil.null2String(entity.getName()))).collect(Collectors.toList());
        // Suggestions keep only 5 characters of the workflow name.
        appendVersionInfo(datas, params, AUTO_DESC_MAX_LENGTH);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // An inline template that shows only the name field in the col1_row2 theme.
        Map<String, Object> templateMap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        templateMap.put("default", defaultMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 保存到浏览框历史记录数据中
     *
     * @param params 请求参数
     * @throws Exception
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // Stores nothing and always returns an empty map.
        Map<String, Object> result = new HashMap<>();
        // 如果有保存注册的历史数据处理逻辑，请再此处实现
        return result;
    }

    /**
     * 根据ids获取对应的名称
     *
     * @param params 请求参数
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Turns selected ids back into display rows. An empty id list returns empty data.
        Map<String, Object> result = new HashMap<>();
        List<WfNodeBrowserEntity> datas = new ArrayList<>();
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        if (ids.size() > 0) {
            String src = DataTransUtil.null2String(params.get("src"));
            WeaUser user = OrgUtil.getCurrentUser();
            if (src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            // Filters only by tenant, deletion flag and ids. There is no module, workflow or
            // showHistory filter, so a selected node is found in any workflow.
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);
            int langid = user.getLanguageId();
            // A null page fetches every matching row without pagination.
            datas = wfBrowserDataDao.getPathNodeBrowserData(null, queryWrapper, langid, user.getTenantKey());
            // The id "2" is the id that getEndNodeData gives the made-up end node. Selecting it
            // adds that entry alongside any database rows.
            if (ids.contains("2")) {
                if (datas.size() == 0) {
                    datas = new ArrayList<>();
                }
                datas.add(getEndNodeData());
            }
            // The same 10-character name cut and version suffix as the list view, so selected
            // labels match list labels.
            appendVersionInfo(datas, params, LIST_DESC_MAX_LENGTH);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 获取查询数据总数，如果需要对前端返回的数量角标进行控制的时候使用，需要在组件实现类里重写对应方法即可。
     *
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts the same rows that getBrowserData filters, without paging. The check is only
        // workflowId != -1, so 0 or a missing id still runs the query.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        int total = 0;
        if (workflowId != -1L) {
            WfpBrowserParamEntity paramEntity = new WfpBrowserParamEntity();
            String src = DataTransUtil.null2String(params.get("src"));
            if (src.equals("trigger_rule")) {
                paramEntity.setShowEndNode(true);
            }
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper = getPublicQueryWrapper(queryWrapper, params);
            //自定义入参信息查询
            queryWrapper = getCusQueryWrapper(queryWrapper, params);
            //快速搜索
            queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params, paramEntity);
            //高级搜索
            queryWrapper = getSearchQueryWrapper(queryWrapper, params, paramEntity);
            WeaUser user = OrgUtil.getCurrentUser();
            if (src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                user = OrgUtil.getUser(userId);
            }
            int langid = user.getLanguageId();
            // Loads every matching row with a null page and uses the list size as the count.
            List<WfNodeBrowserEntity> pathNodeBrowserData = wfBrowserDataDao.getPathNodeBrowserData(null, queryWrapper, langid, user.getTenantKey());
            total = pathNodeBrowserData.size();
            if (paramEntity.isShowEndNode()) {
                // Adds one for the end node when the trigger-rule flag survives the search
                // filters.
                total++;
            }
        }
        return total;
    }

    /**
     * 获取权限信息
     *
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // 如果有获取权限的处理逻辑，请再此处实现
        return null;
    }

    /**
     * 获取结束节点数据
     *
     * @return
     */
    private WfNodeBrowserEntity getEndNodeData() {
        // Builds the end node in memory, not from the database. Only the id and the localized name
        // are set.
        WfNodeBrowserEntity endNode = new WfNodeBrowserEntity();
        // Id 2 is what getMultBrowserDestData matches to rebuild this entry.
        endNode.setId(2L);
        endNode.setName(SystemEnv.getHtmlLabelName(20043L, "审批结束"));
        return endNode;
    }

    /**
     * 判断是否包含结束节点
     *
     * @param nodeName 模糊名称
     * @return
     */
    private boolean jugdeContainsendNode(String nodeName) {
        // True when the typed text is part of the localized end-node label. Example: with label
        // "审批结束", the input "结束" gives true, but "审批结束节点" gives false, because the label must
        // contain the input.
        String endNodeName = SystemEnv.getHtmlLabelName(20043L, "审批结束");
        if (endNodeName.contains(nodeName)) {
            return true;
        }
        return false;
    }

    /**
     * 获取参数配置面板，高级搜索面板内容
     *
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Defines the advanced search panel: one "commonGroup" group with a node-name row that
        // pairs an operator selector with a text input.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        weaSearchCondition.setGroups(new ArrayList<>());
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // The operator values that getSearchQueryWrapper acts on are "in", "nin", "eq" and "neq".
        // Any other value adds no condition.
        items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("nodeName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        // Default operator "in" and an empty name, so the panel starts with no active filter.
        weaSearchCondition.getData().put("nodeNameCondition", "in");
        weaSearchCondition.getData().put("nodeName", "");
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // Both items sit on one layout row under the node-name label, in the common group.
        conditon1.add(new WeaSearchConditionLayout("nodeName", SystemEnv.getHtmlLabelName(57431L, "节点名称"), "commonGroup", new String[]{"nodeNameCondition", "nodeName"}));
        layout.add(conditon1);
        return weaSearchCondition;
    }

    /**
     * 获取共用查询条件
     *
     * @param queryWrapper 查询条件构造器
     * @param params       参数列表
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Resolves the user the same way the callers do, because the tenant key here must match
        // the one passed to the DAO.
        WeaUser user = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            user = OrgUtil.getUser(userId);
        }
        // The prefixes a., b. and nodemultilang. refer to table aliases in the DAO's node query.
        // Renaming a column here needs a matching change there.
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.module", ModuleUtil.getModule());
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        String showHistory = DataTransUtil.null2String(params.get("showHistory"));

        // With showHistory "true", nodes of every version of the workflow match. Otherwise only
        // the given workflow id matches.
        if ("true".equals(showHistory)) {
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
            queryWrapper.in("a.workflowid", allVersionWfId);
        } else {
            queryWrapper.eq("a.workflowid", workflowId);
        }
        return queryWrapper;
    }

    /**
     * 获取高级搜索的查询条件
     *
     * @param queryWrapper 查询条件构造器
     * @param params       参数列表
     * @param paramEntity  参数实体
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // Does nothing unless formDatas is present. The value is cast without checks to a map of
        // condition lists.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            boolean showEndNode = paramEntity.isShowEndNode();
            for (String key : formDatas.keySet()) {
                if ("nodeName".equals(key)) {
                    // Only the first map under "nodeName" is read; an empty list would throw
                    // IndexOutOfBoundsException.
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    String nodeNameCondition = DataTransUtil.null2String(nameConditionMap.get("nodeNameCondition"));
                    String nodeName = DataTransUtil.null2String(nameConditionMap.get("nodeName"));
                    // Both the operator and the name must be non-empty, or no condition is added
                    // and showEndNode stays as it was.
                    if (!"".equals(nodeNameCondition) && !"".equals(nodeName)) {
                        String endNodeName = SystemEnv.getHtmlLabelName(20043L, "审批结束");
                        switch (nodeNameCondition) {
                            // A fuzzy match on either the base node name or the localized name.
                            // The end node stays only if the text is part of its label.
                            case "in":
                                queryWrapper.and(wrapper -> {
                                    wrapper.like("a.nodename", nodeName).or().like("nodemultilang.fieldvalue", nodeName);
                                });
                                if (!jugdeContainsendNode(nodeName)) {
                                    showEndNode = false;
                                }
                                break;
                            // Both name columns must be null or not like the text, so a row is
                            // dropped if either name contains it. The end node is hidden when the
                            // text is part of its label.
                            case "nin":
                                queryWrapper.and(wrapper -> {
                                    wrapper.isNull("a.nodename").or().notLike("a.nodename", nodeName);
                                });
                                queryWrapper.and(wrapper -> {
                                    wrapper.isNull("nodemultilang.fieldvalue").or().notLike("nodemultilang.fieldvalue", nodeName);
                                });
                                if (jugdeContainsendNode(nodeName)) {
                                    showEndNode = false;
                                }

                                break;
                            // An exact match on either name column. The end node stays only when
                            // the text equals its full label.
                            case "eq":
                                queryWrapper.and(wrapper -> {
                                    wrapper.eq("a.nodename", nodeName).or().eq("nodemultilang.fieldvalue", nodeName);
                                });

                                if (!nodeName.equals(endNodeName)) {
                                    showEndNode = false;
                                }
                                break;
                            // a.nodename has no IS NULL alternative here, so in SQL rows with a
                            // null base name do not match. The end node is hidden only when the
                            // text equals its label.
                            case "neq":
                                queryWrapper.ne("a.nodename", nodeName);
                                queryWrapper.and(wrapper -> {
                                    wrapper.isNull("nodemultilang.fieldvalue").or().ne("nodemultilang.fieldvalue", nodeName);
                                });
                                if (nodeName.equals(endNodeName)) {
                                    showEndNode = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }


                }
            }
            // The local flag only ever changes from true to false, so this write can hide the end
            // node but never show it.
            paramEntity.setShowEndNode(showEndNode);
        }
        return queryWrapper;
    }

    /**
     * 获取自定义参数列表查询条件构造器
     *
     * @param queryWrapper 查询条件构造器
     * @param params       参数列表
     * @return
     */
    private QueryWrapper getCusQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> params) {
        //节点id列表参数处理
        String nodeidsStr = DataTransUtil.null2String(params.get("nodeids"));
        // The filter applies only when every comma-separated token is a run of digits. Example:
        // "12,15" gives [12, 15], while "12,,15" or "-3" skips the whole filter. isDigits does not
        // check the range, so a token past Long.MAX_VALUE makes parseLong throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(nodeidsStr) && Arrays.stream(nodeidsStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            List<Long> nodeids = Arrays.stream(nodeidsStr.split(","))
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
            // The operator code comes from "nodeidsCondition". A code that gives neither IN nor
            // NIN adds nothing.
            int nodeidsConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeidsCondition")));
            WfBrowserQueryConditionTypeEnum nodeidsCondition = WfBrowserQueryConditionTypeEnum.getType(nodeidsConditionType);
            if (nodeidsCondition != null) {
                switch (nodeidsCondition) {
                    case IN:
                        // Node ids go through WorkflowPageUtil's in and not-in helpers, while type
                        // and attribute lists use the wrapper's own in and notIn.
                        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", nodeids);
                        break;
                    case NIN:
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", nodeids);
                        break;
                    default:
                        break;
                }
            }
        }
        //节点类型列表参数处理
        String nodeTypesStr = DataTransUtil.null2String(params.get("nodeTypes"));
        // Same digit-list check and parse as for node ids, applied to node types.
        if (!StringUtils.isEmpty(nodeTypesStr) && Arrays.stream(nodeTypesStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            List<Long> nodeTypes = Arrays.stream(nodeTypesStr.split(","))
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
            // The operator key here is "nodeTypesConditionType", not the "...Condition" form used
            // by the other two lists.
            int nodeTypesConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeTypesConditionType")));
            WfBrowserQueryConditionTypeEnum nodeTypesCondition = WfBrowserQueryConditionTypeEnum.getType(nodeTypesConditionType);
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

        //节点属性列表参数处理
        String nodeAttrsStr = DataTransUtil.null2String(params.get("nodeAttrs"));
        // Same digit-list check and parse, applied to node attributes, with the operator read from
        // "nodeAttrsCondition".
        if (!StringUtils.isEmpty(nodeAttrsStr) && Arrays.stream(nodeAttrsStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            List<Long> nodeAttrs = Arrays.stream(nodeAttrsStr.split(","))
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
            int nodeAttrsConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeAttrsCondition")));
            WfBrowserQueryConditionTypeEnum nodeAttrsCondition = WfBrowserQueryConditionTypeEnum.getType(nodeAttrsConditionType);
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
     * 获取快速搜索查询条件生成器
     *
     * @param queryWrapper 查询条件构造器
     * @param params       参数列表
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // quickSearchDatas must be a LinkedHashMap when present; any other map type makes this
        // cast throw ClassCastException.
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("nodeName")) {
            String nodeName = DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
            // An empty quick-search name adds no condition and leaves the end-node flag unchanged.
            if (!"".equals(nodeName)) {
                queryWrapper.and(wrapper -> {
                    wrapper.like("a.nodename", nodeName).or().like("nodemultilang.fieldvalue", nodeName);
                });
                boolean showEndNode = paramEntity.isShowEndNode();
                // Like the "in" advanced search, the end node survives only when the typed text is
                // part of its label.
                if (!jugdeContainsendNode(nodeName)) {
                    showEndNode = false;
                }
                paramEntity.setShowEndNode(showEndNode);
            }


        }
        return queryWrapper;
    }

    /**
     * 获取自动补全查询条件构造器
     *
     * @param queryWrapper 查询条件构造器
     * @param params       参数列表
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params, WfpBrowserParamEntity paramEntity) {
        // The flag is read before the search text is checked, so an empty searchValue writes it
        // back unchanged.
        boolean showEndNode = paramEntity.isShowEndNode();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            // browserUtil adds the name condition for searchValue to the wrapper.
            browserUtil.getNodeNameAutoComplete(queryWrapper, searchValue);
            // Only a flag that is already on is checked again. The else branch keeps it true when
            // the text is part of the end-node label, and it can never turn the flag on.
            if (showEndNode) {
                if (!jugdeContainsendNode(searchValue)) {
                    showEndNode = false;
                } else {
                    showEndNode = true;
                }
            }
        }
        paramEntity.setShowEndNode(showEndNode);
        return queryWrapper;
    }

}
