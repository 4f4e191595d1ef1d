package com.zalmevel.workflow.pathdef.global.util.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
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
import com.zalmevel.workflow.common.constant.pathdef.WfNodeTreeSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeTreeBrowserEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.BrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 选择审批流节点
 **/
@Component("workflowNodeTreeBrowserService")
@WeaBrowserTypeLink(type = "nodeTreeBrowser")
public class WorkflowNodeTreeBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * Written to only by getDetachableQueryWrapper, which logs the org ids it resolved.
     */
    private final Logger logger = LoggerFactory.getLogger(WorkflowNodeTreeBrowserService.class);

    private static final String SEPARATOR = ",";
    /**
     * Markers stored under customParameters "type" on each tree node; getAsyncdata reads them back
     * to decide which level to load when that node is expanded.
     */
    private static final String TREE_NODE_TOP = "TOP";
    private static final String TREE_NODE_PATH_TYPE = "PATH_TYPE";
    private static final String TREE_NODE_PATH = "PATH";
    private static final String TREE_NODE_PATH_NODE = "PATH_NODE";
    /**
     * Matches the "99999" option labelled as all in the node type select; a nodeType equal to this
     * adds no node type condition.
     */
    private static final int NODE_TYPE_ALL = 99999;
    /**
     * Filler id put into an id list that would otherwise be empty, so an IN condition is still
     * applied instead of being skipped by the size checks that guard it.
     */
    private static final long VIRTUAL_ID = -99999999L;

    /**
     * Runs every node, type, flow and id-list query in this class; each call also receives the
     * user's language id and tenant key.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    /**
     * Expands a list of flow ids to the ids of all their versions when history is shown.
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private BrowserUtil browserUtil;
    /**
     * Adds the bridgeService condition to flow queries under the "b" prefix.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * 初始化
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Sets dialog, input box and advanced search panel props; turning on advance search leads
        // the client to ask for getBrowserConditionInfo.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        //设置简单模式弹框参数
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        //设置简单模式输入框参数
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        //设置显示高级搜索
        bean.setHasAdvanceSearch(true);

        //设置高级面板参数
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        // The same flag goes into both the panel props and the search props maps.
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        //设置高级搜索参数
        Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);

        // Each tab carries its tabId, which returns in params and drives getBrowserData and
        // getTotal.
        bean.setTabs(this.getTabs());
        return bean;
    }

    /**
     * 获取浏览按钮数据
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        //返回类型
        //"list"代表列表，否则为树形
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        // Only the exact value "list" picks the paged list; any other tabId, including the "tree"
        // set by getTabs, gets the tree.
        if ("list".equals(tabId)) {
            return this.getBrowserListData(params);
        }
        return this.getBrowserTreeData(params);
    }

    /**
     * 单选/框中的内容
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Returns at most 10 matches, since the page below is fixed at page 1 with size 10
        // regardless of request paging.
        Map<String, Object> result = new HashMap<>();
        List<WfNodeTreeBrowserEntity> datas = new ArrayList<>();
        List<WfNodeBrowserEntity> nodeList = new ArrayList<>();

        QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
        Page<WfNodeBrowserEntity> page = new Page<>(1, 10);

        WeaUser user = OrgUtil.getCurrentUser();
        // Tenant is checked on the node ("a") and the module on the flow ("b"); both sides must be
        // undeleted.
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.delete_type", 0);
        queryWrapper.eq("b.module", ModuleUtil.getModule());
        //只查询工作流节点
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        // With no belongType param this limits results to company flows.
        queryWrapper = this.getBelongTypeQueryWrapper(queryWrapper, params, "b");

        //过滤名称
        browserUtil.getNodeNameAutoComplete(queryWrapper, DataTransUtil.null2String(params.get("searchValue")).trim());
        //自定义条件
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);
        //获取是否显示历史版本的数据
        queryWrapper = this.getShowHistoryQueryWrapper(queryWrapper, params);
        //是否显示历史数据
        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        // Passing the page makes the DAO limit the rows to that page; showHistory is given to the
        // DAO as well as being applied to the wrapper.
        nodeList = wfBrowserDataDao.getNodeList(page, queryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
        for (WfNodeBrowserEntity entity : nodeList) {
            long nodeId = entity.getId();
            long workflowId = entity.getWorkflowId();
            long typeId = entity.getTypeId();
            String nodeName = DataTransUtil.null2String(entity.getName());
            String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
            String typeName = DataTransUtil.null2String(entity.getWorkflowTypeName());
            // Flows with no positive type id are labelled as "other", matching the -1 branch shown
            // in the tree.
            if (typeId <= 0) {
                typeName = SystemEnv.getHtmlLabelName(55634, "其它");
            }
            // Adds the version to the flow name, treating versions of 0 or below as 1; versionId 0
            // gives "Name(V1)", versionId 3 gives "Name(V3)".
            if (showHistory) {
                int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                workflowName = entity.getWorkflowName() + "(V" + versionid + ")";
            }
            // Each row becomes a browser entity whose id is the node id as a string, and both
            // content and title carry the node name.
            WfNodeTreeBrowserEntity data = new WfNodeTreeBrowserEntity(nodeName, workflowName, typeName, workflowId, typeId);
            data.setId(nodeId + "");
            data.setContent(nodeName);
            data.setTitle(nodeName);
            // Sends the node type as its numeric code, the same code space used by the nodeType
            // search option.
            data.setNodeType(entity.getNodeType().getType());
            datas.add(data);
        }
        // Every response pairs the rows with the node template and the list data type, so the
        // client renders them with the same layout as the list tab.
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        //模板
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 保存浏览按钮历史数据
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // Keeps no history; the framework receives an empty map.
        return new HashMap<>();
    }

    /**
     * 已选中内容在modal框和面板中显示的数据
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Turns the ids already chosen back into display rows for the modal and panel.
        Map<String, Object> result = new HashMap<>();
        List<WfNodeTreeBrowserEntity> datas = new ArrayList<>();
        List<WfNodeBrowserEntity> nodeList = new ArrayList<>();
        // browserUtil pulls the selected ids out of params.
        List<String> ids = browserUtil.getBrowserSelectedIds(params);
        // An empty selection skips the query and still returns an empty data list with the
        // template.
        if (ids.size() > 0) {
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            WeaUser user = OrgUtil.getCurrentUser();
            // Only tenant and undeleted are checked, with no belong type, module or status
            // condition, so any chosen node still resolves even if it falls outside the current
            // search filters.
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);
            //是否显示历史数据
            boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
            // A null page lets the DAO return every matching row unpaged.
            nodeList = wfBrowserDataDao.getNodeList(null, queryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
            for (WfNodeBrowserEntity entity : nodeList) {
                long nodeId = entity.getId();
                long workflowId = entity.getWorkflowId();
                long typeId = entity.getTypeId();
                String nodeName = DataTransUtil.null2String(entity.getName());
                String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
                String typeName = DataTransUtil.null2String(entity.getWorkflowTypeName());
                if (typeId <= 0) {
                    typeName = SystemEnv.getHtmlLabelName(55634, "其它");
                }
                if (showHistory) {
                    int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                    // Unlike the autocomplete and list paths, this suffix is added to the
                    // null-safe name.
                    workflowName = workflowName + "(V" + versionid + ")";
                }
                WfNodeTreeBrowserEntity data = new WfNodeTreeBrowserEntity(nodeName, workflowName, typeName, workflowId, typeId);
                data.setId(nodeId + "");
                data.setContent(nodeName);
                data.setTitle(nodeName);
                data.setNodeType(entity.getNodeType().getType());
                datas.add(data);
            }
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        //模板
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 获取数据条数
     * tab页标签：列表
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Computes the total for the list tab only; the tree tab always gets 0.
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        int total = 0;
        if ("list".equals(tabId)) {
            // current falls back to 1 and pageSize to 10, the same defaults getBrowserListData
            // uses, so the count and the rows describe the same query.
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            Page<WfNodeBrowserEntity> page = new Page<>(current, pageSize);

            WeaUser user = OrgUtil.getCurrentUser();

            // Built by the same getListQueryWrapper as the list rows, so every filter the list
            // applies also limits the count.
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = this.getListQueryWrapper(params);

            boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
            // The rows are thrown away; the call is made so the DAO fills the page's total.
            wfBrowserDataDao.getNodeList(page, queryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
            // The long total is narrowed to int.
            total = (int) page.getTotal();
        }
        return total;
    }

    /**
     * 支持权限浏览按钮自定义权限
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        // Returns null, so no custom permissions are supplied.
        return null;
    }

    /**
     * 获取浏览框条件查询高级搜索里的条件
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // The item keys set here (nameCondition/name, workflowIdCondition/workflowId,
        // workflowTypeCondition/workflowType, nodeTypeCondition/nodeType) are the keys checkSearch
        // and the query builders read back from formDatas.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("nodeTreeBrowser_WeaSearchCondition");
        weaSearchCondition.setGroups(new ArrayList<>());
        // A single group, "commonGroup", that every layout row below refers to.
        weaSearchCondition.getGroups().add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        //节点名称：条件
        items.put("nameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        //节点名称
        items.put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        //所属审批流：条件
        items.put("workflowIdCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //所属审批流
        WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The flow picker inside the search form points at the flow browser of the path-definition
        // module and allows picking several flows.
        WeaBrowserBean workflowBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        Map<String, Object> commonParams = new HashMap<>();
        // The nested flow picker is always limited to company flows, whatever belongType this
        // browser was opened with.
        commonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        workflowBrowser.setCommonParams(commonParams);
        workflowBrowser.setMultiple(true);
        workflowIdItem.setBrowserBean(workflowBrowser);
        items.put("workflowId", workflowIdItem);
        //流程类型：条件
        items.put("workflowTypeCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //流程类型
        WeaSearchConditionItem workflowTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The type picker is set up the same way, also multi-select and company only.
        WeaBrowserBean workflowType = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
        Map<String, Object> workflowTypeCommonParams = new HashMap<>();
        workflowTypeCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        workflowType.setCommonParams(workflowTypeCommonParams);
        workflowType.setMultiple(true);
        workflowTypeItem.setBrowserBean(workflowType);
        items.put("workflowType", workflowTypeItem);
        //节点类型：条件
        items.put("nodeTypeCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //节点类型
        WeaSearchConditionItem nodeTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        nodeTypeItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>();
        // The "all" option is listed first; its value must stay equal to NODE_TYPE_ALL so that
        // picking it adds no condition.
        option.add(new WeaSearchConditionOption("99999", SystemEnv.getHtmlLabelName(102833, "全部")));
        for (WfpNodeType value : WfpNodeType.values()) {
            //排除子流程,循环节点,孤立节点
            if (value != WfpNodeType.SUB_WF && value != WfpNodeType.LOOP && !WfpNodeType.isUniqueFreeNodeType(value)) {
                option.add(new WeaSearchConditionOption(value.getType() + "", SystemEnv.getHtmlLabelName(value.getLabelId(), value.getLabel())));
            }
        }
        nodeTypeItem.setOptions(option);
        items.put("nodeType", nodeTypeItem);

        //设置默认值
        weaSearchCondition.getData().put("nameCondition", "in");
        weaSearchCondition.getData().put("name", "");
        weaSearchCondition.getData().put("workflowIdCondition", "in");
        weaSearchCondition.getData().put("workflowId", new ArrayList<>());
        weaSearchCondition.getData().put("workflowTypeCondition", "in");
        weaSearchCondition.getData().put("workflowType", new ArrayList<>());
        weaSearchCondition.getData().put("nodeTypeCondition", "in");
        weaSearchCondition.getData().put("nodeType", "99999");

        //页面布局
        List<List<WeaSearchConditionLayout>> layouts = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("name", SystemEnv.getHtmlLabelName(57431, "节点名称"), "commonGroup", new String[]{"nameCondition", "name"}));
        layouts.add(conditon1);
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout layout2 = new WeaSearchConditionLayout("workflowId", SystemEnv.getHtmlLabelName(53771, "所属审批流"), "commonGroup", new String[]{"workflowIdCondition", "workflowId"});
        layout2.setNeedQuickSearch(false);
        conditon2.add(layout2);
        layouts.add(conditon2);
        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout layout3 = new WeaSearchConditionLayout("workflowType", SystemEnv.getHtmlLabelName(53778, "审批流类型"), "commonGroup", new String[]{"workflowTypeCondition", "workflowType"});
        layout3.setNeedQuickSearch(false);
        conditon3.add(layout3);
        layouts.add(conditon3);
        List<WeaSearchConditionLayout> conditon4 = new ArrayList<>();
        WeaSearchConditionLayout layout4 = new WeaSearchConditionLayout("nodeType", SystemEnv.getHtmlLabelName(57432, "节点类型"), "commonGroup", new String[]{"nodeTypeCondition", "nodeType"});
        layout4.setNeedQuickSearch(false);
        conditon4.add(layout4);
        layouts.add(conditon4);
        return weaSearchCondition;
    }

    /***********************************************
     ***************私有方法********************
     ************************************************/

    /**
     * 获取主表数据
     * tab页标签：列表
     * @param params
     * @return
     */
    private Map<String, Object> getBrowserListData(Map<String, Object> params) {
        // Fills the list tab with one page of nodes and the same row shape and template as
        // autocomplete.
        HashMap<String, Object> result = new HashMap<>();
        List<WfNodeTreeBrowserEntity> datas = new ArrayList<>();
        // Paging falls back to page 1 and size 10 when the params are missing.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfNodeBrowserEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfNodeBrowserEntity> queryWrapper = this.getListQueryWrapper(params);
        WeaUser user = OrgUtil.getCurrentUser();
        //是否显示历史版本的数据
        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        // The DAO honours the page, so only that page's rows come back; getTotal runs the same
        // query to get the count.
        List<WfNodeBrowserEntity> nodeList = wfBrowserDataDao.getNodeList(page, queryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
        for (WfNodeBrowserEntity entity : nodeList) {
            long nodeId = entity.getId();
            long workflowId = entity.getWorkflowId();
            long typeId = entity.getTypeId();
            String nodeName = DataTransUtil.null2String(entity.getName());
            String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
            String typeName = DataTransUtil.null2String(entity.getWorkflowTypeName());
            if (typeId <= 0) {
                typeName = SystemEnv.getHtmlLabelName(55634, "其它");
            }
            if (showHistory) {
                int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                // Same version suffix rule as autocomplete: a version of 0 or below is shown as
                // V1.
                workflowName = entity.getWorkflowName() + "(V" + versionid + ")";
            }
            WfNodeTreeBrowserEntity data = new WfNodeTreeBrowserEntity(nodeName, workflowName, typeName, workflowId, typeId);
            data.setId(nodeId + "");
            data.setContent(nodeName);
            data.setTitle(nodeName);
            data.setNodeType(entity.getNodeType().getType());
            datas.add(data);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        //模板
        Map<String, Object> templateMap = BrowserTemplateUtil.getWfpNodeTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * 按照树形结构获取数据
     * tab页标签：树形
     * @param params
     * @return
     */
    private Map<String, Object> getBrowserTreeData(Map<String, Object> params) {
        // With no nodeData the client is opening the tree, so the initial levels are built; with
        // nodeData it is expanding one node.
        HashMap<String, Object> result = new HashMap<>();
        List<WeaTreeNode> data = new ArrayList<>();

        // 异步请求是传递参数 nodeData。点击输入框显示树形结构。
        if (params.get("nodeData") == null) {
            //单击：TOP
            this.getAllData(data, params);
        } else {
            // nodeData is the clicked node as sent back by the client, including the
            // customParameters set on it here.
            Map<String, Object> treeNode = (Map<String, Object>) params.get("nodeData");
            this.getAsyncdata(data, params, treeNode);
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return result;
    }

    /**
     * 获取节点异步数据
     * @param treeList
     * @param params
     * @param treeNode
     */
    private void getAsyncdata(List<WeaTreeNode> treeList, Map<String, Object> params, Map<String, Object> treeNode) {
        //获取当前节点
        String type = null;
        // The clicked node's own id: a type id when a type node is expanded, a flow id when a flow
        // node is expanded.
        long id = DataTransUtil.getLongValue(params.get("id"));
        // Without customParameters the type stays null, so no branch below matches and nothing is
        // added.
        if (treeNode.get("customParameters") != null) {
            Map<String, Object> customParameters = (Map<String, Object>) treeNode.get("customParameters");
            type = DataTransUtil.null2String(customParameters.get("type"));
        }

        // Expanding the top node reloads the type level, but only when allLevel is not "true".
        if (TREE_NODE_TOP.equals(type)) {
            // 获取审批流类型形成一级节点下的二级节点
            //是否获取所有级别的数据。false获取一级节点
            boolean allLevel = "true".equals(DataTransUtil.null2String(params.get("allLevel")));
            if (!allLevel) {
                this.getPathTypeList(treeList, params);
            }
        } else if (TREE_NODE_PATH_TYPE.equals(type)) {
            //获取审批流类型下的审批流
            this.getPathList(treeList, id, params);
        } else if (TREE_NODE_PATH.equals(type)) {
            //获取审批流下的节点
            this.getNodeList(treeList, id, params, new ArrayList<Long>(), false);
        }
    }

    /**
     * 获取所有列表数据（每个父节点的第一个子节点）
     * 加载整个左侧树
     * @param data
     * @param params
     */
    private void getAllData(List<WeaTreeNode> data, Map<String, Object> params) {
        //加载顶部节点
        WeaTreeNode topNode = new WeaTreeNode("-999", SystemEnv.getHtmlLabelName(56199, "审批流"), SystemEnv.getHtmlLabelName(56199, "审批流"));
        Map<String, Object> customParameters = new HashMap<>();
        customParameters.put("type", TREE_NODE_TOP);
        topNode.setCustomParameters(customParameters);
        topNode.setDisabledCheck(true);
        //是否关联勾选：checkStrictly:true 关联勾选;false:不关联勾选
        boolean checkStrictly = "false".equals(DataTransUtil.null2String(params.get("checkStrictly")));
        if (checkStrictly) {
            topNode.setCheckStrictlyDisabledCheck(true);
        }
        data.add(topNode);
        List<WeaTreeNode> children = topNode.getChildren();

        // When any filter is active, the matching type and flow ids are worked out first and
        // stored in params, so the type level only shows types that lead to a matching node.
        boolean isSearch = this.checkSearch(params);
        if (isSearch) {
            this.appendSearchParams(params);
        }
        // Fills the top node's children with types; the first type and its first flow come back
        // already expanded.
        this.getPathTypeList(children, params);

        // With no types found the whole tree is cleared, so the client gets an empty list rather
        // than a lone top node; with allLevel "true" getPathTypeList adds nothing, so it also ends
        // here.
        if (children.size() == 0) {
            //children为空代表没有找到任何数据
            //清空树形结构中数据
            data.clear();
            return;
        }
    }

    /**
     * 追加查询条件参数
     * 查询流程类型ID，工作流ID
     */
    private void appendSearchParams(Map<String, Object> params) {
        // Uses the full list filter set, so the ids it gathers are those of types and flows that
        // own at least one node the list tab would show.
        QueryWrapper<WfNodeBrowserEntity> queryWrapper = this.getListQueryWrapper(params);
        WeaUser user = OrgUtil.getCurrentUser();
        List<Long> typeIds = wfBrowserDataDao.getTypeIdList(queryWrapper, user.getLanguageId(), user.getTenantKey());
        // All null or non-positive type ids collapse to a single -1, the id getPathTypeList gives
        // the "other" branch; [3, null, 0] becomes [3, -1].
        if (typeIds.contains(null) || typeIds.stream().anyMatch(id -> id != null && id <= 0)) {
            typeIds = typeIds.stream().filter(id -> id != null && id > 0).collect(Collectors.toList());
            typeIds.add(-1L);
        }

        // Flow ids are gathered with the same wrapper.
        List<Long> workflowIds = wfBrowserDataDao.getWorkflowIdList(queryWrapper, user.getLanguageId(), user.getTenantKey());

        // An empty result gets VIRTUAL_ID so the later IN conditions still apply; otherwise their
        // size checks would drop them and show every type and flow.
        if (typeIds.size() == 0) {
            typeIds.add(VIRTUAL_ID);
        }
        if (workflowIds.size() == 0) {
            workflowIds.add(VIRTUAL_ID);
        }

        // Read back by getPathTypeCustomQueryWrapper ("typeIds") and getPathCustomQueryWrapper
        // ("pathIds") while the tree levels are built.
        params.put("typeIds", typeIds);
        params.put("pathIds", workflowIds);

        // With no -1 the "other" branch is hidden; an empty search leaves [VIRTUAL_ID] with no -1,
        // so "other" is hidden too, and if no type row matches the filler id, getAllData clears
        // the tree.
        if (!typeIds.contains(-1L)) {
            params.put("showOtherType", false);
        }
    }

    /**
     * 是否查询 true 有查询条件走查询条件,false 没有查询条件走常规类型、工作流API
     * @param params
     * @return 是否有查询条件
     */
    private boolean checkSearch(Map<String, Object> params) {
        // Returns true when any filter would narrow the nodes, which sends getAllData down the
        // precomputed-id path.
        boolean isSearch = false;

        //============================检查快速搜索start============================
        //检查是否在展开的字段中输入关键字
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("name")) {
            String nodeName = DataTransUtil.null2String(quickSearchDatas.get("name")).trim();
            if (!"".equals(nodeName)) {
                isSearch = true;
            }
        }
        //============================检查快速搜索end============================

        //============================检查高级搜索start============================
        if (params.get("formDatas") != null) {
            // Each formDatas key maps to a list whose first map holds both the operator and the
            // value; only that first map is read.
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("name".equals(key)) {
                    Map<String, Object> nameMap = formDatas.get(key).get(0);
                    String nameCondition = DataTransUtil.null2String(nameMap.get("nameCondition"));
                    String name = DataTransUtil.null2String(nameMap.get("name"));
                    // A name search needs both a name and an operator.
                    if (!"".equals(name) && !"".equals(nameCondition)) {
                        isSearch = true;
                    }
                } else if ("workflowId".equals(key)) {
                    Map<String, Object> workflowIdMap = formDatas.get(key).get(0);
                    String workflowIdCondition = DataTransUtil.null2String(workflowIdMap.get("workflowIdCondition"));
                    List<Long> workflowIds = new ArrayList<>();
                    if (workflowIdMap.get("workflowId") != null) {
                        List<Map<String, Object>> items = (List<Map<String, Object>>) workflowIdMap.get("workflowId");
                        for (Map<String, Object> item : items) {
                            workflowIds.add(DataTransUtil.getLongValue(item.get("id")));
                        }
                    }
                    // A flow search needs an operator and at least one picked flow.
                    if (!"".equals(workflowIdCondition) && workflowIds.size() > 0) {
                        isSearch = true;
                    }
                } else if ("workflowType".equals(key)) {
                    Map<String, Object> workflowTypeMap = formDatas.get(key).get(0);
                    List<Long> typeIds = this.getWorkflowTypeIds(workflowTypeMap);
                    String workflowTypeCondition = DataTransUtil.null2String(workflowTypeMap.get("workflowTypeCondition"));
                    if (!"".equals(workflowTypeCondition) && typeIds.size() > 0) {
                        isSearch = true;
                    }
                } else if ("nodeType".equals(key)) {
                    Map<String, Object> nodeTypeMap = formDatas.get(key).get(0);
                    String nodeTypeCondition = DataTransUtil.null2String(nodeTypeMap.get("nodeTypeCondition"));
                    int nodeType = DataTransUtil.getIntValue(nodeTypeMap.get("nodeType"));
                    // A node type search needs an operator and a type that is neither negative nor
                    // the "all" value 99999.
                    if (!"".equals(nodeTypeCondition) && nodeType > -1 && nodeType != NODE_TYPE_ALL) {
                        isSearch = true;
                    }
                }
            }
        }
        //============================检查高级搜索end============================

        //分权开启时，走查询条件
        String checkDetachable = DataTransUtil.null2String(params.get("checkDetachable"));
        // The type query in getPathTypeList applies no detachable, workflowIds or bridgeService
        // condition, so these filters also switch to search mode to narrow the types through the
        // precomputed typeIds.
        if ("true".equals(checkDetachable)) {
            isSearch = true;
        }

        //是否已设置工作流id。true 走查询条件
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds")).trim();
        String workflowIdsCondition = DataTransUtil.null2String(params.get("workflowIdsCondition")).trim();
        // Caller-supplied flow ids count only when an operator comes with them.
        if (!"".equals(workflowIds) && !"".equals(workflowIdsCondition)) {
            isSearch = true;
        }
        String bridgeService = DataTransUtil.null2String(params.get("bridgeService")).trim();
        if (!bridgeService.isEmpty()) {
            isSearch = true;
        }
        return isSearch;
    }

    /**
     * 获取审批流类型形成的一级节点下的二级节点
     * @param typeList 返回数据集合
     * @param params   请求参数
     */
    private void getPathTypeList(List<WeaTreeNode> typeList, Map<String, Object> params) {
        // With allLevel "true" no type level is built.
        boolean allLevel = "true".equals(DataTransUtil.null2String(params.get("allLevel")));
        if (allLevel) {
            return;
        }
        //获取流程类型
        QueryWrapper<Map<String, Object>> typeQueryWrapper = new QueryWrapper<>();
        WeaUser user = OrgUtil.getCurrentUser();
        typeQueryWrapper.eq("a.tenant_key", user.getTenantKey());
        typeQueryWrapper.eq("a.module", ModuleUtil.getModule());
        typeQueryWrapper.eq("a.delete_type", 0);
        typeQueryWrapper = this.getPathTypeCustomQueryWrapper(typeQueryWrapper, params);
        typeQueryWrapper = this.getPathTypeSearchQueryWrapper(typeQueryWrapper, params);
        // Both columns go in one string, giving ascending order by orderid, then create_time.
        typeQueryWrapper.orderByAsc("a.orderid,a.create_time");
        List<Map<String, Object>> entityList = wfBrowserDataDao.getNodeTreePathType(typeQueryWrapper, user.getLanguageId(), user.getTenantKey());

        //添加其它流程
        String showOtherType = DataTransUtil.null2String(params.get("showOtherType"));
        if (!"false".equals(showOtherType)) {
            Map<String, Object> otherType = new HashMap<>();
            otherType.put("id", -1L);
            otherType.put("typename", SystemEnv.getHtmlLabelName(55634, "其它"));
            entityList.add(otherType);
        }
        for (int i = 0; i < entityList.size(); i++) {
            Map<String, Object> typeEntity = entityList.get(i);
            // Each row becomes a type node whose id is the type id as a string, tagged PATH_TYPE
            // so a click loads its flows.
            long typeId = DataTransUtil.getLongValue(typeEntity.get("id"));
            String typeName = DataTransUtil.null2String(typeEntity.get("typename"));
            WeaTreeNode typeNode = new WeaTreeNode(typeId + "", typeName, typeName);
            Map<String, Object> customParameters = new HashMap<>();
            customParameters.put("type", TREE_NODE_PATH_TYPE);
            typeNode.setCustomParameters(customParameters);
            typeNode.setDisabledCheck(true);
            typeList.add(typeNode);

            //默认展开第一个审批流类型下的审批流
            if (i == 0) {
                this.getPathList(typeNode.getChildren(), typeId, params);
            }
        }
    }

    /**
     * 根据流程类型id获取流程
     * @param pathList 返回结果的集合
     * @param typeId   流程类型id
     * @param params   参数
     */
    private void getPathList(List<WeaTreeNode> pathList, long typeId, Map<String, Object> params) {
        // Builds the flow level for one type; this query also reaches node columns, which lets
        // node filters narrow the flows.
        QueryWrapper<Map<String, Object>> pathQueryWrapper = new QueryWrapper<>();
        WeaUser user = OrgUtil.getCurrentUser();
        pathQueryWrapper.eq("b.tenant_key", user.getTenantKey());
        pathQueryWrapper.eq("b.module", ModuleUtil.getModule());
        pathQueryWrapper.eq("b.delete_type", 0);
        pathQueryWrapper.eq("a.delete_type", 0);
        //是否显示历史数据
        String showHistory = DataTransUtil.null2String(params.get("showHistory"));
        // With history shown, HISTORY status flows are included and rows are ordered by
        // fixed_version_id then versionid so the versions of a flow sit together; otherwise
        // orderid then create_time.
        if ("true".equals(showHistory)) {
            // A null status is accepted alongside the listed codes in both branches.
            pathQueryWrapper.and(wrapper -> wrapper.isNull("b.status")
                    .or().eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.INVALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.HISTORY.getCode())
            );
            //按流程版本排序
            pathQueryWrapper.orderByAsc("b.fixed_version_id,b.versionid");
        } else {
            pathQueryWrapper.and(wrapper -> wrapper.isNull("b.status")
                    .or().eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.INVALID.getCode())
            );
            pathQueryWrapper.orderByAsc("b.orderid,b.create_time");
        }
        // Adds belong type, precomputed pathIds, caller flow ids, isFree, node type and attribute
        // lists and bridgeService to this wrapper in place.
        this.getPathCustomQueryWrapper(pathQueryWrapper, params);
        // A positive type id matches that type exactly; -1 for "other" matches flows with a null
        // or non-positive workflowtype.
        if (typeId > 0) {
            pathQueryWrapper.eq("b.workflowtype", typeId);
        } else {
            //其它流程
            pathQueryWrapper.and(wrapper -> wrapper.isNull("b.workflowtype")
                    .or().le("b.workflowtype", 0)
            );
        }

        //过滤名称
        String nodeName = this.getQuickSearchName(params);
        if (nodeName != null) {
            pathQueryWrapper.and(wrapper -> wrapper.like("a.nodename", nodeName)
                    .or().like("nodemultilang.fieldvalue", nodeName));
        }

        // Advanced flow, node name and node type conditions, then the detachable condition, are
        // added last.
        pathQueryWrapper = this.getPathSearchQueryWrapper(pathQueryWrapper, params);
        pathQueryWrapper = this.getDetachableQueryWrapper(pathQueryWrapper, params);
        List<Map<String, Object>> entityList = wfBrowserDataDao.getNodeTreePath(pathQueryWrapper, user.getLanguageId(), user.getTenantKey());

        List<Long> workflowIds = new ArrayList<>();
        boolean allLevel = "true".equals(DataTransUtil.null2String(params.get("allLevel")));
        // With allLevel the flow level is skipped: every node of every distinct flow found goes
        // directly into pathList, and the -1 flow id is ignored because the flow ids are matched
        // with IN.
        if (allLevel) {
            workflowIds = entityList.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).distinct().collect(Collectors.toList());
            this.getNodeList(pathList, -1L, params, workflowIds, allLevel);
        } else {
            for (int j = 0; j < entityList.size(); j++) {
                Map<String, Object> entity = entityList.get(j);
                long workflowId = DataTransUtil.getLongValue(entity.get("id"));
                // Rows are filtered on node columns, so one flow can come back once for each
                // matching node; the id list keeps only its first row.
                if (!workflowIds.contains(workflowId)) {
                    workflowIds.add(workflowId);
                    String workflowName = DataTransUtil.null2String(entity.get("workflowname"));
                    if ("true".equals(showHistory)) {
                        // The version comes from the row; 0 or below is shown as V1, as in the
                        // list rows.
                        int versionid = DataTransUtil.getIntValue(entity.get("versionid"));
                        versionid = versionid <= 0 ? 1 : versionid;
                        workflowName = workflowName + "(V" + versionid + ")";
                    }
                    WeaTreeNode pathNode = new WeaTreeNode(workflowId + "", workflowName, workflowName);
                    Map<String, Object> customParameters = new HashMap<>();
                    customParameters.put("type", TREE_NODE_PATH);
                    // The parent type id is kept on the flow node as a string.
                    customParameters.put("workflowType", typeId + "");
                    pathNode.setCustomParameters(customParameters);
                    pathNode.setDisabledCheck(true);
                    pathList.add(pathNode);
                    //默认展开第一个审批流下的所有节点
                    if (j == 0) {
                        this.getNodeList(pathNode.getChildren(), workflowId, params, new ArrayList<>(), false);
                    }
                }
            }
        }
    }

    /**
     * 获取节点列表数据
     * @param nodeList   返回结果的集合
     * @param workflowId 审批流ID
     * @param params     参数
     */
    private void getNodeList(List<WeaTreeNode> nodeList, long workflowId, Map<String, Object> params,
                             List<Long> workflowIds, boolean allLevel) {
        // Builds the node leaves for one flow, or for every flow in workflowIds when allLevel is
        // true.
        QueryWrapper<WfNodeBrowserEntity> nodeQueryWrapper = new QueryWrapper<>();
        WeaUser user = OrgUtil.getCurrentUser();
        nodeQueryWrapper.eq("a.tenant_key", user.getTenantKey());
        nodeQueryWrapper.eq("a.delete_type", 0);
        // Only workflow nodes are listed, as in the list query; unlike that query, belong type and
        // history status are not added to this wrapper.
        nodeQueryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());

        if (allLevel) {
            // The IN list is only used in allLevel mode; the single workflowId is then ignored.
            WorkflowPageUtil.wrapperIn(nodeQueryWrapper, "a.workflowid", workflowIds);
        } else {
            //审批流节点
            nodeQueryWrapper.eq("a.workflowid", workflowId);
        }
        // Caller constraints come first, then quick search and advanced name and node type
        // filters; flow and type filters are left out because the parent node already fixes the
        // flow.
        nodeQueryWrapper = this.getCusQueryWrapper(nodeQueryWrapper, params);
        nodeQueryWrapper = this.getNodeSearchQueryWrapper(nodeQueryWrapper, params);

        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        // Passes no page, so every node of the flow is returned.
        List<WfNodeBrowserEntity> entityList = wfBrowserDataDao.getNodeList(null, nodeQueryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
        for (WfNodeBrowserEntity entity : entityList) {
            long nodeId = entity.getId();
            long typeId = entity.getTypeId();
            String nodeName = DataTransUtil.null2String(entity.getName());
            String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
            String typeName = DataTransUtil.null2String(entity.getWorkflowTypeName());
            if (typeId <= 0) {
                typeName = SystemEnv.getHtmlLabelName(55634, "其它");
            }
            if (showHistory) {
                int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                workflowName = workflowName + "(V" + versionid + ")";
            }

            WfNodeTreeBrowserEntity wfNodeTreeBrowserEntity = new WfNodeTreeBrowserEntity(nodeName, workflowName, typeName, entity.getWorkflowId(), typeId);
            wfNodeTreeBrowserEntity.setId(nodeId + "");
            wfNodeTreeBrowserEntity.setContent(nodeName);
            wfNodeTreeBrowserEntity.setTitle(nodeName);
            // The leaf keeps the node type code and the node, flow and type names that the list
            // rows carry.
            wfNodeTreeBrowserEntity.setNodeType(entity.getNodeType().getType());
            Map<String, Object> customParameters = new HashMap<>();
            // Tagged PATH_NODE and marked as a leaf, so the client does not offer to expand it and
            // getAsyncdata would add nothing if it did.
            customParameters.put("type", TREE_NODE_PATH_NODE);
            wfNodeTreeBrowserEntity.setCustomParameters(customParameters);
            wfNodeTreeBrowserEntity.setIsLeaf(true);
            //叶子节点直接放入节点浏览实体
            ((List) nodeList).add(wfNodeTreeBrowserEntity);
        }
    }

    /**
     * 获取页签信息。
     * @return
     */
    private List<WeaBrowserTabBean> getTabs() {
        // Tab "1" is the tree and tab "2" the list; each sends its tabId back as both common and
        // data params.
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        //树形
        Map<String, Object> dataParams1 = new HashMap<>();
        dataParams1.put("tabId", "tree");
        WeaBrowserBaseBean browserProps1 = new WeaBrowserBaseBean();
        browserProps1.setCommonParams(dataParams1);
        browserProps1.setDataParams(dataParams1);
        WeaBrowserTabBean tab1 = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(106066, "按树形"), false, browserProps1);
        tabs.add(tab1);
        //列表
        Map<String, Object> dataParams2 = new HashMap<>();
        dataParams2.put("tabId", "list");
        WeaBrowserBaseBean browserProps2 = new WeaBrowserBaseBean();
        browserProps2.setCommonParams(dataParams2);
        browserProps2.setDataParams(dataParams2);
        WeaBrowserTabBean tab2 = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(106067, "按列表"), false, browserProps2);
        tabs.add(tab2);
        return tabs;
    }

    /**
     * 列表查询条件
     * @param params
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getListQueryWrapper(Map<String, Object> params) {
        // Shared by the list tab, getTotal and appendSearchParams, so any condition added here
        // changes the rows, the count and which tree branches survive a search.
        QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.delete_type", 0);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The tenant key is checked on both the node and the flow side.
        queryWrapper.eq("a.tenant_key", currentUser.getTenantKey());
        queryWrapper.eq("b.tenant_key", currentUser.getTenantKey());
        //只查询工作流节点
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        // With no belongType this limits results to company flows.
        queryWrapper = this.getBelongTypeQueryWrapper(queryWrapper, params, "b");

        //是否显示历史数据
        queryWrapper = this.getShowHistoryQueryWrapper(queryWrapper, params);

        //自定义条件
        queryWrapper = this.getCusQueryWrapper(queryWrapper, params);

        //检查是否在展开的字段中输入关键字
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params);

        //高级搜索条件
        if (params.get("formDatas") != null) {
            // Only the first map of each key's list is read, the shape checkSearch also expects.
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("name".equals(key)) {
                    // browserUtil adds the node name condition from that map.
                    browserUtil.getNodeNameQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                } else if ("workflowId".equals(key)) {
                    queryWrapper = this.getWorkflowIdQueryWrapper(queryWrapper, params, formDatas.get(key).get(0));
                } else if ("workflowType".equals(key)) {
                    Map<String, Object> workflowTypeMap = formDatas.get(key).get(0);
                    String workflowTypeCondition = DataTransUtil.null2String(workflowTypeMap.get("workflowTypeCondition"));
                    List<Long> typeIds = this.getWorkflowTypeIds(workflowTypeMap);
                    // A type filter needs both an operator and at least one picked type; an
                    // unknown operator adds nothing.
                    if (!"".equals(workflowTypeCondition) && typeIds.size() > 0) {
                        switch (workflowTypeCondition) {
                            case "in":
                                // The -1 "other" id widens "in" to untyped flows: [5, -1] matches
                                // a workflowtype that is null, 0 or below, or in (5, -1).
                                if (typeIds.contains(-1L)) {
                                    queryWrapper.and(wrapper -> wrapper.isNull("b.workflowtype")
                                            .or().le("b.workflowtype", 0)
                                            .or().in("b.workflowtype", typeIds)
                                    );
                                } else {
                                    queryWrapper.in("b.workflowtype", typeIds);
                                }
                                break;
                            case "nin":
                                // For "nin" with -1, flows must have a positive type that is not
                                // in the list, so untyped flows are excluded.
                                if (typeIds.contains(-1L)) {
                                    queryWrapper.and(wrapper -> wrapper.isNotNull("b.workflowtype")
                                            .gt("b.workflowtype", 0)
                                            .notIn("b.workflowtype", typeIds)
                                    );
                                } else {
                                    queryWrapper.notIn("b.workflowtype", typeIds);
                                }
                                break;
                        }
                    }
                } else if ("nodeType".equals(key)) {
                    queryWrapper = this.getNodeTypeQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                }
            }
        }
        //分权条件
        queryWrapper = this.getDetachableQueryWrapper(queryWrapper, params);

        return queryWrapper;
    }

    /**
     * 流程类型条件。自定义条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<Map<String, Object>> getPathTypeCustomQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> params) {
        //所属类型
        queryWrapper = this.getBelongTypeQueryWrapper(queryWrapper, params, "a");

        // typeIds is present only after appendSearchParams; then it is never empty, since that
        // method adds VIRTUAL_ID to an empty list.
        if (params.get("typeIds") != null) {
            List<Long> typeIds = (List<Long>) params.get("typeIds");
            int size = typeIds.size();
            if (size > 0) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", typeIds);
            }
        }
        return queryWrapper;
    }

    /**
     * 审批流条件。自定义条件
     * @param queryWrapper
     * @param params
     */
    private void getPathCustomQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> params) {
        //所属类型
        queryWrapper = this.getBelongTypeQueryWrapper(queryWrapper, params, "b");

        // pathIds comes from appendSearchParams and limits flows to those that own matching nodes.
        if (params.get("pathIds") != null) {
            List<Long> workflowIds = (List<Long>) params.get("pathIds");
            int size = workflowIds.size();
            if (size > 0) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "b.id", workflowIds);
            }
        }

        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds")).trim();
        String workflowIdsCondition = DataTransUtil.null2String(params.get("workflowIdsCondition")).trim();
        if (!"".equals(workflowIds) && !"".equals(workflowIdsCondition)) {
            // Takes a comma-separated id string; "1, 2,3" becomes [1, 2, 3], and a non-numeric
            // entry throws NumberFormatException.
            List<Long> ids = Arrays.stream(workflowIds.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            String src = DataTransUtil.null2String(params.get("src")).trim();
            //是否需要获取审批流的所有版本
            if (ids.size() > 0 && showHistory && !WfNodeTreeSrcEnum.SIGN_SHOW_CURRENT.getSrc().equals(src) && !WfNodeTreeSrcEnum.CUSTOM_REPORT_NODE.getSrc().equals(src)) {
                ids = workflowNewVersionUtil.getAllVersionWfId(ids, OrgUtil.getCurrentUser());
            }
            switch (workflowIdsCondition) {
                case "in":
                    // If the version lookup returns nothing, VIRTUAL_ID keeps an IN condition on
                    // b.id in place instead of dropping it.
                    if (ids.size() == 0) {
                        queryWrapper.in("b.id", Arrays.asList(VIRTUAL_ID));
                    } else {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "b.id", ids);
                    }
                    break;
                case "nin":
                    // An empty list with "nin" adds no condition.
                    if (ids.size() > 0) {
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "b.id", ids);
                    }
                    break;
            }
        }

        //根据是否自由流筛选审批流
        //0:非自由审批流。1:自由审批流
        this.getIsFreeWrapper(queryWrapper, params);
        //节点类型和属性
        this.getNodeTypesAndNodeAttrsQueryWrapper(queryWrapper, params);
        //bridgeService条件
        workflowPathUtil.wrapperBridgeService(queryWrapper, "b", params);
    }

    /**
     * 流程类型条件。输入条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<Map<String, Object>> getPathTypeSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> params) {
        // Applies the advanced type filter straight to the type ids; -1 gets no special handling
        // here, and the "other" branch depends only on showOtherType.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("workflowType".equals(key)) {
                    Map<String, Object> workflowTypeMap = formDatas.get(key).get(0);
                    String workflowTypeCondition = DataTransUtil.null2String(workflowTypeMap.get("workflowTypeCondition"));
                    List<Long> typeIds = this.getWorkflowTypeIds(workflowTypeMap);
                    if (!"".equals(workflowTypeCondition) && typeIds.size() > 0) {
                        switch (workflowTypeCondition) {
                            case "in":
                                // Only "in" and "nin" add a condition; any other operator is
                                // ignored.
                                queryWrapper.in("a.id", typeIds);
                                break;
                            case "nin":
                                queryWrapper.notIn("a.id", typeIds);
                                break;
                        }
                    }
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 审批流条件。输入条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<Map<String, Object>> getPathSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> params) {
        // Node name and node type conditions are also applied to the flow query, so only flows
        // whose joined node rows match are kept.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("workflowId".equals(key)) {
                    queryWrapper = this.getWorkflowIdQueryWrapper(queryWrapper, params, formDatas.get(key).get(0));
                } else if ("name".equals(key)) {
                    browserUtil.getNodeNameQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                } else if ("nodeType".equals(key)) {
                    queryWrapper = this.getNodeTypeQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 节点列表条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getNodeSearchQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        //检查是否在展开的字段中输入关键字
        queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, params);

        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("name".equals(key)) {
                    browserUtil.getNodeNameQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                } else if ("nodeType".equals(key)) {
                    queryWrapper = this.getNodeTypeQueryWrapper(queryWrapper, formDatas.get(key).get(0));
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 获取自定义条件。
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getCusQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        //节点类型和属性
        queryWrapper = this.getNodeTypesAndNodeAttrsQueryWrapper(queryWrapper, params);
        //是否显示历史数据
        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        String workflowIds = DataTransUtil.null2String(params.get("workflowIds")).trim();
        String workflowIdsCondition = DataTransUtil.null2String(params.get("workflowIdsCondition")).trim();
        if (!"".equals(workflowIds) && !"".equals(workflowIdsCondition)) {
            // Same id parsing as getPathCustomQueryWrapper: trimmed comma-separated longs, with an
            // exception on bad input.
            List<Long> ids = Arrays.stream(workflowIds.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            String src = DataTransUtil.null2String(params.get("src")).trim();
            //是否需要获取审批流的所有版本
            if (ids.size() > 0 && showHistory && !WfNodeTreeSrcEnum.SIGN_SHOW_CURRENT.getSrc().equals(src) && !WfNodeTreeSrcEnum.CUSTOM_REPORT_NODE.getSrc().equals(src)) {
                // Version widening here follows the same rule as getPathCustomQueryWrapper,
                // skipping both excluded src values.
                ids = workflowNewVersionUtil.getAllVersionWfId(ids, OrgUtil.getCurrentUser());
            }
            switch (workflowIdsCondition) {
                case "in":
                    if (ids.size() == 0) {
                        // An empty widened list falls back to VIRTUAL_ID so the IN condition still
                        // applies.
                        queryWrapper.in("b.id", Arrays.asList(VIRTUAL_ID));
                    } else {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "b.id", ids);
                    }
                    break;
                case "nin":
                    if (ids.size() > 0) {
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "b.id", ids);
                    }
                    break;
            }
        }

        //根据是否自由流筛选审批流
        //0:非自由审批流。1:自由审批流
        queryWrapper = this.getIsFreeWrapper(queryWrapper, params);
        // The param is read as an int and turned into a boolean; when set, nodes with a null or
        // non-positive public_segmentid are kept.
        boolean excludeSegmentNode = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("excludeSegmentNode")));
        if (excludeSegmentNode) {
            queryWrapper.and(wrapper -> wrapper.isNull("a.public_segmentid")
                    .or().le("a.public_segmentid", 0));
        }
        //bridgeService条件
        workflowPathUtil.wrapperBridgeService(queryWrapper, "b", params);
        return queryWrapper;
    }

    /**
     * 获取是否显示历史版本的查询条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getShowHistoryQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        //是否显示历史数据
        boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
        //显示历史版本，则历史也显示出来
        if (showHistory) {
            // Flows with a null status are kept in both branches; HISTORY status is added only
            // when showHistory is "true".
            queryWrapper.and(wrapper -> wrapper.isNull("b.status")
                    .or().eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.INVALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.HISTORY.getCode())
            );
        } else {
            //不显示历史版本
            queryWrapper.and(wrapper -> wrapper.isNull("b.status")
                    .or().eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.INVALID.getCode())
            );
        }
        return queryWrapper;
    }

    /**
     * 分权条件：checkDetachable为true且开启分权时，按机构过滤
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper getDetachableQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> params) {
        // Only a checkDetachable of "true" on a tenant with detachable permissions turns this on.
        String checkDetachable = DataTransUtil.null2String(params.get("checkDetachable"));
        if ("true".equals(checkDetachable)) {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (wfDetachableUtil.isDetachable(currentUser.getTenantKey())) {
                // An unknown or missing permission code falls back to PATH_MANAGE_EDIT.
                int permissionCode = DataTransUtil.getIntValue(params.get("permissionCode"));
                WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(permissionCode);
                if (permissionCodeEnum == null) {
                    permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE_EDIT;
                }
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), currentUser);
                logger.info("==WorkflowNodeTreeBrowserService==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + currentUser);
                // A -1 in the org list means no org restriction; otherwise flows must belong to
                // one of the listed subcompanies.
                if (!detachDeptIds.contains(-1L)) {
                    queryWrapper.in("b.subcompanyid", detachDeptIds);
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 获取所属类型的查询条件：个人、单位、云平台
     * @param queryWrapper
     * @param params
     * @param prefix
     * @return
     */
    private QueryWrapper getBelongTypeQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> params, String prefix) {
        // A missing or unreadable belongType becomes -1, which falls to the company default below.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
        if (belongType != -1) {
            // Personal also restricts flows to ones the current user created; all-personal matches
            // personal flows of any creator.
            if (belongType == WfpBelongType.PERSONAL.getCode()) {
                queryWrapper.eq(prefix + ".belong_type", belongType);
                queryWrapper.eq(prefix + ".creator", OrgUtil.getCurrentUser().getUserId());
            } else if (belongType == WfpBelongType.COMPANY.getCode()) {
                queryWrapper.eq(prefix + ".belong_type", belongType);
            } else if (belongType == WfpBelongType.CLOUD.getCode()) {
                queryWrapper.eq(prefix + ".belong_type", belongType);
            } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
                //所有的个人，不区分是谁的
                queryWrapper.eq(prefix + ".belong_type", WfpBelongType.PERSONAL.getCode());
            }
        } else {
            //默认单位
            queryWrapper.eq(prefix + ".belong_type", WfpBelongType.COMPANY.getCode());
        }

        return queryWrapper;
    }

    /**
     * 节点类型
     * @param queryWrapper
     * @param nodeTypeMap
     * @return
     */
    private QueryWrapper getNodeTypeQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> nodeTypeMap) {
        // Applies one node type: "in" becomes equality and "nin" inequality.
        String nodeTypeCondition = DataTransUtil.null2String(nodeTypeMap.get("nodeTypeCondition"));
        int nodeType = DataTransUtil.getIntValue(nodeTypeMap.get("nodeType"));
        // A negative type or the "all" value 99999 adds nothing; the form default "99999" leaves
        // node types unfiltered.
        if (!"".equals(nodeTypeCondition) && nodeType > -1 && nodeType != NODE_TYPE_ALL) {
            switch (nodeTypeCondition) {
                case "in":
                    queryWrapper.eq("a.nodetype", nodeType);
                    break;
                case "nin":
                    queryWrapper.ne("a.nodetype", nodeType);
                    break;
            }
        }
        return queryWrapper;
    }

    /**
     * 所属审批流
     * @param queryWrapper
     * @param params
     * @param workflowIdMap
     * @return
     */
    private QueryWrapper getWorkflowIdQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> params, Map<String, Object> workflowIdMap) {
        // Reads the picked flows as a list of maps, each holding an "id".
        String workflowIdCondition = DataTransUtil.null2String(workflowIdMap.get("workflowIdCondition"));
        List<Long> workflowIds = new ArrayList<>();
        if (workflowIdMap.get("workflowId") != null) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) workflowIdMap.get("workflowId");
            for (Map<String, Object> item : items) {
                workflowIds.add(DataTransUtil.getLongValue(item.get("id")));
            }
        }
        // Needs both an operator and at least one id; an unknown operator adds nothing.
        if (!"".equals(workflowIdCondition) && workflowIds.size() > 0) {
            boolean showHistory = "true".equals(DataTransUtil.null2String(params.get("showHistory")));
            String src = DataTransUtil.null2String(params.get("src")).trim();
            //是否需要获取审批流的所有版本
            if (showHistory && !WfNodeTreeSrcEnum.SIGN_SHOW_CURRENT.getSrc().equals(src)) {
                //获取工作流的所有版本id
                workflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowIds, OrgUtil.getCurrentUser());
            }
            switch (workflowIdCondition) {
                case "in":
                    // Widened ids go into the IN or NOT IN list on the flow id.
                    WorkflowPageUtil.wrapperIn(queryWrapper, "b.id", workflowIds);
                    break;
                case "nin":
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, "b.id", workflowIds);
                    break;
            }
        }
        return queryWrapper;
    }

    /**
     * 获取流程类型
     * @param workflowTypeMap
     * @return
     */
    private List<Long> getWorkflowTypeIds(Map<String, Object> workflowTypeMap) {
        // Gathers the ids from the picked type maps; a missing entry gives an empty list, which
        // every caller treats as no type filter.
        List<Long> typeIds = new ArrayList<>();
        if (workflowTypeMap.get("workflowType") != null) {
            List<Map<String, Object>> workflowTypes = (List<Map<String, Object>>) workflowTypeMap.get("workflowType");
            for (Map<String, Object> workflowType : workflowTypes) {
                typeIds.add(DataTransUtil.getLongValue(workflowType.get("id")));
            }
        }
        return typeIds;
    }

    /**
     * 检查是否在展开的字段中输入关键字
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<WfNodeBrowserEntity> getQuickSearchQueryWrapper(QueryWrapper<WfNodeBrowserEntity> queryWrapper, Map<String, Object> params) {
        // Matches the keyword inside either the node name or its multilingual value, through
        // MyBatis-Plus like, which wraps it as %keyword%.
        String nodeName = this.getQuickSearchName(params);
        if (nodeName != null) {
            queryWrapper.and(wrapper -> wrapper.like("a.nodename", nodeName)
                    .or().like("nodemultilang.fieldvalue", nodeName));
        }
        return queryWrapper;
    }

    /**
     * 获取快速搜索框中输入的关键字
     * @param params
     * @return
     */
    private String getQuickSearchName(Map<String, Object> params) {
        //检查是否在展开的字段中输入关键字
        LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        // Returns the trimmed keyword, or null when quickSearchDatas is missing, has no name, or
        // the name is blank.
        if (quickSearchDatas != null && quickSearchDatas.containsKey("name")) {
            String nodeName = DataTransUtil.null2String(quickSearchDatas.get("name")).trim();
            if (!"".equals(nodeName)) {
                return nodeName;
            }
        }
        return null;
    }

    /**
     * 是否自由审批流
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper getIsFreeWrapper(QueryWrapper queryWrapper, Map<String, Object> params) {
        // A missing or unreadable isFree gives -1 and no condition.
        int isFree = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isFree")), -1);
        if (isFree != -1) {
            queryWrapper.eq("b.isfree", isFree);
        }
        return queryWrapper;
    }

    /**
     * 获取节点类型和属性的查询条件
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper getNodeTypesAndNodeAttrsQueryWrapper(QueryWrapper queryWrapper, Map<String, Object> params) {
        // nodeTypes and nodeAttrs are comma-separated ints applied only with a non-blank operator;
        // "1,3" with "nin" excludes node types 1 and 3.
        String nodeTypesCondition = DataTransUtil.null2String(params.get("nodeTypesCondition"));
        String nodeTypeStr = DataTransUtil.null2String(params.get("nodeTypes"));
        if (!"".equals(nodeTypesCondition) && !"".equals(nodeTypeStr)) {
            List<Integer> nodeTypes = Arrays.stream(nodeTypeStr.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            switch (nodeTypesCondition) {
                case "in":
                    queryWrapper.in("a.nodetype", nodeTypes);
                    break;
                case "nin":
                    queryWrapper.notIn("a.nodetype", nodeTypes);
                    break;
            }
        }
        String nodeAttrsCondition = DataTransUtil.null2String(params.get("nodeAttrsCondition"));
        String nodeAttrsStr = DataTransUtil.null2String(params.get("nodeAttrs"));
        // The node attribute list works like the node type list, on a.nodeattr.
        if (!"".equals(nodeAttrsCondition) && !"".equals(nodeAttrsStr)) {
            List<Integer> nodeAttrs = Arrays.stream(nodeAttrsStr.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            if (nodeAttrsCondition != null) {
                switch (nodeAttrsCondition) {
                    case "in":
                        queryWrapper.in("a.nodeattr", nodeAttrs);
                        break;
                    case "nin":
                        queryWrapper.notIn("a.nodeattr", nodeAttrs);
                        break;
                }
            }

        }
        return queryWrapper;
    }
}
