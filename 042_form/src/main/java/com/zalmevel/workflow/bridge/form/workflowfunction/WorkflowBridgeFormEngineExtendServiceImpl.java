/*
 * Adjusts workflow-specific components when the form engine copies a form, loads a page layout, or
 * saves a print template layout. resetCopyForm hands off to handlerCopyForm, which first copies
 * draft-opinion widgets through the five-argument copyDraftOpinionWidget. It then walks every page
 * layout to rekey node-opinion components and rewrite or drop draft-opinion components, and ends
 * with the ten-argument overload. The customParam map is shared by all steps and mutated in place,
 * so keys such as widgetIdMapping written early are read later. Failures are logged and swallowed,
 * so callers always get the layout back with whatever changes were done before the error.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.AbstractFormEngineExtendService;
import com.zalmevel.common.form.FormEngineExtendService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowCopySceneEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.entity.formdesigner.WfFormDesignerCompConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description: 表单引擎扩展接口实现类
 */
public class WorkflowBridgeFormEngineExtendServiceImpl extends AbstractFormEngineExtendService implements FormEngineExtendService {
    private static final Logger logger = LoggerFactory.getLogger(WorkflowBridgeFormEngineExtendServiceImpl.class);

    /**
     * Written as the category of every ModuleField component that resetPageLayout converts into a
     * workflow system-field component.
     */
    private static final String FLOW_COMP_TYPE = "111";

    /**
     * Supplies the per-module path-definition and core services that perform the actual copy, save
     * and delete of sign-show and draft-opinion settings.
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Provides the helpers that normalise sign-in config, reset draft-opinion config to a given
     * workflow and field, and strip label components tied to removed workflow fields.
     */
    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    /**
     * Decides per tenant key whether the verbose JSON dumps of forms, layouts and parameters are
     * written to the log.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Used only at the end of a print-template publish, to carry sign-show settings from the old
     * template id to the new one.
     */
    @Autowired
    private WfSysFieldComponentUtil wfSysFieldComponentUtil;

    /**
     * 复制表单时用
     *
     * @param copyParam 复制参数
     * @param employee  操作人
     */
    @Override
    public void resetCopyForm(FormCopyParam copyParam, SimpleEmployee employee) {
        // Everything is done in place on the layout, replaceIds and customParam held by copyParam.
        // Because handlerCopyForm catches all exceptions, the caller never sees a failed copy.
        handlerCopyForm(copyParam, employee);
    }

    /**
     * 设置页面时用
     *
     * @param params   模版参数
     * @param employee 操作人
     */
    @Override
    public PageLayoutEntity resetPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        // The page layout must be present. If its component list is null or empty, the layout is
        // returned untouched.
        PageLayoutEntity pageLayoutEntity = params.getPageLayout();
        List<LayoutComponentEntity> layoutComponentEntityList = pageLayoutEntity.getComps();
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        // Holds the default designer config for each system-field scene, in the operator's
        // language. Each matched ModuleField component's config is filled from its entry.
        Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> designerSysFieldConfig = WfFormSysFieldSceneEnum.getDesignerSysFieldDefaultConfig(user.getLanguageId());
        if (layoutComponentEntityList != null && layoutComponentEntityList.size() > 0) {
            // 明细处理
            Map<String, String> sysFieldIdValueKeyMapping = new HashMap<>();
            // The first pass runs only for EXCEL layouts. It records each ModuleField's fieldId
            // before the second pass overwrites fieldId with valueKey; without this snapshot,
            // InternalTitle labels pointing at the old fieldId could not be redirected. For other
            // layout types the map stays empty and labels are left alone.
            if (pageLayoutEntity.getLayoutType() == LayoutType.EXCEL) {
                for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
                    if ("ModuleField".equals(layoutComponentEntity.getType())) {
                        // 控件类型为系统控件
                        Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                        String valueKey = DataTransUtil.null2String(configMap.get("valueKey"));
                        String fieldId = DataTransUtil.null2String(configMap.get("fieldId"));
                        // 记录本版新系统控件与field对应关系
                        sysFieldIdValueKeyMapping.put(fieldId, valueKey);
                    }
                }
            }
            // Second pass: converts system fields and redirects their labels. Component order does
            // not matter because the mapping is already complete.
            for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
                if ("ModuleField".equals(layoutComponentEntity.getType())) {
                    // 控件类型为系统控件
                    Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                    String valueKey = DataTransUtil.null2String(configMap.get("valueKey"));
                    // A valueKey that resolves to no known scene leaves the component exactly as
                    // it was.
                    WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(valueKey);
                    if (wfFormSysFieldSceneEnum == null) {
                        continue;
                    }
                    WfFormDesignerCompConfig sysFieldConfigMap = designerSysFieldConfig.get(wfFormSysFieldSceneEnum);
                    WfFormDesignerCompType wfFormDesignerCompType = WfFormDesignerCompType.getDesignerCompType(sysFieldConfigMap.getType());
                    // Type, package, module, category and apply style are set before the config
                    // copy below. If that copy fails, the component still carries its new type
                    // with its old config.
                    layoutComponentEntity.setType(DataTransUtil.null2String(sysFieldConfigMap.getType()));
                    layoutComponentEntity.setCompPackage(sysFieldConfigMap.getCompPackage());
                    layoutComponentEntity.setRefModule("workflow");
                    layoutComponentEntity.setCategory(FLOW_COMP_TYPE);
                    layoutComponentEntity.setApplyStyle(wfFormDesignerCompType.getApplyStyle());
                    try{
                        // BeanUtils.describe turns the default config bean into a map of property
                        // names to string values. putAll lets those values override matching
                        // existing keys, and the three put calls run afterwards so fieldId,
                        // associatedId and applyStyle always end with these values.
                        Map<String, String> map = BeanUtils.describe(sysFieldConfigMap);
                        configMap.putAll(map);
                        // Both fieldId and associatedId become the valueKey. For example, fieldId
                        // "F1" with valueKey "V" ends as fieldId "V", associatedId "V".
                        configMap.put("fieldId", valueKey);
                        configMap.put("associatedId", valueKey);
                        configMap.put("applyStyle", wfFormDesignerCompType.getApplyStyle());
                    }catch (Exception e){
                        // Only the exception is logged; the loop goes on with the next component.
                        logger.error(e.getMessage(), e);
                    }
                    layoutComponentEntity.setConfigMap(configMap);
                } else if ("InternalTitle".equals(layoutComponentEntity.getType())) {
                    // 说明为明细控件字段
                    Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                    String associatedId = DataTransUtil.null2String(configMap.get("associatedId"));
                    // A label is redirected only when its associatedId was a recorded fieldId and
                    // that field's valueKey is a known scene, the same test the field itself
                    // passed. Continuing the example, a label with associatedId "F1" becomes "V".
                    if (sysFieldIdValueKeyMapping.containsKey(associatedId)) {
                        String valueKey = sysFieldIdValueKeyMapping.get(associatedId);
                        WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(valueKey);
                        if (wfFormSysFieldSceneEnum != null) {
                            configMap.put("associatedId", valueKey);
                            layoutComponentEntity.setConfigMap(configMap);
                        }
                    }
                }
            }
        }
        return pageLayoutEntity;
    }

    /**
     * 处理打印模版布局
     */
    @Override
    public PageLayoutEntity resetPrintPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        // customParam must be non-null, since containsKey is called on it without a check. The
        // layout may be null, in which case both branches skip their work.
        PageLayoutEntity pageLayoutEntity = params.getPageLayout();
        Map<String, Object> customParam = params.getCustomParam();
        ModuleSource module = params.getModule();
        try {
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
            // 从其它模版复制过来的
            if (customParam.containsKey("printInitType") && "copyLayout".equals(DataTransUtil.null2String(customParam.get("printInitType")))) {
                long newPrintTemplateId = DataTransUtil.getLongValue(customParam.get("templateId"));
                long sourceLayoutId = DataTransUtil.getLongValue(customParam.get("sourceLayoutId"));
                if (pageLayoutEntity != null) {
                    // 记录所有打印模版中的意见配置，非配置的需要去掉
                    List<String> allComponentKey = new ArrayList<>();
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    // An explicit iterator is used because sign-input components and their labels
                    // are removed from the list during the walk.
                    for (Iterator<LayoutComponentEntity> iterator = layoutComponentEntities.iterator(); iterator.hasNext(); ) {
                        LayoutComponentEntity layoutComponentEntity = iterator.next();
                        if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.NodeRequestLog.getCompKey())) {
                            // 节点意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                WfpLayoutSignShowDTO wfpLayoutSignShowDTO = new WfpLayoutSignShowDTO();
                                // The helper may return a different map. The returned map is the
                                // one later stored back on the component.
                                configMap = bridgeFormUtil.handleSignInLayoutConfig(configMap);
                                BeanUtils.populate(wfpLayoutSignShowDTO, configMap);
                                String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
                                // A new key is generated so the copied component does not share
                                // sign-show settings with the source. The key is added to the list
                                // before the copy call, so it stays listed even if the copy below
                                // throws.
                                String componentKey = IdGenerator.generate() + "";
                                allComponentKey.add(DataTransUtil.null2String(componentKey));
                                wfpLayoutSignShowDTO.setLayoutId(newPrintTemplateId);
                                wfpLayoutSignShowDTO.setComponentKey(componentKey);
                                wfpLayoutSignShowDTO.setTargetId(componentKey);
                                configMap.put("layoutId", newPrintTemplateId + "");
                                configMap.put("componentKey", componentKey + "");
                                // 复制签字意见组件设置
                                Map<String, String> templateIdMapping = new HashMap<>();
                                // Maps the source layout id to the new template id, both as
                                // strings, so the copy service can move the settings to the new
                                // template.
                                templateIdMapping.put(sourceLayoutId + "", DataTransUtil.null2String(newPrintTemplateId));
                                WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
                                // The workflow id stored in the component is passed as
                                // oldWorkflowId. The target workflow comes from customParam's
                                // targetId.
                                long workflowId = DataTransUtil.getLongValue(configMap.get("workflowId"));
                                Map<String, Object> copyCompCustomParam = new HashMap<>();
                                copyCompCustomParam.put("oldWorkflowId", workflowId);
                                wfComponentCopyDto.setCustomParam(copyCompCustomParam);
                                wfComponentCopyDto.setWorkflowId(DataTransUtil.getLongValue(customParam.get("targetId")));
                                wfComponentCopyDto.setScene(WfpSignShowCopySceneEnum.COPY_SINGLE_LAYOUT);
                                wfComponentCopyDto.setLayoutId(sourceLayoutId);
                                wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
                                wfComponentCopyDto.setNewCommponentKey(componentKey);
                                wfComponentCopyDto.setReplaceIds(new HashMap<>());
                                wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
                                wfComponentCopyDto.setOptionIds(new HashMap<>());
                                bridgeFormServiceFactory.getPathDefInstance(module)
                                        .copySignShowComp(wfComponentCopyDto, user);
                                // Keys listed in NodeRequestLogRemoveParams are stripped only
                                // after the copy call, so the copy still sees them.
                                for (String key : BridgeFormUtil.NodeRequestLogRemoveParams) {
                                    configMap.remove(key);
                                }
                                layoutComponentEntity.setConfigMap(configMap);
                            } catch (Exception e) {
                                // A failure affects only this component. The loop continues and
                                // deleteSignComp still runs.
                                logger.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }

                        } else if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
                            // 拟签意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                // The field id is kept unchanged, so the widget mapping is
                                // identity, for example 42 to 42. Both the old and new workflow
                                // ids are the target workflow.
                                long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
                                long newFieldId = oldFieldId;
                                Map<Long, Long> widgetIdMapping = new HashMap<>();
                                widgetIdMapping.put(oldFieldId, newFieldId);
                                long workflowId = DataTransUtil.getLongValue(customParam.get("targetId"));
                                bridgeFormUtil.resetDraftOpinionConfig(configMap, workflowId, newFieldId);
                                layoutComponentEntity.setConfigMap(configMap);
                                // These two keys are written into the caller's customParam. They
                                // cannot reach the edit-template branch below, because that branch
                                // requires printInitType to be absent.
                                customParam.put("oldWorkflowId", workflowId);
                                customParam.put("newWorkflowId", workflowId);

                                // Called once per draft-opinion component, with form id 0 and a
                                // layout move from sourceLayoutId to the new template.
                                bridgeFormServiceFactory.getCoreInstance(module)
                                        .copyDraftOpinionWidget(customParam, new HashMap<>(), new HashMap<>(), widgetIdMapping, workflowId, 0L, sourceLayoutId, newPrintTemplateId, user);
                            } catch (Exception e) {
                                logger.error("拟签意见控件设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }
                        } else if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.FlowPageSignInput.getCompKey())) {
                            // 签字意见控件
                            iterator.remove();
                        }else if("InternalTitle".equals(DataTransUtil.null2String(layoutComponentEntity.getType()))){
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            // A label without config is kept.
                            if(configMap == null){
                                continue;
                            }
                            // A label bound to the FLOW_SIGN_INPUT system field is removed
                            // together with its component, so no orphan label stays behind.
                            if(DataTransUtil.null2String(configMap.get("associatedId")).equals(WfFormSysFieldSceneEnum.FLOW_SIGN_INPUT.getValueKey())){
                                iterator.remove();
                            }

                        }
                    }
                    // Runs even when no node-opinion component was found, in which case the key
                    // list is empty.
                    bridgeFormServiceFactory.getPathDefInstance(module)
                            .deleteSignComp(newPrintTemplateId, allComponentKey, user);
                }
            }
            // In the copy branch this is the same id as newPrintTemplateId.
            Long printTemplateId = DataTransUtil.getLongValue(customParam.get("templateId"));
            long oldTemplateId = DataTransUtil.getLongValue(customParam.get("oldTemplateId"));
            boolean isSaveAs = false;
            if(customParam.containsKey("isSaveAs")){
                // A null or non-Boolean value throws here. The outer catch then ends the method
                // and returns the layout unchanged from this point on.
                isSaveAs = (Boolean)customParam.get("isSaveAs");
            }
            // 打印模版发布保存
            if (pageLayoutEntity != null && !customParam.containsKey("printInitType")) {
                // 另存为
                if (isSaveAs) {
                    // Filled from the first draft-opinion component whose lowercase "workflowid"
                    // entry is positive, then reused for every later one.
                    long oldWorkflowId = 0;
                    List<Long> draftOpinionWidgetIds = new ArrayList<>();
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    List<String> allComponentKey = new ArrayList<>();
                    for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities) {
                        if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.NodeRequestLog.getCompKey())) {
                            // 节点意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                WfpLayoutSignShowDTO wfpLayoutSignShowDTO = new WfpLayoutSignShowDTO();
                                configMap = bridgeFormUtil.handleSignInLayoutConfig(configMap);
                                BeanUtils.populate(wfpLayoutSignShowDTO, configMap);
                                String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
                                String componentKey = IdGenerator.generate() + "";
                                allComponentKey.add(DataTransUtil.null2String(componentKey));
                                wfpLayoutSignShowDTO.setLayoutId(printTemplateId);
                                wfpLayoutSignShowDTO.setComponentKey(componentKey);
                                wfpLayoutSignShowDTO.setTargetId(componentKey);
                                configMap.put("layoutId", printTemplateId + "");
                                configMap.put("componentKey", componentKey + "");
                                // When currentWorkflowInfo is present, the DTO built from the
                                // current config is saved directly. Otherwise the settings are
                                // copied from the old template's component.
                                if (configMap.containsKey("currentWorkflowInfo")) {
                                    if (logTenantUtil.needPrint(user.getTenantKey())) {
                                        logger.info("打印模板另存为前端打开过设计器 ：wfpLayoutSignShowDTO：{} configMap:{}", JSON.toJSONString(wfpLayoutSignShowDTO), JSON.toJSONString(configMap));
                                    }
                                    bridgeFormServiceFactory.getPathDefInstance(module)
                                            .saveLayoutSignShowForm(wfpLayoutSignShowDTO, user);
                                } else {
                                    // 另存为流程签字意见的场景
                                    Map<String, String> templateIdMapping = new HashMap<>();
                                    // Maps oldTemplateId to the new printTemplateId, both as
                                    // strings.
                                    templateIdMapping.put(oldTemplateId + "", DataTransUtil.null2String(printTemplateId));
                                    WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
                                    long workflowId = DataTransUtil.getLongValue(configMap.get("workflowId"));
                                    Map<String, Object> copyCompCustomParam = new HashMap<>();
                                    copyCompCustomParam.put("oldWorkflowId", workflowId);
                                    wfComponentCopyDto.setCustomParam(copyCompCustomParam);
                                    wfComponentCopyDto.setWorkflowId(DataTransUtil.getLongValue(customParam.get("targetId")));
                                    wfComponentCopyDto.setScene(WfpSignShowCopySceneEnum.COPY_SINGLE_LAYOUT);
                                    wfComponentCopyDto.setLayoutId(oldTemplateId);
                                    wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
                                    wfComponentCopyDto.setNewCommponentKey(componentKey);
                                    wfComponentCopyDto.setReplaceIds(new HashMap<>());
                                    wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
                                    wfComponentCopyDto.setOptionIds(new HashMap<>());
                                    bridgeFormServiceFactory.getPathDefInstance(module)
                                            .copySignShowComp(wfComponentCopyDto, user);
                                }
                                for (String key : BridgeFormUtil.NodeRequestLogRemoveParams) {
                                    configMap.remove(key);
                                }
                                layoutComponentEntity.setConfigMap(configMap);
                            } catch (Exception e) {
                                logger.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }

                        } else if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
                            // 拟签意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
                                // Components reached before any positive workflowid are reset with
                                // 0. For example, if the first has workflowid 0 and the second 88,
                                // the first is reset with 0 and the second and later ones with 88.
                                if (oldWorkflowId <= 0) {
                                    oldWorkflowId = DataTransUtil.getLongValue(configMap.get("workflowid"));
                                }
                                // Only components carrying currentWorkflowInfo are listed. The
                                // list is passed to deleteDraftOpinionWidget after the loop.
                                if (configMap.containsKey("currentWorkflowInfo")) {
                                    draftOpinionWidgetIds.add(oldFieldId);
                                }
                                bridgeFormUtil.resetDraftOpinionConfig(configMap, oldWorkflowId, oldFieldId);
                                layoutComponentEntity.setConfigMap(configMap);
                            } catch (Exception e) {
                                logger.error("拟签意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }
                        }
                    }
                    // Same pass as in the copy branch, but keyed by the saved-as template id.
                    bridgeFormServiceFactory.getPathDefInstance(module)
                            .deleteSignComp(printTemplateId, allComponentKey, user);

                    //删除已删除的拟签意见配置
                    bridgeFormServiceFactory.getPathDefInstance(module)
                            .deleteDraftOpinionWidget(oldWorkflowId, printTemplateId, draftOpinionWidgetIds, user);

                } else if (oldTemplateId > 0 && printTemplateId > 0) {
                    // 修改模板
                    long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
                    long newWorkflowId = DataTransUtil.getLongValue(customParam.get("newWorkflowId"));
                    // Unchecked cast. A missing mapping yields an empty map, so draft-opinion
                    // field ids stay unchanged.
                    Map<Long, Long> widgetIdMapping = (Map) customParam.getOrDefault("widgetIdMapping", new HashMap<>());
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities) {
                        if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.NodeRequestLog.getCompKey())) {
                            // 节点意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
                                // Every node-opinion component gets a new key, and its workflowId
                                // is replaced only when a positive newWorkflowId is given.
                                String newComponentKey = IdGenerator.generate() + "";
                                configMap.put("componentKey", newComponentKey);
                                configMap.put("layoutId", printTemplateId + "");
                                if (newWorkflowId > 0) {
                                    configMap.put("workflowId", newWorkflowId);
                                }
                                layoutComponentEntity.setConfigMap(configMap);
                                // 更新签字意见样式
                                Map<String, String> templateIdMapping = new HashMap<>();
                                templateIdMapping.put(DataTransUtil.null2String(oldTemplateId), DataTransUtil.null2String(printTemplateId));
                                WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
                                // Unlike the other branches, the whole customParam is passed, and
                                // no copy scene is set.
                                wfComponentCopyDto.setCustomParam(customParam);
                                wfComponentCopyDto.setWorkflowId(oldWorkflowId);
                                wfComponentCopyDto.setLayoutId(DataTransUtil.getLongValue(oldTemplateId));
                                wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
                                wfComponentCopyDto.setNewCommponentKey(newComponentKey);
                                wfComponentCopyDto.setReplaceIds(new HashMap<>());
                                wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
                                wfComponentCopyDto.setOptionIds(new HashMap<>());
                                bridgeFormServiceFactory.getPathDefInstance(module)
                                        .copySignShowComp(wfComponentCopyDto, user);
                            } catch (Exception e) {
                                logger.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }

                        } else if (DataTransUtil.null2String(layoutComponentEntity.getType()).equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
                            // 拟签意见
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
                                // Field ids missing from the mapping keep their value. For
                                // example, with {5=9}, field 5 becomes 9 and field 7 stays 7.
                                long newFieldId = widgetIdMapping.getOrDefault(oldFieldId, oldFieldId);
                                bridgeFormUtil.resetDraftOpinionConfig(configMap, newWorkflowId, newFieldId);
                                layoutComponentEntity.setConfigMap(configMap);
                            } catch (Exception e) {
                                logger.error("拟签意见控件设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }
                        }
                    }
                    // One call after the loop copies all draft-opinion widgets from the old
                    // template and workflow to the new template, using the same mapping.
                    bridgeFormServiceFactory.getCoreInstance(module)
                            .copyDraftOpinionWidget(customParam, new HashMap<>(), new HashMap<>(), widgetIdMapping, oldWorkflowId, 0L, oldTemplateId, printTemplateId, user);
                }

                // 更新签字意见组件样式
                if(oldTemplateId > 0){
                    wfSysFieldComponentUtil.copyLayoutSignShowSet(isSaveAs,module,oldTemplateId,printTemplateId,customParam,user);
                }
            }
        } catch (Exception e) {
            // Catches everything above, so the layout is always returned, possibly with only part
            // of the changes applied.
            logger.error("err", e);
        }
        return pageLayoutEntity;
    }

    /**
     * Copies workflow components while a form is copied. The draft-opinion copy must come first,
     * because it fills widgetIdMapping and replaceIds, which the layout walk then uses.
     */
    private void handlerCopyForm(FormCopyParam copyParam, SimpleEmployee employee) {
        try {
            long time = System.currentTimeMillis();
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
            Form form = copyParam.getForm();
            FormLayoutVersion layout = copyParam.getLayout();
            // A form without a module is treated as a workflow form.
            ModuleSource module = form.getModule() == null ? ModuleSource.workflow : form.getModule();
            Map<String, String> replaceIds = copyParam.getReplaceIds();
            Map<String, String> layoutMultipleIds = copyParam.getLayoutMultipleIds();
            Map<String, String> optionIds = copyParam.getOptionIds();
            // If copyParam has no custom map, a local one is used. Keys written to it, such as
            // widgetIdMapping and signShowComponentMap, are then not visible to the caller.
            Map<String, Object> customParam = (copyParam.getCustomParam() == null) ? new HashMap<>() : copyParam.getCustomParam();
            String oldLayoutId = "";
            // Reverse lookup from new to old layout id; layoutMultipleIds must be non-null. For
            // example, {"10":"20"} with multipleLayoutId "20" gives oldLayoutId "10". The last
            // match wins, and no match leaves it empty.
            for (String key : layoutMultipleIds.keySet()) {
                if(layoutMultipleIds.get(key).equals(layout.getMultipleLayoutId())){
                    oldLayoutId = key;
                }
            }
            // 复制拟签意见组件（先于布局处理）
            copyDraftOpinionWidget(customParam, form.getId(), copyParam, module, user);
            // Re-read because the call above may have created a new replaceIds map on copyParam.
            replaceIds = copyParam.getReplaceIds();

            long newLayoutId = DataTransUtil.getLongValue(layoutMultipleIds.get(oldLayoutId));
            // Unchecked cast. The map is present only if the draft-opinion copy succeeded here or
            // the caller supplied one.
            Map<Long, Long> widgetIdMapping = (Map) customParam.getOrDefault("widgetIdMapping", new HashMap<>());
            long newWorkflowId = DataTransUtil.getLongValue(customParam.get("newWorkflowId"));
            long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
            int belongType = DataTransUtil.getIntValue(customParam.get("belongType"));
            // Both flags must be Boolean when present, or the cast throws and the whole copy stops
            // in the catch.
            boolean onlyCopyForm = (boolean) customParam.getOrDefault("onlyCopyForm", false);
            boolean removeWfComp = (boolean) customParam.getOrDefault("removeWfComp", false);
            if (logTenantUtil.needPrint(user.getTenantKey())) {
                logger.info("handlerCopyForm：  form：{}", JSON.toJSONString(form));
                logger.info("handlerCopyForm：  layout：{}", JSON.toJSONString(layout));
                logger.info("handlerCopyForm：  replaceIds：{}", JSON.toJSONString(replaceIds));
                logger.info("handlerCopyForm：  layoutMultipleIds：{}", JSON.toJSONString(layoutMultipleIds));
                logger.info("handlerCopyForm：  optionIds：{}", JSON.toJSONString(optionIds));
                logger.info("handlerCopyForm：  customParam：{}", JSON.toJSONString(customParam));
            }
            // 需要移除流程组件的场景
            if (belongType == 0 || onlyCopyForm || removeWfComp) {
                // Besides the explicit flag, a belongType of 0 or a form-only copy also removes
                // the workflow draft-opinion components below.
                removeWfComp = true;
            }
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            if (pageLayouts != null && pageLayouts.size() > 0) {
                boolean isCopy = false;
                // Gathers the valueKeys of removed draft-opinion components across all pages. The
                // whole list is passed to the label cleanup for every page, including pages it did
                // not come from.
                List<String> fieldLabelAssociatedIds = new ArrayList<>();
                Map<String,String> signShowComponentMap = new HashMap<>();
                for (PageLayoutEntity pageLayoutEntity : pageLayouts) {
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    // An explicit iterator lets draft-opinion components be removed while walking.
                    for (Iterator<LayoutComponentEntity> iterator = layoutComponentEntities.iterator(); iterator.hasNext(); ) {
                        LayoutComponentEntity layoutComponentEntity = iterator.next();
                        if (layoutComponentEntity.getType().equals("NodeRequestLog")) {
                            // 节点意见
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
                            String newComponentKey = IdGenerator.generate() + "";
                            // The component's original layout id is read before it is overwritten.
                            // It decides whether this is a print-template component.
                            String conifgLayoutId = DataTransUtil.null2String(configMap.get("layoutId"));
                            long workflowId = DataTransUtil.getLongValue(configMap.get("workflowId"));
                            configMap.put("componentKey", newComponentKey + "");
                            // Defaults to the new form layout id. It is replaced below when the
                            // original id belongs to a print template.
                            configMap.put("layoutId", layoutMultipleIds.get(oldLayoutId));
                            if (newWorkflowId > 0) {
                                configMap.put("workflowId", newWorkflowId);
                            }
                            layoutComponentEntity.setConfigMap(configMap);
                            Map<String, String> printTemplateIdMap = new HashMap<>();
                            if (customParam.containsKey("printTemplateIdMap")) {
                                printTemplateIdMap = (Map) customParam.get("printTemplateIdMap");
                            }
                            // 是否为打印模板
                            boolean isPrintTemplate = printTemplateIdMap != null && printTemplateIdMap.containsKey(conifgLayoutId);
                            Map<String, String> templateIdMap = new HashMap<>();
                            if (isPrintTemplate) {
                                templateIdMap.put(conifgLayoutId, printTemplateIdMap.get(conifgLayoutId));
                                configMap.put("layoutId", printTemplateIdMap.get(conifgLayoutId));
                                layoutComponentEntity.setConfigMap(configMap);
                            }

                            WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
                            if (!customParam.containsKey("oldWorkflowId")) {
                                // Seeds oldWorkflowId from the first node-opinion component if the
                                // caller gave none. The local oldWorkflowId, read earlier, is not
                                // updated by this.
                                customParam.put("oldWorkflowId", workflowId);
                            }

                            // 新版本时只记录新旧组件key对应关系
                            if(!isPrintTemplate && "true".equals(DataTransUtil.null2String(customParam.get("isNewVersion")))){
                                signShowComponentMap.put(oldComponentKey,newComponentKey);
                                continue;
                            }
                            // A layout copy copies from customParam's workflowId with the
                            // single-layout scene. Otherwise it copies from oldWorkflowId with the
                            // new-version scene.
                            boolean isLayoutCopy = customParam.containsKey("isLayoutCopy") && customParam.get("isLayoutCopy") != null && (boolean) customParam.get("isLayoutCopy");
                            long currentWorkflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
                            wfComponentCopyDto.setCustomParam(customParam);
                            wfComponentCopyDto.setWorkflowId(isLayoutCopy ? currentWorkflowId : oldWorkflowId);
                            wfComponentCopyDto.setScene(isLayoutCopy ? WfpSignShowCopySceneEnum.COPY_SINGLE_LAYOUT : WfpSignShowCopySceneEnum.NEW_VERSION);
                            // The source layout is the print template's own id or the old form
                            // layout id, matching the mapping chosen just below.
                            wfComponentCopyDto.setLayoutId(isPrintTemplate ? DataTransUtil.getLongValue(conifgLayoutId) : DataTransUtil.getLongValue(oldLayoutId));
                            wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
                            wfComponentCopyDto.setNewCommponentKey(newComponentKey);
                            wfComponentCopyDto.setReplaceIds(replaceIds);
                            wfComponentCopyDto.setLayoutMultipleIds(isPrintTemplate ? templateIdMap : layoutMultipleIds);
                            wfComponentCopyDto.setOptionIds(optionIds);
                            bridgeFormServiceFactory.getPathDefInstance(module)
                                    .copySignShowComp(wfComponentCopyDto, user);
                        } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
                            if (removeWfComp) {
                                iterator.remove();
                                // The raw config string is parsed rather than the config map. Its
                                // valueKey is recorded so the label linked to the removed
                                // component can be deleted after the page is walked.
                                Map configMap = JSONObject.parseObject(DataTransUtil.null2String(layoutComponentEntity.getConfig()), Map.class);
                                if(configMap.get("valueKey") != null){
                                    fieldLabelAssociatedIds.add(DataTransUtil.null2String(configMap.get("valueKey")));
                                }
                                continue;
                            }
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
                            // For example, with widgetIdMapping {101=202}, field 101 becomes 202
                            // and "101"->"202" is added to replaceIds. Unmapped ids map to
                            // themselves.
                            long newFieldId = widgetIdMapping.getOrDefault(oldFieldId, oldFieldId);
                            replaceIds.put(DataTransUtil.null2String(oldFieldId), DataTransUtil.null2String(newFieldId));
                            bridgeFormUtil.resetDraftOpinionConfig(configMap, newWorkflowId, newFieldId);
                            layoutComponentEntity.setConfigMap(configMap);
                            logger.info("handlerCopyForm FlowPageDraftOpinion oldFieldId:{},newFieldId:{},oldLayoutId:{},newLayoutId:{},oldWorkflowId:{},newWorkflowId:{}", oldFieldId, newFieldId, oldLayoutId, newLayoutId, oldWorkflowId, newWorkflowId);
                        }
                    }
                    //删除无用的字段关联组件
                    bridgeFormUtil.removeFieldLabelAssociatedWfComp(layoutComponentEntities,fieldLabelAssociatedIds);
                }
                // Runs once after all pages. It does nothing when widgetIdMapping is empty, for
                // example when the earlier copy failed or was skipped.
                copyDraftOpinionWidget(customParam, optionIds, replaceIds, widgetIdMapping, oldWorkflowId, form.getId(), DataTransUtil.getLongValue(oldLayoutId), newLayoutId, module, user);
                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    logger.info("handlerCopyForm：  处理后的pageLayouts:{}", JSONObject.toJSONString(pageLayouts));
                }
                logger.info("handlerCopyForm end  -time:{}", System.currentTimeMillis() - time);

                // A missing map is published as is. An existing map is merged with the new pairs,
                // and an empty new set leaves it untouched.
                if(customParam.get("signShowComponentMap")==null){
                    customParam.put("signShowComponentMap",signShowComponentMap);
                }else if(!signShowComponentMap.isEmpty()){
                    Map<String,String> componentKeyMap = (Map<String,String>)customParam.get("signShowComponentMap");
                    componentKeyMap.putAll(signShowComponentMap);
                    customParam.put("signShowComponentMap",componentKeyMap);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Copies only when customParam has no widgetIdMapping yet and one of the two workflow ids is
     * positive. A second call with the same map therefore does nothing.
     */
    private void copyDraftOpinionWidget(Map<String, Object> customParam, long newFormId, FormCopyParam copyParam, ModuleSource moduleSource, WeaUser user) {
        try {
            long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            if (!customParam.containsKey("widgetIdMapping") && (oldWorkflowId > 0 || workflowId > 0)) {
                WfComponentCopyDto draftOpinionCopyDto = new WfComponentCopyDto();
                Map<String, Object> params = new HashMap<>();
                // Publishing a copied data-edit layout: there is no old workflow, so workflowId is
                // used as the source, and the old layout id is found by the same reverse lookup as
                // the caller.
                if (oldWorkflowId <= 0 && workflowId > 0) {
                    Map<String, String> layoutMultipleIds = copyParam.getLayoutMultipleIds();
                    if(layoutMultipleIds == null){
                        layoutMultipleIds = new HashMap<>();
                    }
                    // 复制数据编辑层布局-发布
                    oldWorkflowId = workflowId;
                    params.put("oldWorkflowId", workflowId);
                    params.put("isCopyLayout", "1");
                    String oldLayoutId = "";
                    for (String key : layoutMultipleIds.keySet()) {
                        // The layout on copyParam must be present on this path.
                        if(layoutMultipleIds.get(key).equals(copyParam.getLayout().getMultipleLayoutId())){
                            oldLayoutId = key;
                        }
                    }
                    draftOpinionCopyDto.setLayoutMultipleIds(copyParam.getLayoutMultipleIds());
                    draftOpinionCopyDto.setLayoutId(DataTransUtil.getLongValue(oldLayoutId));
                } else {
                    // 新版本或者复制
                    params.put("copyAllWidget", true);
                }

                // Applied last, so any key also present in customParam overrides the values set
                // above.
                params.putAll(customParam);
                draftOpinionCopyDto.setCustomParam(params);
                draftOpinionCopyDto.setWorkflowId(oldWorkflowId);
                draftOpinionCopyDto.setNewFormId(newFormId);
                draftOpinionCopyDto.setReplaceIds(new HashMap<>());
                draftOpinionCopyDto.setOptionIds(new HashMap<>());
                WfComponentCopyResultDto copyResultDto = bridgeFormServiceFactory.getPathDefInstance(moduleSource).copyDraftOpinionWidget(draftOpinionCopyDto, user);
                // A failed result stores nothing, so the caller later sees no widgetIdMapping. A
                // successful result without a mapping stores an empty one.
                if (copyResultDto.isSuccess()) {
                    Map<Long, Long> widgetIdMapping = new HashMap<>();
                    if (copyResultDto.getOtherParam() != null) {
                        widgetIdMapping = (Map) copyResultDto.getOtherParam().getOrDefault("widgetIdMapping", new HashMap<>());
                    }
                    customParam.put("widgetIdMapping", widgetIdMapping);
                    Map<String, String> replaceIds = copyParam.getReplaceIds();
                    if(null == replaceIds){
                        replaceIds = new HashMap<>();
                        // A new map is attached to copyParam so the caller, which re-reads
                        // replaceIds, sees the added pairs.
                        copyParam.setReplaceIds(replaceIds);
                    }
                    for (Map.Entry<Long, Long> entry : widgetIdMapping.entrySet()) {
                        // Widget ids are added as strings, for example 101=202 becomes
                        // "101"->"202".
                        replaceIds.put(entry.getKey() + "", entry.getValue() + "");
                    }
                }
                logger.info("拷贝拟签意见组件设置项 draftOpinionCopyDto:{},copyResultDto:{}", draftOpinionCopyDto, JSON.toJSONString(copyResultDto));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Copies the draft-opinion widgets for one form layout move, reusing the ids already gathered
     * by the layout walk.
     */
    private void copyDraftOpinionWidget(Map<String, Object> customParam, Map<String, String> optionIds, Map<String, String> replaceIds, Map<Long, Long> widgetIdMapping, long oldWorkflowId, long newFormId, long oldLayoutId, long newLayoutId, ModuleSource moduleSource, WeaUser user) {
        try {
            if (widgetIdMapping.size() > 0) {
                WfComponentCopyDto draftOpinionCopyDto = new WfComponentCopyDto();
                // The mapping is written back into customParam, which is also passed as the copy's
                // custom parameters.
                customParam.put("widgetIdMapping", widgetIdMapping);
                draftOpinionCopyDto.setCustomParam(customParam);
                draftOpinionCopyDto.setWorkflowId(oldWorkflowId);
                draftOpinionCopyDto.setLayoutId(DataTransUtil.getLongValue(oldLayoutId));
                draftOpinionCopyDto.setNewFormId(newFormId);
                draftOpinionCopyDto.setReplaceIds(replaceIds);
                // Single-entry mapping; for example, old layout 10 and new layout 20 give
                // {"10":"20"}.
                Map<String, String> layoutMapping = new HashMap<>();
                layoutMapping.put(oldLayoutId + "", newLayoutId + "");
                draftOpinionCopyDto.setLayoutMultipleIds(layoutMapping);
                draftOpinionCopyDto.setOptionIds(optionIds);
                WfComponentCopyResultDto copyResultDto = bridgeFormServiceFactory.getPathDefInstance(moduleSource).copyDraftOpinionWidget(draftOpinionCopyDto, user);
                logger.info("拷贝拟签意见组件 draftOpinionCopyDto:{} ,copyResultDto:{}", JSONObject.toJSONString(draftOpinionCopyDto), JSONObject.toJSONString(copyResultDto));
            }
        } catch (Exception e) {
            // Errors are only logged, so the form copy itself is not affected.
            logger.error(e.getMessage(), e);
        }
    }
}
