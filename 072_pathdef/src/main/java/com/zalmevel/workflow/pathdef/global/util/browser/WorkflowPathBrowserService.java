/*
 * Serves the picker dialog for approval-flow paths: it describes the dialog, its advanced-search
 * form and its left type tree, and returns matching rows, counts, autocomplete hits and the rows
 * for already-selected ids. Each row query starts from one MyBatis-Plus QueryWrapper that is
 * passed in turn through private builder methods (tenant and module base, request flags and
 * permissions, left-tree type, quick search, advanced search) and then handed to WfBrowserDataDao
 * with the user's language and tenant. The fetched rows are then changed in place: the name is
 * rewritten for history versions, the module name is set, and related form ids are attached in a
 * batched lookup. getBrowserData and getTotal run the same builders, so a page and its total use
 * the same AND-combined conditions. When params carry src equal to "rpc", the user, tenant and
 * creator come from the userId param instead of the session user.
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
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserLeftDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.util.WfpBaseTaskUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程路径浏览按钮服务实现类
 *
 */
@Component("workflowPathBrowserService")
@WeaBrowserTypeLink(type = "workflowPathBrowser")
public class WorkflowPathBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * Used only to log the organisation ids that decentralised permission returns, together with
     * the user id and the permission code that was applied.
     */
    private final Logger logger = LoggerFactory.getLogger(WorkflowPathBrowserService.class);
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Separator for the comma-separated id lists in params (typeIds, formTypes) and for joining
     * the bind placeholders built in getCusQueryWrapper.
     */
    private static final String SEPARATOR = ",";
    /**
     * Put into an IN list on a.id when a lookup returns no workflow ids, so the "in" filter is
     * limited to this one id instead of being dropped and leaving the query unfiltered.
     */
    private static final long VIRTUAL_ID = -99999999L;
    //全部类型
    private long allTypeId = 99999L;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;
    @Autowired
    private BrowserUtil browserUtil;
    /**
     * Remote client in the workflow_engine RPC group; getCusQueryWrapper calls it only when
     * isMonitor is 1, to get the workflow ids already added to a monitor.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WfpBaseTaskUtil wfpBaseTaskUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Builds the dialog description from request flags only; no database query runs here. The
     * title, the left-tree visibility and the search panel settings all depend on params, so the
     * same service renders differently for template selection, monitor selection, mobile clients
     * and ranges restricted by type.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        // The title is overwritten step by step, so the last matching flag decides it: with
        // showTemplate "true" and isMonitor 1, the monitor title wins because it is checked last.
        String title = SystemEnv.getHtmlLabelName(61940, "选择审批流");
        //是否显示审批流模板
        boolean showTemplate = "true".equals(DataTransUtil.null2String(params.get("showTemplate")));
        if (showTemplate) {
            title = SystemEnv.getHtmlLabelName(116110, "选择审批流/模板");
        }

        // isMonitor 1 also makes getCusQueryWrapper drop the paths already in the monitor, which
        // is what the monitor title tells the user.
        int isMonitor = DataTransUtil.getIntValue(params.get("isMonitor"));

        if (isMonitor == 1) {
            title = SystemEnv.getHtmlLabelName(98181, "选择审批流（已为您过滤掉已添加的审批流）");
        }
        dialogPropsParams.put("title", title);
        dialogPropsParams.put("width", 800);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");

        // Width, icon and background colour are fixed; only the title changes with the request.
        bean.setBrowserDialogProps(dialogPropsParams);

        //自动完成属性
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        //是否有高级搜索
        bean.setHasAdvanceSearch(true);

        //高级搜索过滤掉常用条件
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        // disableCommonFilter is set both on the advanced panel props and on the advanced search
        // props, so the common-filter part is turned off in both places the client reads.
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);

        //快速搜索名称
        bean.setQuickSearchName("workflowName");
        //PC端显示左侧树
        //如果是移动端或者是非工作流应用，则不显示左侧树
        if (!checkIsMobile(params) && ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
            // The left type tree is turned on only for non-mobile requests in the workflow module;
            // showCheckStrictly false goes into the no-tab props at the same time.
            bean.setHasLeftData(true);
            Map<String, Object> hideSubButton = new HashMap<>();
            hideSubButton.put("showCheckStrictly", false);
            bean.setNoneTabProps(hideSubButton);
        }
        // Checked after the mobile/module test so it can switch the tree off again: once typeIds
        // limits the range of types, getCusQueryWrapper filters by those types and a type tree
        // would offer choices outside that range.
        if (!DataTransUtil.null2String(params.get("typeIds")).trim().isEmpty()) {
            //限制了路径范围，左侧树隐藏
            bean.setHasLeftData(false);
        }

        return bean;
    }

    /**
     * Returns one page of path rows together with the list template from BrowserTemplateUtil and
     * the LIST_DATA type marker; getTotal must build the same conditions so paging and total stay
     * consistent.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        // getPathData runs the whole query pipeline and row post-processing; this method only
        // wraps the result in the browser response map.
        List<WfPathBrowserEntity> datas = getPathData(params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpPathTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }

    /**
     * 获取路径数据
     *
     * @param params
     * @return
     */
    private List<WfPathBrowserEntity> getPathData(Map<String, Object> params) {
        List<WfPathBrowserEntity> datas = new ArrayList<>();

        // current and pageSize fall back to 1 and 10 when the param is missing or not a number;
        // for example current "3" with no pageSize asks for rows 21 to 30.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);     //当前页码
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);      //每页数

        // The Page goes to the DAO, which uses it to limit the result; getMultBrowserDestData
        // passes null instead to fetch every selected row.
        Page<WfPathBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPathBrowserEntity> queryWrapper = new QueryWrapper<>();

        //公共查询条件
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);

        //浏览框自定义查询
        queryWrapper = getCusQueryWrapper(queryWrapper, params, true);

        // Mobile clients send the clicked tree node as nodeData, and PC clients send
        // leftTreeSelectedId. On PC the filter is skipped when the id equals allTypeId, the id of
        // the "all" root built in getBrowserLeftData, so picking the root shows every type.
        if (checkIsMobile(params)) {
            //移动端安装左侧树过滤数据
            if (params.get("nodeData") != null) {
                //条件查询
                queryWrapper = getByLeftQueryWrapper(queryWrapper, params);
            }
        } else {
            //pc端安装左侧树过滤，如果为全部类型就不需要按照左侧树过滤了
            if (params.get("leftTreeSelectedId") != null && DataTransUtil.getLongValue(params.get("leftTreeSelectedId")) != allTypeId) {
                //条件查询
                queryWrapper = getByLeftQueryWrapper(queryWrapper, params);
            }
        }

        //快速搜索查询
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);

        //高级搜索查询
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);
        // workflowIds collects the ids in fetch order for the batched related-form lookup after
        // the loop.
        List<Long> workflowIds = new ArrayList<>();
        WeaUser user = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        // For RPC calls the language and tenant come from the user given in params, matching the
        // tenant used by getPublicQueryWrapper for the same request.
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            user = OrgUtil.getUser(userId);
        }
        int langid = user.getLanguageId();
        // The final false argument is passed the same way by every row query in this class; the
        // DAO receives the language so it can resolve names per user language.
        List<WfPathBrowserEntity> entityList = wfBrowserDataDao.getPathBrowserData(page, queryWrapper, langid, user.getTenantKey(), false);
        // Each entity is changed in place; the list returned later is this same list, with form
        // data added.
        for (WfPathBrowserEntity entity : entityList) {
            workflowIds.add(entity.getId());
            //处理审批流、审批流模板名称，以及模板
            appendVersionInfo(entity, params);
            //处理流程类型名
            //如果流程类型为0或者小于0，则流程类型名显示其他
            if (entity.getWorkflowtype() <= 0) {
                // Paths with a type id of zero or below are shown under the "other" label, which
                // matches the left tree's "other" node (id -1) and the negative-id branch of
                // getByLeftQueryWrapper, which selects null or non-positive types.
                entity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, "其它"));
            }
            // A positive type id with no resolved type name falls back to the id as text, so type
            // 12 with an empty name is shown as "12".
            if (entity.getWorkflowtype() > 0 && StringUtils.isEmpty(entity.getWorkflowTypeName())) {
                entity.setWorkflowTypeName(entity.getWorkflowtype() + "");
            }
            //处理工作模块名称
            appendModuleInfo(entity);
        }
        //显示关联表单id
        datas = appendRelateFormInfo(workflowIds, entityList, params);

        return datas;
    }


    /**
     * Autocomplete query: the same base and custom conditions with isSearch false, so with
     * showTemplate only templates are matched here. Left-tree, quick and advanced search are not
     * applied; only searchValue narrows the rows. Type names are not normalised here, unlike
     * getPathData.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<WfPathBrowserEntity> datas = new ArrayList<>();

        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);     //当前页码
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);      //每页数

        // Paging uses the same current/pageSize defaults as getPathData, 1 and 10.
        Page<WfPathBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfPathBrowserEntity> queryWrapper = new QueryWrapper<>();

        //公共查询条件
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);

        //浏览框自定义查询
        queryWrapper = getCusQueryWrapper(queryWrapper, params, false);

        //自动完成查询
        queryWrapper = getAutoCompleteQueryWrapper(queryWrapper, params);
        WeaUser user = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            user = OrgUtil.getUser(userId);
        }
        int langid = user.getLanguageId();
        // Rows with an empty or null name are removed after the page is fetched, so a page can
        // hold fewer than pageSize hits.
        List<WfPathBrowserEntity> entityList = wfBrowserDataDao.getPathBrowserData(page, queryWrapper, langid, user.getTenantKey(), false);
        //过滤掉名称为空的记录
        entityList = entityList.stream().filter(entity -> !"".equals(DataTransUtil.null2String(entity.getName()))).collect(Collectors.toList());
        // Same in-place post-processing as getPathData: version name, active id and module name
        // per row, then related forms for all rows in one call.
        List<Long> workflowIds = new ArrayList<>();
        for (WfPathBrowserEntity entity : entityList) {
            workflowIds.add(entity.getId());
            //处理审批流、审批流模板名称，以及模板
            appendVersionInfo(entity, params);
            //处理工作模块名称
            appendModuleInfo(entity);
        }
        //显示关联表单id
        datas = appendRelateFormInfo(workflowIds, entityList, params);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpPathTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }


    /**
     * Selection history is not stored; the empty map is returned whatever the params hold.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    /**
     * getMultBrowserDestData - 获取选中的目标信息（可多个）
     * 获取已选择的目标数据，有可能是模板，也有可能是流程
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {

        // Loads the rows for ids the user already selected. Only tenant, delete flag and module
        // are applied, so a selected path is returned whatever its status, type or belong type.
        // The result follows the selection order rather than the database order. With no selected
        // ids nothing is queried and an empty data list is returned.
        Map<String, Object> result = new HashMap<>();
        List<WfPathBrowserEntity> datas = new ArrayList<>();
        // BrowserUtil extracts the selected ids from params as strings; each one must parse as a
        // long in the reordering step below.
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        if (ids.size() > 0) {
            QueryWrapper<WfPathBrowserEntity> queryWrapper = new QueryWrapper<>();
            // Tenant and language start from the session user and are replaced from the userId
            // param for RPC calls, so both belong to the same user.
            String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
            int langid = OrgUtil.getCurrentUser().getLanguageId();
            String src = DataTransUtil.null2String(params.get("src"));
            if (src.equals("rpc")) {
                long userId = DataTransUtil.getLongValue(params.get("userId"));
                tenantKey = OrgUtil.getUser(userId).getTenantKey();
                langid = OrgUtil.getUser(userId).getLanguageId();
            }
            queryWrapper.eq("a.tenant_key", tenantKey);
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.module", ModuleUtil.getModule());

            // The selected ids go into the wrapper through WorkflowPageUtil.wrapperIn rather than
            // a plain in().
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);

            // A null page means no LIMIT, so all selected rows come back in one result.
            List<WfPathBrowserEntity> entityList = wfBrowserDataDao.getPathBrowserData(null,queryWrapper, langid, tenantKey, false);
            List<Long> workflowIds = new ArrayList<>();
            for (WfPathBrowserEntity entity : entityList) {
                workflowIds.add(entity.getId());
                //处理审批流、审批流模板名称，以及模板
                appendVersionInfo(entity, params);
                //处理工作模块名称
                appendModuleInfo(entity);
            }
            //显示关联表单id
            datas = appendRelateFormInfo(workflowIds, entityList, params);
            //调整顺序（按照用户选择顺序进行排序）
            List<WfPathBrowserEntity> finalData = new ArrayList<>();
            // Rebuilds the list in the order of ids: for ids ["7","3"] the output is row 7 then
            // row 3. An id with no matching row is skipped, and an id listed twice yields the same
            // row twice.
            if (datas.size() > 0) {
                for (String value : ids) {
                    // Compares the primitive entity id with the parsed value; a non-numeric id
                    // string throws NumberFormatException here.
                    List<WfPathBrowserEntity> collect = datas.stream().filter(entity -> entity.getId() == Long.parseLong(value)).collect(Collectors.toList());
                    if (collect.size() > 0) {
                        finalData.add(collect.get(0));
                    }
                }
            }
            // Runs also when datas is empty, leaving an empty list.
            datas = finalData;
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpPathTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }


    /**
     * Sets the displayed name and the active workflow id of one row. The showHistory param is
     * forced to "true" when the status param contains the HISTORY code as text, so a status list
     * that includes history versions also gets history-style names. getSearchQueryWrapper may have
     * put a Boolean true into showHistory; null2String turns it into "true" here.
     */
    private void appendVersionInfo(WfPathBrowserEntity entity, Map<String, Object> params) {
        String showHistory = DataTransUtil.null2String(params.get("showHistory"));
        String statusStr = DataTransUtil.null2String(params.get("status"));
        if (statusStr.contains(WfpBaseStatus.HISTORY.getCode() + "")) {
            showHistory = "true";
        }
        // WfBrowserDataUtil.getHistoryName receives the history flag and the entity, and its
        // return value replaces the name.
        String newName = WfBrowserDataUtil.getHistoryName(showHistory, entity, false);
        entity.setName(newName);
        // A non-positive active workflow id is replaced by the row's own id, so every returned row
        // carries a usable active id.
        if (entity.getActiveWfId() <= 0) {
            entity.setActiveWfId(entity.getId());
        }

    }

    /**
     * Counts the rows getPathData would page through: the same public, custom (isSearch true),
     * quick, advanced and left-tree conditions, combined with AND, so applying them in another
     * order gives the same count.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {

        QueryWrapper<WfPathBrowserEntity> queryWrapper = new QueryWrapper<>();
        //公共查询条件
        queryWrapper = getPublicQueryWrapper(queryWrapper, params);

        //浏览框自定义查询
        queryWrapper = getCusQueryWrapper(queryWrapper, params, true);

        //快速搜索查询
        queryWrapper = getQuickSearchQueryWrapper(queryWrapper, params);

        //高级搜索查询
        queryWrapper = getSearchQueryWrapper(queryWrapper, params);

        // Same mobile/PC left-tree rule as getPathData, including skipping the filter for the
        // allTypeId root.
        if (checkIsMobile(params)) {
            //移动端安装左侧树过滤数据
            if (params.get("nodeData") != null) {
                //条件查询
                queryWrapper = getByLeftQueryWrapper(queryWrapper, params);
            }
        } else {
            //pc端安装左侧树过滤，如果为全部类型就不需要按照左侧树过滤了
            if (params.get("leftTreeSelectedId") != null && DataTransUtil.getLongValue(params.get("leftTreeSelectedId")) != allTypeId) {
                //条件查询
                queryWrapper = getByLeftQueryWrapper(queryWrapper, params);
            }
        }
        // The language is passed to the count query too, so the count is taken over the same
        // joined rows as the page query.
        WeaUser user = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            user = OrgUtil.getUser(userId);
        }
        int langid = user.getLanguageId();
        return wfBrowserDataDao.getPathBrowserTotal(queryWrapper, langid, user.getTenantKey());
    }


    /**
     * Returns null; no permission data is supplied by this browser.
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取左侧树数据
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        // Builds the left tree of path types: one root with id allTypeId, then one child per type
        // that has paths, plus an "other" child with id -1 for untyped paths. The returned ids are
        // what the client sends back as leftTreeSelectedId or nodeData.
        Map<String, Object> data = new HashMap<>();

        WeaUser user = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            user = OrgUtil.getUser(userId);
        }

        QueryWrapper<WfPathBrowserLeftDataEntity> queryWrapper = new QueryWrapper<>();
        // The user resolved above (session user or RPC user) is passed in and is used for the
        // tenant in the exists subquery.
        queryWrapper = getLeftDataQueryWrapper(queryWrapper, params, user);

        List<WfPathBrowserLeftDataEntity> datas = wfBrowserDataDao.getPathBrowserLeftData(null, queryWrapper, user.getLanguageId(), user.getTenantKey(), false);

        // An empty DAO result is replaced by a new ArrayList before the "other" entry is appended.
        if (datas.size() == 0) {
            datas = new ArrayList<>();
        }
        // The "other" entry is appended last, so it appears after all real types.
        datas.add(getOtherTypeData());

        // Types with an empty or null name are dropped; the "other" entry always has a label, so
        // it stays.
        datas = datas.stream().filter(typeEntity -> !"".equals(DataTransUtil.null2String(typeEntity.getName()))).collect(Collectors.toList());

        List<WeaTreeNode> typeTree = new ArrayList<>();
        // The root id is allTypeId, which getPathData and getTotal treat as "no type filter";
        // checking the root's own box is disabled.
        WeaTreeNode root = new WeaTreeNode();
        root.setId(allTypeId + "");
        root.setTitle(SystemEnv.getHtmlLabelName(102833, "全部"));
        root.setContent(SystemEnv.getHtmlLabelName(57946, "全部类型"));
        root.setDisabled(false);
        root.setIsLeaf(false);
        root.setDisabledCheck(true);
        root.setParentId("root");
        List<WeaTreeNode> children = new ArrayList<>();
        if (datas.size() > 0) {
            for (WfPathBrowserLeftDataEntity pathLeftData : datas) {
                WeaTreeNode node = new WeaTreeNode();
                node.setId(pathLeftData.getId() + "");
                node.setTitle(pathLeftData.getTypeDesc());
                node.setContent(pathLeftData.getName());
                node.setDisabled(false);
                // On PC each type is a leaf; on mobile the nodes are not marked as leaves, and a
                // tap there sends nodeData, which getByLeftQueryWrapper reads.
                node.setIsLeaf(!checkIsMobile(params));
                node.setDisabledCheck(true);
                // Every type node hangs directly under the root, so the tree has exactly two
                // levels.
                node.setParentId(allTypeId + "");
                children.add(node);
            }
        }
        root.setChildren(children);
        typeTree.add(root);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA, typeTree);
        data.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return data;
    }


    /**
     * 获取【其它】类型数据
     *
     * @return
     */
    private WfPathBrowserLeftDataEntity getOtherTypeData() {
        //无类型的审批流归为【其它】
        WfPathBrowserLeftDataEntity otherType = new WfPathBrowserLeftDataEntity();
        // The id -1 is negative on purpose: getByLeftQueryWrapper maps any negative type id to
        // "workflowtype is null or not positive".
        otherType.setId(-1L);
        otherType.setName(SystemEnv.getHtmlLabelName(55634, "其它"));
        otherType.setTypeDesc(SystemEnv.getHtmlLabelName(55634, "其它"));
        return otherType;
    }

    /**
     * 是否是移动端
     *
     * @param params
     * @return
     */
    private boolean checkIsMobile(Map<String, Object> params) {
        // Only a real Boolean TRUE counts; a string value "true" under isMobile yields false.
        return Boolean.TRUE.equals(params.get("isMobile"));
    }


    /**
     * 获取左侧数据接口的查询条件
     *
     * @param queryWrapper
     * @param params
     * @param user
     * @return
     */
    private QueryWrapper<WfPathBrowserLeftDataEntity> getLeftDataQueryWrapper(QueryWrapper<WfPathBrowserLeftDataEntity> queryWrapper, Map<String, Object> params, WeaUser user) {

        // Builds the conditions for the type list of the left tree: tenant (the RPC user's tenant
        // when src is rpc), current module, not deleted, and a belong-type scope. A missing
        // belongType (-1) shows company types only. PERSONAL also limits to the creator (the RPC
        // userId when src is rpc). ALL_PERSONAL means personal types of any creator. Any other
        // value adds no belong-type condition.
        String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            tenantKey = OrgUtil.getUser(userId).getTenantKey();
        }
        queryWrapper.eq("a.tenant_key", tenantKey);
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        //只查询有效的
        queryWrapper.eq("a.delete_type", 0);

        //所属范围（分为公共和个人）
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
        if (belongType != -1) {
            if (belongType == WfpBelongType.PERSONAL.getCode()) {
                queryWrapper.eq("a.belong_type", belongType);
                long creator = OrgUtil.getCurrentUser().getUserId();
                if (src.equals("rpc")) {
                    creator = DataTransUtil.getLongValue(params.get("userId"));
                }
                queryWrapper.eq("a.creator", creator);
            } else if (belongType == WfpBelongType.COMPANY.getCode()) {
                //如果是企业公共审批流
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.CLOUD.getCode()) {
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
                //范围为个人类型
                queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
            }
        } else {
            //查询公共审批流
            queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
        }

        //查询有审批流数据
        queryWrapper.lambda().exists("select 1 from wfp_base d where d.workflowtype = a.id and d.delete_type = 0 and d.tenant_key = '" + user.getTenantKey() + "'");
        // The exists clause keeps a type only if wfp_base holds at least one undeleted path of
        // that type in the given user's tenant; types are ordered by orderid and then create time.
        queryWrapper.orderByAsc("a.orderid,a.create_time");
        return queryWrapper;
    }


    /**
     * 获取浏览框的搜索条件定义
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Declares the advanced-search form. Every item is declared twice: a condition selector
        // under the Condition suffix and a value under the base key, and getSearchQueryWrapper
        // reads them back from formDatas using these same key pairs.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        weaSearchCondition.setGroups(new ArrayList<>());
        // All items are placed in the single group commonGroup, which every layout entry below
        // refers to.
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), Boolean.TRUE, -1));
        //是否显示审批流模板
        boolean showTemplate = "true".equals(DataTransUtil.null2String(params.get("showTemplate")));
        //--------------------------- 筛选项初始化：start ---------------------------
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        //名称
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        // The name text is matched by getSearchQueryWrapper against both a.workflowname and
        // c.fieldvalue.
        items.put("workflowName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        //流程类型
        items.put("workflowTypeCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem workflowTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowType = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");

        Map<String, Object> commonParams = new HashMap<>();
        // The nested type browser receives the caller's belongType as a common param; when none is
        // given it gets PERSONAL and COMPANY codes joined by a comma.
        String belongType = DataTransUtil.null2String(params.get("belongType")).trim();
        if (belongType.isEmpty()) {
            belongType = WfpBelongType.PERSONAL.getCode() + "," + WfpBelongType.COMPANY.getCode();
        }
        commonParams.put("belongType", belongType);
        workflowType.setCommonParams(commonParams);
        workflowType.setMultiple(true);
        workflowTypeItem.setBrowserBean(workflowType);
        items.put("workflowType", workflowTypeItem);

        //描述
        items.put("workflowDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("workflowDesc", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        //对应表单
        items.put("formCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem formItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean formBrowser = new WeaBrowserBean();
        formBrowser.setType("formBrowser");
        formBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, Object> commonParams2 = new HashMap<>();
        // The form browser is told isDelete 0 through its common params; picked form ids are later
        // mapped to workflow ids through related forms of type WEA_FORM.
        commonParams2.put("isDelete", 0);
        formBrowser.setCommonParams(commonParams2);
        formBrowser.setQuickSearchName("formName");
        formBrowser.setHasAdvanceSearch(false);
        formBrowser.setMultiple(true);
        formItem.setBrowserBean(formBrowser);
        items.put("form", formItem);

        //创建人
        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Creator picks are read back by id and become an in/not-in filter on a.creator.
        WeaBrowserBean creator = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource");
        creator.setMultiple(true);
        creatorItem.setBrowserBean(creator);
        items.put("creator", creatorItem);

        //--------------------------- 筛选项初始化：end ---------------------------

        //--------------------------- 筛选项数据初始化：start ---------------------------
        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");
        weaSearchCondition.getData().put("workflowTypeCondition", "in");
        weaSearchCondition.getData().put("workflowType", new ArrayList<>());
        weaSearchCondition.getData().put("workflowDescCondition", "in");
        weaSearchCondition.getData().put("workflowDesc", "");
        weaSearchCondition.getData().put("formCondition", "in");
        weaSearchCondition.getData().put("form", new ArrayList<>());
        weaSearchCondition.getData().put("creatorCondition", "in");
        weaSearchCondition.getData().put("creator", new ArrayList<>());
        //--------------------------- 筛选项数据初始化：end ---------------------------

        //--------------------------- 布局初始化：start ---------------------------

        //布局一行放几个筛选项
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        // Each inner list is one row of the form; the first row holds name and type, the second
        // description and form.
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(56186, "名称"), "commonGroup", new String[]{"workflowNameCondition", "workflowName"}));
        WeaSearchConditionLayout workflowTypeLayout = new WeaSearchConditionLayout("workflowType", SystemEnv.getHtmlLabelName(106098, "类型"), "commonGroup", new String[]{"workflowTypeCondition", "workflowType"});
        workflowTypeLayout.setNeedQuickSearch(false);
        conditon1.add(workflowTypeLayout);
        layout.add(conditon1);

        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout workflowDescLayout = new WeaSearchConditionLayout("workflowDesc", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup", new String[]{"workflowDescCondition", "workflowDesc"});
        workflowDescLayout.setNeedQuickSearch(false);
        conditon2.add(workflowDescLayout);
        WeaSearchConditionLayout formLayout = new WeaSearchConditionLayout("form", SystemEnv.getHtmlLabelName(53779, "对应表单"), "commonGroup", new String[]{"formCondition", "form"});
        formLayout.setNeedQuickSearch(false);
        conditon2.add(formLayout);
        layout.add(conditon2);

        // With showTemplate, a path-type select and a history select are added. The path-type item
        // is appended to conditon2, which is already in the layout, so it shows in the second row.
        // Defaults are "1" for path type (templates only) and "0" for history.
        if (showTemplate) {

            //审批流/模板
            WeaSearchConditionItem pathTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
            List<WeaSearchConditionOption> pathTypeOptions = new ArrayList<>();
            pathTypeOptions.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(213, "全部")));
            pathTypeOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(115645, "审批流模板")));
            pathTypeOptions.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(56199, "审批流")));
            pathTypeItem.setOptions(pathTypeOptions);
            items.put("pathType", pathTypeItem);
            WeaSearchConditionLayout statusLayout = new WeaSearchConditionLayout("pathType", SystemEnv.getHtmlLabelName(116318, "审批流/模板"), "commonGroup", new String[]{"pathType"});
            statusLayout.setNeedQuickSearch(false);
            conditon2.add(statusLayout);
            // A selected pathType sets limitStatus in getSearchQueryWrapper, which stops the
            // template-only status from being added again.
            weaSearchCondition.getData().put("pathType", "1");

            //历史版本
            WeaSearchConditionItem historyItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
            List<WeaSearchConditionOption> historyOptions = new ArrayList<>();
            historyOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(74402, "显示")));
            historyOptions.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(56350, "不显示")));
            historyItem.setOptions(historyOptions);
            items.put("history", historyItem);
            // The history value is read in getSearchQueryWrapper only while handling pathType; the
            // value 1 there also sets the showHistory param.
            weaSearchCondition.getData().put("history", "0");
            List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
            WeaSearchConditionLayout historyLayout = new WeaSearchConditionLayout("history", SystemEnv.getHtmlLabelName(116655, "审批流历史版本"), "commonGroup", new String[]{"history"});
            historyLayout.setNeedQuickSearch(false);
            conditon3.add(historyLayout);
            layout.add(conditon3);
        }

        List<WeaSearchConditionLayout> conditon4 = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        creatorLayout.setNeedQuickSearch(false);
        conditon4.add(creatorLayout);
        layout.add(conditon4);

        //支持选择机构
        boolean checkDetachable = "true".equals(DataTransUtil.null2String(params.get("checkDetachable")));
        // The organisation item appears only when the caller asks for checkDetachable and the
        // session user's tenant has decentralisation switched on.
        if (checkDetachable && wfDetachableUtil.isDetachable(OrgUtil.getCurrentUser().getTenantKey())) {
            WeaSearchConditionItem subcompanyItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
            WeaBrowserBean subcompanyIdBrowser = new WeaBrowserBean();
            subcompanyIdBrowser.setType("organization");
            subcompanyIdBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            subcompanyIdBrowser.setMultiple(true);
            Map<String, Object> commonParams3 = new HashMap<>();
            commonParams3.put("moduleType", ModuleUtil.getModuleType());
            // An unknown or missing permissionCode falls back to PATH_MANAGE for the organisation
            // picker; getCusQueryWrapper falls back to PATH_MANAGE_EDIT for the data filter.
            int permissionCode = DataTransUtil.getIntValue(params.get("permissionCode"));
            WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(permissionCode);
            if (permissionCodeEnum == null) {
                permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE;
            }
            commonParams3.put("menuCode", permissionCodeEnum.getCode());
            commonParams3.put("permissionSetCode", permissionCodeEnum.getSubCode());
            subcompanyIdBrowser.setCommonParams(commonParams3);
            subcompanyItem.setBrowserBean(subcompanyIdBrowser);
            items.put("subCompanyId", subcompanyItem);
            items.put("subCompanyIdCondition", WeaSearchConditionItemUtil.getIncludeItem());
            weaSearchCondition.getData().put("subCompanyIdCondition", "in");
            weaSearchCondition.getData().put("subCompanyId", new ArrayList<>());
            List<WeaSearchConditionLayout> conditon5 = new ArrayList<>();
            WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout("subCompanyId", SystemEnv.getHtmlLabelName(56122, "所属机构"), "commonGroup", new String[]{"subCompanyIdCondition", "subCompanyId"});
            subCompanyIdLayout.setNeedQuickSearch(false);
            conditon5.add(subCompanyIdLayout);
            layout.add(conditon5);
        }

        //--------------------------- 布局初始化：end ---------------------------

        return weaSearchCondition;
    }


    /**
     * 公共查询条件（租户、删除标识、模块、应用）
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathBrowserEntity> getPublicQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params) {

        // Adds the base conditions every row query shares: tenant of the session or RPC user, not
        // deleted, current module. A positive or otherwise given appId other than -1 is treated as
        // a type id and matched against a.workflowtype; a missing appId is read as -1 and adds
        // nothing.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String src = DataTransUtil.null2String(params.get("src"));
        Long appId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("appId")), -1L);
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            currentUser = OrgUtil.getUser(userId);
        }
        String tenantKey = currentUser.getTenantKey();
        queryWrapper.eq("a.tenant_key", tenantKey);
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        if (appId != -1) {
            queryWrapper.eq("a.workflowtype", appId);
        }
        return queryWrapper;
    }

    /**
     * 获取自定义的查询条件，如果checkPermission为true则进行权限查询，否则不进行权限查询
     *
     * @param queryWrapper
     * @param params
     * @param isSearch
     * @return
     */
    private QueryWrapper<WfPathBrowserEntity> getCusQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params, boolean isSearch) {
        // Turns request flags into conditions: status scope, belong-type scope with
        // decentralised-permission limits, free flag, form, monitor, explicit id and form-type
        // filters, exclusions, permission check, and type range. isSearch is false only for
        // autocomplete. The method writes belongType into params when showTemplate is set, so the
        // caller's map is changed and the value is also seen by later calls that share the same
        // map.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String tenantKey = currentUser.getTenantKey();
        String checkDetachable = DataTransUtil.null2String(params.get("checkDetachable"));
        //是否显示模板
        boolean showTemplate = "true".equals(DataTransUtil.null2String(params.get("showTemplate")));
        // With showTemplate, autocomplete (isSearch false) gets the template status right here,
        // while the search paths get it from getSearchQueryWrapper unless a path type was chosen.
        // In both cases the scope is forced to company paths.
        if (showTemplate) {
            //只查询审批流模板
            if (!isSearch) {
                queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
            }
            params.put("belongType", WfpBelongType.COMPANY.getCode());

        } else {
            //审批流状态及其历史版本
            String showHistory = DataTransUtil.null2String(params.get("showHistory"));
            // showHistory "true" accepts a null status or VALID, INVALID and HISTORY, so history
            // versions are included alongside normal paths.
            if ("true".equals(showHistory)) {
                queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode())
                        .or().eq("a.status", WfpBaseStatus.HISTORY.getCode()));
            } else {
                //不查询历史版本
                String statuStr = DataTransUtil.null2String(params.get("status"));
                if (!statuStr.isEmpty()) {
                    if (statuStr.contains(",")) {
                        // A comma list becomes an IN clause: status "1,2" gives a.status in (1,
                        // 2); a single value gives an equality.
                        List<Integer> statusList = Arrays.asList(statuStr.split(",")).stream().map(item -> DataTransUtil.getIntValue(item)).collect(Collectors.toList());
                        queryWrapper.in("a.status", statusList);
                    } else {
                        //按指定状态查询
                        queryWrapper.eq("a.status", DataTransUtil.getIntValue(statuStr));
                    }
                } else {
                    // With no status and no history flag, only a null, VALID or INVALID status is
                    // accepted; templates and history versions are left out.
                    queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                            .or().eq("a.status", WfpBaseStatus.INVALID.getCode()));
                }
            }
        }
        //所属范围（分为公共和个人）
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
        if (belongType != -1) {
            if (belongType == WfpBelongType.PERSONAL.getCode()) {
                queryWrapper.eq("a.belong_type", belongType);
                long creator = OrgUtil.getCurrentUser().getUserId();
                String src = DataTransUtil.null2String(params.get("src"));
                if (src.equals("rpc")) {
                    creator = DataTransUtil.getLongValue(params.get("userId"));
                }
                queryWrapper.eq("a.creator", creator);
            } else if (belongType == WfpBelongType.COMPANY.getCode()) {
                // When decentralisation applies, the user's allowed organisation ids are fetched
                // for the permission code (PATH_MANAGE_EDIT if the param is missing or unknown).
                if ("true".equals(checkDetachable) && wfDetachableUtil.isDetachable(tenantKey)) {
                    int permissionCode = DataTransUtil.getIntValue(params.get("permissionCode"));
                    WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(permissionCode);
                    if (permissionCodeEnum == null) {
                        permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE_EDIT;
                    }
                    List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                            permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), currentUser);
                    logger.info("==WorkflowPathBrowserService==开启分权时，获取的机构id：" + detachDeptIds
                            + "==userid:" + currentUser.getUserId() + "==permissionCodeEnum:" + permissionCodeEnum);
                    // If the returned list contains -1, no organisation limit is added here.
                    // Otherwise rows must lie in an allowed organisation, or, for PATH_MANAGE_EDIT
                    // with path-level grants, may also be among the granted path ids.
                    if (!detachDeptIds.contains(-1L)) {
                        //如果是有分权有，则只显示所有或者分权下的机构的数据
                        List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(OrgUtil.getCurrentUser());
                        if (hasPathAuthIds.size() > 0 && permissionCodeEnum == WorkflowPermissionCode.PATH_MANAGE_EDIT) {
                            queryWrapper.and(wrapper -> wrapper.in("a.id", hasPathAuthIds).or().in("a.subcompanyid", detachDeptIds));
                        } else {
                            queryWrapper.in("a.subcompanyid", detachDeptIds);
                        }
                    }
                }
                // The company belong type is added after the optional organisation limit; both are
                // AND-combined.
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.CLOUD.getCode()) {
                queryWrapper.eq("a.belong_type", belongType);
            } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
                //范围为所有个人类型
                queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
            }
        } else {
            // Without a belongType both personal and company rows are possible, so the
            // organisation limit is applied to company rows only: personal rows pass, and company
            // rows must match the allowed organisations or granted ids.
            if ("true".equals(checkDetachable) && wfDetachableUtil.isDetachable(tenantKey)) {
                int permissionCode = DataTransUtil.getIntValue(params.get("permissionCode"));
                WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(permissionCode);
                if (permissionCodeEnum == null) {
                    permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE_EDIT;
                }
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                        permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), currentUser);
                logger.info("==WorkflowPathBrowserService==开启分权时，获取的机构id：" + detachDeptIds
                        + "==userid:" + currentUser.getUserId() + "==permissionCodeEnum:" + permissionCodeEnum);
                if (!detachDeptIds.contains(-1L)) {
                    //如果是有分权有，则只显示所有或者分权下的机构的数据
                    List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(OrgUtil.getCurrentUser());
                    if (hasPathAuthIds.size() > 0 && permissionCodeEnum == WorkflowPermissionCode.PATH_MANAGE_EDIT) {
                        // Reads as: personal, or (company and (id among granted paths or
                        // organisation allowed)).
                        queryWrapper.and(wrapper -> wrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode()).or(wrapper2 -> wrapper2.eq("a.belong_type", WfpBelongType.COMPANY.getCode()).and(wrapper3 -> wrapper3.in("a.id", hasPathAuthIds).or().in("a.subcompanyid", detachDeptIds))));
                    } else {
                        queryWrapper.and(wrapper -> wrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode()).or(wrapper2 -> wrapper2.eq("a.belong_type", WfpBelongType.COMPANY.getCode()).in("a.subcompanyid", detachDeptIds)));
                    }
                } else {
                    // The list contains -1, so no organisation limit applies; belong_type is only
                    // held to the values 0 and 1.
                    queryWrapper.in("a.belong_type", Arrays.asList(0, 1));
                }
            } else {
                // createPersonOrAllCompany 1 widens to all company paths plus the personal paths
                // of the current user (the RPC userId for rpc calls).
                int createPersonOrAllCompany = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("createPersonOrAllCompany")));
                if (createPersonOrAllCompany == 1) {
                    String src = DataTransUtil.null2String(params.get("src"));
                    long creator = src.equals("rpc") ? DataTransUtil.getLongValue(params.get("userId")) : OrgUtil.getCurrentUser().getUserId();
                    // The chain builds "company or (personal and creator = x)" because SQL binds
                    // AND tighter than OR inside the nested group.
                    queryWrapper.and(wrapper -> wrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode()).or().eq("a.belong_type", WfpBelongType.PERSONAL.getCode()).eq("a.creator", creator));
                } else {
                    queryWrapper.in("a.belong_type", Arrays.asList(0, 1));
                }
            }
        }

        //自由流程
        int isFree = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isFree")), -1);
        // isFree is filtered only when present; a missing value parses to -1 and adds no
        // condition.
        if (isFree != -1) {
            queryWrapper.eq("a.isfree", isFree);
        }

        //流程表单查询条件（表单库标志：主键id）
        String formIds = DataTransUtil.null2String(params.get("formIds")).trim();
        // Both formIds and formIdsCondition must be non-empty; each comma part must parse as a
        // long or this throws NumberFormatException.
        String formIdsCondition = DataTransUtil.null2String(params.get("formIdsCondition")).trim();
        if (!"".equals(formIds) && !"".equals(formIdsCondition)) {
            List<Long> retateKeys = Arrays.stream(formIds.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(retateKeys, OrgUtil.getCurrentUser());
            switch (formIdsCondition) {
                case "in":
                    // No workflow uses the given forms, so the id list becomes just VIRTUAL_ID and
                    // the "in" filter is kept.
                    if (workflowIds.size() == 0) {
                        queryWrapper.in("a.id", Arrays.asList(VIRTUAL_ID));
                    } else {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
                    }

                    break;
                case "nin":
                    // For "nin" an empty id list adds nothing, since excluding no ids would not
                    // change the result.
                    if (workflowIds.size() > 0) {
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", workflowIds);
                    }
                    break;
                default:
                    break;
            }
        }

        //过滤掉流程监控中已添加的审批流
        int isMonitor = DataTransUtil.getIntValue(params.get("isMonitor"));
        // Monitor mode drops the paths the remote monitor service already lists for this monitorId
        // and user; a null or empty answer adds no filter.
        if (isMonitor == 1) {
            long monitorId = DataTransUtil.getLongValue(params.get("monitorId"));
            String src = DataTransUtil.null2String(params.get("src"));
            long userId = OrgUtil.getCurrentUser().getUserId();
            if (src.equals("rpc")) {
                userId = DataTransUtil.getLongValue(params.get("userId"));
            }
            List<Long> workflowIds = wflRequestMonitorRest.getRequestMonitorWfid(monitorId, userId);
            if (workflowIds != null && workflowIds.size() > 0) {
                queryWrapper.notIn("a.id", workflowIds);
            }
        }

        //页面指定的某个工作流
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds")).trim();
        // An explicit id list with "in" or "nin"; for example workflowIds "5,9" with "in" limits
        // the rows to ids 5 and 9. An input of only commas splits into no ids, which is the case
        // the VIRTUAL_ID branch covers.
        String workflowIdsCondition = DataTransUtil.null2String(params.get("workflowIdsCondition")).trim();
        if (!"".equals(workflowIds) && !"".equals(workflowIdsCondition)) {
            List<Long> ids = Arrays.stream(workflowIds.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            switch (workflowIdsCondition) {
                case "in":
                    if (ids.size() == 0) {
                        queryWrapper.in("a.id", Arrays.asList(VIRTUAL_ID));
                    } else {
                        queryWrapper.in("a.id", ids);
                    }
                    break;

                case "nin":
                    if (ids.size() > 0) {
                        queryWrapper.notIn("a.id", ids);
                    }
                    break;
                default:
                    break;
            }
        }
        //表单类型（表单类型查询条件）
        String formType = DataTransUtil.null2String(params.get("formType")).trim();
        if (!"".equals(formType)) {
            // The formType value goes in as bind parameter {0}, not spliced into the SQL text; the
            // exists test keeps paths having at least one related form of that type.
            queryWrapper.apply("exists(select 1 from wfp_relateform e where a.id=e.workflowid and e.relatetype={0})", formType);
        }
        //过滤掉（授权，审核）节点生成的公共审批流
        boolean filterAuthResp = "true".equals(DataTransUtil.null2String(params.get("filterAuthResp")));
        if (filterAuthResp) {
            // Excludes the public flows that WfpPublicFlowUtil reports as created by authorisation
            // or review nodes; nothing is excluded if it reports none.
            List<Long> wfIds = publicFlowUtil.getWfIdCreateByAuthResp(currentUser);
            if (wfIds.size() > 0) {
                queryWrapper.notIn("a.id", wfIds);
            }
        }
        //公共路径可以选择的表单类型
        String formTypes = DataTransUtil.null2String(params.get("formTypes")).trim();
        if (!"".equals(formTypes)) {
            // Builds one numbered placeholder per value: "3,5" gives "{0},{1}," and, after the
            // trailing comma is cut, "in ({0},{1})" bound to "3" and "5". Input of only commas
            // splits to no values, the builder stays empty and the length check skips the clause.
            StringBuilder builder = new StringBuilder();
            String[] formTypeValues = formTypes.split(SEPARATOR);
            //每个表单类型作为绑定参数传入
            for (int i = 0; i < formTypeValues.length; i++) {
                builder.append("{").append(i).append("}").append(SEPARATOR);
            }
            String condition = builder.toString();
            if (condition.length() > 0) {
                condition = condition.substring(0, condition.length() - 1);
                queryWrapper.apply("exists(select 1 from wfp_relateform e where a.id=e.workflowid and e.relatetype in (" + condition + "))", (Object[]) formTypeValues);
            }
        }

        //过滤自由表单模式
        boolean filterFreeForm = "true".equals(DataTransUtil.null2String(params.get("filterFreeForm")));
        if (filterFreeForm) {
            // Excludes rows whose a.relate_form_mode is 1; rows with any other value remain.
            queryWrapper.ne("a.relate_form_mode", 1);
        }

        // Excludes paths whose fixed version id already has a timer task, per WfpBaseTaskUtil.
        boolean filterTask = "true".equals(DataTransUtil.null2String(params.get("filterTimerTask")).trim());
        if (filterTask) {
            List<Long> fixedIds = wfpBaseTaskUtil.getHasTaskFixedIds(currentUser);
            if (fixedIds.size() > 0) {
                queryWrapper.notIn("a.fixed_version_id", fixedIds);
            }
        }

        boolean checkPermission = "true".equals(DataTransUtil.null2String(params.get("checkPermission")).trim());
        // JugdeAuthUtil adds its permission conditions on a.id and a.subcompanyid for the session
        // user, with an empty extra-options map.
        if (checkPermission) {
            jugdeAuthUtil.generatePermissionQueryWrapper(queryWrapper, "a.id", "a.subcompanyid", currentUser, new HashMap<>());
        }


        //路径类型
        String typeIds = DataTransUtil.null2String(params.get("typeIds")).trim();
        String typeIdsCondition = DataTransUtil.null2String(params.get("typeIdsCondition")).trim();
        // The type range that also hides the left tree in init. Including -1 with "in" also admits
        // untyped rows (null or not positive); with "nin" it excludes them by requiring a positive
        // type. A condition other than "in" or "nin" adds nothing.
        if (!typeIds.isEmpty() && !typeIdsCondition.isEmpty()) {
            List<Long> types = Arrays.stream(typeIds.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            switch (typeIdsCondition) {
                case "in":
                    //包含
                    if (types.contains(-1L)) {
                        //-1表示无类型的审批流
                        queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0).or().in("a.workflowtype", types));
                    } else {
                        queryWrapper.in("a.workflowtype", types);
                    }
                    break;
                case "nin":
                    //不包含
                    if (types.contains(-1L)) {
                        //-1表示无类型的审批流
                        queryWrapper.and(wrapper -> wrapper.gt("a.workflowtype", 0).notIn("a.workflowtype", types));
                    } else {
                        queryWrapper.notIn("a.workflowtype", types);
                    }
                    break;
            }
        }
        // Called last so WorkflowPathUtil.wrapperBridgeService sees all earlier conditions; it
        // gets the table alias "a" and the raw params.
        workflowPathUtil.wrapperBridgeService(queryWrapper, "a", params);
        return queryWrapper;
    }

    /**
     * 获取自动完成查询条件
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathBrowserEntity> getAutoCompleteQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Autocomplete matches the typed text as a LIKE against the path name, the c.fieldvalue
        // column of the DAO query, and the short name; an empty value adds no condition.
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        if (!"".equals(searchValue)) {
            queryWrapper.and(wrapper -> wrapper.like("a.workflowname", searchValue).or().like("c.fieldvalue", searchValue).or().like("a.shortname", searchValue));
        }
        return queryWrapper;
    }

    /**
     * 获取快速搜索条件
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    private QueryWrapper<WfPathBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Quick search expects quickSearchDatas to be a LinkedHashMap; the key workflowName
        // matches the quick search name set in init.
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("workflowName")) {
            String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
            if (!"".equals(workflowName)) {
                queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName).or().like("c.fieldvalue", workflowName));
            }
        }
        return queryWrapper;
    }

    /**
     * 获取高级搜索条件
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathBrowserEntity> getSearchQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params) {
        //判断是否有限制状态，如果高级搜索的条件没有限制状态，且有限制是默认模板，则需要重新添加模板状态筛选
        boolean limitStatus = false;
        // formDatas maps each form key to a list whose first element holds that key's condition
        // and value, using the key pairs declared in getBrowserConditionInfo. Keys are handled
        // independently and AND-combined; a key with an empty condition or no value is skipped
        // with continue.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("workflowName".equals(key)) {
                    Map<String, Object> workflowNameMap = formDatas.get(key).get(0);
                    String workflowNameCondition = DataTransUtil.null2String(workflowNameMap.get("workflowNameCondition"));
                    String workflowName = DataTransUtil.null2String(workflowNameMap.get("workflowName"));
                    if ("".equals(workflowNameCondition) || "".equals(workflowName)) {
                        continue;
                    }
                    switch (workflowNameCondition) {
                        case "in":
                            // "in" is a LIKE on name or c.fieldvalue; "eq" is an exact match on
                            // either; both are wrapped in one AND group.
                            queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName).or().like("c.fieldvalue", workflowName));
                            break;
                        case "nin":
                            // "nin" needs both columns to miss the text, each allowed to be null;
                            // "neq" requires a different name and a null or different
                            // c.fieldvalue.
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowname").or().notLike("a.workflowname", workflowName));
                            queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName));
                            break;
                        case "eq":
                            queryWrapper.and(wrapper -> wrapper.eq("a.workflowname", workflowName).or().eq("c.fieldvalue", workflowName));
                            break;
                        case "neq":
                            queryWrapper.ne("a.workflowname", workflowName);
                            queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName));
                            break;
                        default:
                            break;
                    }
                } else if ("workflowType".equals(key)) {
                    Map<String, Object> workflowTypeMap = formDatas.get(key).get(0);
                    String workflowTypeCondition = DataTransUtil.null2String(workflowTypeMap.get("workflowTypeCondition"));
                    List<Long> typeIds = new ArrayList<>();
                    // The type picker returns a list of maps; only each map's id is used.
                    if (workflowTypeMap.get("workflowType") != null) {
                        List<Map<String, Object>> workflowTypes = (List<Map<String, Object>>) workflowTypeMap.get("workflowType");
                        for (Map<String, Object> workflowType : workflowTypes) {
                            typeIds.add(DataTransUtil.getLongValue(workflowType.get("id")));
                        }
                    }
                    if ("".equals(workflowTypeCondition) || typeIds.size() <= 0) {
                        continue;
                    }
                    switch (workflowTypeCondition) {
                        case "in":
                            //包含
                            if (typeIds.contains(-1L)) {
                                //-1表示无类型的审批流
                                queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0).or().in("a.workflowtype", typeIds));
                            } else {
                                queryWrapper.in("a.workflowtype", typeIds);
                            }
                            break;
                        case "nin":
                            //不包含
                            if (typeIds.contains(-1L)) {
                                //-1表示无类型的审批流
                                queryWrapper.and(wrapper -> wrapper.isNotNull("a.workflowtype").gt("a.workflowtype", 0).notIn("a.workflowtype", typeIds));
                            } else {
                                queryWrapper.notIn("a.workflowtype", typeIds);
                            }
                            break;
                        default:
                            break;
                    }
                } else if ("creator".equals(key)) {
                    Map<String, Object> creatorMap = formDatas.get(key).get(0);
                    String creatorCondition = DataTransUtil.null2String(creatorMap.get("creatorCondition"));
                    List<Long> userIds = new ArrayList<>();
                    if (creatorMap.get("creator") != null) {
                        List<Map<String, Object>> creators = (List<Map<String, Object>>) creatorMap.get("creator");
                        for (Map<String, Object> creator : creators) {
                            userIds.add(DataTransUtil.getLongValue(creator.get("id")));
                        }
                    }
                    if ("".equals(creatorCondition) || userIds.size() <= 0) {
                        continue;
                    }
                    switch (creatorCondition) {
                        case "in":
                            queryWrapper.in("a.creator", userIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.creator", userIds);
                            break;
                        default:
                            break;
                    }
                } else if ("pathType".equals(key)) {
                    Map<String, Object> pathTypeMap = formDatas.get(key).get(0);
                    int pathType = DataTransUtil.getIntValue(pathTypeMap.get("pathType"));

                    // The history setting is read together with pathType from its own entry. The
                    // value 1 stores Boolean true under showHistory in params, which
                    // appendVersionInfo later reads as "true".
                    Map<String, Object> historyMap = formDatas.get("history").get(0);
                    int history = DataTransUtil.getIntValue(historyMap.get("history"));
                    switch (pathType) {
                        // 0 is all kinds (null, VALID, INVALID, TEMPLATE, plus HISTORY when
                        // history is 1), 1 is templates only, 2 is paths without templates (plus
                        // HISTORY when history is 1).
                        case 0:
                            //全部
                            if (history == 1) {
                                params.put("showHistory", true);
                                queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode()).or().eq("a.status", WfpBaseStatus.TEMPLATE.getCode())
                                        .or().eq("a.status", WfpBaseStatus.HISTORY.getCode()));
                            } else {
                                queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode()).or().eq("a.status", WfpBaseStatus.TEMPLATE.getCode()));
                            }
                            break;
                        case 1:
                            //模板
                            queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
                            break;
                        case 2:
                            //审批流
                            if (history == 1) {
                                params.put("showHistory", true);
                                queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode()).or().eq("a.status", WfpBaseStatus.HISTORY.getCode()));
                            } else {
                                queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
                                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode()));
                            }
                            break;
                        default:
                            break;
                    }
                    // Set for any pathType value, including unknown ones, so the default template
                    // filter below is skipped once the user chose a path type.
                    limitStatus = true;
                } else if ("form".equals(key)) {
                    Map<String, Object> formMap = formDatas.get(key).get(0);
                    String formCondition = DataTransUtil.null2String(formMap.get("formCondition"));
                    List<Long> formIds = new ArrayList<>();
                    if (formMap.get("form") != null) {
                        List<Map<String, Object>> forms = (List<Map<String, Object>>) formMap.get("form");
                        for (Map<String, Object> form : forms) {
                            formIds.add(DataTransUtil.getLongValue(form.get("id")));
                        }
                    }
                    if ("".equals(formCondition) || formIds.size() <= 0) {
                        continue;
                    }
                    // Picked form ids are matched to workflows through related forms of type
                    // WEA_FORM; with none found, the list becomes just VIRTUAL_ID so the filter
                    // still applies.
                    List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                    if (workflowIds == null || workflowIds.size() == 0) {
                        workflowIds = Arrays.asList(VIRTUAL_ID);
                    }
                    switch (formCondition) {
                        case "in":
                            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
                            break;
                        case "nin":
                            WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", workflowIds);
                            break;
                        default:
                            break;
                    }
                } else if ("subCompanyId".equals(key)) {
                    Map<String, Object> subCompanyIdMap = formDatas.get(key).get(0);
                    String subCompanyIdCondition = DataTransUtil.null2String(subCompanyIdMap.get("subCompanyIdCondition"));
                    List<Long> subCompanyIds = new ArrayList<>();
                    if (subCompanyIdMap.get("subCompanyId") != null) {
                        List<Map<String, Object>> subCompanyIdMaps = (List<Map<String, Object>>) subCompanyIdMap.get("subCompanyId");
                        for (Map<String, Object> subCompanyId : subCompanyIdMaps) {
                            subCompanyIds.add(DataTransUtil.getLongValue(subCompanyId.get("id")));
                        }
                    }
                    if ("".equals(subCompanyIdCondition) || subCompanyIds.size() <= 0) {
                        continue;
                    }
                    switch (subCompanyIdCondition) {
                        case "in":
                            // Organisation ids from the picker filter a.subcompanyid directly.
                            queryWrapper.in("a.subcompanyid", subCompanyIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.subcompanyid", subCompanyIds);
                            break;
                        default:
                            break;
                    }
                } else if ("workflowDesc".equals(key)) {
                    Map<String, Object> workflowDescMap = formDatas.get(key).get(0);
                    String workflowDescCondition = DataTransUtil.null2String(workflowDescMap.get("workflowDescCondition"));
                    String workflowDesc = DataTransUtil.null2String(workflowDescMap.get("workflowDesc"));
                    if ("".equals(workflowDescCondition) || "".equals(workflowDesc)) {
                        continue;
                    }
                    switch (workflowDescCondition) {
                        case "in":
                            //包含
                            queryWrapper.like("a.workflowdesc", workflowDesc);
                            break;
                        case "nin":
                            //不包含
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowdesc").or().notLike("a.workflowdesc", workflowDesc));
                            break;
                        case "eq":
                            queryWrapper.eq("a.workflowdesc", workflowDesc);
                            break;
                        case "neq":
                            queryWrapper.ne("a.workflowdesc", workflowDesc);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Without a chosen path type, a showTemplate request stays limited to templates, matching
        // the pathType default "1" on the form.
        boolean showTemplate = "true".equals(DataTransUtil.null2String(params.get("showTemplate")));
        if (!limitStatus && showTemplate) {
            queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
        }
        return queryWrapper;
    }

    /**
     * 根据左侧树选中的类型过滤数据
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfPathBrowserEntity> getByLeftQueryWrapper(QueryWrapper<WfPathBrowserEntity> queryWrapper, Map<String, Object> params) {
        // PC sends leftTreeSelectedId and it takes priority; mobile uses nodeData.id, read only
        // when the params also carry a top-level id. With neither, workflowType stays -1.
        long workflowType = -1;
        if (params.get("leftTreeSelectedId") != null) {
            workflowType = DataTransUtil.getLongValue(params.get("leftTreeSelectedId"));
        } else {
            if (params.get("nodeData") != null && params.get("id") != null) {
                Map<String, Object> nodeData = (Map<String, Object>) params.get("nodeData");
                if (nodeData.get("id") != null) {
                    workflowType = DataTransUtil.getLongValue(nodeData.get("id"));
                }
            }
        }
        // Any negative id, such as the "other" node's -1, selects rows whose type is null or not
        // positive; any other value must match exactly.
        if (workflowType < 0) {
            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0));
        } else {
            queryWrapper.eq("a.workflowtype", workflowType);
        }
        return queryWrapper;

    }


    /**
     * 显示关联表单信息
     *
     * @param workflowIds
     * @param entityList
     * @param params
     * @return
     */
    private List<WfPathBrowserEntity> appendRelateFormInfo(List<Long> workflowIds, List<WfPathBrowserEntity> entityList, Map<String, Object> params) {
        // Returns the list unchanged when there are no ids or rows.
        if (workflowIds == null || workflowIds.size() == 0) {
            return entityList;
        }
        if (entityList == null || entityList.size() == 0) {
            return entityList;
        }
        String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
        String src = DataTransUtil.null2String(params.get("src"));
        if (src.equals("rpc")) {
            long userId = DataTransUtil.getLongValue(params.get("userId"));
            tenantKey = OrgUtil.getUser(userId).getTenantKey();
        }
        List<WfpRelateFormEntity> formEntityList = new ArrayList<>();
        // The tenant is copied into an effectively final variable so the batch lambda can use it.
        String finalTenantKey = tenantKey;
        // WorkflowPageUtil.wrapperPageExecute receives all ids and calls back with id lists; each
        // callback's related-form rows are appended to one combined list.
        WorkflowPageUtil.wrapperPageExecute(workflowIds, tempList -> {
            List<WfpRelateFormEntity> tempFormEntityList = wfBrowserDataDao.getRelateFormData(finalTenantKey, tempList);
            formEntityList.addAll(tempFormEntityList);
        });

        if (formEntityList.size() == 0) {
            return entityList;
        }

        Map<Long, List<String>> formIdMap = new HashMap<>();

        boolean showFormType = "true".equals(DataTransUtil.null2String(params.get("showFormType")));
        Map<Long, List<WfpRelateFormType>> relateFormTypeMap = new HashMap<>();

        for (WfpRelateFormEntity formEntity : formEntityList) {
            long workflowId = formEntity.getWorkflowId();
            long relateKey = formEntity.getRelateKey();
            // Related-form rows with a workflow id of zero or below are skipped.
            if (workflowId <= 0) {
                continue;
            }
            // Groups relate keys per workflow as strings; workflow 5 with keys 10 and 11 yields
            // ["10","11"]. A duplicated key is kept twice.
            if (formIdMap.containsKey(workflowId)) {
                List<String> forms = formIdMap.get(workflowId);
                forms.add(relateKey + "");
            } else {
                List<String> forms = new ArrayList<>();
                forms.add(relateKey + "");
                formIdMap.put(workflowId, forms);
            }
            // Form types are collected per workflow only when showFormType is "true", in the same
            // order as the form ids.
            if (showFormType) {
                if (relateFormTypeMap.containsKey(workflowId)) {
                    List<WfpRelateFormType> relateFormTypes = relateFormTypeMap.get(workflowId);
                    relateFormTypes.add(formEntity.getRelateType());
                } else {
                    List<WfpRelateFormType> relateFormTypes = new ArrayList<>();
                    relateFormTypes.add(formEntity.getRelateType());
                    relateFormTypeMap.put(workflowId, relateFormTypes);
                }
            }
        }
        // Rows without related forms keep whatever form ids and types they already had.
        for (WfPathBrowserEntity browserEntity : entityList) {
            if (formIdMap.get(browserEntity.getId()) != null) {
                browserEntity.setFormIds(formIdMap.get(browserEntity.getId()));
            }
            if (relateFormTypeMap.get(browserEntity.getId()) != null) {
                browserEntity.setRelateFormTypes(relateFormTypeMap.get(browserEntity.getId()));
            }
        }
        return entityList;
    }

    /**
     * 显示工作模块信息
     *
     * @param entity
     */
    private void appendModuleInfo(WfPathBrowserEntity entity) {
        // The name comes from ModuleUtil and does not depend on the entity, so every row of a
        // response gets the same module name.
        entity.setModuleName(ModuleUtil.getModuleName());
    }

}
