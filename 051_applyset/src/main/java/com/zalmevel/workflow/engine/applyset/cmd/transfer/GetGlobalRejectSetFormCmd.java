/*
 * Builds the global workflow reject settings screen as two named WeaForm objects:
 * "nodeRejectSetForm" holds the reject-type, resubmit, default-method and exclude-user controls,
 * and "rereadOperatorForm" holds one switch for re-reading node operators. execute first defines
 * each item and its options, then loads the tenant's global reject entity through
 * NodeRejectSetDao, falling back to rejectSetUtil's initial data when none is stored. It copies
 * the entity's values into each form's data map, adds one layout per row, and passes each form
 * through layoutFiterUtil before putting it in the result. The reminder, only-approver and
 * default-node items and their two rows are added only when the user's IM module is reported as
 * purchased.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.util.transfer.RejectSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * wfp获取全局流程退回设置表单Command
 */
public class GetGlobalRejectSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {
    /**
     * Reads the stored global reject setting for the current module and tenant; a null result is
     * replaced with initial data, so later getters have an entity to read.
     */
    @Autowired
    private NodeRejectSetDao nodeRejectSetDao;
    /**
     * Filters each finished form for the WORKFLOW module and APPLY_SET card; the form it returns
     * is what goes into the result map.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    /**
     * Supplies the option lists for the reminder, only-approver and default-node items, and the
     * initial entity used when no global setting exists.
     */
    @Autowired
    private RejectSetUtil rejectSetUtil;
    /**
     * 表单项标题占比
     */
    private static final int LABELSPAN = 6;
    /**
     * 退回设置实体类
     */
    private WfpNodeRejectEntity wfpNodeRejectEntity;
    /**
     * Its purchase result gates the three reminder and default-node items, their label spans and
     * their layout rows.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * 根据user获取一个流程退回Command
     *
     * @param user 用户实体类
     */
    public GetGlobalRejectSetFormCmd(WeaUser user) {
        // Stores the user on the inherited field; execute reads it for the IM purchase check and
        // for the tenant key in the DAO query, so the user must not be null.
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // Ends up with exactly two entries, nodeRejectSetForm and rereadOperatorForm.
        Map<String, WeaForm> formMap = new HashMap<>();
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
        // The purchase status is reduced to one boolean and reused in all three gates, so the
        // items, label spans and layout rows for the IM-only settings stay in step.
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
        //表单数据盒子实例化
        WeaForm nodeRejectSetForm = new WeaForm();
        //表单项
        Map<String, WeaFormItem> nodeRejectSetFormItems = nodeRejectSetForm.getItems();
        //配置数据
        Map<String, Object> nodeRejectSetFormData = nodeRejectSetForm.getData();
        //布局
        List<List<WeaFormLayout>> nodeRejectSetFormLayout = nodeRejectSetForm.getLayout();

        //流程退回新增流程退回设置页所需属性-begin
        //审批退回提醒 options
        WeaFormItem rejectRemindItem = new WeaFormItem(WeaFormItemType.SELECT);
        Map<String, Object> rejectRemindItemOP = new HashMap<>();
        // Each item carries its own className entry in otherParams, with the same value as its
        // item key except for rejectRemind.
        rejectRemindItemOP.put("className", "rejectRemind");
        rejectRemindItem.setOtherParams(rejectRemindItemOP);
        rejectRemindItem.setOptions(rejectSetUtil.getRejectRemindOption(true));

        //仅节点审批人 options
        WeaFormItem onlyNodeApproverItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        Map<String, Object> onlyNodeApproverOP = new HashMap<>();
        onlyNodeApproverOP.put("className", "onlyNodeApprover");
        onlyNodeApproverItem.setOtherParams(onlyNodeApproverOP);
        onlyNodeApproverItem.setOptions(rejectSetUtil.getOnlyNodeApproverCheckOption());

        //默认选中节点 options
        WeaFormItem defaultNodeItem = new WeaFormItem(WeaFormItemType.SELECT);
        defaultNodeItem.setOptions(rejectSetUtil.getDefaultNodeOption(true));
        // 流程退回新增流程退回设置页所需属性-end

        //退回方式 options
        WeaFormItem rejectTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rejectTypeOptions = new ArrayList<>();
        // Option values are the enum codes turned into strings, the same form in which the
        // rejectType value is written to the data map below, so the select can match the stored
        // setting.
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.BY_LINK.getCode() + "", SystemEnv.getHtmlLabelName(58122L, "按出口退回")));
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.FREE.getCode() + "", SystemEnv.getHtmlLabelName(28096L, "自由退回")));
        rejectTypeOptions.add(new WeaFormOption(WfpRejectType.BY_STEP.getCode() + "", SystemEnv.getHtmlLabelName(58123L, "逐级退回")));
        rejectTypeItem.setOptions(rejectTypeOptions);
        Map<String, Object> rejectTypeItemOP = new HashMap<>();
        rejectTypeItemOP.put("className", "rejectType");
        rejectTypeItem.setOtherParams(rejectTypeItemOP);

        WeaFormItem rejectToCreateNodeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> rejectToCreateNodeOptions = new ArrayList<>();
        // The only option has value "1"; the data for this item is a one-element list holding the
        // entity value as text, so the box shows checked only when that text is "1" (stored 0
        // gives ["0"], which matches no option).
        rejectToCreateNodeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58125L, "节点未设置退回出口时退至发起节点")));
        rejectToCreateNodeItem.setOptions(rejectToCreateNodeOptions);
        Map<String, Object> rejectToCreateNodeItemOP = new HashMap<>();
        rejectToCreateNodeItemOP.put("className", "rejectToCreateNode");
        rejectToCreateNodeItem.setOtherParams(rejectToCreateNodeItemOP);
        //退回后再提交到达节点选项 options
        WeaFormItem rejectSubmitTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rejectSubmitTypeOptions = new ArrayList<>();
        // As with reject type, values are WfpRejectSubmitType codes as strings, matching the
        // rejectSubmitType value written to the data map.
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.BY_STEP.getCode() + "", SystemEnv.getHtmlLabelName(30009L, "逐级审批")));
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT.getCode() + "", SystemEnv.getHtmlLabelName(11951L, "直达本节点")));
        rejectSubmitTypeOptions.add(new WeaFormOption(WfpRejectSubmitType.OPERATOR_SELECT.getCode() + "", SystemEnv.getHtmlLabelName(58114L, "操作者选择")));
        rejectSubmitTypeItem.setOptions(rejectSubmitTypeOptions);
        Map<String, Object> rejectSubmitTypeItemOP = new HashMap<>();
        rejectSubmitTypeItemOP.put("className", "rejectSubmitType");
        rejectSubmitTypeItem.setOtherParams(rejectSubmitTypeItemOP);

        //退回后再提交到达节点选项提示
        WeaFormItem rejectSubmitTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);

        // 默认处理方式 options
        WeaFormItem submitDefaultMethodItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> submitDefaultMethodOptions = new ArrayList<>();
        // 0 表示逐级审批
        submitDefaultMethodOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(30009L, "逐级审批")));
        // The first option's value is the literal "0" while this one uses the DIRECT code; the
        // submitDefaultMethod data value is the entity field as text and must equal one of these
        // to show as selected.
        submitDefaultMethodOptions.add(new WeaFormOption(WfpRejectSubmitType.DIRECT.getCode() + "", SystemEnv.getHtmlLabelName(11951L, "直达本节点")));
        submitDefaultMethodItem.setOptions(submitDefaultMethodOptions);
        Map<String, Object> submitDefaultMethodItemOP = new HashMap<>();
        submitDefaultMethodItemOP.put("className", "submitDefaultMethod");
        submitDefaultMethodItemOP.put("canReversedChoose", false);
        submitDefaultMethodItem.setOtherParams(submitDefaultMethodItemOP);

        // 直达本节点排除已提交
        WeaFormItem enableExcludeUserItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // 流程退回新增流程退回设置页所需属性-begin
        if (imPurchased) {
            // These keys must match the data keys and the item names listed in the rejectRemind
            // and defaultNode layouts; without IM the data entries are still written, but no item
            // or row refers to them.
            nodeRejectSetFormItems.put("rejectRemindOption", rejectRemindItem);
            nodeRejectSetFormItems.put("onlyNodeApprover", onlyNodeApproverItem);
            nodeRejectSetFormItems.put("defaultNodeOption", defaultNodeItem);
        }
        // 流程退回新增流程退回设置页所需属性-end

        nodeRejectSetFormItems.put("rejectType", rejectTypeItem);
        nodeRejectSetFormItems.put("rejectToCreateNode", rejectToCreateNodeItem);
        nodeRejectSetFormItems.put("rejectSubmitType", rejectSubmitTypeItem);
        nodeRejectSetFormItems.put("rejectSubmitTip", rejectSubmitTipItem);
        nodeRejectSetFormItems.put("submitDefaultMethod", submitDefaultMethodItem);
        nodeRejectSetFormItems.put("enableExcludeUser", enableExcludeUserItem);

        //数据查询，无全局设置时使用初始数据
        wfpNodeRejectEntity = nodeRejectSetDao.getGlobalNodeRejectSet(ModuleUtil.getModule(),user.getTenantKey());
        // Null means no global row for this module and tenant; getInitData(true) supplies
        // defaults, and the same entity is then read by both forms.
        if (null == wfpNodeRejectEntity) {
            wfpNodeRejectEntity = rejectSetUtil.getInitData(true);
        }

        // 流程退回数据转换BEGIN
        List<String> rejectToCreateNodelist = new ArrayList<>();
        // The checkbox value is wrapped in a list because checkbox data is stored as an array.
        rejectToCreateNodelist.add(wfpNodeRejectEntity.getRejectToCreateNode() + "");
        // 流程退回数据转换END

        nodeRejectSetFormData.put("rejectRemindOption", wfpNodeRejectEntity.getRejectRemind() + "");
        // Enum settings are written as their code text so they line up with the option values
        // built above.
        nodeRejectSetFormData.put("rejectType", wfpNodeRejectEntity.getRejectType().getCode() + "");
        nodeRejectSetFormData.put("rejectToCreateNode", rejectToCreateNodelist);
        nodeRejectSetFormData.put("rejectSubmitType", wfpNodeRejectEntity.getRejectSubmitType().getCode() + "");
        nodeRejectSetFormData.put("submitDefaultMethod", wfpNodeRejectEntity.getSubmitDefaultMethod() + "");
        // The stored flag goes through BoolTransUtil because a SWITCH item takes a boolean value.
        nodeRejectSetFormData.put("enableExcludeUser", BoolTransUtil.toBool(wfpNodeRejectEntity.getEnableExcludeUser()));
        //WeaFormItemType.CHECKBOX 类型存入data中的方式，需要为数组 ["0","1"]
        nodeRejectSetFormData.put("onlyNodeApprover", wfpNodeRejectEntity.getOnlyNodeApprover() == 0 ? new ArrayList<>() : Collections.singletonList(DataTransUtil.null2String(wfpNodeRejectEntity.getOnlyNodeApprover())));
        nodeRejectSetFormData.put("defaultNodeOption", wfpNodeRejectEntity.getDefaultNodeOption() + "");

        //定义布局BEGIN
        // 流程退回新增流程退回设置页所需属性-begin
        WeaFormLayout rejectRemindLayout = new WeaFormLayout("rejectRemindLayout", SystemEnv.getHtmlLabelName(97372L, "审批退回提醒"), new String[]{"rejectRemindOption", "onlyNodeApprover"});
        WeaFormLayout defaultNodeLayout = new WeaFormLayout("defaultNodeLayout", SystemEnv.getHtmlLabelName(205167L, "默认选中节点"), new String[]{"defaultNodeOption"});
        // 流程退回新增流程退回设置页所需属性-end
        WeaFormLayout rejectTypeLayout = new WeaFormLayout("rejectTypeLayout", SystemEnv.getHtmlLabelName(20080L, "退回方式"), new String[]{"rejectType"});
        // This row has no label text, so its checkbox appears as an untitled row right after the
        // reject type row.
        WeaFormLayout rejectToCreateNodeLayout = new WeaFormLayout("rejectToCreateNodeLayout", "", new String[]{"rejectToCreateNode"});
        WeaFormLayout rejectSubmitTypeLayout = new WeaFormLayout("rejectSubmitTypeLayout", SystemEnv.getHtmlLabelName(31686L, "退回后再提交到达节点"), new String[]{"rejectSubmitType", "rejectSubmitTip"});
        WeaFormLayout submitDefaultMethodLayout = new WeaFormLayout("submitDefaultMethodLayout", SystemEnv.getHtmlLabelName(58130L, "默认处理方式"), new String[]{"submitDefaultMethod"});
        WeaFormLayout enableExcludeUserLayout = new WeaFormLayout("enableExcludeUserLayout", SystemEnv.getHtmlLabelName(143416L, "直达本节点时排除已批准人员"), new String[]{"enableExcludeUser"});
        //悬浮提示
        enableExcludeUserLayout.setHelpTip(SystemEnv.getHtmlLabelName(143417L, "开启后，退回重新提交直达本节点时，之前已经批准过的人员无需再审批，只需退回人和未审批过的人员处理"));
        // Places the help tip popup at the bottom left of the label.
        Map<String, Object> enableExcludeUserHelpTipProps = new HashMap<>();
        enableExcludeUserHelpTipProps.put("placement", "bottomLeft");
        enableExcludeUserLayout.setHelpTipProps(enableExcludeUserHelpTipProps);

        //标题占比
        if (imPurchased) {
            // All rows share the label span of 6; the two IM-only layouts receive it only when
            // they will be added.
            rejectRemindLayout.setLabelSpan(LABELSPAN);
            defaultNodeLayout.setLabelSpan(LABELSPAN);
        }
        rejectTypeLayout.setLabelSpan(LABELSPAN);
        rejectToCreateNodeLayout.setLabelSpan(LABELSPAN);
        rejectSubmitTypeLayout.setLabelSpan(LABELSPAN);
        submitDefaultMethodLayout.setLabelSpan(LABELSPAN);
        enableExcludeUserLayout.setLabelSpan(LABELSPAN);
        //定义布局END

        if (imPurchased) {
            // The layout is a list of rows and each row here holds one layout, so the IM-only rows
            // come first and the five fixed rows follow in the order added.
            nodeRejectSetFormLayout.add(Arrays.asList(rejectRemindLayout));
            nodeRejectSetFormLayout.add(Arrays.asList(defaultNodeLayout));
        }
        nodeRejectSetFormLayout.add(Arrays.asList(rejectTypeLayout));
        nodeRejectSetFormLayout.add(Arrays.asList(rejectToCreateNodeLayout));
        nodeRejectSetFormLayout.add(Arrays.asList(rejectSubmitTypeLayout));
        nodeRejectSetFormLayout.add(Arrays.asList(submitDefaultMethodLayout));
        nodeRejectSetFormLayout.add(Arrays.asList(enableExcludeUserLayout));

        // The filter runs only after items, data and layout are complete, so it sees the whole
        // form.
        formMap.put("nodeRejectSetForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET, nodeRejectSetForm));

        //表单数据盒子实例化
        WeaForm rereadOperatorForm = new WeaForm();
        //表单项
        Map<String, WeaFormItem> rereadOperatorItems = rereadOperatorForm.getItems();
        //配置数据
        Map<String, Object> rereadOperatorData = rereadOperatorForm.getData();
        //布局
        List<List<WeaFormLayout>> rereadOperatorFormLayout = rereadOperatorForm.getLayout();

        // The second form reuses the entity loaded above, so both forms reflect the same stored or
        // default setting.
        WeaFormItem rereadNodeOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        rereadOperatorItems.put("rereadNodeOperator", rereadNodeOperatorItem);
        // Converted to a boolean because this is a SWITCH item.
        rereadOperatorData.put("rereadNodeOperator", BoolTransUtil.toBool(wfpNodeRejectEntity.getRereadNodeOperator()));

        // The row id is "35"; the item name in the array must match the key used in the items and
        // data maps.
        WeaFormLayout rereadNodeOperatorLayout = new WeaFormLayout("35", SystemEnv.getHtmlLabelName(97373L, "退回到目标节点时重新读取节点操作者设置"), new String[]{"rereadNodeOperator"});
        rereadNodeOperatorLayout.setHelpTip(SystemEnv.getHtmlLabelName(102411L, "1、此开关只针对退回到指定流转或者转办过的节点有效；" +
                " 2、开启，则审批退回到某节点时，操作者读取该节点操作者设置；" +
                "3、关闭，则审批退回到某节点时，操作者读取上一次指定流转时指定的人员或者转办接收人。"));
        Map<String, Object> rereadNodeOperatorHelpTipProps = new HashMap<>();
        rereadNodeOperatorHelpTipProps.put("placement", "bottomLeft");
        rereadNodeOperatorLayout.setHelpTipProps(rereadNodeOperatorHelpTipProps);
        // Uses the same label span as the first form so both forms align.
        rereadNodeOperatorLayout.setLabelSpan(LABELSPAN);
        rereadOperatorFormLayout.add(Arrays.asList(rereadNodeOperatorLayout));
        // Filtered the same way as the first form before being added under its own key.
        formMap.put("rereadOperatorForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET, rereadOperatorForm));
        return formMap;
    }
}
