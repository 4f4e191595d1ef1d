/*
 * Builds the editable form for the after-submit display setting, for both the PC and the mobile
 * side. It first registers the items: the forward-type selects, the stop-in-chart checkboxes, the
 * custom help-tip slots and the required URL inputs. It then loads the stored setting through
 * DoGetAfterSubmitDisplayDataCmd and fills the form data from it. Last, it adds the layout rows
 * that place those items. The assembled form is passed to LayoutFiterUtil with the current module
 * type and the AFTER_SUBMIT_DISPLAY card, and the result of that call is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.aftersubmit;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpSubmitForwardTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.aftersubmit.WfpAfterSubmitDisplayDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetAfterSubmitDisplayFormCmd extends AbstractCommonCommand<WeaForm> {

    private static Logger log = LoggerFactory.getLogger(DoGetAfterSubmitDisplayFormCmd.class);

    private Long workflowId;

    /**
     * Chooses between the tenant-wide record and the per-workflow record. When true, it also
     * leaves out the customOpen switch and its row.
     */
    private boolean isGlobal;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    WfpAfterSubmitDisplayDao wfpAfterSubmitDisplayDao;

    public DoGetAfterSubmitDisplayFormCmd(Long workflowId, WeaUser user, boolean isGlobal) {
        this.workflowId = workflowId;
        this.user = user;
        this.isGlobal = isGlobal;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // The layout, data and items collections are taken from the new form and filled in place,
        // so nothing has to be set back onto the form afterwards.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        Map<String, Object> data = weaForm.getData();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem pcForwardTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> forwardTypeOptions = new ArrayList<>();
        // Each option value is the string form of a forward type's getType(). The stored forward
        // type is written into data in the same string form below, so the select matches the saved
        // choice.
        forwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.NONE.getType() + "", SystemEnv.getHtmlLabelName(56350L, "不显示")));
        forwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.CHART.getType() + "", SystemEnv.getHtmlLabelName(15314L, "流程图")));
        forwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.PROCESS_FLOW.getType() + "", SystemEnv.getHtmlLabelName(72880L, "审批流转情况")));
        forwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.CUSTOME_PAGE.getType() + "", SystemEnv.getHtmlLabelName(56352L, "自定义页面地址")));
        pcForwardTypeItem.setOptions(forwardTypeOptions);
        items.put("pcForwardType", pcForwardTypeItem);

        // The mobile select gets its own option list with the same four entries, rather than
        // sharing the PC list.
        WeaFormItem mobileForwardType = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> mobileForwardTypeOptions = new ArrayList<>();
        mobileForwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.NONE.getType() + "", SystemEnv.getHtmlLabelName(56350L, "不显示")));
        mobileForwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.CHART.getType() + "", SystemEnv.getHtmlLabelName(15314L, "流程图")));
        mobileForwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.PROCESS_FLOW.getType() + "", SystemEnv.getHtmlLabelName(72880L, "审批流转情况")));
        mobileForwardTypeOptions.add(new WeaFormOption(WfpSubmitForwardTypeEnum.CUSTOME_PAGE.getType() + "", SystemEnv.getHtmlLabelName(56352L, "自定义页面地址")));
        mobileForwardType.setOptions(mobileForwardTypeOptions);
        items.put("mobileForwardType", mobileForwardType);

        WeaFormItem pcStopInChartItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> pcStopInChartOptions = new ArrayList<>();
        // The checkbox has a single option with value "0". It shows as ticked when its data list
        // holds "0".
        pcStopInChartOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56353L, "停留在流程图")));
        pcStopInChartItem.setOptions(pcStopInChartOptions);
        items.put("pcStopInChart", pcStopInChartItem);

        WeaFormItem mobileStopInChartItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> mobileStopInChartOptions = new ArrayList<>();
        mobileStopInChartOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56353L, "停留在流程图")));

        // The four CUSTOM items get no options and no data here. They only reserve the keys that
        // the PC and mobile layout rows below refer to.
        WeaFormItem pcChartHelpTipsCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("pcChartHelpTipsCustom",pcChartHelpTipsCustom);
        WeaFormItem mobileChartHelpTipsCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("mobileChartHelpTipsCustom",mobileChartHelpTipsCustom);
        WeaFormItem pcForwardTypeHelpTipsCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("pcForwardTypeHelpTipsCustom",pcForwardTypeHelpTipsCustom);
        WeaFormItem mobileForwardTypeHelpTipsCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("mobileForwardTypeHelpTipsCustom",mobileForwardTypeHelpTipsCustom);

        mobileStopInChartItem.setOptions(mobileStopInChartOptions);
        items.put("mobileStopInChart", mobileStopInChartItem);

        WeaFormItem customPcUrlItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Both URL inputs are marked required and sit in their own layout rows, each with a help
        // tip about the expected prefix.
        customPcUrlItem.setRequired(true);
        items.put("customPcUrl", customPcUrlItem);

        WeaFormItem customMobileUrlItem = new WeaFormItem(WeaFormItemType.INPUT);
        customMobileUrlItem.setRequired(true);
        items.put("customMobileUrl", customMobileUrlItem);

        // workflowId is stored as a string through concatenation, so a null id becomes the text
        // "null".
        data.put("workflowId", workflowId + "");
        WfpApplyAfterSubmitDisplayEntity wfpSubmitConfirmEntity = CommandExecutorUtil
                .execute(new DoGetAfterSubmitDisplayDataCmd(workflowId, isGlobal, this.user));
        // With no stored record, a default entity stands in: both stop-in-chart flags are 1 and
        // customOpen is 0. Its forward types and URLs stay null, which the steps below turn into
        // empty strings.
        if (wfpSubmitConfirmEntity == null) {
            wfpSubmitConfirmEntity = new WfpApplyAfterSubmitDisplayEntity();
            wfpSubmitConfirmEntity.setPcStopInChart(1);
            wfpSubmitConfirmEntity.setMobileStopInChart(1);
            wfpSubmitConfirmEntity.setCustomOpen(0);
        }

        String pcForwardType = "";
        if (wfpSubmitConfirmEntity.getPcForwardType() != null) {
            pcForwardType = wfpSubmitConfirmEntity.getPcForwardType().getType() + "";
        }
        data.put("pcForwardType", pcForwardType);

        List<String> stopInChartValue = new ArrayList<>();
        // Checkbox data is a one-element list. When toBool returns true the list is ["0"], which
        // matches the single option value, so the box shows ticked; otherwise it is [""], which
        // matches no option.
        String pcStopInChart = BoolTransUtil.toBool(wfpSubmitConfirmEntity.getPcStopInChart()) ? "0" : "";
        stopInChartValue.add(pcStopInChart);
        data.put("pcStopInChart", stopInChartValue);

        String mobileForward = "";
        if (wfpSubmitConfirmEntity.getMobileForwardType() != null) {
            mobileForward = wfpSubmitConfirmEntity.getMobileForwardType().getType() + "";
        }
        data.put("mobileForwardType", mobileForward);

        List<String> stopMobileInChartValue = new ArrayList<>();
        String mobileStopInChart = BoolTransUtil.toBool(wfpSubmitConfirmEntity.getMobileStopInChart()) ? "0" : "";
        stopMobileInChartValue.add(mobileStopInChart);
        data.put("mobileStopInChart", stopMobileInChartValue);

        // A null URL is replaced by an empty string, so each input always gets a string value.
        data.put("customPcUrl",
                wfpSubmitConfirmEntity.getCustomPcUrl() == null ? "" : wfpSubmitConfirmEntity.getCustomPcUrl());
        data.put("customMobileUrl",
                wfpSubmitConfirmEntity.getCustomMobileUrl() == null ? "" : wfpSubmitConfirmEntity.getCustomMobileUrl());

        // Only the per-workflow form gets the customOpen switch and its row "1". The global form
        // therefore starts at row "2".
        if (!isGlobal) {
            WeaFormItem customSetting = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("customOpen", customSetting);
            customSetting.setHelpfulTip(SystemEnv.getHtmlLabelName(97476L, "关闭则读取默认设置，默认设置入口：应用设置-基础设置-提交审批后显示内容默认设置"));
            // customOpen is stored as the entity's raw value, without the conversion applied to
            // the stop-in-chart flags.
            data.put("customOpen", wfpSubmitConfirmEntity.getCustomOpen());
            List<WeaFormLayout> confirmLayouts = new ArrayList<>();
            confirmLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(97375L, "启用自定义设置"), new String[] { "customOpen" }));
            layout.add(confirmLayouts);
        }

        // Rows are added in display order: PC forward type, PC URL, mobile forward type, mobile
        // URL. Each row list holds one WeaFormLayout.
        List<WeaFormLayout> pcForwardTypeLayouts = new ArrayList<>();
        pcForwardTypeLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(99139L, "PC端提交审批后显示内容"), new String[] { "pcForwardType", "pcStopInChart","pcChartHelpTipsCustom","pcForwardTypeHelpTipsCustom" }));
        layout.add(pcForwardTypeLayouts);

        // One helpTipProps map is shared by both URL rows, so any change to it affects the PC row
        // and the mobile row alike.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "topLeft");
        String urlLable = SystemEnv.getHtmlLabelName(143254L,"地址应该以http、https、/开头");

        List<WeaFormLayout> customPcUrlLayouts = new ArrayList<>();
        WeaFormLayout pcUrlLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56357L, "pc端地址"), new String[] { "customPcUrl" });
        pcUrlLayout.setHelpTipProps(helpTipProps);
        pcUrlLayout.setHelpTip(urlLable);
        customPcUrlLayouts.add(pcUrlLayout);
        layout.add(customPcUrlLayouts);

        List<WeaFormLayout> mobileForwardTypeLayouts = new ArrayList<>();
        mobileForwardTypeLayouts.add(new WeaFormLayout("4", SystemEnv.getHtmlLabelName(97398L, "移动端提交审批后显示内容"), new String[] { "mobileForwardType", "mobileStopInChart","mobileChartHelpTipsCustom","mobileForwardTypeHelpTipsCustom" }));
        layout.add(mobileForwardTypeLayouts);

        List<WeaFormLayout> customMobileUrlLayouts = new ArrayList<>();
        WeaFormLayout mobileUrlLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(56358L, "移动端地址"), new String[] { "customMobileUrl" });
        mobileUrlLayout.setHelpTipProps(helpTipProps);
        mobileUrlLayout.setHelpTip(urlLable);
        customMobileUrlLayouts.add(mobileUrlLayout);
        layout.add(customMobileUrlLayouts);

        // The caller receives whatever fiterExcuter returns for the current module type and this
        // card, not weaForm itself.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.AFTER_SUBMIT_DISPLAY, weaForm);
    }
}
