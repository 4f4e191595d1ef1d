package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;
import com.zalmevel.workflow.pathdef.path.util.ImportApprovalSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取引入审批设置表单
 */
public class GetImportApprovalSetFormCmd extends AbstractCommonCommand<WeaForm> {
    private static Logger   logger            = LoggerFactory.getLogger(GetImportApprovalSetFormCmd.class);
    private long   workflowId;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    WfpImportApprovalSetDao wfpImportApprovalSetDao;
    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpFormUtil wfpformutil;
    @Autowired
    ImportApprovalSetUtil importApprovalSetUtil;
    @Autowired
    private LayoutFiterUtil                       layoutFiterUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;

    /**
     * This label column width is applied to layout rows 2 to 5. Row 1 keeps the layout's own
     * default width.
     */
    private final int LAYOUT_LABEL_SPAN = 6;

    /**
     * The Long argument is unboxed into the primitive field, so passing a null workflowId throws a
     * NullPointerException at construction.
     */
    public GetImportApprovalSetFormCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        try {
            WeaForm weaForm = new WeaForm();
            WeaFormItem canImportApprovalItem = new WeaFormItem(WeaFormItemType.SWITCH);
            // Item keys are the field names that the layout rows below list, and most of them are
            // also keys in the form data.
            weaForm.getItems().put("canImportApproval", canImportApprovalItem);

            WeaFormItem importReadOnlyField = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("importReadOnlyField", importReadOnlyField);

            // The browser item is registered under "fieldBrowserValue", the same key that later
            // receives the resolved selected fields. The raw id is put in the data under
            // "notNeedToReportField", which has no item of its own.
            WeaFormItem notNeedToReportField = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            weaBrowserBean.setMultiple(true);
            weaBrowserBean.setType("formFieldBrowser");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
            Map<String, String> associativeProps = new HashMap<>();
            associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
            weaBrowserBean.setBrowserAssociativeProps(associativeProps);
            // One map is shared as the complete, data and destination params, so all three browser
            // requests carry the same workflow filter. For a workflow id of 0 or less the map
            // stays empty, and no workflow filter is sent.
            Map<String, Object> selectBeanParams = new HashMap<>();
            if (this.workflowId > 0) {
                selectBeanParams.put("workflowId", DataTransUtil.null2String(this.workflowId));
            }
            weaBrowserBean.setCompleteParams(selectBeanParams);
            weaBrowserBean.setHasAdvanceSearch(false);
            weaBrowserBean.setQuickSearchName("fieldName");
            weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
            weaBrowserBean.setDataParams(selectBeanParams);
            weaBrowserBean.setDestDataParams(selectBeanParams);
            notNeedToReportField.setBrowserBean(weaBrowserBean);

            weaForm.getItems().put("fieldBrowserValue", notNeedToReportField);

            WeaFormItem relateItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("relate", relateItem);

            WeaFormItem defaultValueItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("defaultValue", defaultValueItem);
            // The option values are the strings "0" and "1", matching how the stored integer
            // source is rendered into the form data further down.
            WeaFormItem importSource = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> WeaFormOptions = new ArrayList<>();
            WeaFormOption weaFormOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(123051L, "本人发起的"));
            WeaFormOptions.add(weaFormOption);
            WeaFormOption weaFormOption2 = new WeaFormOption("1", SystemEnv.getHtmlLabelName(122126L, "本人参与过的"));
            WeaFormOptions.add(weaFormOption2);
            importSource.setOptions(WeaFormOptions);
            weaForm.getItems().put("importSource", importSource);
            String tenantKey = this.user.getTenantKey();

            WfpImportApprovalSetEntity wfpImportApprovalSetEntity;
            // The cache is keyed by the module cache key, a fixed group name and the workflow id
            // as a string. A hit is cast directly to the entity, and the DAO is queried only on a
            // miss. The value read from the DAO is not written back to the cache here.
            if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_IMPORT_APPROVAL_SET", DataTransUtil.null2String(this.workflowId))){
                Object obj=baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_IMPORT_APPROVAL_SET", DataTransUtil.null2String(this.workflowId));
                wfpImportApprovalSetEntity=(WfpImportApprovalSetEntity)obj;
            }else{
                wfpImportApprovalSetEntity = wfpImportApprovalSetDao.selectByWorkflowId(this.workflowId, tenantKey);
            }

            // A missing setting becomes an empty entity, so the reads below take their fallback
            // values instead of failing on null.
            if (null == wfpImportApprovalSetEntity) {
                wfpImportApprovalSetEntity = new WfpImportApprovalSetEntity();
            }

            weaForm.getData().put("canImportApproval", BoolTransUtil.toBool(wfpImportApprovalSetEntity.getCanImportApproval()));
            weaForm.getData().put("importReadOnlyField", BoolTransUtil.toBool(wfpImportApprovalSetEntity.getImportReadOnlyField()));
            weaForm.getData().put("relate", BoolTransUtil.toBool(wfpImportApprovalSetEntity.getRelate()));

            Integer defaultValueData = wfpImportApprovalSetEntity.getDefaultValue();
            // A null default-value flag is replaced by 1 before conversion, so an unset setting
            // shows this switch as toBool(1). canImportApproval, importReadOnlyField and relate
            // get no such substitution.
            weaForm.getData().put("defaultValue", BoolTransUtil.toBool(defaultValueData == null ? 1 : defaultValueData));

            Integer importSourceData = wfpImportApprovalSetEntity.getImportSource();
            // The source is rendered as a string to match the option values. A stored 1 becomes
            // "1", and null becomes "0".
            weaForm.getData().put("importSource", importSourceData == null ? "0" : importSourceData + "");
            Long notNeedToReportFieldIds = wfpImportApprovalSetEntity.getNotNeedToReportField();
            weaForm.getData().put("notNeedToReportField", notNeedToReportFieldIds);
            // Only a non-null, non-negative id is resolved into browser display values, using the
            // import approval scene. A null or negative id, for example -1, yields an empty list,
            // so the browser has no selection.
            if (notNeedToReportFieldIds != null && notNeedToReportFieldIds >= 0) {
                weaForm.getData().put("fieldBrowserValue", importApprovalSetUtil.getBrowserValueByForeignKey(notNeedToReportFieldIds, MultiDataSceneEnum.IMPORT_APPROVAL_SET, this.user));
            } else {
                weaForm.getData().put("fieldBrowserValue", new ArrayList<>());
            }
            List<WeaFormLayout> canImportApprovalLayoutList = new ArrayList<>();
            // The layout receives five single-row lists with ids "1" to "5", in the order they are
            // added. Row 1 is the only row with two fields, the enable switch and the read-only
            // item.
            WeaFormLayout canImportApprovalLayout = new WeaFormLayout(
                    "1",
                    SystemEnv.getHtmlLabelName(93243L, "新建审批可导入审批内容"),
                    new String[]{
                            "canImportApproval",
                            "importReadOnlyField"
                    }
            );
            canImportApprovalLayoutList.add(canImportApprovalLayout);
            weaForm.getLayout().add(canImportApprovalLayoutList);

            List<WeaFormLayout> importFieldsLayoutList = new ArrayList<>();
            WeaFormLayout importFieldsLayout = new WeaFormLayout(
                    "2",
                    SystemEnv.getHtmlLabelName(58133L, "无需导入字段"),
                    new String[]{
                            "fieldBrowserValue"
                    }
            );
            importFieldsLayoutList.add(importFieldsLayout);
            // Setting the span after the row is added still takes effect, because the list holds a
            // reference to the same layout object.
            importFieldsLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
            weaForm.getLayout().add(importFieldsLayoutList);

            List<WeaFormLayout> relateLayoutList = new ArrayList<>();
            WeaFormLayout relateLayout = new WeaFormLayout(
                    "3",
                    SystemEnv.getHtmlLabelName(99689L, "启用数据钻取以及数据计算"),
                    new String[]{
                            "relate"
                    }
            );
            relateLayoutList.add(relateLayout);
            relateLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
            relateLayout.setHelpTip(SystemEnv.getHtmlLabelName(101217L, "开启则所有字段均执行相关公式计算以及联动关联表字段；关闭则所有字段均不执行。"));
            weaForm.getLayout().add(relateLayoutList);

            List<WeaFormLayout> defaultValueLayoutList = new ArrayList<>();
            WeaFormLayout defaultValueLayout = new WeaFormLayout(
                    "4",
                    SystemEnv.getHtmlLabelName(122994L, "未导入的字段读取默认值"),
                    new String[]{
                            "defaultValue"
                    }
            );
            defaultValueLayoutList.add(defaultValueLayout);
            defaultValueLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
            // The help tip states that when the relate switch above is also on, formula
            // calculation takes priority over default values.
            defaultValueLayout.setHelpTip(SystemEnv.getHtmlLabelName(122996L, "开启后，未导入的字段若设了默认值，则读取默认值；若同时上方也开启了【启用数据钻取以及数据计算】，则优先执行执行相关公式计算。"));
            weaForm.getLayout().add(defaultValueLayoutList);

            List<WeaFormLayout> importSourceLayoutList = new ArrayList<>();
            WeaFormLayout importSourceLayout = new WeaFormLayout(
                    "5",
                    SystemEnv.getHtmlLabelName(123050L, "可导入的审批数据来源"),
                    new String[]{
                            "importSource"
                    }
            );
            importSourceLayoutList.add(importSourceLayout);
            importSourceLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
            weaForm.getLayout().add(importSourceLayoutList);
            // The related form type is looked up only for a positive workflow id, and null is
            // passed otherwise. An exception from that lookup or from the filter is caught below,
            // like any other failure while building the form.
            return  layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_IMPORT_APPROVAL, weaForm, this.workflowId > 0L ? this.formRelateUtil.getFirstRelateForm(this.workflowId, this.user).getRelateType() : null);
        } catch (Exception e) {
            // Errors are logged and not rethrown, and execution continues to the fallback below.
            logger.error("Exception", e);
        }
        // The fallback uses the three-argument filter call with a fresh empty form, so neither the
        // stored setting nor the related form type reaches it.
        return  layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_IMPORT_APPROVAL, new WeaForm());
    }
}
