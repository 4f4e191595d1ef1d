/*
 * Builds the settings form that chooses where a form setting takes effect, and checks whether a
 * stored effect setting matches a given workflow or node. getWeaFormLayout first calls the private
 * getWeaForm to build a workflow-specific form. That form has an effect-type select, a workflow
 * browser and a node browser. It then gets the base form from the superclass and moves the
 * workflow items, layout rows, cascade rules and, outside form management, the data into the base
 * form, which it returns. verifyEffect asks the superclass first and only then compares workflowId
 * or nodeId from the input against the setting's options.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.aliyuncs.utils.StringUtils;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.setting.effect.FdEffectRangeService;
import com.zalmevel.common.form.setting.effect.abstracts.AbstractFdEffectRangeService;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.LinkageRangeUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.formdesigner.WfLayoutBrowserEntranceEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 流程生效范围服务接口实现类</p>
 */
public class WorkflowBridgeFormFdEffectRangeServiceImpl extends AbstractFdEffectRangeService implements FdEffectRangeService {

    private static Logger logger = LoggerFactory.getLogger(WorkflowBridgeFormFdEffectRangeServiceImpl.class);

    /**
     * Supplies a PathdefBridgeFormService for a workflow id and related form type; getWeaForm uses
     * it to turn stored ids into browser display data.
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Decides whether a workflow id is widened to all of its version ids before it goes into the
     * browser parameters.
     */
    @Autowired
    private LinkageRangeUtil linkageRangeUtil;

    /**
     * Builds the combined layout. getWeaForm runs before super.getWeaFormLayout so that the
     * workflow items' read-only state can be copied onto the base items. The base form object is
     * returned with the workflow parts merged in.
     */
    @Override
    public WeaForm getWeaFormLayout(FdEffectDto param, SimpleEmployee employee) {
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        // 表单ID
        Long formId = param.getFormId();
        // 流程id
        String workflowId = param.getRefId();
        // 使用表单的模块
        String module = param.getModule();
        // The ebuildercard module switches the related form type, which later makes both browsers
        // use a fixed module path.
        WfpRelateFormType relateFormType = WfpRelateFormType.WEA_FORM;
        if (ModuleSource.ebuildercard.name().equalsIgnoreCase(module)) {
            relateFormType = WfpRelateFormType.WEA_EBUILDER;
        }
        // A refId equal to the form id means no workflow is involved, so the id is cleared. For
        // example, formId 12 with refId "12" gives workflowId "" and a default effect type of
        // "form".
        if (DataTransUtil.null2String(formId).equals(workflowId)) {
            workflowId = "";
        }
        Map<String, Object> customParam = param.getCustomParam() != null ? param.getCustomParam() : new HashMap<>();


        FdEffect fdEffect = param.getFdEffect();
        // A stored setting's type wins; otherwise the type defaults to "form" without a workflow
        // and to "workFlow" with one. The stored type may itself be null.
        String effectType = fdEffect != null ? fdEffect.getEffectType() : "".equals(DataTransUtil.null2String(workflowId)) ? "form" : "workFlow";
        boolean readOnly = false;

        //只要不是表单管理或者表单布局的内容（页面）只读（不支持编辑、保存）
        if (!("workflow".equals(DataTransUtil.null2String(customParam.get("scene"))) || "form".equals(effectType) || "formLayout".equals(effectType)) || customParam.containsKey("entrance")) {
            // The page is editable only when there is no "entrance" key and either the scene is
            // "workflow" or the type is form/formLayout. For example, scene "workflow" with type
            // "includeNode" stays editable, while a missing scene with type "workFlow" becomes
            // read-only.
            readOnly = true;
        }

        // Combined with the read-only override below, form management holds only when the scene is
        // not "workflow", there is no entrance key and the type is form or formLayout.
        boolean isFormManger = false;
        //非流程场景视为表单管理
        if (!"workflow".equals(DataTransUtil.null2String(customParam.get("scene")))) {
            isFormManger = true;
        }

        //一旦只读，就一定不是表单的管理功能
        if (readOnly) {
            isFormManger = false;
        }

        // The workflow form carries its own items, layout rows, cascade rules and default data,
        // which are merged into the base form below.
        WeaForm wfWeaForm = getWeaForm(workflowId, readOnly, param, effectType, relateFormType, user);
        Map<String, WeaFormItem> wfItemMap = wfWeaForm.getItems();
        //基础表单
        WeaForm formWeaForm = super.getWeaFormLayout(param, employee);

        Map<String, WeaFormItem> weaFormItemMap = formWeaForm.getItems();
        //表单类型的表单设计
        List<List<WeaFormLayout>> formLayout = formWeaForm.getLayout();
        //流程类型的表单设计
        List<List<WeaFormLayout>> wfLayout = wfWeaForm.getLayout();

        Map<String, Object> wfData = wfWeaForm.getData();
        Map<String, Object> formData = formWeaForm.getData();
        //基础设计的生效维度
        WeaFormItem effectRangeItem = weaFormItemMap.get("effectType");
        //流程类型的生效纬度
        WeaFormItem wfeffectRangeItem = wfItemMap.get("effectType");

        // The wfeffectRangeItem is read-only only when readOnly was true, so the base layout item
        // follows the page's read-only state. The base form must contain "formLayout" and
        // "effectType" items, or these calls throw.
        weaFormItemMap.get("formLayout").setReadOnly(wfeffectRangeItem.isReadOnly());
        weaFormItemMap.get("formLayout").setRequired(true);

        effectRangeItem.setReadOnly(wfeffectRangeItem.isReadOnly());

        WeaFormItem workFlowItem = wfItemMap.get("workFlow");
        WeaFormItem includeNodeItem = wfItemMap.get("includeNode");
        // getWeaForm puts one shared item under both includeNode and excludeNode, so this also
        // makes the excludeNode item required.
        includeNodeItem.setRequired(true);
        WeaFormItem excludeNodeItem = wfItemMap.get("excludeNode");
        // Outside form management the base select gains the workflow options "workFlow" and
        // "includeNode". In form management it keeps only its own options.
        if (effectRangeItem != null && effectRangeItem.getOptions() != null && !isFormManger) {
            effectRangeItem.getOptions().addAll(wfeffectRangeItem.getOptions());
        }
        WeaFormItem workflowVersionInfoItem = wfItemMap.get("workflowVersionInfo");

        // Each workflow browser item is moved into the base map only if present, replacing any
        // base item with the same key.
        if (workFlowItem != null) {
            weaFormItemMap.put("workFlow", workFlowItem);
        }
        if (includeNodeItem != null) {
            weaFormItemMap.put("includeNode", includeNodeItem);
        }
        if (excludeNodeItem != null) {
            weaFormItemMap.put("excludeNode", excludeNodeItem);
        }
        if (workflowVersionInfoItem != null) {
            workflowVersionInfoItem.setReadOnly(true);
            weaFormItemMap.put("workflowVersionInfo", workflowVersionInfoItem);
        }
        // Row 0 of each layout holds the effectType field and its cascade rules. The workflow
        // cascade rules for effectType, which show the item matching the chosen type, are merged
        // into the base rules. The workflow row 0 is then dropped and its remaining rows
        // (workFlow, includeNode, excludeNode) are appended to the base layout.
        if (wfLayout.size() > 0 && formLayout.size() > 0) {
            Map<String, Map<String, Map<String, Object>>> wfCascadeRulesOuterMap = (Map) wfLayout.get(0).get(0).getCascadeRulesOuter();
            Map<String, Map<String, Map<String, Object>>> formCascadeRulesOuterMap = (Map) formLayout.get(0).get(0).getCascadeRulesOuter();
            Map<String, Map<String, Object>> wfEffectType = wfCascadeRulesOuterMap.get("effectType");
            Map<String, Map<String, Object>> formEffectType = formCascadeRulesOuterMap.get("effectType");
            if (!"workflow".equals(DataTransUtil.null2String(customParam.get("scene")))
                    && !"wfpath".equals(DataTransUtil.null2String(customParam.get("entrance")))
                    && !"form".equals(effectType) && !"formLayout".equals(effectType)) {
                // The tip is shown only outside the workflow scene and the wfpath entrance, and
                // only when the type is a workflow-level one.
                formLayout.get(0).get(0).setHelpTip(SystemEnv.getHtmlLabelName(174304L, "当前入口为表单管理，不支持修改工作流维度生效范围"));
            }
            // Entries from the workflow rules replace base entries with the same option key.
            formEffectType.putAll(wfEffectType);

            wfLayout.remove(0);
            formLayout.addAll(wfLayout);
        }
        // In form management the workflow defaults, including its "effectType" value, are not
        // copied, so the base form's own data stays.
        if (!isFormManger) {
            formData.putAll(wfData);
        }

        // From here the base form carries everything, so the browser changes below apply to the
        // merged form.
        wfWeaForm = formWeaForm;


        // Failures here, such as a missing formLayout item or browser bean, are only logged; the
        // form is still returned without the extra browser parameters.
        try {
            // The workflow id is passed to the layout browser only for a positive numeric id from
            // the wfpath entrance or the workflow scene. The workflow scene also sets the advanced
            // linkage scene value.
            if (("wfpath".equals(DataTransUtil.null2String(customParam.get("entrance"))) || "workflow".equals(DataTransUtil.null2String(customParam.get("scene")))) && !com.aliyuncs.utils.StringUtils.isEmpty(workflowId) && DataTransUtil.getLongValue(workflowId) > 0) {
                WeaFormItem formLayoutItem = wfWeaForm.getItems().get("formLayout");
                WeaBrowserBean layoutBrowserBean = formLayoutItem.getBrowserBean();
                Map<String, Object> commonParams = layoutBrowserBean.getCommonParams();
                commonParams.put("workflowId", workflowId);
                if ("workflow".equals(DataTransUtil.null2String(customParam.get("scene")))) {
                    commonParams.put("sence", WfLayoutBrowserEntranceEnum.LINKAGE_WF_ADVANCE.getSence());
                }
            }
            // Outside the workflow scene the form-management scene value is set, even when the
            // wfpath block above has already added the workflowId.
            if (!"workflow".equals(DataTransUtil.null2String(customParam.get("scene")))) {
                WeaFormItem formLayoutItem = wfWeaForm.getItems().get("formLayout");
                WeaBrowserBean layoutBrowserBean = formLayoutItem.getBrowserBean();
                Map<String, Object> commonParams = layoutBrowserBean.getCommonParams();
                commonParams.put("sence", WfLayoutBrowserEntranceEnum.LINKAGE_FORM_MANAGE.getSence());
            }
        } catch (Exception e) {
            logger.error("formLayoutBrowser add commonParam:workflowId error", e);
        }
        return wfWeaForm;
    }

    /**
     * Builds the workflow part on its own: an effect-type select, a workflow browser and a node
     * browser, in four layout rows. Its data is filled from the stored setting, or from
     * defaultEffectType when no other type is stored. Row order matters, because the caller treats
     * row 0 as the effectType row.
     */
    private WeaForm getWeaForm(String workflowId, boolean readOnly, FdEffectDto param, String defaultEffectType, WfpRelateFormType relateFormType, WeaUser user) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> weaFormItemMap = weaForm.getItems();
        //生效纬度
        WeaFormItem effectRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Only two options are offered here, even though cascade rules and layout rows also exist
        // for excludeNode.
        options.add(new WeaFormOption("workFlow", SystemEnv.getHtmlLabelName(143564L, "当前审批流")));
        options.add(new WeaFormOption("includeNode", SystemEnv.getHtmlLabelName(56348L, "选择节点")));
        effectRangeItem.setOptions(options);
        weaFormItemMap.put("effectType", effectRangeItem);

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));

        PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(
                DataTransUtil.getLongValue(workflowId), relateFormType), user);
        //工作流浏览框
        WeaFormItem workFlowBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean workFlowBrowser = new WeaBrowserBean();
        workFlowBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        //ebuilder 表单使用固定的模块路径
        if(relateFormType == WfpRelateFormType.WEA_EBUILDER) {
            workFlowBrowser.setModule("workflow/pathdef");
        }
        workFlowBrowser.setType("workflowPathBrowser");
        workFlowBrowser.setMultiple(true);
        workFlowBrowser.setHasAdvanceSearch(true);
        Map<String, Object> workflowParams = new HashMap<>();
        // With cross-version linkage, a positive id is widened to all its versions joined by
        // commas; for example, versions [101, 102, 105] give "101,102,105". If no versions are
        // returned, the raw id is used. A non-positive id adds no workflowIds entry at all.
        // Without cross-version linkage, the raw id, possibly empty, is passed as it is.
        if (linkageRangeUtil.isLinkageAllowCrossVersion()) {
            long wfId = DataTransUtil.getLongValue(workflowId);
            if (wfId > 0) {
                List<Long> allVersionWfId = pathDefInstance.getAllVersionWfId(new ArrayList<>(Arrays.asList(wfId)), user.getTenantKey());
                if (allVersionWfId != null && allVersionWfId.size() > 0) {
                    String allVersionWfIdStr = String.join(",", allVersionWfId.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
                    workflowParams.put("workflowIds", allVersionWfIdStr);
                } else {
                    workflowParams.put("workflowIds", workflowId);
                }
            }
        } else {
            workflowParams.put("workflowIds", workflowId);
        }

        // One map instance serves as common, data, complete and destination parameters, so these
        // entries appear in all four.
        workflowParams.put("excludeDeletedWorkflowId", true);
        workflowParams.put("onlyShowVersionId", true);
        workflowParams.put("showHistory", true);
        workflowParams.put("showHistoryBtn", true);
        workflowParams.put("hideShowHistoryBtn", true);//隐藏掉显示历史版本按钮,历史版本一直显示
        workflowParams.put("workflowIdsCondition", "in");
        workFlowBrowser.setCommonParams(workflowParams);
        workFlowBrowser.setDataParams(workflowParams);
        workFlowBrowser.setCompleteParams(workflowParams);
        workFlowBrowser.setDestDataParams(workflowParams);
        workFlowBrowser.setBrowserAssociativeProps(associativeProps);
        workFlowBrowserItem.setBrowserBean(workFlowBrowser);


        workFlowBrowserItem.setRequired(true);

        weaFormItemMap.put("workFlow", workFlowBrowserItem);

        //流程节点浏览框
        WeaFormItem workFlowNodeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        //ebuilder 表单使用固定的模块路径
        if(relateFormType == WfpRelateFormType.WEA_EBUILDER) {
            nodeBrowser.setModule("workflow/pathdef");
        }
        Map<String, Object> params = new HashMap<>();
        nodeBrowser.setType("nodeTreeBrowser");
        // The node browser receives the raw workflow id, not the expanded version list.
        params.put("workflowIds", DataTransUtil.null2String(workflowId));
        params.put("workflowIdsCondition", "in");
        params.put("showHistory", true);
        params.put("showHistoryBtn", true);
        params.put("hideShowHistoryBtn", true);//隐藏掉显示历史版本按钮,历史版本一直显示
        // When cross-version linkage is off, the browser is told not to convert ids across
        // versions.
        if (!linkageRangeUtil.isLinkageAllowCrossVersion()) {
            params.put("convertAllVersionId", false);
        }
        nodeBrowser.setCommonParams(params);
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);
        nodeBrowser.setBrowserAssociativeProps(associativeProps);
        workFlowNodeBrowserItem.setBrowserBean(nodeBrowser);
        // The same item object backs both keys, so any later change to one also applies to the
        // other.
        weaFormItemMap.put("includeNode", workFlowNodeBrowserItem);
        weaFormItemMap.put("excludeNode", workFlowNodeBrowserItem);
        List<List<WeaFormLayout>> weaFormLayout = weaForm.getLayout();

        List<WeaFormLayout> effectRangeLayouts = new ArrayList<>();
        WeaFormLayout effectRangeLayout = new WeaFormLayout("effectType", SystemEnv.getHtmlLabelName(143565L, "生效维度"), new String[]{"effectType"});
        // Cascade rules map each effectType value to the field it shows; for example, choosing
        // "includeNode" shows the includeNode row.
        Map<String, Map<String, Map<String, Object>>> cascadeRulesOuterMap = new HashMap<>();
        Map<String, Map<String, Object>> cascadeRuleEffectRange = new HashMap<>();
        Map<String, Object> workFlowCasRule = new HashMap<>();
        workFlowCasRule.put("show", new String[]{"workFlow"});
        Map<String, Object> includeNodeCasRule = new HashMap<>();
        includeNodeCasRule.put("show", new String[]{"includeNode"});

        Map<String, Object> excludeNodeCasRule = new HashMap<>();
        excludeNodeCasRule.put("show", new String[]{"excludeNode"});
        cascadeRuleEffectRange.put("workFlow", workFlowCasRule);
        cascadeRuleEffectRange.put("includeNode", includeNodeCasRule);
        cascadeRuleEffectRange.put("excludeNode", excludeNodeCasRule);
        cascadeRulesOuterMap.put("effectType", cascadeRuleEffectRange);
        effectRangeLayout.setCascadeRulesOuter(cascadeRulesOuterMap);
        effectRangeLayouts.add(effectRangeLayout);

        List<WeaFormLayout> workflowLayouts = new ArrayList<>();
        WeaFormLayout workflowBrowserLayout = new WeaFormLayout("workFlow", SystemEnv.getHtmlLabelName(61940L, "选择审批流"), new String[]{"workFlow"});
        // The workflow row starts hidden and is revealed through the cascade rule when "workFlow"
        // is selected.
        workflowBrowserLayout.setHide(true);
        workflowBrowserLayout.setLabelSpan(7);
        workflowLayouts.add(workflowBrowserLayout);


        List<WeaFormLayout> nodeLayouts = new ArrayList<>();
        WeaFormLayout nodeBrowserLayout = new WeaFormLayout("includeNode", SystemEnv.getHtmlLabelName(56348L, "选择节点"), new String[]{"includeNode"});
        nodeLayouts.add(nodeBrowserLayout);

        List<WeaFormLayout> excludeNodeLayouts = new ArrayList<>();
        WeaFormLayout excludeNodeBrowserLayout = new WeaFormLayout("excludeNode", SystemEnv.getHtmlLabelName(56348L, "选择节点"), new String[]{"excludeNode"});
        excludeNodeLayouts.add(excludeNodeBrowserLayout);

        // Setting the shared node item read-only covers both includeNode and excludeNode.
        if (readOnly) {
            effectRangeItem.setReadOnly(true);
            workFlowBrowserItem.setReadOnly(true);
            workFlowNodeBrowserItem.setReadOnly(true);
        }
        weaFormLayout.add(effectRangeLayouts);
        weaFormLayout.add(workflowLayouts);
        weaFormLayout.add(nodeLayouts);
        weaFormLayout.add(excludeNodeLayouts);

        FdEffect fdEffect = param.getFdEffect();

        List<Long> workflowIds = new ArrayList<>();
        // With no workflow id and a stored "workFlow" setting, the option values are read as
        // workflow ids, and the first one becomes workflowId.
        if(StringUtils.isEmpty(workflowId) && fdEffect != null && "workFlow".equals(DataTransUtil.null2String(fdEffect.getEffectType()))) {
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            if (optionList != null) {
                workflowIds = optionList.stream().map(option -> DataTransUtil.getLongValue(option.getEffectValue())).collect(Collectors.toList());
                if (workflowIds.size() > 0) {
                    workflowId = workflowIds.get(0) + "";
                }
            }
        }

        // Any stored type other than empty or "workFlow" goes here. Node types turn their option
        // ids into node-tree browser entries, stored under the type's own key.
        if (fdEffect != null && !"".equals(DataTransUtil.null2String(fdEffect.getEffectType()))&&!"workFlow".equals(DataTransUtil.null2String(fdEffect.getEffectType()))) {
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            weaForm.getData().put("effectType", fdEffect.getEffectType());
            if (optionList != null) {
                if ("includeNode".equals(fdEffect.getEffectType()) || "excludeNode".equals(fdEffect.getEffectType())) {
                    List<Long> nodeIds = optionList.stream().map(option -> DataTransUtil.getLongValue(option.getEffectValue())).collect(Collectors.toList());
                    Map<String, Object> otherParams = new HashMap<>();
                    otherParams.put("showHistory", true);
                    otherParams.put("excludeDeletedWorkflowId", true);
                    otherParams.put("onlyShowVersionId", true);
                    otherParams.put("hideWorkflowName", true);
                    List<BrowserEntity> nodeBrowserValues = pathDefInstance.transformToBrowserData(nodeIds, otherParams, WfBrowserTypeEnum.PATH_NODE_TREE, user);
                    weaForm.getData().put(fdEffect.getEffectType(), nodeBrowserValues);
                }
            }


            // Without ids recovered from options, the single workflowId is shown; for example,
            // "88" gives [88].
            if (workflowIds.size() == 0) {
                workflowIds.add(Long.valueOf(DataTransUtil.getLongValue(workflowId)));
            }
            weaForm.getData().put("workFlow", pathDefInstance.formatBrowserData(workflowIds, WfBrowserTypeEnum.PATH, user));

        } else {
            // This branch covers no stored setting, an empty type or "workFlow". Only a "workFlow"
            // default fills browser data; other defaults such as "form" store just the type.
            weaForm.getData().put("effectType", defaultEffectType);
            if ("workFlow".equals(defaultEffectType)) {
                if (fdEffect != null) {
                    workflowIds = new ArrayList<>();
                    List<FdEffectValue> optionList = fdEffect.getOptionList();
                    // Only positive ids are kept; for example, options "5", "-1" and "7" give [5,
                    // 7]. A setting with no options yields an empty list.
                    if (optionList != null && optionList.size() > 0) {
                        for (FdEffectValue effectValue : optionList) {
                            long wfId = DataTransUtil.getLongValue(effectValue.getEffectValue());
                            if (wfId > 0) {
                                workflowIds.add(wfId);
                            }
                        }
                    }
                } else {
                    workflowIds.add(Long.valueOf(DataTransUtil.getLongValue(workflowId)));
                }
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("showHistory", true);
                otherParams.put("onlyShowVersionId", true);
                weaForm.getData().put("workFlow", pathDefInstance.transformToBrowserData(workflowIds, otherParams, WfBrowserTypeEnum.PATH, user));
            }
        }
        return weaForm;
    }

    /**
     * Returns false for a null setting or null input. Returns true at once if the superclass
     * accepts. Otherwise it checks by type, and unknown types, empty option lists and exceptions
     * all end at the final false.
     */
    @Override
    public boolean verifyEffect(FdEffectDto param, FdEffect effectConfig, Map<String, Object> verifyData, SimpleEmployee employee) {
        if (effectConfig == null) {
            return false;
        } else {
            if (verifyData == null) {
                return false;
            } else {
                try {
                    if (super.verifyEffect(param, effectConfig, verifyData, employee)) {
                        return true;
                    }
                    if ("workFlow".equals(effectConfig.getEffectType())) {
                        if (effectConfig.getOptionList() != null && effectConfig.getOptionList().size() > 0) {
                            FdEffectValue effectValue = effectConfig.getOptionList().get(0);
                            // Only the first option is compared, using its effect value against
                            // verifyData "workflowId".
                            long workflowId = DataTransUtil.getLongValue(effectValue.getEffectValue());
                            // The input must carry the workflow id under the "workflowId" key.
                            long verifyWorkflowId = DataTransUtil.getLongValue(verifyData.get("workflowId"));
                            return workflowId == verifyWorkflowId;
                        }
                    } else if ("includeNode".equals(effectConfig.getEffectType())) {
                        if (effectConfig.getOptionList() != null && effectConfig.getOptionList().size() > 0) {
                            List<Long> nodeIds = effectConfig.getOptionList().stream().map(option -> DataTransUtil.getLongValue(option.getEffectValue())).collect(Collectors.toList());

                            // For example, options "11" and "12" with input nodeId 12 return true;
                            // nodeId 13 falls through to the final false.
                            if (nodeIds.contains(DataTransUtil.getLongValue(verifyData.get("nodeId")))) {
                                return true;
                            }
                        }
                    } else if ("excludeNode".equals(effectConfig.getEffectType())) {
                        if (effectConfig.getOptionList() != null && effectConfig.getOptionList().size() > 0) {
                            List<Long> nodeIds = effectConfig.getOptionList().stream().map(option -> DataTransUtil.getLongValue(option.getEffectValue())).collect(Collectors.toList());

                            // The exclude type inverts the node check: with options "11" and "12",
                            // nodeId 13 returns true and nodeId 12 returns false.
                            if (nodeIds.contains(DataTransUtil.getLongValue(verifyData.get("nodeId")))) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the superclass or the value conversion is logged and
                    // leads to false.
                    logger.error("err", e);
                }
            }
        }

        return false;
    }
}
