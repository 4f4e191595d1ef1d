/*
 * Serves a field picker dialog with three tabs: built-in system fields ("sysField"), custom
 * variables ("variable") and, for any other tab value, fields of a form or workflow. Each of the
 * three public entry points first writes its own name into the request map under "methodName" and
 * then dispatches on "tab"; the tab handlers read that key back to decide whether to return one
 * page, at most ten rows, or only a count. On the form field tab, raw request values are parsed
 * into a FieldBrowserParams, fields are queried by condition, then narrowed by filterData, and
 * fields from a bridge engine service are appended before the result is shaped. The variable tab
 * hands paging and counting to the remote variable service.
 */
package com.zalmevel.workflow.application.form.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.browser.util.BrowserPageUtil;
import com.zalmevel.workflow.application.form.browser.util.BrowserTemplateUtil;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VarBrowserEntity;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormFieldParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.browser.VariableBrowserUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpVariableRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under browser type "formFieldBrowser"; fields are protected so subclasses can reuse
 * the query and filter steps.
 */
@Component
@WeaBrowserTypeLink(type = "formFieldBrowser")
public class FormFieldBrowserService extends AbstractWeaBrowserBaseService {

    private static final long serialVersionUID = 2879911157142349954L;

    //系统字段的标签页key
    private static final String SYSTEM_FIELD = "sysField";
    //自定义变量的标签页key
    private static final String VARIABLE_FIELD = "variable";

    /**
     * Used only when no workflow id is given and isWeaForm is not 1, to resolve which relate type
     * the given form id belongs to.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpRelateFormRest wfpRelateFormRest;
    /**
     * Backs the variable tab, which gets both its rows and its total from this service.
     */
    @RpcReference(group = "workflow_engine")
    private WfpVariableRest wfpVariableRest;
    @Autowired
    protected WfcFormUtil wfcFormUtil;
    @Autowired
    protected WfFormService wfFormService;
    @Autowired
    protected WfFormFieldService wfFormFieldService;
    /**
     * Looks up the workflow's base info, whose bridgeService value decides whether bridge fields
     * are appended.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    /**
     * Fetches extra form fields from the bridge engine service named by the workflow's base info.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Builds only the dialog's look (title label, width 900, icon colour) and turns off advanced
     * search; the request params are not read.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        //设置标题
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58958L, "选择表单字段"));
        dialogPropsParams.put("width", 900);
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        //不提供高级搜索功能
        bean.setHasAdvanceSearch(false);
        return bean;
    }

    /**
     * Returns one page of rows for the selected tab; any tab value other than the two keys falls
     * through to the form field tab.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) {
        String tab = DataTransUtil.null2String(params.get("tab"));
        // Must be set before dispatch because every tab handler reads "methodName" to pick its
        // output shape; this writes into the caller's map.
        params.put("methodName","getBrowserData");
        switch (tab){
            case SYSTEM_FIELD:
                return getSystemFieldData(params);
            case VARIABLE_FIELD:
                return getVariableData(params);
            default:
                return getFormFieldData(params);
        }
    }

    /**
     * Same dispatch as getBrowserData, but the handlers cap the result at ten rows instead of
     * paging.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) {
        String tab = DataTransUtil.null2String(params.get("tab"));
        params.put("methodName","browserAutoComplete");
        switch (tab){
            case SYSTEM_FIELD:
                return getSystemFieldData(params);
            case VARIABLE_FIELD:
                return getVariableData(params);
            default:
                return getFormFieldData(params);
        }
    }

    /**
     * Runs the same handler as the data calls, but with methodName "getTotal", so the handler
     * returns a count under "total" instead of rows.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        String tab = DataTransUtil.null2String(params.get("tab"));
        Map<String, Object> res ;
        params.put("methodName","getTotal");
        switch (tab){
            case SYSTEM_FIELD:
                res = getSystemFieldData(params);
                break;
            case VARIABLE_FIELD:
                res = getVariableData(params);
                break;
            default:
                res = getFormFieldData(params);
                break;
        }
        // The form field and system field handlers set "total" only in their getTotal branch, and
        // the variable handler always sets it, so this entry is present for every tab.
        return (int)res.get("total");
    }


    /**
     * Public so it can be called apart from the tab dispatch; the caller must then put a
     * "methodName" into params itself, or the returned map stays empty.
     */
    public Map<String, Object> getFormFieldData(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        List<WfFormFieldEntity> data = new ArrayList<>();
        // The same user is passed to the query, every filter and the remote lookups, so results
        // depend on who is logged in.
        WeaUser user = OrgUtil.getCurrentUser();

        //解析前端传进来的基础参数
        FieldBrowserParams browserParams = parameterHandling(params);
        //根据条件查询表单字段数据
        data = queryData(browserParams, user);
        //对结果集进行其它的过滤
        data = filterData(data, browserParams, user);
        // Guards the addAll below against a filter step that yields null.
        if (null == data) {
            data = new ArrayList<>();
        }
        // workflowId is -1 when the request has none, as parameterHandling defaults it.
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Arrays.asList(browserParams.workflowId), user.getUserId());
        // Only the first base info entry is consulted for the bridge service.
        if (CollectionUtils.isNotEmpty(baseInfoByIdS)) {
            String bridgeService = baseInfoByIdS.get(0).getBridgeService();
            // A null or empty bridgeService means no bridge, so only locally queried fields are
            // returned.
            if (!"".equals(DataTransUtil.null2String(bridgeService))) {
                BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(bridgeService);
                BridgeFormFieldParamDto paramDto = new BridgeFormFieldParamDto();
                // The bridge receives the raw request map, including the "methodName" written by
                // the entry point.
                paramDto.setFormFieldParams(params);
                List<WfFormFieldEntity> formFieldData = bridgeWfEngineServiceDispatchUtil.getFormFieldData(bridgeServiceEnum, paramDto, OrgUtil.transWeaUser2Employee(user));
                if (formFieldData != null) {
                    // Bridge fields are appended after filterData has run, so none of filterData's
                    // type, componentKey or combined filters are applied to them; they do count
                    // toward paging and the total.
                    data.addAll(formFieldData);
                }
            }
        }

        // Paging and capping happen in memory after all fields are loaded; for example, 25
        // matching fields under browserAutoComplete become the first 10, while getTotal reports
        // 25.
        switch (browserParams.methodName){
            case "getBrowserData":
                data = BrowserPageUtil.pageData(data, browserParams.current, browserParams.pageSize);
                break;
            case "browserAutoComplete":
                if (data.size() > 10) {
                    // subList gives a view of the first ten elements rather than a new list.
                    data = data.subList(0, 10);
                }
                break;
            case "getTotal":
                result.put("total",data.size());
                break;
        }
        // Data, template and data type are added only for the two listing modes; under getTotal
        // the map holds just "total".
        if ("getBrowserData".equals(browserParams.methodName) || "browserAutoComplete".equals(browserParams.methodName)){
            result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
            Map<String, Object> templateMap = BrowserTemplateUtil.getFormFieldBrowserTemplate();
            result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
            result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        }

        return result;
    }

    /**
     * Runs the same search, paging and output shaping as the form field tab, but over the built-in
     * SystemContext entries, so both tabs render with the same template.
     */
    protected Map<String, Object> getSystemFieldData(Map<String, Object> params) {
        HashMap<String, Object> res = new HashMap<>();
        List<SystemContext> systemFields;
        //获取全部系统内置参数
        if (params.get("sysFieldIds") == null) {
            // Arrays.asList gives a fixed-size list, which is safe here because
            // systemFieldToFormField copies the entries into a new ArrayList before removeIf runs.
            systemFields = Arrays.asList(SystemContext.values());
        } else {
            //获取指定系统内置参数
            List<Integer> sysFieldIds = (List<Integer>) params.get("sysFieldIds");
            // Unchecked cast: sysFieldIds must hold Integers; SystemContext.getSysFieldByIds
            // resolves them to entries.
            systemFields = SystemContext.getSysFieldByIds(sysFieldIds);
        }
        //转成表单字段类型，用于统一处理返回
        List<WfFormFieldEntity> data = systemFieldToFormField(systemFields);
        //按搜索内容过滤
        String searchText = parameterHandling(params).fieldName;
        // Matching is a case-sensitive substring test on the translated label, so a search for
        // "Date" does not keep a field labelled "date".
        if (!"".equals(searchText)) {
            data.removeIf(field -> !DataTransUtil.null2String(field.getName()).contains(searchText));
        }
        String methodName =  DataTransUtil.null2String(params.get("methodName"));
        switch (methodName) {
            case "getBrowserData":
                // Defaults of page 1 and ten rows match the ones parameterHandling uses for the
                // form field tab.
                int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
                int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
                data = BrowserPageUtil.pageData(data, current, pageSize);
                break;
            case "browserAutoComplete":
                if (data.size() > 10) {
                    data = data.subList(0, 10);
                }
                break;
            case "getTotal":
                res.put("total", data.size());
                break;
        }
        if ("getBrowserData".equals(methodName) || "browserAutoComplete".equals(methodName)){
            res.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
            Map<String, Object> templateMap = BrowserTemplateUtil.getFormFieldBrowserTemplate();
            res.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
            res.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        }
        return res;
    }

    /**
     * Each system entry becomes a field whose id is its code and whose name is its label in the
     * current language, with an empty fallback; a null input list yields an empty list.
     */
    protected List<WfFormFieldEntity> systemFieldToFormField(List<SystemContext> systemFields) {
        ArrayList<WfFormFieldEntity> res = new ArrayList<>();
        if (systemFields != null) {
            for (SystemContext systemField : systemFields) {
                WfFormFieldEntity wfField = new WfFormFieldEntity();
                wfField.setId((long) systemField.getCode());
                wfField.setName(SystemEnv.getHtmlLabelName(systemField.getLabelId(), ""));
                res.add(wfField);
            }
        }
        return res;
    }

    /**
     * A positive workflowId takes precedence and the form id is then ignored; otherwise the form
     * id is used as relate key. For example, workflowId -1, formId 5 and isWeaForm 1 give relate
     * type WEA_FORM with key 5, and no remote lookup is made.
     */
    protected List<WfFormFieldEntity> queryData(FieldBrowserParams params, WeaUser user) {
        List<WfFormFieldEntity> data = new ArrayList<>();
        WfpRelateFormType relateType = null;
        //构造条件查询字段数据
        WfFormFieldCondition searchCondition = new WfFormFieldCondition();
        // Restricts the query to fields whose delete type is 0.
        searchCondition.setDeleteType(0);
        searchCondition.setFieldName(params.fieldName);
        if (params.workflowId > 0) {
            searchCondition.setWorkflowId(params.workflowId);
        } else {

            if (params.isWeaForm == 1){
                searchCondition.setRelateType(WfpRelateFormType.WEA_FORM);

            }else {
                // Asks the remote service which relate type formId has; formId is -1 when the
                // request did not send one.
                relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(params.formId, user.getUserId());
                searchCondition.setRelateType(relateType);
            }
            searchCondition.setRelateKey(params.formId);
        }
        Map<String, Object> otherParams = new HashMap<>();
        // Optional filters are put into otherParams only when sent, so absent values do not narrow
        // the query.
        if (!"".equals(params.relateBrowType)) {
            otherParams.put("browserType", params.relateBrowType);
        }
        if (!"".equals(params.relateBrowModule)) {
            otherParams.put("browserModule", params.relateBrowModule);
        }

        // null means the request did not send the flag, so the query gets no condition on complex
        // fields and panels.
        if (params.containsComplexAndPanel != null) {
            otherParams.put("containsComplexAndPanel", params.containsComplexAndPanel);
        }
        searchCondition.setOtherParams(otherParams);

        data = wfFormFieldService.getFormFieldByCondition(searchCondition, user);
        return data;
    }

    /**
     * Turns the loosely typed request map into typed values, filling in a default wherever a value
     * is missing or cannot be parsed: -1 for ids, page 1 and ten rows.
     */
    protected FieldBrowserParams parameterHandling(Map<String, Object> params) {
        FieldBrowserParams fieldBrowserParams = new FieldBrowserParams();
        fieldBrowserParams.methodName = DataTransUtil.null2String(params.get("methodName"));
        fieldBrowserParams.formId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("formId")), -1L);
        fieldBrowserParams.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), -1L);
        fieldBrowserParams.typeTag = DataTransUtil.null2String(params.get("typeTag"));
        fieldBrowserParams.combinedFilter = (Map<String, String>) params.get("combinedFilter");
        fieldBrowserParams.combinedNativeFilter = (Map<String, String>) params.get("combinedNativeFilter");
        String quickSearchCondition = "";
        Object quickSearchObj = params.get("quickSearchDatas");
        // Quick search text wins over searchValue: its "fieldName" key is used first, then key
        // "0"; for example {"0":"amount"} searches for "amount".
        if (quickSearchObj instanceof Map) {
            String fieldName = DataTransUtil.null2String(((Map) quickSearchObj).get("fieldName"));
            if (!"".equalsIgnoreCase(fieldName)) {
                quickSearchCondition = fieldName;
            } else {
                quickSearchCondition = DataTransUtil.null2String(((Map) quickSearchObj).get("0"));
            }
        }
        fieldBrowserParams.fieldName = "".equals(quickSearchCondition) ? DataTransUtil.null2String(params.get("searchValue")) : quickSearchCondition;
        fieldBrowserParams.relateBrowType = DataTransUtil.null2String(params.get("relateBrowType"));
        fieldBrowserParams.relateBrowModule = DataTransUtil.null2String(params.get("relateBrowModule"));
        fieldBrowserParams.filterType = DataTransUtil.null2String(params.get("filterType"));
        // Splits a comma-separated list, so "a,b" gives the keys a and b.
        fieldBrowserParams.componentKey = Arrays.asList(DataTransUtil.null2String(params.get("componentKey")).split(","));
        fieldBrowserParams.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        fieldBrowserParams.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // Hutool's Convert.toBool yields null for a null value, keeping "not sent" distinct from
        // false.
        fieldBrowserParams.containsComplexAndPanel = Convert.toBool(params.get("containsComplexAndPanel"));

        //isWeaForm不传的话,默认该参数为0
        if (params.containsKey("isWeaForm")) {
            fieldBrowserParams.isWeaForm = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isWeaForm")), 0);
        }else {
            fieldBrowserParams.isWeaForm = 0;
        }

        return fieldBrowserParams;
    }


    /**
     * Uses either componentKey filtering or type-tag and combined filtering, never both, and the
     * native component filter runs in either case. The checks are case-sensitive substring tests,
     * so "componentKey_exclude" takes the exclude branch and "componentKey" alone takes the
     * include branch.
     */
    protected List<WfFormFieldEntity> filterData(List<WfFormFieldEntity> data, FieldBrowserParams browserParams, WeaUser user) {
        //如果是包含componentKey
        if (browserParams.filterType.contains("componentKey")) {
            if (browserParams.filterType.contains("exclude")) {
                data = wfFormFieldService.excludeFilterByComponentKey(data, browserParams.componentKey, user);
            } else {
                data = wfFormFieldService.includeFilterByComponentKey(data, browserParams.componentKey, user);
            }
        } else {
            //进行处理类型过滤
            if (!"".equals(browserParams.typeTag)) {
                data = wfcFormUtil.filterFieldByTypeTags(browserParams.typeTag, data, user);
            }

            //处理组合过滤
            if (browserParams.combinedFilter != null && browserParams.combinedFilter.size() > 0) {
                data = wfcFormUtil.combinedFilter(data, browserParams.combinedFilter, user);
            }
        }
        //处理原生组件过滤
        if (browserParams.combinedNativeFilter != null && !browserParams.combinedNativeFilter.isEmpty()) {
            data = wfFormFieldService.combinedFilterBySourceType(data, browserParams.combinedNativeFilter, user);
        }
        return data;
    }

    /**
     * A holder for one request's values, built fresh by parameterHandling on every call and read
     * through package-level fields.
     */
    protected static class FieldBrowserParams {
        //当前页
        int current;
        //页大小
        int pageSize;
        //表单id
        long formId;
        //流程id
        long workflowId;
        //字段名称
        String fieldName;
        //模式
        String methodName;
        //字段标签
        String typeTag;
        //关联组件类型
        String relateBrowType;
        //关联组件模块
        String relateBrowModule;
        //过滤类型
        String filterType;
        //是否包含复杂字段及面板(null表示不传该条件)
        Boolean containsComplexAndPanel;
        //componentKey列表
        List<String> componentKey;
        //组合过滤
        Map<String, String> combinedFilter;
        //原生组件过滤
        Map<String, String> combinedNativeFilter;
        //是否按WEA_FORM关联类型查询(1:是 0:否)
        int isWeaForm;
    }

    /**
     * Public so it can be called apart from the tab dispatch. Paging is passed to the remote
     * service instead of being done in memory, and the row list and total are both filled whatever
     * the methodName, so getTotal still loads rows.
     */
    public Map<String, Object> getVariableData(Map<String, Object> params) {
        Map<String, Object> res = new HashMap<>();
        //变量搜索参数处理
        VariableBrowserParamDTO variableBrowserParamDTO = VariableBrowserUtil.buildVariBrowserCondition(params);
        // Autocomplete overrides any paging sent by the request so it always gets the first ten
        // matches.
        if ("browserAutoComplete".equals(Convert.toStr(params.get("methodName"), ""))) {
            //自动补全，每页10条
            variableBrowserParamDTO.setCurrentPage(1);
            variableBrowserParamDTO.setPageSize(10);
        }

        VariableBrowserDTO allVariableInfo = wfpVariableRest.getAllVariableInfo(variableBrowserParamDTO, OrgUtil.getCurrentUser().getUserId());
        List<VarBrowserEntity> data = VariableBrowserUtil.variableToBrowserEntity(allVariableInfo.getVariableList());
        // Puts the converted rows into res in the shape the variable tab's template expects.
        VariableBrowserUtil.varTemplateFormat(res, data);
        res.put("total", allVariableInfo.getTotal());

        return res;
    }
}
