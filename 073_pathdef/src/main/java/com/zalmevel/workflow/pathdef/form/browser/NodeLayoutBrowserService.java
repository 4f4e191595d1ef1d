/*
 * Serves the workflow path-definition browser dialog for picking node layouts. init supplies the
 * dialog title, size, icon and keyword placeholder, and getBrowserConditionInfo builds the
 * advanced-search form. getBrowserData, browserAutoComplete and getTotal each run
 * getNodeLayoutData, so every call queries WfFormLayoutServiceImpl again. getNodeLayoutData first
 * calls getAdvanceParams, which flattens the nested "formDatas" values into plain keys (editorId,
 * layoutName, nodeId, startTime, endTime, layoutType) on the same params map, then builds a paged
 * WfNodeLayoutDto query for the current user. Table results carry getColumns, and results of both
 * kinds carry the card template from getNodeLayoutBrowserTemplate.
 */
package com.zalmevel.workflow.pathdef.form.browser;

import cn.hutool.core.convert.Convert;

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
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.service.impl.WfFormLayoutServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 流程节点布局选择框
 */
@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "nodeLayoutBrowser")
public class NodeLayoutBrowserService extends AbstractWeaBrowserBaseService
{


    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception
    {
        //浏览按钮基础信息
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();  //弹出层展示的标题和尺寸

        //多版式的标题
        String terminal = DataTransUtil.null2String(params.get("terminal"));
        // 页面title
        if("PC".equalsIgnoreCase(terminal)){
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(107037L, "PC端显示布局设置"));
        }
        else if("mobile".equals(terminal)){
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(114558L, "移动端显示布局设置"));
        }
        else{
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(90825L, "显示布局"));
        }
        dialogPropsParams.put("width", 1500);      //弹出层宽度
        dialogPropsParams.put("icon", "Icon-Approval-process-o");           //图标
        dialogPropsParams.put("iconBgcolor", "#68a5ff");    //图标背景色

        bean.setBrowserDialogProps(dialogPropsParams);

        //标题浏览框关键字搜索时说明文字属性
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(105549L, "请输入布局名称"));
        bean.setBrowserAssociativeProps(associativeProps);
        bean.setHasAdvanceSearch(true);
        return bean;
    }

    /**
     * Returns one page of records, flagged as table data, with the column set and card template;
     * the total count is not put here but comes from a separate getTotal call that repeats the
     * same query.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception
    {
        HashMap<String, Object> res = new HashMap<>();

        Page<WfNodeLayoutDto> data = getNodeLayoutData(params);

        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data.getRecords());
        res.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, getColumns());
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getNodeLayoutBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());

        return res;
    }

    /**
     * Runs the same query as getBrowserData but returns list data without columns; the typed
     * keyword reaches the query through "searchValue" when no quick-search name is given.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception
    {
        HashMap<String, Object> res = new HashMap<>();

        Page<WfNodeLayoutDto> data = getNodeLayoutData(params);

        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data.getRecords());
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getNodeLayoutBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return res;
    }

    /**
     * Fetches a full page only to read its total; the long total is narrowed to int.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception
    {
        Page<WfNodeLayoutDto> page = getNodeLayoutData(params);
        return (int) page.getTotal();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception
    {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");   ///初始化创建条件对象

        // Used only to scope the quote-node browser below, where it is passed on as a string.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        // Item keys here (layoutName, editorId, lastTime, quoteNode, layoutType) must match the
        // keys getAdvanceParams reads from "formDatas"; renaming one silently drops that filter.
        items.put("layoutName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));   //布局名称

        WeaSearchConditionItem editorBrowser = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);    ///修改人
        WeaBrowserBean personBrowser = new WeaBrowserBean();

        Map<String, String> otherProps = new HashMap<>();
        otherProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        personBrowser.setBrowserAssociativeProps(otherProps);
        personBrowser.setType("resource");
        personBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        personBrowser.setMultiple(false);
        personBrowser.setHasAdvanceSearch(true);
        editorBrowser.setBrowserBean(personBrowser);
        items.put("editorId", editorBrowser);

        WeaSearchConditionItem lastTimeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>();
        // Range mode is why getAdvanceParams expects the "lastTime" value as a two-element list,
        // start at index 0 and end at index 1.
        otherParams.put("isRange", true);   //范围选择
        lastTimeItem.setOtherParams(otherParams);
        items.put("lastTime", lastTimeItem);

        WeaSearchConditionItem quoteBrowserBrowser = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);    ///引用节点
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        // The id of the node picked here comes back under "quoteNode" and becomes the "nodeId"
        // filter.
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setMultiple(false);
        nodeBrowser.setHasAdvanceSearch(true);

        HashMap<String, Object> commParams = new HashMap<>();
        commParams.put("workflowId", workflowId + "");

        nodeBrowser.setCommonParams(commParams);
        quoteBrowserBrowser.setBrowserBean(nodeBrowser);
        items.put("quoteNode", quoteBrowserBrowser);

        // Needed because the option labels below use the user's language and tenant, unlike the
        // other labels, which use the shorter lookup.
        WeaUser user = OrgUtil.getCurrentUser();

        WeaSearchConditionItem layoutType = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        ArrayList<WeaSearchConditionOption> layoutTypeOptions = new ArrayList<>();
        // The option keys "FLOW" and "EXCEL" are the values returned as "layoutType" and passed
        // unchanged into the query.
        layoutTypeOptions.add(new WeaSearchConditionOption("FLOW", SystemEnv.getHtmlLabelName(55635L, user.getLanguageId(),  user.getTenantKey(),"简易版")));
        layoutTypeOptions.add(new WeaSearchConditionOption("EXCEL", SystemEnv.getHtmlLabelName(55636L, user.getLanguageId(),  user.getTenantKey(),"高级版")));
        layoutType.setOptions(layoutTypeOptions);
        items.put("layoutType", layoutType);

        // Three rows are built: name and editor, last-edit time and quote node, then layout type;
        // only the layout-name entry keeps quick search, matching the "quickSearchDatas" key read
        // in getNodeLayoutData.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("layoutName", SystemEnv.getHtmlLabelName(107031L, "布局名称"), "commonGroup", new String[]{"layoutName"}));

        WeaSearchConditionLayout editorLay = new WeaSearchConditionLayout("editorId", SystemEnv.getHtmlLabelName(107033L, "修改人"), "commonGroup", new String[]{"editorId"});
        editorLay.setNeedQuickSearch(false);
        conditon1.add(editorLay);
        layout.add(conditon1);


        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout lastTimeLay =new WeaSearchConditionLayout("lastTime", SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "commonGroup", new String[]{"lastTime"});
        lastTimeLay.setNeedQuickSearch(false);
        conditon2.add(lastTimeLay);

        WeaSearchConditionLayout quoteNameLay =new WeaSearchConditionLayout("quoteNode", SystemEnv.getHtmlLabelName(105544L, "引用节点"), "commonGroup", new String[]{"quoteNode"});
        quoteNameLay.setNeedQuickSearch(false);
        conditon2.add(quoteNameLay);
        layout.add(conditon2);

        List<WeaSearchConditionLayout> conditionThird= new ArrayList<>();
        WeaSearchConditionLayout layoutTypeCondition = new WeaSearchConditionLayout("layoutType", SystemEnv.getHtmlLabelName(107032L, "布局类型"), "commonGroup", new String[]{"layoutType"});
        layoutTypeCondition.setNeedQuickSearch(false);
        conditionThird.add(layoutTypeCondition);
        layout.add(conditionThird);

        return weaSearchCondition;
    }


    /**
     * 可复用组装节点布局分页数据的方法
     * @param params 查找节点布局的入参
     */
    private Page<WfNodeLayoutDto> getNodeLayoutData(Map<String, Object> params)
    {
        // Must run first: it writes the advanced-search values into params, and the reads below
        // depend on them.
        getAdvanceParams(params);
        WeaUser user = OrgUtil.getCurrentUser();
        // Paging falls back to page 1 and 10 rows, the defaults passed to getIntValue, when the
        // client sends none.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        long  workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        // 多版式终端参数
        String terminal = (String) params.get("terminal");

        //快速搜索入参，参考getBrowserConditionInfo
        String layoutName = "";
        // The layout name is taken from the quick-search box first, then the autocomplete keyword,
        // then the advanced-form value. Example: quickSearchDatas {layoutName: ""} with
        // searchValue "Approve" gives "Approve". If all three are empty, the last step can leave
        // null.
        Map quickSearchDatas = (LinkedHashMap)params.get("quickSearchDatas");
        if(quickSearchDatas != null){
            layoutName = DataTransUtil.null2String(quickSearchDatas.get("layoutName"));
        }
        if("".equals(layoutName)){
            layoutName = DataTransUtil.null2String(params.get("searchValue"));
        }
        if("".equals(layoutName)){
            layoutName = (String) params.get("layoutName");
        }

        // These casts expect the Long and String values stored by getAdvanceParams; an absent key
        // gives null for that filter.
        Long editorId =  (Long)params.get("editorId");
        String startTime =  (String)params.get("startTime");
        String endTime =  (String)params.get("endTime");
        Long nodeId=(Long)params.get("nodeId");
        String layoutType=(String)params.get("layoutType");
        WfNodeLayoutDto condition =new WfNodeLayoutDto();
        condition.setBrowser(true);
        condition.setWorkflowId(workflowId);
        condition.setNodeId(nodeId);
        condition.setEditorId(editorId);
        condition.setLayoutName(layoutName);
        condition.setStartTime(startTime);
        condition.setEndTime(endTime);
        condition.setTerminal(terminal);
        condition.setLayoutType(layoutType);
        // The page travels inside the condition; the service returns a page whose records and
        // total are read by the public methods.
        Page<WfNodeLayoutDto> page = new Page();
        page.setCurrent(current);
        page.setSize(pageSize);

        condition.setPage(page);

        return ServiceUtil.getService(WfFormLayoutServiceImpl.class).getNodeLayoutData(condition, user);
    }

    /**
     * 获取流程节点布局浏览框表格列
     */
    private List<WeaTableColumn> getColumns() {
        // Widths add up to 100% (25 + 10 + 10 + 20 + 35). Each data key names the record field
        // shown in that column.
        ArrayList<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107031L, "布局名称"), "layoutName", "25%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107032L, "布局类型"), "layoutType", "10%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107033L, "修改人"), "editor", "10%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "lastEditTime", "20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(105544L, "引用节点"), "quoteNodes", "35%"));

        return columns;
    }

    /**
     * 获取节点布局浏览框卡片风格模板
     */
    private Map<String, Object> getNodeLayoutBrowserTemplate() {
        // Defines the card layout under "default": theme "col1_row2" and the record keys shown on
        // each card, in order.
        Map<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("layoutType");
        dataKeys.add("editor");
        dataKeys.add("lastEditTime");
        dataKeys.add("quoteNodes");
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("dataKeys", dataKeys);
        String theme = "col1_row2";
        defaultMap.put("theme", theme);
        basemap.put("default", defaultMap);
        return basemap;
    }

    /**
     * 获取页面高级搜索条件，写回params
     */
    private void getAdvanceParams(Map<String, Object> params){
        // 获取高级搜索入参值
        if(params.containsKey("formDatas")){
            // Every advanced field arrives as a list whose first element is a map keyed again by
            // the field name. Only that first element is read, so an empty list throws
            // IndexOutOfBoundsException.
            Map<String, Object> formDatas = (LinkedHashMap)params.get("formDatas");
            // A null or empty form leaves params unchanged, so only quick-search and keyword
            // filters apply.
            if(formDatas != null && formDatas.size() > 0){
                if(formDatas.containsKey("editorId")){
                    // Example: editorId = [{editorId: [{id: "12"}]}] gives params.editorId = 12L.
                    // A non-numeric id makes Long.valueOf throw NumberFormatException.
                    List<LinkedHashMap<String, ArrayList<Map<String, String>>>> editorArr1 = (List<LinkedHashMap<String, ArrayList<Map<String, String>>>>) formDatas.get("editorId");
                    LinkedHashMap<String, ArrayList<Map<String, String>>> editorMap1 = editorArr1.get(0);
                    ArrayList<Map<String, String>> editorArr2 = editorMap1.get("editorId");
                    Map<String, String> editorMap2 = editorArr2.get(0);
                    Long editorId = Long.valueOf(editorMap2.get("id"));
                    params.put("editorId", editorId);
                }
                if(formDatas.containsKey("layoutName")){
                    // A plain input: [{layoutName: "Main"}] gives "Main", which getNodeLayoutData
                    // uses only when quick search and the keyword are both empty.
                    List<LinkedHashMap<String, String>> layoutNameArr =  (ArrayList) formDatas.get("layoutName");
                    Map<String, String> layoutNameMap = layoutNameArr.get(0);
                    String layoutName = layoutNameMap.get("layoutName");
                    params.put("layoutName", layoutName);
                }
                if(formDatas.containsKey("quoteNode")){
                    // Same nesting as the editor: [{quoteNode: [{id: "7"}]}] gives params.nodeId =
                    // 7L.
                    List<LinkedHashMap<String, ArrayList<Map<String, String>>>> quoteNodeArr1 = (List<LinkedHashMap<String, ArrayList<Map<String, String>>>>) formDatas.get("quoteNode");
                    Map<String, ArrayList<Map<String, String>>> quoteNodeMap1 = quoteNodeArr1.get(0);
                    List<Map<String, String>> quoteNodeArr2 = quoteNodeMap1.get("quoteNode");
                    Map<String, String> quoteNodeMap2 = quoteNodeArr2.get(0);
                    Long nodeId = Long.valueOf(quoteNodeMap2.get("id"));
                    params.put("nodeId", nodeId);
                }
                if(formDatas.containsKey("lastTime")){
                    // Example: [{lastTime: ["2020-01-01 00:00", "2020-01-31 23:59"]}] gives those
                    // two values as startTime and endTime; a list with fewer than two entries
                    // throws.
                    List<LinkedHashMap<String, List<String>>> lastTimeArr1 = (List<LinkedHashMap<String, List<String>>>) formDatas.get("lastTime");
                    LinkedHashMap<String, List<String>> lastTimeMap1 = lastTimeArr1.get(0);
                    List<String> lastTimeArr2 = lastTimeMap1.get("lastTime");
                    String startTime = lastTimeArr2.get(0);
                    String endTime = lastTimeArr2.get(1);
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);
                }
                if(formDatas.containsKey("layoutType")){
                    List<LinkedHashMap<String, String>> layoutTypeArr =  (ArrayList) formDatas.get("layoutType");
                    Map<String, String> layoutTypeMap = layoutTypeArr.get(0);
                    // Convert.toStr with the "" default turns a missing selection into an empty
                    // string rather than null.
                    String layoutType = Convert.toStr(layoutTypeMap.get("layoutType"),"");
                    params.put("layoutType", layoutType);
                }
            }
        }
    }
}
