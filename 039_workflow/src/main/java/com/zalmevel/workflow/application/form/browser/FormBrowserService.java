/*
 * Serves the form picker, including its paged list, its autocomplete and its total count. All
 * three entry points run the same steps: processParams turns request parameters into a
 * FormSearchEntity, queryData fetches standard forms for the current module and can append
 * ebuilder forms, and authFilter runs when "authFilter" is true. Because of this, the page, the
 * suggestions and the count agree on which forms qualify. The authority filter keeps everything
 * for users holding the path-manage permission set. Otherwise it keeps the user's own forms that
 * have no undeleted relation, plus forms related to workflows the user has rights to.
 */
package com.zalmevel.workflow.application.form.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.workflow.application.form.browser.util.BrowserPageUtil;
import com.zalmevel.workflow.application.form.browser.util.BrowserTemplateUtil;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "formBrowser")
public class FormBrowserService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(FormBrowserService.class);

    /**
     * Runs both the standard-form and the ebuilder-form queries in queryData.
     */
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    /**
     * Consulted only when the request asks for "detachable". It supplies the split-authority
     * switch and the org ids the search is limited to.
     */
    @Autowired
    private AuthDetachManager authDetachManager;

    @Autowired
    private AuthorityService authorityService;

    /**
     * Used by authFilter to look up which relations bind forms to workflows.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    /**
     * Used by authFilter to list the workflow ids the user holds rights to.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        log.info("表单浏览按钮初始化-1");
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(65689L, "选择表单"));
        dialogPropsParams.put("width", 900);
        dialogPropsParams.put("icon","Icon-Approval-process-o");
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
        // A missing or blank current or pageSize falls back to page 1 and size 10.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        FormSearchEntity searchEntity = processParams(params);
        List<Form> datas = queryData(searchEntity, params);
        // The flag must be a Boolean when present, because it is unboxed by a cast. Filtering
        // happens before paging, so each page holds only permitted forms.
        if (params.containsKey("authFilter") && (boolean) params.get("authFilter")) {
            datas = authFilter(datas, OrgUtil.getCurrentUser());
        }
        datas = BrowserPageUtil.pageData(datas, current, pageSize);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        if (params.containsKey("displayType")) {
            String displayType = DataTransUtil.null2String(params.get("displayType"));
            // In noDialog display mode, the total is reported as the string "0" rather than
            // computed.
            if ("noDialog".equals(displayType)) {
                result.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, "0");
            }
        }
        Map<String, Object> templateMap = BrowserTemplateUtil.getFormBrowserTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<Form> datas = new ArrayList<>();
        FormSearchEntity searchEntity = processParams(params);
        datas = queryData(searchEntity, params);
        if (params.containsKey("authFilter") && (boolean) params.get("authFilter")) {
            datas = authFilter(datas, OrgUtil.getCurrentUser());
        }
        // Suggestions are the first ten of the full filtered list, in query order. subList returns
        // a view backed by that list.
        if (datas.size() > 10) {
            datas = datas.subList(0, 10);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        Map<String, Object> templateMap = BrowserTemplateUtil.getFormBrowserTemplate();
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // This follows the same pipeline as getBrowserData, without paging, so the count matches
        // the rows the list would show.
        FormSearchEntity searchEntity = processParams(params);
        List<Form> datas = queryData(searchEntity, params);
        if (params.containsKey("authFilter") && (boolean) params.get("authFilter")) {
            datas = authFilter(datas, OrgUtil.getCurrentUser());
        }
        return datas.size();
    }

    private FormSearchEntity processParams(Map<String, Object> params) {
        FormSearchEntity res = new FormSearchEntity();
        String quickSearchCondition = "";
        // Typed text in searchValue wins over the quick-search formName. For example, searchValue
        // "leave" with formName "x" searches "leave". Blank searchValue falls back to formName.
        Object quickSearchObj = params.get("quickSearchDatas");
        if (quickSearchObj instanceof Map) {
            quickSearchCondition = DataTransUtil.null2String(((Map<String, Object>) quickSearchObj).get("formName"));
        }
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        res.setFormName("".equals(searchValue) ? quickSearchCondition : searchValue);
        // A blank isDelete leaves the filter null. Any other value must be an integer string, or
        // Integer.parseInt throws NumberFormatException.
        Integer isDelete = "".equals(DataTransUtil.null2String(params.get("isDelete"))) ? null : Integer.parseInt(DataTransUtil.null2String(params.get("isDelete")));
        res.setIsDelete(isDelete);
        String formTypeStr = DataTransUtil.null2String(params.get("formType"));
        // "all" clears the ownership filter, and "personal" and "cloud" map to their types.
        // Anything else, including a blank value, means FormType.company.
        FormType formType = "all".equals(formTypeStr) ? null : "personal".equals(formTypeStr) ? FormType.personal : "cloud".equals(formTypeStr) ? FormType.cloud : FormType.company;
        res.setOwnership(formType);
        // A blank formState means enable. Any other value must exactly match a FormStatus constant
        // name, or valueOf throws IllegalArgumentException.
        FormStatus formStatus = "".equals(DataTransUtil.null2String(params.get("formState"))) ? FormStatus.enable : FormStatus.valueOf(DataTransUtil.null2String(params.get("formState")));
        res.setStatus(formStatus);
        // Each element must be a numeric string. Long.parseLong throws on anything else.
        if (params.containsKey("formIdList") && params.get("formIdList") instanceof List) {
            List<String> formIdStrList = (List<String>) params.get("formIdList");
            List<Long> formIdList = formIdStrList.stream().map(Long::parseLong).collect(Collectors.toList());
            res.setFormIdList(formIdList);
        }
        WeaUser currentUser = OrgUtil.getCurrentUser();
        res.setTenantKey(currentUser.getTenantKey());
        // Only the exact strings "true" and "false" set isMulti. Other values leave it unset.
        String newForm = DataTransUtil.null2String(params.get("newForm"));
        if ("true".equals(newForm)) {
            res.setIsMulti(true);
        } else if ("false".equals(newForm)) {
            res.setIsMulti(false);
        }
        // The org restriction applies only for the WORKFLOW or ODOC module, when the tenant's
        // split-authority switch is on, and when at least one positive org id remains. Otherwise
        // no org list is set. The flag must be a Boolean, because it is cast.
        if (params.containsKey("detachable")) {
            boolean detachable = (boolean) params.get("detachable");
            if (detachable) {
                ModuleType moduleType = ModuleUtil.getModuleType();
                if (moduleType == ModuleType.WORKFLOW || moduleType == ModuleType.ODOC) {
                    boolean isDetachable = isDetachable(currentUser.getTenantKey(), moduleType);
                    List<Long> detachableOrgIds = getDetachableOrgIds(currentUser, moduleType)
                            .stream().filter(orgId -> orgId > 0).collect(Collectors.toList());
                    if (isDetachable && detachableOrgIds != null && detachableOrgIds.size() > 0) {
                        res.setOrgIdList(detachableOrgIds);
                    }
                }
            }
        }
        return res;
    }

    private List<Form> queryData(FormSearchEntity searchEntity, Map<String, Object> params) {
        // The module comes from the current context, and a null module name becomes "".
        String moduleName = Convert.toStr(ModuleUtil.getModuleName(), "");
        searchEntity.setModule(moduleName);
        List<Form> datas = this.wfWeaFormUtil.listFormBySearchEntity(searchEntity, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
        // A null result is replaced by an empty list so that the ebuilder append and later filters
        // can work on it.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // 按需追加低代码(ebuilder)表单
        try {
            // The same search entity is reused with its module switched to "ebuilder", so every
            // other criterion carries over. A failure here is logged, and only the standard forms
            // are returned.
            if (params != null && params.containsKey("searchEbForm") && (boolean) params.get("searchEbForm")) {
                searchEntity.setModule("ebuilder");
                List<Form> ebForms = this.wfWeaFormUtil.listFormBySearchEntity(searchEntity, WfpRelateFormType.WEA_EBUILDER, OrgUtil.getCurrentUser());
                if (ebForms != null && ebForms.size() > 0) {
                    datas.addAll(ebForms);
                }
            }
        } catch (Exception e) {
            log.error("searchEbForm error", e);
        }
        return datas;
    }

    /**
     * Any exception counts as the switch being off, so an error drops the org restriction rather
     * than failing the search.
     */
    private boolean isDetachable(String tenantKey, ModuleType moduleType) {
        try {
            return authDetachManager.isDetachable(tenantKey, moduleType.getAuthorityModuleType());
        } catch (Exception e) {
            log.error("FormBrowser校验分权开关异常,tenantKey:" + tenantKey + "==moduleType:" + moduleType + "", e);
            return false;
        }
    }

    private List<Long> getDetachableOrgIds(WeaUser user, ModuleType moduleType) {
        // Returns the orgs where the user holds the path-manage edit permission for the module's
        // authority type. A null answer becomes an empty list.
        List<Long> detachOrgByPermissionSetCode = authDetachManager.getDetachOrgByPermissionSetCode(
                moduleType.getAuthorityModuleType(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(),
                user.getTenantKey(),
                user.getUserId());
        return detachOrgByPermissionSetCode == null ? new ArrayList<>() : detachOrgByPermissionSetCode;
    }

    /**
     * 权限校验
     */
    private List<Form> authFilter(List<Form> dataList, WeaUser user) {
        // 有流程维护权限的不过滤
        boolean pathEditPermission = false;
        // If the permission check throws, it is treated as no permission, so the per-form
        // filtering below still runs.
        try {
            pathEditPermission = this.authorityService.checkPermissionSet(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_edit_permission_code", user.getUserId());
        } catch (Exception e) {
            log.error("FormBrowser authorityService.checkPermissionSet error", e);
        }
        if (pathEditPermission) {
            return dataList;
        }
        List<Form> result = new ArrayList<>();
        // 自己创建表单
        List<Form> createByMyself = new ArrayList<>();
        for (Form form : dataList) {
            // Forms with no creator are never counted as the user's own.
            if (form.getCreator() != null && Objects.equals(form.getCreator(), user.getUserId())) {
                createByMyself.add(form);
            }
        }
        if (createByMyself.size() > 0) {
            List<Long> formIds = createByMyself.stream().map(IdEntity::getId).collect(Collectors.toList());
            // Own forms that have any relation with deleteType 0 are removed from this group. For
            // example, with own forms 1, 2 and 3, where form 2 has a deleteType 0 relation and
            // form 3 has only deleteType 1 relations, forms 1 and 3 are kept.
            Map<Long, List<WfpRelateFormEntity>> relateFormByRelateKeys = this.wfpRelateFormRest.getRelateFormByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, user);
            if (relateFormByRelateKeys != null && !relateFormByRelateKeys.isEmpty()) {
                List<Long> excludeFormIds = new ArrayList<>();
                for (Map.Entry<Long, List<WfpRelateFormEntity>> entry : relateFormByRelateKeys.entrySet()) {
                    List<WfpRelateFormEntity> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        List<WfpRelateFormEntity> relateFormEntities = value.stream().filter(entity -> entity.getDeleteType() == 0).collect(Collectors.toList());
                        if (relateFormEntities.size() > 0) {
                            excludeFormIds.add(entry.getKey());
                        }
                    }
                }
                formIds = formIds.stream().filter(formId -> !excludeFormIds.contains(formId)).collect(Collectors.toList());
            }
            List<Long> finalFormIds = formIds;
            createByMyself = createByMyself.stream().filter(form -> finalFormIds.contains(form.getId())).collect(Collectors.toList());
            result.addAll(createByMyself);
        }
        // 有表单关联的流程权限，且表单关联了那些流程的
        List<Long> hasAuthWorkflowIds = this.wfpPathRest.getHasAuthWorkflowIds(user, true, new HashMap<>());
        if (hasAuthWorkflowIds != null && hasAuthWorkflowIds.size() > 0) {
            FormRelateCondition condition = new FormRelateCondition();
            condition.setWorkflowIds(hasAuthWorkflowIds);
            // 查询搜索页中form是否有关联该流程
            List<Long> formIds = dataList.stream().map(IdEntity::getId).collect(Collectors.toList());
            condition.setRelateKeys(formIds);
            List<WfpRelateFormEntity> relateFormList = this.wfpRelateFormRest.getRelateFormByWfIdsAndRelateKeys(condition, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                List<Long> relateFormIds = relateFormList.stream().filter(relateForm -> relateForm.getDeleteType() == 0).map(WfpRelateFormEntity::getRelateKey).collect(Collectors.toList());
                List<Form> relateFormEntities = dataList.stream().filter(form -> relateFormIds.contains(form.getId())).collect(Collectors.toList());
                // The result lists own forms first, then related forms, rather than the original
                // query order.
                result.addAll(relateFormEntities);
            }
        }
        return result;
    }
}
