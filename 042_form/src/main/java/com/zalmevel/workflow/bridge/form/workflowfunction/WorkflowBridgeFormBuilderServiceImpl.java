/*
 * Adds workflow-aware behaviour to the generic form builder for saving layouts, loading them and
 * listing the field components already on a form. saveFormAndLayout first asks whether the layout
 * is bound to a workflow component. If a workflow-bound default layout has no strong relation and
 * copying is enabled, the edit is saved as a new copied layout and the workflow is repointed to
 * it, so the default is left untouched. In every other case the request goes to the superclass
 * save after NodeRequestLog components lose their configSrc entry. After a successful save, it
 * records the workflow reference, permission settings and client IP, hands them to the module's
 * core service, and links the permission to the edited node. getFormFieldExist regroups the
 * returned components. Module-specific work is reached through BridgeFormServiceFactory, keyed by
 * the request's module.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.FormBuilderServiceImpl;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 流程表单设计服务实现类
 */
public class WorkflowBridgeFormBuilderServiceImpl extends FormBuilderServiceImpl implements FormBuilderService {

    private static final Logger log = LoggerFactory.getLogger(WorkflowBridgeFormBuilderServiceImpl.class);

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormService formService;

    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    /**
     * Used only by copyFormLayout to create the copied layout record.
     */
    @Autowired
    private FormBuilderService formBuilderService;

    @Autowired
    private FormBaseSettingService formBaseSettingService;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Defaults to true when the property is absent; when false, saving a workflow-bound default
     * layout always updates it in place.
     */
    @Value("${weaver.workflow.bridgeForm.copyDefaultLayout:true}")
    private boolean copyDefaultLayout;

    @Override
    public WeaResult<FormBuilderDto> saveFormAndLayout(FormBuilderParam params, SimpleEmployee currUser) {
        WeaResult<FormBuilderDto> formBuilderDtoWeaResult = WeaResult.success(new FormBuilderDto());
        // customParams takes priority and customParam is the fallback, with an empty map as the
        // last resort. The map must be non-null because values are put into it after saving and it
        // is passed on to handlerSave.
        Map<String, Object> customParam = params.getCustomParams();
        if (MapUtils.isEmpty(customParam)) {
            customParam = params.getCustomParam();
        }
        if (customParam == null) {
            customParam = new HashMap<>();
        }
        // Legacy print-data processing skips all workflow handling, including the post-save
        // permission and node updates below.
        if (customParam.containsKey("printInitType") && "processOldData".equals(DataTransUtil.null2String(customParam.get("printInitType")))){
            return super.saveFormAndLayout(params, currUser);
        }
        FormLayoutVersion formLayout = params.getFormLayout();
        // multipleLayoutId is a string, so a null or non-numeric id throws NumberFormatException
        // here before any saving happens.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()));
        Form form = formService.getById(formLayout.getFormId());
        // A positive result is the id of a workflow that references this layout; zero or less
        // means no workflow binding was found.
        long workflowId = bridgeFormUtil.existBindWorkflowComponent(formLayoutMultiple, formLayout, currUser);
        if (workflowId > 0) {
            // 存在被流程引用
            String layoutType = formLayoutMultiple.getTerminalType() == null ? "pc"
                    :formLayoutMultiple.getTerminalType() == TerminalType.MOBILE  ? "mobile": "pc";
            boolean isDefault = formLayoutMultiple.isDefault();
            // Resetting the name from the multiple-layout record means a copy is named after the
            // stored layout, not after any name sent by the editor.
            formLayout.setName(formLayoutMultiple.getName());
            Boolean hasStrongRelate = false;
            // If the check fails, the error is logged and hasStrongRelate stays false, so a
            // default layout then takes the copy path.
            try {
                hasStrongRelate = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).checkLayoutHasStrongRelate(Long.parseLong(formLayout.getMultipleLayoutId()),
                        workflowId, OrgUtil.transSimpleEmployee2WeaUser(currUser));
            } catch (Exception e) {
                log.error("checkLayoutHasStrongRelate error", e);
            }

            // Example: isDefault=true, copyDefaultLayout=true and hasStrongRelate=false gives a
            // copy. Any other combination, such as a strong relation, saves in place through the
            // superclass.
            if (isDefault && copyDefaultLayout && !hasStrongRelate) {
                // 默认版式被流程引用且无强关联时，不更新默认版式，而是复制版式
                long defaultLayoutId = Long.parseLong(formLayout.getMultipleLayoutId());
                FormLayoutVersion newLayout = copyFormLayout(params, currUser);
                Long newLayoutId = Long.parseLong(newLayout.getMultipleLayoutId());
                // The superclass save is not called on this path, so the result is built by hand
                // from the new layout; removeConfigMap is not applied to the copy.
                formBuilderDtoWeaResult = WeaResult.success(assembleFormBuilderDto(newLayout, form, currUser));
                // Moves the workflow's reference for this terminal type from the old default
                // layout to the new copy.
                bridgeFormServiceFactory.getPathDefInstance(params.getModule()).updateDefaultLayoutRelate(newLayoutId,
                        defaultLayoutId, workflowId, layoutType, OrgUtil.transSimpleEmployee2WeaUser(currUser));
            } else {
                removeConfigMap(params);
                formBuilderDtoWeaResult = super.saveFormAndLayout(params, currUser);
            }
        } else {
            removeConfigMap(params);
            formBuilderDtoWeaResult = super.saveFormAndLayout(params, currUser);
        }
        // 更新版式与流程版本的权限关系
        if (formBuilderDtoWeaResult.isStatus()) {
            FormLayoutVersionDto newLayout = formBuilderDtoWeaResult.getData().getFormLayout();
            // This reads the workflowId sent by the caller, which can differ from the bound
            // workflow detected earlier; the layout's reference id is set only when the value is
            // positive.
            if (customParam.containsKey("workflowId") && DataTransUtil.getLongValue(customParam.get("workflowId")) > 0){
                formLayoutMultipleService.updateRefId(Long.parseLong(newLayout.getMultipleLayoutId()), DataTransUtil.getLongValue(customParam.get("workflowId")), currUser);
            }
            FormBaseSettingSearchParam param = new FormBaseSettingSearchParam();
            param.setModule(params.getModule().name());
            param.setFormId(form.getId());
            // Only module and formId narrow the search for the permission/view configuration flag.
            param.setParams(null);
            boolean enablePermissionOrViewConfig = formBaseSettingService.getPermissionOrViewConfig(param, FormUser.createFormUser(currUser));
            // Both values are added to the shared customParam map so that handlerSave can read
            // them together with the caller's own entries.
            customParam.put("enablePermissionOrViewConfig", enablePermissionOrViewConfig);
            customParam.put("clientIp", getClientIp());
            TerminalType terminalType = formBuilderDtoWeaResult.getData().getFormLayoutMultiple().getTerminalType();
            // 保存完成后保存权限，流程等相关信息
            bridgeFormServiceFactory.getCoreInstance(params.getModule()).handlerSave(form, FormLayoutVersionDto.convertToEntity(newLayout), terminalType, customParam, currUser);
            // Example: permissionId=12, workflowId=5, nodeId=3 links permission 12 to node 3 of
            // workflow 5; if any of the three is zero or less, no link is made.
            long permissionId = DataTransUtil.getLongValue(formBuilderDtoWeaResult.getData().getPermissionId()); // 权限关联id
            long wfId = DataTransUtil.getLongValue(customParam.get("workflowId")); // 当前编辑流程id
            long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId")); // 当前编辑节点id
            if (permissionId > 0 && wfId > 0 && nodeId > 0) {
                bridgeFormServiceFactory.getPathDefInstance(params.getModule()).updateNodeRelatePermission(wfId, nodeId, permissionId, OrgUtil.transSimpleEmployee2WeaUser(currUser));
            }
            FormBuilderDto formBuilderDto = formBuilderDtoWeaResult.getData();
            if (Objects.nonNull(formBuilderDto)) {
                addDeleteFieldIds(workflowId, formBuilderDto.getFormLayout(), params.getModule(), currUser);
            }
        }
        return formBuilderDtoWeaResult;
    }

    /**
     * 获取版式
     */
    @Override
    public WeaResult<FormBuilderDto> getFormLayout(FormBuilderParam params, SimpleEmployee currUser) {
        WeaResult<FormBuilderDto> result = super.getFormLayout(params, currUser);
        Map<String, Object> customParam = params.getCustomParam();
        // The workflowId is 0 when customParam is null or has no workflowId entry.
        long workflowId = Objects.nonNull(customParam) && customParam.containsKey("workflowId")
                ? DataTransUtil.getLongValue(customParam.get("workflowId")) : 0;
        FormBuilderDto formBuilderDto = result.getData();
        if (Objects.nonNull(formBuilderDto)) {
            addDeleteFieldIds(workflowId, result.getData().getFormLayout(), params.getModule(), currUser);
        }
        return result;
    }

    private void addDeleteFieldIds(long workflowId, FormLayoutVersionDto formLayout, ModuleSource moduleSource, SimpleEmployee currUser) {
    }

    /**
     * 获取草稿箱意见组件id
     * @param pageLayouts
     * @return
     */
    private Set<Long> getDraftOpinionWidgetIds(List<PageLayoutEntity> pageLayouts) {
        Set<Long> result = new HashSet<>();
        try {
            if (CollectionUtils.isNotEmpty(pageLayouts)) {
                for (PageLayoutEntity pageLayoutEntity : pageLayouts) {
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    if (CollectionUtils.isNotEmpty(layoutComponentEntities)) {
                        for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities) {
                            if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.name())) {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                result.add(DataTransUtil.getLongValue(configMap.getOrDefault("widgetId", -1L)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }


    /**
     * Components are regrouped only after a successful lookup. A missing workflowId stays -1, so
     * the expiry-time component is then always removed.
     */
    @Override
    public WeaResult<List<FormFieldExistComps>> getFormFieldExist(FormBuilderParam params, SimpleEmployee currUser) {
        WeaResult<List<FormFieldExistComps>> weaResultFormFieldExist = super.getFormFieldExist(params, currUser);
        if(weaResultFormFieldExist.isStatus()) {
            List<FormFieldExistComps> formFieldExistCompList = weaResultFormFieldExist.getData();
            Map<String, Object> customParam = params.getCustomParam();
            long workflowId = -1;
            if(customParam != null && customParam.containsKey("workflowId")) {
                workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            }
            resetFormFieldExistCompsGroup(formFieldExistCompList, params.getModule(), workflowId, OrgUtil.transSimpleEmployee2WeaUser(currUser));
        }
        return weaResultFormFieldExist;
    }

    /**
     * 去除configSrc
     *
     * @param param
     */
    private void removeConfigMap(FormBuilderParam param) {
        // Changes the component config maps in place inside params, and only for components of
        // type NodeRequestLog. An exception is logged and swallowed, so saving goes on with
        // whatever was already removed.
        try {
            FormLayoutVersion formLayout = param.getFormLayout();
            if (formLayout != null) {
                List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
                if (pageLayouts != null && pageLayouts.size() > 0) {
                    for (PageLayoutEntity pageLayout : pageLayouts) {
                        List<LayoutComponentEntity> comps = pageLayout.getComps();
                        if (comps != null && comps.size() > 0) {
                            for (LayoutComponentEntity comp : comps) {
                                if (comp != null && "NodeRequestLog".equals(comp.getType())) {
                                    Map<String, Object> configMap = comp.getConfigMap();
                                    if (configMap != null) {
                                        configMap.remove("configSrc");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("removeConfigMap err", e);
        }
    }

    /**
     * 复制表单版式
     *
     * @param params 表单版式参数
     */
    private FormLayoutVersion copyFormLayout(FormBuilderParam params, SimpleEmployee currUser) {
        // 组装复制的版式记录
        FormLayoutVersion formLayout = params.getFormLayout();
        String oldMultipleLayoutId = formLayout.getMultipleLayoutId();
        // The original id is kept on params before both ids are cleared, so the create call still
        // gets it.
        params.setOldMultipleLayoutId(oldMultipleLayoutId);
        // Clearing both ids detaches this layout object from the stored original before it is
        // passed to createFormLayout.
        formLayout.setId(null);
        formLayout.setMultipleLayoutId(null);
        // SimpleDateFormat is not thread-safe, so a new one is made on each call; it uses the
        // JVM's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date());
        // Example: a layout named "Main" becomes "Main(<localized label>:yyyy-MM-dd HH:mm:ss)". A
        // null name becomes an empty prefix.
        formLayout.setName(DataTransUtil.null2String(formLayout.getName()) + "(" + SystemEnv.getHtmlLabelName(182488L, "复制于") + ":"
                + date + ")");

        // The caller parses the returned layout's multipleLayoutId, so the created layout must
        // have a numeric id.
        return formBuilderService.createFormLayout(params, currUser);
    }

    /**
     * The multiple-layout record is reloaded by the new id and the base settings are looked up for
     * the form. No permission id is set, so the caller's node-permission link depends on how a
     * missing value converts.
     */
    private FormBuilderDto assembleFormBuilderDto(FormLayoutVersion newLayout, Form form, SimpleEmployee currUser) {
        FormBuilderDto formBuilderDto = new FormBuilderDto();
        formBuilderDto.setFormLayout(FormLayoutVersionDto.convertToDto(newLayout));
        formBuilderDto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(formLayoutMultipleService.getById(Long.parseLong(newLayout.getMultipleLayoutId()))));
        formBuilderDto.setFormBaseSetting(FormBaseSettingDto.convertToDtoBuilder(formBaseSettingService.getFormBaseSettingByForm(form, currUser)));
        formBuilderDto.setForm(FormDto.convertToDtoBuilder(form));
        return formBuilderDto;
    }

    /**
     * 获取ip
     */
    private String getClientIp() {
        // Returns an empty string when no servlet request is bound to the current thread or when
        // reading the IP fails.
        String clientIp = "";
        try {
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            if (requestAttributes instanceof ServletRequestAttributes) {
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                clientIp = IPUtil.getIp(request);
            }
        } catch (Exception e) {
            log.error("同步获取IP异常", e);
        }
        return clientIp;
    }

    /**
     * Only the first entry of the configPC JSON array is checked, and its type is matched against
     * the draft-opinion component key. An empty or null config gives false. A first entry that is
     * not a JSON object throws, and that exception is caught by resetFormFieldExistCompsGroup.
     */
    private boolean isDraftOpinionComp(FormFieldComponentEntity component) {
        String configPC = DataTransUtil.null2String(component.getConfigPC());
        if (!configPC.isEmpty()) {
            JSONArray configPCArr = JSON.parseArray(configPC);
            if (configPCArr != null && configPCArr.size() > 0) {
                JSONObject config = (JSONObject) configPCArr.get(0);
                if (WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey().equals(DataTransUtil.null2String(config.get("type")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Groups are found by id: 0 is treated as the system group and 1 as the main group. Either one
     * falls back to the first list entry when its id is missing. Lists with fewer than two groups
     * are left as they are.
     */
    private void resetFormFieldExistCompsGroup(List<FormFieldExistComps> formFieldExistCompList, ModuleSource moduleSource, long workflowId, WeaUser user) {
        try {
            if (null != formFieldExistCompList && formFieldExistCompList.size() > 1) {
                FormFieldExistComps sysComps = formFieldExistCompList.get(0);
                FormFieldExistComps mainComps = formFieldExistCompList.get(0);
                Optional<FormFieldExistComps> sysCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 0).findFirst();
                Optional<FormFieldExistComps> mainCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 1).findFirst();
                if (sysCompsOp.isPresent()) {
                    sysComps = sysCompsOp.get();
                }
                if (mainCompsOp.isPresent()) {
                    mainComps = mainCompsOp.get();
                }
                // 将草稿箱意见的字段组件分类走
                List<FormFieldComponentEntity> draftOpinionComps = sysComps.getComps().stream().filter(this::isDraftOpinionComp).collect(Collectors.toList());
                if (null != draftOpinionComps && draftOpinionComps.size() > 0) {
                    mainComps.getComps().addAll(draftOpinionComps);
                    sysComps.getComps().removeIf(this::isDraftOpinionComp);
                }
                if (workflowId > 0) {
                    // The time-limit lookup is keyed by the user's tenant and the workflow id.
                    LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user.getTenantKey(), 0L, workflowId, false, false);
                    LimitTimeConfigDto limitTimeConfig = bridgeFormServiceFactory.getPathDefInstance(moduleSource).getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
                    // The expiry-time system field is kept only when the workflow has a time-limit
                    // configuration that is switched on.
                    if (null == limitTimeConfig || !BoolTransUtil.toBool(limitTimeConfig.getIsUsed())) {// 未配置时限规则或未启用
                        sysComps.getComps().removeIf(comp -> WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey().equals(comp.getId()));
                    }
                } else {
                    // 没有工作流id时默认移除
                    sysComps.getComps().removeIf(comp -> WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey().equals(comp.getId()));
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the groups partly reorganized. The list is still
            // returned to the caller because the exception is only logged.
            log.error("resetFormFieldExistCompsGroup Exception", e);
        }
    }
}
