/*
 * Serves a form picker that lists only the forms a workflow may relate to. The list page,
 * autocomplete and total each reject a non-positive workflowId, build a FormSearchEntity with
 * getCondition and fetch matches with getDatas. getCondition takes the allowed form ids either
 * from the stored history of related forms or from the current configured range. In the
 * current-range case it also leaves that key-to-form map in the request params, so getDatas can
 * attach a relate form id to each row. Each call re-runs the whole query, so a page and the total
 * come from the same filtered list.
 */
package com.zalmevel.workflow.core.util.form.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.browser.util.BrowserPageUtil;
import com.zalmevel.workflow.application.form.browser.util.BrowserTemplateUtil;
import com.zalmevel.workflow.application.form.entity.FormBrowserEntity;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.freeform.GetFormRangeListCmd;
import com.zalmevel.workflow.core.entity.freeform.FreeFormRelateRangeEntity;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程关联表单范围浏览框
 */
@Component
@WeaBrowserTypeLink(module = "workflow/core", type = "formRangeBrowser")
public class FormRangeBrowserService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(FormRangeBrowserService.class);
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;
    @Autowired
    private DataRelateDao dataRelateDao;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;
    /**
     * Sentinel id that getCondition puts in the search entity when the workflow has no related
     * forms. getDatas checks for it and returns an empty list without asking for any forms.
     */
    private static final long VIRTUAL_FORM_ID = -99999999L;

    /**
     * Sets up the dialog only: the title and placeholder come from localized labels with built-in
     * fallback text, the width is 900, and advanced search is turned off. getCondition reads only
     * searchValue and the quick search formName.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(65689L, "选择表单"));
        dialogPropsParams.put("width", 900);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        bean.setHasAdvanceSearch(false);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId <= 0) {
            return result;
        }
        // Page number and size are read as strings, with 1 and 10 passed as defaults. The full
        // match list is built first and then sliced by BrowserPageUtil, so every page request
        // still loads all matching forms.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        FormSearchEntity searchEntity = getCondition(params);
        List<FormBrowserEntity> datas = getDatas(searchEntity, params);
        datas = BrowserPageUtil.pageData(datas, current, pageSize);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        //返回模板数据
        Map<String, Object> templateMap = BrowserTemplateUtil.getFormBrowserTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        //解析参数
        Map<String, Object> result = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId <= 0) {
            return result;
        }
        List<FormBrowserEntity> datas = new ArrayList<>();
        //条件过滤
        FormSearchEntity searchEntity = getCondition(params);
        //获取数据
        datas = getDatas(searchEntity, params);
        // Autocomplete keeps at most the first 10 matches, in the order getDatas returned them.
        // For example, 25 matches yield entries 0 to 9, while 10 or fewer are returned unchanged.
        if (datas.size() > 10) {
            //只返回前10条
            datas = datas.subList(0, 10);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        //返回模板数据
        Map<String, Object> templateMap = BrowserTemplateUtil.getFormBrowserTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        //解析参数
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The total is the size of the unpaged list from the same getCondition and getDatas path
        // as getBrowserData. A workflow with no related forms counts 0 because of the sentinel.
        if (workflowId <= 0) {
            return 0;
        }
        int result = 0;
        //条件过滤
        FormSearchEntity searchEntity = getCondition(params);
        //获取数据
        List<FormBrowserEntity> datas = getDatas(searchEntity, params);
        result = datas.size();
        return result;
    }

    /**
     * 根据参数获取查询条件
     *
     * @param params
     * @return
     */
    private FormSearchEntity getCondition(Map<String, Object> params) {
        FormSearchEntity result = new FormSearchEntity();
        //快捷搜索条件
        String quickSearchCondition = "";
        //高级搜索条件
        Object quickSearchObj = params.get("quickSearchDatas");
        // Quick search data counts only when it is a Map; its formName serves as the fallback
        // search text.
        if (quickSearchObj instanceof Map) {
            quickSearchCondition = DataTransUtil.null2String(((Map) quickSearchObj).get("formName"));
        }
        //搜索框的值优先
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // A non-empty searchValue wins. For example, searchValue "Leave" with quick formName
        // "Trip" searches "Leave", while an empty searchValue falls back to "Trip".
        result.setFormName("".equals(searchValue) ? quickSearchCondition : searchValue);
        //当前用户
        WeaUser currentUser = OrgUtil.getCurrentUser();
        //关联表单范围
        Map<Long, Long> relateKeyMap = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Only the exact string "true" selects history mode; any other value, including a missing
        // one, uses the current range.
        boolean limitHistoryData = "true".equals(DataTransUtil.null2String(params.get("limitHistoryData")));
        if (limitHistoryData) {
            //获取历史关联表单范围
            relateKeyMap = getHistoryFormRange(workflowId, currentUser);
        } else {
            //获取关联表单范围
            relateKeyMap = getFormRange(workflowId, currentUser);
            // Only the current-range branch writes the map into params. getDatas reads it back to
            // fill relateFormId, so rows in history mode get no relate form id unless params
            // already held a map.
            params.put("relateKeyMap", relateKeyMap);
        }
        // The relate keys become the form id filter, and getDatas later looks up relateKeyMap by
        // form id, so a relate key and a form id are treated as the same value.
        List<Long> relateKeys = new ArrayList<>(relateKeyMap.keySet());
        //无关联范围的表单
        if (relateKeys.size() == 0) {
            // An empty map gives the filter [VIRTUAL_FORM_ID] instead of an empty list, and
            // getDatas recognizes that as "no forms".
            relateKeys.add(VIRTUAL_FORM_ID);
        }
        result.setFormIdList(relateKeys);
        result.setTenantKey(currentUser.getTenantKey());
        return result;
    }

    /**
     * 获取历史关联表单范围
     *
     * @param workflowId
     * @param user
     * @return
     */
    private Map<Long, Long> getHistoryFormRange(long workflowId, WeaUser user) {
        Map<Long, Long> result = new HashMap<>();
        //查询历史表单范围
        List<Long> relateFormIds = dataRelateDao.selectRelateFormIdByWfId(workflowId, user.getTenantKey());
        if (relateFormIds.size() > 0) {
            List<WfpRelateFormEntity> entityList = relateFormRest.getRelateFormByIds(relateFormIds, workflowId, user);
            if (entityList != null && entityList.size() > 0) {
                for (WfpRelateFormEntity relateFormEntity : entityList) {
                    result.put(relateFormEntity.getRelateKey(), relateFormEntity.getId());
                }
            }
        }
        return result;
    }

    /**
     * 获取关联表单范围
     *
     * @param workflowId
     * @param user
     * @return
     */
    private Map<Long, Long> getFormRange(long workflowId, WeaUser user) {
        Map<Long, Long> result = new HashMap<>();
        //关联表单范围
        List<FreeFormRelateRangeEntity> formRangeList =
                CommandExecutorUtil.execute(new GetFormRangeListCmd(workflowId, user));
        if (formRangeList != null && formRangeList.size() > 0) {
            for (FreeFormRelateRangeEntity entity : formRangeList) {
                result.put(entity.getRelateKey(), entity.getRelateFormId());
            }
        }
        return result;
    }

    /**
     * 获取符合查询条件的表单数据
     *
     * @param searchEntity
     * @param params
     * @return
     */
    private List<FormBrowserEntity> getDatas(FormSearchEntity searchEntity, Map<String, Object> params) {
        List<FormBrowserEntity> result = new ArrayList<>();

        List<Long> formIdList = searchEntity.getFormIdList();
        // Short-circuits the sentinel case set by getCondition, so no form lookup runs for a
        // workflow without a range.
        if (formIdList != null && formIdList.contains(VIRTUAL_FORM_ID)) {
            return new ArrayList<>();
        }
        //获取表单数据
        List<Form> datas = wfWeaFormUtil.listFormBySearchEntity(searchEntity, OrgUtil.getCurrentUser());
        if (datas == null) {
            return new ArrayList<>();
        }
        // Keeps only forms whose module name matches the current module name, ignoring case. A
        // null module name is turned into "", and forms with no module are always dropped.
        String moduleName = Convert.toStr(ModuleUtil.getModuleName(), "");
        datas = datas.stream()
                .filter(form -> {
                    ModuleSource module = form.getModule();
                    return module != null && moduleName.equalsIgnoreCase(module.name());
                })
                .collect(Collectors.toList());

        //关联表单范围
        Map<Long, Long> relateKeyMap = null;
        if (params.get("relateKeyMap") != null) {
            // Unchecked cast of whatever getCondition stored under this key; it is expected to map
            // form id to relate form id.
            relateKeyMap = (Map<Long, Long>) params.get("relateKeyMap");
        }

        //转换为浏览框需要数据形式
        for (Form formEntity : datas) {
            FormBrowserEntity browserEntity = new FormBrowserEntity();
            // The form id is converted to long once and used both as the row id and as the lookup
            // key into relateKeyMap.
            long formId = DataTransUtil.getLongValue(formEntity.getId());
            browserEntity.setId(formId);
            browserEntity.setName(formEntity.getName());
            browserEntity.setDescribe(formEntity.getDescribe());
            if (relateKeyMap != null) {
                browserEntity.setRelateFormId(DataTransUtil.getLongValue(relateKeyMap.get(formId)));
            }
            result.add(browserEntity);
        }
        return result;
    }
}
