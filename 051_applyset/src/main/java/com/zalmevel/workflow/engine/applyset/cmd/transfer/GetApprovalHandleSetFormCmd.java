/*
 * Builds the two settings cards of the approval-handling transfer page from one
 * WfpApprovalHandleSetEntity and returns them under the keys "NeNodeAutoProcessForm" and
 * "RnsDefaultSetForm". Both cards are built the same way. Items are keyed by field name, a data
 * map under the same keys is filled from the entity, and each field gets one layout row with a
 * fixed label span. The entity's stored values are converted to what each control binds to:
 * booleans for the switches and the checkbox, strings for the select options. Each finished form
 * goes through the layout filter for the workflow module's transfer-set card, and the filtered
 * result is what the map holds.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the map of form cards; the entity given to the constructor is the only
 * source of the values shown.
 */
public class GetApprovalHandleSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Read throughout execute, which calls methods on it directly, so it must not be null.
     */
    private WfpApprovalHandleSetEntity approvalHandleSetInfo;

    @Autowired
    ApprovalHandleDao approvalHandleDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Label column width applied to every layout row in both forms, so the two cards line up.
     */
    private static final int LABELSPAN = 6;

    /**
     * The user goes into the inherited field and is later passed to the multi-language helper for
     * the two robot name fields.
     */
    public GetApprovalHandleSetFormCmd(WfpApprovalHandleSetEntity approvalHandleSetInfo, WeaUser user) {
        this.approvalHandleSetInfo = approvalHandleSetInfo;
        this.user = user;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // Collects the two filtered forms under fixed keys.
        Map<String, WeaForm> formMap = new HashMap<>();

        // 相邻节点自动处理
        WeaForm neNodeAutoForm = new WeaForm();
        // 意见留痕
        WeaFormItem neAutoLogTrailItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Only the last-opinion option is a checkbox; the other two are switches, but all three
        // hold booleans in the data map.
        WeaFormItem neAutoLastLogItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormItem allowAutoProcessItem = new WeaFormItem(WeaFormItemType.SWITCH);
        neNodeAutoForm.getItems().put("neAutoLogTrail", neAutoLogTrailItem);
        neNodeAutoForm.getItems().put("neAutoLastLog", neAutoLastLogItem);
        neNodeAutoForm.getItems().put("allowAutoProcess", allowAutoProcessItem);
        // BoolTransUtil.toBool turns the entity's stored integer flags into the booleans that the
        // switch and checkbox bind to.
        neNodeAutoForm.getData().put("neAutoLogTrail", BoolTransUtil.toBool(approvalHandleSetInfo.getNeAutoLogTrail()));
        neNodeAutoForm.getData().put("neAutoLastLog", BoolTransUtil.toBool(approvalHandleSetInfo.getNeAutoLastLog()));
        neNodeAutoForm.getData().put("allowAutoProcess", BoolTransUtil.toBool(approvalHandleSetInfo.getAllowAutoProcess()));
        // Each layout row names its field by the same key used in getItems() and getData();
        // renaming a field means changing it in all three places.
        WeaFormLayout neAutoLogTrailLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(107360L, "意见留痕"), new String[]{"neAutoLogTrail"});
        neAutoLogTrailLayout.setHelpTip(SystemEnv.getHtmlLabelName(107361L, "无论意见是否留痕，自动处理的节点均会正常执行节点及出口设置的附加操作"));
        Map<String, Object> neAutoLogTrailHelpTipProps = new HashMap<>();
        // The help tips on this row and the allow-auto-process row open at the bottom right, and
        // each row gets its own props map.
        neAutoLogTrailHelpTipProps.put("placement", "bottomRight");
        neAutoLogTrailLayout.setHelpTipProps(neAutoLogTrailHelpTipProps);
        WeaFormLayout neAutoLastLogLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56211L, "自动填写用户最后一次手动操作的意见"), new String[]{"neAutoLastLog"});
        WeaFormLayout allowAutoProcessLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(224569L, "允许“确认”类型节点自动处理"), new String[]{"allowAutoProcess"});
        allowAutoProcessLayout.setHelpTip(SystemEnv.getHtmlLabelName(224574L, "关闭后，“确认”类型的节点禁止自动处理，即使工作流设置上开启了相邻节点自动处理。"));
        Map<String, Object> allowAutoProcessHelpTipProps = new HashMap<>();
        allowAutoProcessHelpTipProps.put("placement", "bottomRight");
        allowAutoProcessLayout.setHelpTipProps(allowAutoProcessHelpTipProps);
        neAutoLogTrailLayout.setLabelSpan(LABELSPAN);
        neAutoLastLogLayout.setLabelSpan(LABELSPAN);
        allowAutoProcessLayout.setLabelSpan(LABELSPAN);
        // Each field is added as its own single-element row, so the card stacks the three fields
        // one under another.
        neNodeAutoForm.getLayout().add(Arrays.asList(neAutoLogTrailLayout));
        neNodeAutoForm.getLayout().add(Arrays.asList(neAutoLastLogLayout));
        neNodeAutoForm.getLayout().add(Arrays.asList(allowAutoProcessLayout));
        // The map stores the form returned by fiterExcuter for the workflow module's transfer-set
        // card, not the raw neNodeAutoForm.
        formMap.put("NeNodeAutoProcessForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLYSET_TRANSFER_SET, neNodeAutoForm));

        // 机器人处理默认设置
        WeaForm rnsDefaultSetForm = new WeaForm();
        // Option values are the strings "0" and "1", so the remark type read from the entity is
        // put into the data as a string below.
        WeaFormItem rnsRemarkTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rnsRemarkTypeOptions = new ArrayList<>();
        rnsRemarkTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(107362L, "不留痕")));
        rnsRemarkTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(107363L, "留痕")));
        rnsRemarkTypeItem.setOptions(rnsRemarkTypeOptions);
        WeaFormItem rnsOperatorNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Both custom name items take otherParams from the multi-language helper, keyed by the
        // same field enum and entity id that the name values and multi-param objects below use.
        rnsOperatorNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, approvalHandleSetInfo.getId(), user));
        WeaFormItem rnsOperateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rnsOperateTypeOptions = new ArrayList<>();
        // Operate type codes are "0", "1" and "2", each with a localized label; the stored code is
        // matched against them as a string.
        rnsOperateTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57435L, "确认")));
        rnsOperateTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1074L, "批准")));
        rnsOperateTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(1075L, "退回")));
        rnsOperateTypeItem.setOptions(rnsOperateTypeOptions);
        WeaFormItem rnsOperateTypeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        rnsOperateTypeNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, approvalHandleSetInfo.getId(), user));
        rnsDefaultSetForm.getItems().put("rnsRemarkType", rnsRemarkTypeItem);
        rnsDefaultSetForm.getItems().put("rnsOperatorName", rnsOperatorNameItem);
        rnsDefaultSetForm.getItems().put("rnsOperateType", rnsOperateTypeItem);
        rnsDefaultSetForm.getItems().put("rnsOperateTypeName", rnsOperateTypeNameItem);
        // Passed through DataTransUtil.null2String so the value is compared with the string option
        // keys rather than the entity's number.
        rnsDefaultSetForm.getData().put("rnsRemarkType", DataTransUtil.null2String(approvalHandleSetInfo.getRnsRemarkType()));
        // The localized default label, the field enum, the user and the entity id go to the
        // multi-language helper, and the string it returns is what the name field shows; the
        // operate-type name on the next line is derived the same way.
        String defaultRnsOperatorName = wfpMultiLangUtil.replaceMutiLangValue4Set(SystemEnv.getHtmlLabelName(67334L, "审批机器人"), WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, user, approvalHandleSetInfo.getId());
        String defaultrnsOperateTypeName = wfpMultiLangUtil.replaceMutiLangValue4Set(SystemEnv.getHtmlLabelName(66525L, "机器人自动处理"), WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, user, approvalHandleSetInfo.getId());
        rnsDefaultSetForm.getData().put("rnsOperatorName", defaultRnsOperatorName);
        rnsDefaultSetForm.getData().put("rnsOperateTypeName", defaultrnsOperateTypeName);
        // Each name field is paired with its enum and the id as text, the same pair used for its
        // otherParams above.
        rnsDefaultSetForm.getData().put("rnsOperatorNameMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, approvalHandleSetInfo.getId()+""));
        rnsDefaultSetForm.getData().put("rnsOperateTypeNameMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, approvalHandleSetInfo.getId()+""));
        rnsDefaultSetForm.getData().put("rnsOperateType", DataTransUtil.null2String(approvalHandleSetInfo.getRnsOperateType()));
        // The record id travels in the data as well, so the card carries which settings record it
        // shows.
        rnsDefaultSetForm.getData().put("id", DataTransUtil.null2String(approvalHandleSetInfo.getId()));
        WeaFormLayout rnsRemarkTypeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(107364L, "默认意见留痕设置"), new String[]{"rnsRemarkType"});
        WeaFormLayout rnsOperatorNameLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(107365L, "默认操作人显示名称"), new String[]{"rnsOperatorName"});
        WeaFormLayout rnsOperateTypeLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(107366L, "默认操作类型"), new String[]{"rnsOperateType"});
        WeaFormLayout rnsOperateTypeNameLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(107367L, "默认操作类型自定义名称"), new String[]{"rnsOperateTypeName"});
        rnsRemarkTypeLayout.setLabelSpan(LABELSPAN);
        rnsOperatorNameLayout.setLabelSpan(LABELSPAN);
        rnsOperateTypeLayout.setLabelSpan(LABELSPAN);
        rnsOperateTypeNameLayout.setLabelSpan(LABELSPAN);
        rnsDefaultSetForm.getLayout().add(Arrays.asList(rnsRemarkTypeLayout));
        rnsDefaultSetForm.getLayout().add(Arrays.asList(rnsOperatorNameLayout));
        rnsDefaultSetForm.getLayout().add(Arrays.asList(rnsOperateTypeLayout));
        rnsDefaultSetForm.getLayout().add(Arrays.asList(rnsOperateTypeNameLayout));
        // Filtered with the same module and card as the first form before it is stored.
        formMap.put("RnsDefaultSetForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLYSET_TRANSFER_SET, rnsDefaultSetForm));
        
        // The map has exactly these two entries on every call.
        return formMap;
    }
}
