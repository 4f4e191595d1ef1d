/*
 * Backs a browse dialog that lists and searches the form layouts a workflow's nodes can use, split
 * by PC or mobile terminal. init supplies the dialog look and getBrowserConditionInfo the advanced
 * search form; getBrowserData, browserAutoComplete and getTotal each run the same query through
 * getNodeLayoutData. That query flattens the submitted search form into the request map, builds a
 * WfNodeLayoutDto condition, fills in the form id and paging defaults, and asks the form layout
 * API for one page with workflow-specific custom parameters. The resulting page is converted to
 * WfNodeLayoutDto rows, and those rows are then handed to the workflow's path-def bridge service,
 * whose processed list replaces them. The only state kept between calls is
 * bridgeNodeLayoutParamDto, which every query overwrites.
 */
package com.zalmevel.workflow.bridge.form.browser;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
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
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.RelateFormInstanceFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.formdesigner.WfLayoutBrowserEntranceEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.bridge.BridgeNodeLayoutParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfNodeLayoutBrowserService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(WfNodeLayoutBrowserService.class);

    /**
     * Decides which relate-form lookup layoutListParamProcess uses to find the workflow's form
     * when the condition has no form id; being protected, a subclass can assign a different type.
     */
    protected WfpRelateFormType relateFormType = WfpRelateFormType.WEA_FORM;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Autowired
    private RelateFormInstanceFactory relateFormInstanceFactory;

    /**
     * Overwritten by every getNodeLayoutData(WfNodeLayoutDto, WeaUser) call with the bridge
     * service's result, and read back right after to take the processed row list.
     */
    private BridgeNodeLayoutParamDto bridgeNodeLayoutParamDto;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {

        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        String terminal = DataTransUtil.null2String(params.get("terminal"));
        // "PC" is matched ignoring case but "mobile" must match exactly, so a value such as
        // "Mobile" falls through to the generic title.
        if ("PC".equalsIgnoreCase(terminal)){
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(107037L, "PC端显示布局设置"));
        }else if ("mobile".equals(terminal)){
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(114558L, "移动端显示布局设置"));
        }else {
            dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(90825L, "显示布局"));
        }
        dialogPropsParams.put("width", 1500);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");//图标背景色

        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(105549L, "请输入布局名称"));
        bean.setBrowserAssociativeProps(associativeProps);
        bean.setHasAdvanceSearch(true);
        return bean;

    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> res = new HashMap<>();
        Page<WfNodeLayoutDto> data = getNodeLayoutData(params);
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data.getRecords());
        res.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, getColumns());
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getNodeLayoutBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return res;
    }

    /**
     * 浏览按钮，关联检索
     *
     * @param params
     * @return
     * @throws Exception
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Same query as getBrowserData, but returned as plain list data without columns, as used
        // for the type-ahead list under the input.
        HashMap<String, Object> res = new HashMap<>();
        Page<WfNodeLayoutDto> data = getNodeLayoutData(params);
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data.getRecords());
        res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getNodeLayoutBrowserTemplate());
        res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return res;

    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Runs the full page query again, including the bridge post-processing, only to read the
        // total; the total comes from the layout API page, so post-processing that changes the
        // record list does not change it.
        Page<WfNodeLayoutDto> page = getNodeLayoutData(params);
        return (int) page.getTotal();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        // Passed on to the node browser so its choices are limited to this workflow's nodes.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        String ebBusinessId = DataTransUtil.null2String(params.get("ebBusinessId"));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("layoutName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // Editor filter: a single-choice user browser whose selection comes back under
        // formDatas.editorId as a list of maps carrying "id".
        WeaSearchConditionItem editorBrowser = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean personBrowser = new WeaBrowserBean();
        Map<String, String> otherProps = new HashMap<>();
        // 给浏览按钮设置placeholder属性
        otherProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        personBrowser.setBrowserAssociativeProps(otherProps);
        personBrowser.setType("resource");
        personBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        personBrowser.setMultiple(false);
        personBrowser.setHasAdvanceSearch(true);
        this.addEbBusinessId(personBrowser, ebBusinessId);
        editorBrowser.setBrowserBean(personBrowser);
        items.put("editorId", editorBrowser);

        // A range picker, so getAdvanceParams expects the value as a two-element list of start and
        // end time.
        WeaSearchConditionItem lastTimeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>(); // 给条件项设置条件项特有属性,都写在otherParams中
        otherParams.put("isRange", true);
        lastTimeItem.setOtherParams(otherParams);
        items.put("lastTime", lastTimeItem);

        // Referenced-node filter; its selection arrives as formDatas.quoteNode and becomes the
        // nodeId condition.
        WeaSearchConditionItem quoteBrowserBrowser = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setMultiple(false);
        nodeBrowser.setHasAdvanceSearch(true);
        HashMap<String, Object> commParams = new HashMap<>();

        // Sent as a string in the node browser's common parameters.
        commParams.put("workflowId", workflowId + "");
        nodeBrowser.setCommonParams(commParams);
        this.addEbBusinessId(nodeBrowser, ebBusinessId);
        quoteBrowserBrowser.setBrowserBean(nodeBrowser);
        items.put("quoteNode", quoteBrowserBrowser);

        WeaUser user = OrgUtil.getCurrentUser();
        // The option values FLOW and EXCEL are passed straight to LayoutType.valueOf in
        // getFormMultiLayoutDataList, so they must be exact constant names of that enum.
        WeaSearchConditionItem layoutType = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> layoutTypeOptions = new ArrayList<>();
        layoutTypeOptions.add(new WeaSearchConditionOption("FLOW", SystemEnv.getHtmlLabelName(268253L, user.getLanguageId(), user.getTenantKey(), "流式布局")));
        layoutTypeOptions.add(new WeaSearchConditionOption("EXCEL", SystemEnv.getHtmlLabelName(268439L, user.getLanguageId(), user.getTenantKey(), "表格式布局")));
        layoutType.setOptions(layoutTypeOptions);
        items.put("layoutType", layoutType);

        // Three rows: name and editor, last-modified time and referenced node, then layout type;
        // only the name field keeps quick search, since the others switch it off.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditionFirst = new ArrayList<>();
        conditionFirst.add(new WeaSearchConditionLayout("layoutName", SystemEnv.getHtmlLabelName(107031L, "布局名称"), "commonGroup", new String[]{"layoutName"}));
        WeaSearchConditionLayout editorLay = new WeaSearchConditionLayout("editorId", SystemEnv.getHtmlLabelName(107033L, "修改人"), "commonGroup", new String[]{"editorId"});
        editorLay.setNeedQuickSearch(false);
        conditionFirst.add(editorLay);
        layout.add(conditionFirst);

        List<WeaSearchConditionLayout> conditionSecond = new ArrayList<>();
        WeaSearchConditionLayout lastTimeLay = new WeaSearchConditionLayout("lastTime", SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "commonGroup", new String[]{"lastTime"});
        lastTimeLay.setNeedQuickSearch(false);
        conditionSecond.add(lastTimeLay);
        WeaSearchConditionLayout quoteNameLay = new WeaSearchConditionLayout("quoteNode", SystemEnv.getHtmlLabelName(105544L, "引用节点"), "commonGroup", new String[]{"quoteNode"});
        quoteNameLay.setNeedQuickSearch(false);
        conditionSecond.add(quoteNameLay);
        layout.add(conditionSecond);

        List<WeaSearchConditionLayout> conditionThird = new ArrayList<>();

        WeaSearchConditionLayout layoutTypeCondition = new WeaSearchConditionLayout("layoutType", SystemEnv.getHtmlLabelName(107032L, "布局类型"), "commonGroup", new String[]{"layoutType"});
        layoutTypeCondition.setNeedQuickSearch(false);
        conditionThird.add(layoutTypeCondition);
        layout.add(conditionThird);

        return weaSearchCondition;
    }

    /**
     * Adds the ebBusinessId as a request header for a nested browser only when the id is non-empty
     * and the running module is the e-builder one; otherwise the bean is left unchanged.
     */
    private void addEbBusinessId(WeaBrowserBean browserBean, String ebBusinessId) {
        if (!"".equals(ebBusinessId) && ModuleUtil.getModule() == ModuleType.EBUILDER.getType()) {
            Map<String, Object> RequestHeaderParams = new HashMap<>();
            RequestHeaderParams.put("ebBusinessId", ebBusinessId);
            browserBean.setRequestHeaderParams(RequestHeaderParams);
        }
    }

    /**
     * Turns the raw request map into a query condition; getAdvanceParams must run first because it
     * copies the advanced search selections into params, where the lines below read them.
     */
    private Page<WfNodeLayoutDto> getNodeLayoutData(Map<String, Object> params) {
        this.getAdvanceParams(params);
        WeaUser user = OrgUtil.getCurrentUser();
        // Page number and size fall back to 1 and 10 when absent or not numeric.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Used later as a TerminalType constant name, so it must match one exactly or the query
        // fails in getFormMultiLayoutDataList.
        String terminal = (String) params.get("terminal");

        // The name filter is taken from the first non-empty source in this order:
        // quickSearchDatas.layoutName, then searchValue, then the layoutName put in by
        // getAdvanceParams. For example, with no quick search data and searchValue "leave", the
        // filter is "leave" and the advanced name is ignored; if all three are missing the filter
        // ends up null.
        String layoutName = "";
        LinkedHashMap quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null) {
            layoutName = DataTransUtil.null2String(quickSearchDatas.get("layoutName"));
        }
        if ("".equals(layoutName)) {
            layoutName = DataTransUtil.null2String(params.get("searchValue"));
        }
        if ("".equals(layoutName)) {
            layoutName = (String) params.get("layoutName");
        }

        // These casts rely on getAdvanceParams having stored Long and String values; a caller that
        // puts other types under these keys gets a ClassCastException.
        Long editorId = (Long) params.get("editorId");
        String startTime = (String) params.get("startTime");
        String endTime = (String) params.get("endTime");
        Long nodeId = (Long) params.get("nodeId");
        String layoutType = (String) params.get("layoutType");

        WfNodeLayoutDto condition = new WfNodeLayoutDto();
        // Always marks the request as coming from the browser, so layoutListParamProcess keeps the
        // requested page size instead of widening it.
        condition.setBrowser(true);
        condition.setWorkflowId(workflowId);
        condition.setNodeId(nodeId);
        condition.setEditorId(editorId);
        condition.setLayoutName(layoutName);
        condition.setStartTime(startTime);
        condition.setEndTime(endTime);
        condition.setTerminal(terminal);
        condition.setLayoutType(layoutType);

        Page<WfNodeLayoutDto> page = new Page<>();
        page.setCurrent(current);
        page.setSize(pageSize);
        condition.setPage(page);
        return this.getNodeLayoutData(condition, user);
    }

    /**
     * Runs the query in three steps: default the condition, fetch and convert one page of layouts,
     * then let the path-def bridge service chosen for this workflow's relate-form type rework the
     * rows. Only the record list is replaced; total, current and size stay as the layout API
     * returned them.
     */
    private Page<WfNodeLayoutDto> getNodeLayoutData(WfNodeLayoutDto params, WeaUser user) {
        layoutListParamProcess(params, user);
        Page<WfNodeLayoutDto> nodeLayoutDtoPage = getFormMultiLayoutDataList(params, user);
        List<WfNodeLayoutDto> nodeLayoutDtoList = nodeLayoutDtoPage.getRecords();
        bridgeNodeLayoutParamDto =  bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.getWorkflowId()), user)
                .getBridgeNodeLayoutParams(params, nodeLayoutDtoList, user);
        nodeLayoutDtoList = bridgeNodeLayoutParamDto.getNodeLayoutDataProcessData();
        nodeLayoutDtoPage.setRecords(nodeLayoutDtoList);
        return nodeLayoutDtoPage;
    }

    /**
     * 参数处理
     * @param params
     * @param user
     */
    private void layoutListParamProcess(WfNodeLayoutDto params, WeaUser user){

        // A null browser flag becomes false, so later checks can unbox it without a null check.
        params.setBrowser(Convert.toBool(params.getBrowser(), false));
        // Without an explicit form id, the first form related to the workflow is used; if none is
        // found the form id stays null and the search runs without a form restriction set here.
        if(params.getFormId() == null) {
            Long workflowId = params.getWorkflowId();
            WfpRelateFormEntity relateForm = relateFormInstanceFactory.getWfpRelateFormRest(relateFormType).getFirstRelateForm(workflowId, user);
            if(relateForm != null){
                params.setFormId(relateForm.getRelateKey());
            }
        }
        // A missing page defaults to page 1 with 10 rows.
        if(params.getPage() == null){
            params.setPage(new Page(1, 10));
        }
        // Outside the browser, the page size becomes 999999, so one page holds in effect every
        // matching layout.
        if(!params.getBrowser()){
            params.getPage().setSize(999999);
        }
    }

    /**
     * Maps the condition onto the form module's layout search entity and page type, and adds
     * workflow-specific custom parameters that are later turned into extra SQL.
     */
    private Page<WfNodeLayoutDto> getFormMultiLayoutDataList(WfNodeLayoutDto params, WeaUser user) {

        // Copies the mybatis-plus page numbers into the form module's own Page class, which the
        // layout API takes instead.
        int current = Convert.toInt(params.getPage().getCurrent());
        int pageSize = Convert.toInt(params.getPage().getSize());
        com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> searchPage = new com.zalmevel.teams.core.orm.mybatis.Page<>(current, pageSize);
        FormLayoutMultipleSearchEntity layoutMultipleSearchEntity = new FormLayoutMultipleSearchEntity();
        layoutMultipleSearchEntity.setFormId(params.getFormId());
        layoutMultipleSearchEntity.setName(params.getLayoutName());
        Long editorId = params.getEditorId();
        // The editor filter is sent as a one-element operator list, and only when an editor was
        // chosen.
        if(editorId != null){
            layoutMultipleSearchEntity.setOperators(Collections.singletonList(editorId));
        }
        layoutMultipleSearchEntity.setTerminalType(TerminalType.valueOf(params.getTerminal()));
        layoutMultipleSearchEntity.setBeginTime(params.getStartTime());
        layoutMultipleSearchEntity.setEndTime(params.getEndTime());
        // An empty or null layout type means no type filter; any other value must be a LayoutType
        // constant name.
        String layoutType = Convert.toStr(params.getLayoutType(), "");
        if(!"".equals(layoutType)){
            layoutMultipleSearchEntity.setLayoutType(LayoutType.valueOf(layoutType));
        }

        // Default layouts come first, then the most recently updated ones.
        layoutMultipleSearchEntity.setCustomOrder("FLM.IS_DEFAULT DESC, FLM.UPDATE_TIME DESC");
        layoutMultipleSearchEntity.setNeedI18N(true);

        Map<String, Object> customParam = new HashMap<>();
        Long workflowId = params.getWorkflowId();
        // Workflow-specific filtering applies only for a positive workflow id; otherwise only the
        // scene marker is added to the custom parameters.
        if(workflowId != null && workflowId > 0){
            customParam.put("workflowId", DataTransUtil.null2String(workflowId));
            // 获取节点关联布局
            PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(workflowId), user);
            List<WfpNodeFormRelateEntity> nodeFormRelateByWfId = pathDefInstance.selectNodeFormRelateByWfId(workflowId, user.getTenantKey());
            // Collects the layout ids already linked to this workflow's nodes, taking the PC
            // layout id for a "pc" terminal (any case) and the mobile layout id for every other
            // terminal. Null and non-positive ids are dropped; for example, relations with PC
            // layout ids 12, null and 0 yield ["12"].
            if(nodeFormRelateByWfId != null && nodeFormRelateByWfId.size() > 0) {
                // 按终端取节点关联的布局ID
                if ("pc".equalsIgnoreCase(params.getTerminal())) {
                    customParam.put("layoutIds", nodeFormRelateByWfId.stream().map(WfpNodeFormRelateEntity::getLayoutId).filter(layoutId -> layoutId != null && layoutId > 0).map(DataTransUtil::null2String).collect(Collectors.toList()));
                } else {
                    customParam.put("layoutIds", nodeFormRelateByWfId.stream().map(WfpNodeFormRelateEntity::getmLayoutId).filter(layoutId -> layoutId != null && layoutId > 0).map(DataTransUtil::null2String).collect(Collectors.toList()));
                }
            }
            // Records whether new workflow versions copy their layouts; when they do not, the ids
            // of all versions of this workflow are added as well, so layouts shared across
            // versions can be matched.
            boolean newVersionCopyLayout = pathDefInstance.newVersionNeedCopy(NewVersionCopyItem.Layout, workflowId, user.getTenantKey());
            customParam.put("newVersionCopyLayout", newVersionCopyLayout);
            if(!newVersionCopyLayout){
                List<Long> allVersionWfId = pathDefInstance.getAllVersionWfId(new ArrayList<>(Arrays.asList(workflowId)), user.getTenantKey());
                customParam.put("allVersionWfId", allVersionWfId);
            }

        }
        // The scene is set on every call, whatever the workflow id.
        customParam.put("scene", WfLayoutBrowserEntranceEnum.WF_NODE_LAYOUT_BROWSER.getSence());
        layoutMultipleSearchEntity.setCustomParam(customParam);

        com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> multiplePage = this.getFormLayoutMultiplePageByEntity(layoutMultipleSearchEntity, searchPage, user);
        return convertToWfNodeLayoutDto(multiplePage);
    }

    private com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> formLayoutMultiplePage, WeaUser user) {
        // The custom parameters are turned into custom SQL here, before the API call, so every key
        // placed in customParam above must be set before this method runs.
        entity.setCustomSql(bridgeFormUtil.filterFormLayoutCustomSql(entity.getCustomParam()));
        com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> pageByEntity = formLayoutMultipleAPIService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, OrgUtil.transWeaUser2Employee(user));
        pageByEntity.getResult();
        return pageByEntity;
    }

    /**
     * 转换FormLayoutMultiple到WfNodeLayoutDto
     */
    private Page<WfNodeLayoutDto> convertToWfNodeLayoutDto(com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> layoutMultiplePage) {
        Page<WfNodeLayoutDto> res = new Page();
        res.setTotal(layoutMultiplePage.getTotalCount());
        res.setCurrent(layoutMultiplePage.getPageNo());
        res.setSize(layoutMultiplePage.getPageSize());
        ArrayList<WfNodeLayoutDto> nodeLayoutDtos = new ArrayList<>();
        res.setRecords(nodeLayoutDtos);
        for (FormLayoutMultiple formLayoutMultiple : layoutMultiplePage.getResult()) {
            WfNodeLayoutDto nodeLayoutDto = new WfNodeLayoutDto();
            nodeLayoutDto.setLayoutId(formLayoutMultiple.getId());
            nodeLayoutDto.setId(formLayoutMultiple.getId());
            nodeLayoutDto.setName(formLayoutMultiple.getName());
            nodeLayoutDto.setLayoutName(formLayoutMultiple.getName());
            nodeLayoutDto.setDescribe(formLayoutMultiple.getDescribe());
            nodeLayoutDto.setLayoutTypeKey(formLayoutMultiple.getLayoutType() != null ? formLayoutMultiple.getLayoutType().name() : null);
            // A missing layout type or FLOW gets the flow-layout label, and any other type the
            // table-layout label, while layoutTypeKey keeps the raw enum name or null.
            if(formLayoutMultiple.getLayoutType()==null||"FLOW".equalsIgnoreCase(formLayoutMultiple.getLayoutType().name())){
                nodeLayoutDto.setLayoutType(SystemEnv.getHtmlLabelName(268253L, "流式布局"));
            }
            else{
                nodeLayoutDto.setLayoutType(SystemEnv.getHtmlLabelName(268439L, "表格式布局"));
            }
            nodeLayoutDto.setTerminal(formLayoutMultiple.getTerminalType().name());
            nodeLayoutDto.setDefault(formLayoutMultiple.isDefault());
            // A layout without an operator only logs the error; the row is still added with editor
            // and editor id left unset.
            try{
                nodeLayoutDto.setEditorId(formLayoutMultiple.getOperator().getId());
                nodeLayoutDto.setEditor(formLayoutMultiple.getOperator().getName());
            }catch(Exception e){
                log.error("convertToWfNodeLayoutDto==layout has no operator error", e);
            }
            nodeLayoutDto.setFormId(formLayoutMultiple.getForm().getId());
            // Sets lastEditTime before the row is added, so every row carries a formatted time or
            // an empty string.
            buildUpateTime(formLayoutMultiple, nodeLayoutDto);
            nodeLayoutDtos.add(nodeLayoutDto);
        }
        return res;
    }

    /**
     * Column keys must match the row fields; quoteNodes and quoteSituation are not set by
     * convertToWfNodeLayoutDto, so they are expected from the bridge post-processing.
     */
    private List<WeaTableColumn> getColumns() {
        ArrayList<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107031L, "布局名称"), "layoutName", "15%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107032L, "布局类型"), "layoutType", "10%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107033L, "修改人"), "editor", "10%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "lastEditTime", "20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(283452L, "当前版本节点"), "quoteNodes", "30%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(284324L, "引用情况"), "quoteSituation", "15%"));
        return columns;
    }

    /**
     * Fills lastEditTime from the update time, else from the create time, else with an empty
     * string. For example, a layout never updated but created at 09:05:00 on some day shows that
     * creation time as yyyy-MM-dd 09:05:00. The formatter is created per call because
     * SimpleDateFormat is not thread-safe.
     */
    private void buildUpateTime(FormLayoutMultiple formLayoutMultiple, WfNodeLayoutDto nodeLayoutDto) {

        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updateTime;
        try {
            if (formLayoutMultiple.getUpdateTime() == null) {
                if (formLayoutMultiple.getCreateTime() == null) {
                    nodeLayoutDto.setLastEditTime("");
                    return;
                }

                updateTime = dataFormat.format(formLayoutMultiple.getCreateTime());
                nodeLayoutDto.setLastEditTime(updateTime);
                return;
            }

            updateTime = dataFormat.format(formLayoutMultiple.getUpdateTime());
            nodeLayoutDto.setLastEditTime(updateTime);
        } catch (Exception e) {
            nodeLayoutDto.setLastEditTime("");
            log.error("buildUpateTime error formLayoutMultiple:{}", JSON.toJSONString(formLayoutMultiple));
        }
    }

    /**
     * Card template for list display: the "col1_row2" theme shows name, type, editor, last-edit
     * time and referenced nodes for each row.
     */
    private Map<String, Object> getNodeLayoutBrowserTemplate() {
        Map<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("layoutType");
        dataKeys.add("editor");
        dataKeys.add("lastEditTime");
        dataKeys.add("quoteNodes");
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("dataKeys", dataKeys);
        defaultMap.put("theme", "col1_row2");
        basemap.put("default", defaultMap);
        return basemap;
    }


    /**
     * Flattens the advanced search form into top-level request keys and writes them into the
     * caller's map. Each formDatas entry is a list whose first element is a map keyed by the same
     * name; only that first element and, for browsers, only the first selection are used, and an
     * empty list throws IndexOutOfBoundsException.
     */
    private void getAdvanceParams(Map<String, Object> params) {
        if (params.containsKey("formDatas")) {
            Map<String, Object> formDatas = (LinkedHashMap<String, Object>) params.get("formDatas");
            if (formDatas != null && formDatas.size() > 0) {


                // The selected user's "id" string becomes a Long editorId; a non-numeric id throws
                // NumberFormatException.
                if (formDatas.containsKey("editorId")) {
                    List<LinkedHashMap<String, ArrayList<Map<String, String>>>> editorArr = (List<LinkedHashMap<String, ArrayList<Map<String, String>>>>) formDatas.get("editorId");
                    LinkedHashMap<String, ArrayList<Map<String, String>>> editorMap = editorArr.get(0);
                    ArrayList<Map<String, String>> selectedEditors = editorMap.get("editorId");
                    Map<String, String> selectedEditor = selectedEditors.get(0);
                    Long editorId = Long.valueOf(selectedEditor.get("id"));
                    params.put("editorId", editorId);
                }

                if (formDatas.containsKey("layoutName")) {
                    List<LinkedHashMap<String, String>> layoutNameArr = (ArrayList<LinkedHashMap<String, String>>) formDatas.get("layoutName");
                    Map<String, String> layoutNameMap = layoutNameArr.get(0);
                    String layoutName = layoutNameMap.get("layoutName");
                    params.put("layoutName", layoutName);
                }

                // The referenced node is stored as nodeId, not under its form key, because
                // getNodeLayoutData reads nodeId.
                if (formDatas.containsKey("quoteNode")) {
                    List<LinkedHashMap<String, ArrayList<Map<String, String>>>> quoteNodeArr = (List<LinkedHashMap<String, ArrayList<Map<String, String>>>>) formDatas.get("quoteNode");
                    Map<String, ArrayList<Map<String, String>>> quoteNodeMap = quoteNodeArr.get(0);
                    List<Map<String, String>> selectedNodes = quoteNodeMap.get("quoteNode");
                    Map<String, String> selectedNode = selectedNodes.get(0);
                    Long nodeId = Long.valueOf(selectedNode.get("id"));
                    params.put("nodeId", nodeId);
                }

                // The range must hold at least two entries; index 0 becomes startTime and index 1
                // endTime.
                if (formDatas.containsKey("lastTime")) {
                    List<LinkedHashMap<String, List<String>>> lastTimeArr = (List<LinkedHashMap<String, List<String>>>) formDatas.get("lastTime");
                    LinkedHashMap<String, List<String>> lastTimeMap = lastTimeArr.get(0);
                    List<String> lastTimeRange = lastTimeMap.get("lastTime");
                    String startTime = lastTimeRange.get(0);
                    String endTime = lastTimeRange.get(1);
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);
                }

                if (formDatas.containsKey("layoutType")) {
                    List<LinkedHashMap<String, String>> layoutTypeArr = (ArrayList<LinkedHashMap<String, String>>) formDatas.get("layoutType");
                    Map<String, String> layoutTypeMap = layoutTypeArr.get(0);
                    // A null choice becomes an empty string, which getFormMultiLayoutDataList
                    // treats as no type filter.
                    String layoutType = Convert.toStr(layoutTypeMap.get("layoutType"), "");
                    params.put("layoutType", layoutType);
                }
            }
        }
    }
}
