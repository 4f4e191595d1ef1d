/*
 * Builds the settings form for sharing resources on a workflow path, with select, browser and
 * switch items, each given the value saved in the config entity and grouped into labelled layout
 * rows. execute reads the customer data permission flag and the deployment mode once, and they
 * decide which options, module cards and rows appear. isWeaForm runs during the field-select step
 * and may overwrite relateType, which the final layout filter call reads, so that call must stay
 * last. Saved field selections are context ids, resolved first to field keys and then to browser
 * entities through the remote form service.
 */
package com.zalmevel.workflow.engine.pathset.cmd.resourceshare;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取资源共享配置表单
 */
public class GetResourceShareConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Label column span given to every layout row, so all rows line up.
     */
    private static final int LABELSPAN = 6;

    /**
     * Set once in the constructor; it supplies the workflow id and every saved value shown in the
     * form.
     */
    private WfpResourceShareConfigEntity wfpResourceShareConfigEntity;

    /**
     * Starts as WEA_FORM and is replaced only when isWeaForm finds a related form; execute passes
     * it to the layout filter at the end.
     */
    private WfpRelateFormType relateType = WfpRelateFormType.WEA_FORM;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Remote form service that turns the selected field ids into entities the field browser can
     * display.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private WfResourceShareConfig wfResourceShareConfig;

    @Autowired
    private WfDeployUtil wfDeployUtil;

    /**
     * The user is stored in the inherited field and passed to every service lookup in execute.
     */
    public GetResourceShareConfigFormCmd(WfpResourceShareConfigEntity wfpResourceShareConfigEntity, WeaUser user) {
        this.wfpResourceShareConfigEntity = wfpResourceShareConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm resourceShareForm = new WeaForm();
        // Computed once so the field tag filter and the relate matter browser agree on whether
        // customer data is included.
        boolean enableCustomerDataPermission = wfResourceShareConfig.enableCustomerDataPermission(user);
        // 查看字段范围
        WeaFormItem fieldSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> fieldSelectOptions = new ArrayList<>();

        // The "0" (all fields) option is offered only when the first related form is a WEA form;
        // otherwise "1" is the only choice. The call also updates relateType.
        if (isWeaForm()) {
            fieldSelectOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, "全部")));
        }
        fieldSelectOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(53596L, "选择字段")));
        fieldSelectItem.setOptions(fieldSelectOptions);
        resourceShareForm.getItems().put("fieldSelect", fieldSelectItem);
        resourceShareForm.getData().put("fieldSelect", DataTransUtil.null2String(wfpResourceShareConfigEntity.getFieldSelect()));

        WeaFormItem fieldSelectFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean formFieldBrowser = new WeaBrowserBean();
        formFieldBrowser.setType("formFieldBrowser");
        formFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        formFieldBrowser.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // The workflow id is added only when it is positive, so a config whose id is zero or
        // negative browses fields with no workflow restriction.
        if (wfpResourceShareConfigEntity.getWorkflowId() > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(wfpResourceShareConfigEntity.getWorkflowId()));
        }

        Map<String, String> condition = new HashMap<>();
        // All tag values are joined with commas into one filter string under key "1"; for example,
        // tags A and B give "A,B".
        String filterConditon = StringUtils.join(wfResourceShareConfig.getGroupFormFieldTagMap(enableCustomerDataPermission).values(), ",");
        condition.put("1", filterConditon);
        selectParams.put("combinedFilter", condition);
        // One selectParams map backs the complete, data and dest params, so any later change to it
        // shows in all three.
        formFieldBrowser.setCompleteParams(selectParams);
        formFieldBrowser.setMultiple(true);
        formFieldBrowser.setHasAdvanceSearch(false);
        formFieldBrowser.setQuickSearchName("fieldName");
        formFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        formFieldBrowser.setDataParams(selectParams);
        formFieldBrowser.setDestDataParams(selectParams);
        fieldSelectFieldItem.setBrowserBean(formFieldBrowser);
        resourceShareForm.getItems().put("fieldSelectBrowser", fieldSelectFieldItem);
        // Saved context ids are resolved to context fields, and each field key is parsed to a long
        // to build the id list for the form field lookup.
        List<Long> contextIdList = wfpResourceShareConfigEntity.getFieldSelectMultikeyContextIdList();
        ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
        List<WfpContextFieldEntity> contextFields = contextService.getContextFieldByIds(contextIdList, user);
        List<Long> fieldDataList = contextFields.stream().map(entity -> DataTransUtil.getLongValue(entity.getFieldKey())).collect(Collectors.toList());
        List<Object> formFieldBrowserEntities = new ArrayList<>();
        // If the lookup fails, the error is logged and raised, so no form with an empty field
        // selection is returned.
        try {
            WfFormFieldCondition fieldCondition = new WfFormFieldCondition();
            fieldCondition.setWorkflowId(wfpResourceShareConfigEntity.getWorkflowId());
            fieldCondition.setFieldIdList(fieldDataList);
            // Converts the field ids into the entity objects the multi-select browser needs as its
            // initial value.
            formFieldBrowserEntities = wfcFormRest.convertIdsToEntity(fieldCondition, user.getUserId());
        } catch (Exception e) {
            logger.error("convertIdsToEntity failed", e);
            throw new RuntimeException(e);
        }

        resourceShareForm.getData().put("fieldSelectBrowser", formFieldBrowserEntities);


        //意见范围
        WeaFormItem relateRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeOptions = new ArrayList<>();
        // Unlike the field select, both options are always offered here, whatever the form type.
        rangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, "全部")));
        rangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(118125L, "选择范围")));
        relateRangeSelectItem.setOptions(rangeOptions);
        resourceShareForm.getItems().put("relateRangeSelect", relateRangeSelectItem);
        resourceShareForm.getData().put("relateRangeSelect", DataTransUtil.null2String(wfpResourceShareConfigEntity.getRelateRangeSelect()));
        WeaFormItem relateRangeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean relateMatterBrowser = getRelateMatterBrowserBean(enableCustomerDataPermission);
        relateRangeBrowserItem.setBrowserBean(relateMatterBrowser);
        resourceShareForm.getItems().put("relateRangeBrowser", relateRangeBrowserItem);
        // Turns the saved relate range value into display rows, using the RelateMatter browser
        // type.
        List<Map<String, String>> relateRangeBrowser = relateMatterSetUtil.getRelateMatterData(wfpResourceShareConfigEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.RelateMatter);
        resourceShareForm.getData().put("relateRangeBrowser", relateRangeBrowser);

        // One flag gates both the customer share item and its layout row, so the two always appear
        // or are left out together.
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        if (privateDeploy) {
            // 客户共享查看范围
            WeaFormItem customerShareTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> customerShareTypeOptions = new ArrayList<>();
            customerShareTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(241119L, "共享查看所有")));
            customerShareTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(241117L, "共享查看基本信息")));
            customerShareTypeItem.setOptions(customerShareTypeOptions);
            resourceShareForm.getItems().put("customerShareType", customerShareTypeItem);
            resourceShareForm.getData().put("customerShareType", DataTransUtil.null2String(wfpResourceShareConfigEntity.getCustomerShareType()));
        }

        WeaFormItem filterNoPermissionItem = new WeaFormItem(WeaFormItemType.SWITCH);
        resourceShareForm.getItems().put("filterNoPermission", filterNoPermissionItem);
        // The saved value is converted to a boolean because the item is a switch.
        resourceShareForm.getData().put("filterNoPermission", BoolTransUtil.toBool(wfpResourceShareConfigEntity.getFilterNoPermission()));

        // The string arrays name keys put into the items map above; each entry must match an item
        // key exactly.
        WeaFormLayout fieldSelectLayout = new WeaFormLayout("fieldSelectLayout", SystemEnv.getHtmlLabelName(173948L, "表单关联事项赋权"), new String[]{"fieldSelect", "fieldSelectBrowser"});
        WeaFormLayout relateRangeLayout = new WeaFormLayout("relateRangeLayout", SystemEnv.getHtmlLabelName(173950L, "意见关联事项赋权"), new String[]{"relateRangeSelect", "relateRangeBrowser"});
        // Always built, but added to the layout only for private deployments.
        WeaFormLayout customerShareTypeLayout = new WeaFormLayout("customerShareTypeLayout", SystemEnv.getHtmlLabelName(241118L, "关联客户共享权限"), new String[]{"customerShareType"});
        WeaFormLayout filterPermissionLayout = new WeaFormLayout("filterPermissionLayout", SystemEnv.getHtmlLabelName(173952L, "自动过滤无权限查看的资源"), new String[]{"filterNoPermission"});
        filterPermissionLayout.setHelpTip(SystemEnv.getHtmlLabelName(173953L, "开启后则流程保存/提交后会自动清除掉无查看权限的资源"));
        Map<String, Object> formFieldLayoutHelpTipProps = new HashMap<>();
        formFieldLayoutHelpTipProps.put("placement", "bottomLeft");
        filterPermissionLayout.setHelpTipProps(formFieldLayoutHelpTipProps);

        fieldSelectLayout.setLabelSpan(LABELSPAN);
        relateRangeLayout.setLabelSpan(LABELSPAN);
        customerShareTypeLayout.setLabelSpan(LABELSPAN);
        filterPermissionLayout.setLabelSpan(LABELSPAN);

        // Each layout is wrapped in a one-element list, so each takes its own row: field select,
        // relate range, optional customer share, then permission filter.
        resourceShareForm.getLayout().add(Arrays.asList(fieldSelectLayout));
        resourceShareForm.getLayout().add(Arrays.asList(relateRangeLayout));

        if (privateDeploy) {
            resourceShareForm.getLayout().add(Arrays.asList(customerShareTypeLayout));
        }

        resourceShareForm.getLayout().add(Arrays.asList(filterPermissionLayout));

        // The finished form goes through the layout filter for this module, card and relate type,
        // and the filter's result is returned rather than the form itself.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.FUNSET_RESOURCESHARE_SET, resourceShareForm, relateType);
    }

    /**
     * Builds the relate range browser; its card list comes from the configured module groups with
     * "ebuilderform" always removed, and "customer" removed when customer data permission is off.
     */
    private WeaBrowserBean getRelateMatterBrowserBean(boolean enableCustomerDataPermission) {
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("relevanceScopeItemBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formType", "relateMatter");
        String moduleRpcGroups = wfResourceShareConfig.getModuleRpcGroups();

        // Splits on commas, drops entries exactly equal to "ebuilderform" and rejoins; for example
        // "a,ebuilderform,customer" becomes "a,customer", and "a" once the customer filter below
        // runs.
        moduleRpcGroups = new ArrayList<>(Arrays.asList(moduleRpcGroups.split(",")))
                .stream()
                .filter(module -> !module.equals("ebuilderform"))
                .collect(Collectors.joining(","));

        if (!enableCustomerDataPermission) {
            moduleRpcGroups = new ArrayList<>(Arrays.asList(moduleRpcGroups.split(",")))
                    .stream()
                    .filter(module -> !module.equals("customer"))
                    .collect(Collectors.joining(","));
        }

        // The filtered module list limits which cards the browser shows.
        paramsMap.put("showCardIds", moduleRpcGroups);
        Map<String, Object> proparMap = new HashMap<>();
        proparMap.put("hasAdvanceSearch", true);
        weaBrowserBean.setDataParams(paramsMap);
        weaBrowserBean.setDestDataParams(paramsMap);
        weaBrowserBean.setCompleteParams(paramsMap);
        weaBrowserBean.setPropParams(proparMap);
        return weaBrowserBean;
    }

    /**
     * 验证当前流程是否为WEA类型
     */
    private boolean isWeaForm() {
        // Returns true only when a first related form exists and reports itself as a WEA form;
        // with none found it returns false and relateType keeps its current value.
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
        WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(wfpResourceShareConfigEntity.getWorkflowId(), user);
        if (relateForm != null) {
            // Side effect that execute relies on: the found form's type replaces the default
            // before the final layout filter call.
            relateType = relateForm.getRelateType();
            return relateForm.isWeaForm();
        }
        return false;
    }
}
