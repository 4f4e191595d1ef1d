/*
 * Builds the option lists, the default entity and the form items and layouts for a node's reject
 * (return) settings. Each option pairs a string code with a localized label from
 * SystemEnv.getHtmlLabelName, whose second argument is the fallback text. Where an isGlobal flag
 * is taken, true drops the node-specific choices. Each append method writes a SWITCH item and its
 * boolean value into a WeaForm under one key. The matching get*Layout method returns a layout
 * bound to that same key, with a help tip and a bottomLeft tooltip placement, so the two are used
 * as a pair.
 */
package com.zalmevel.workflow.engine.applyset.util.transfer;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 退回相关项转换工具类
 */
@Component
public class RejectSetUtil {
    /**
     * 返回默认的退回操作选项（提醒）的选项
     *
     * @return List<WeaFormOption></>
     */
    public List<WeaFormOption> getRejectRemindOption(boolean isGlobal) {
        List<WeaFormOption> RejectRemindOption = new ArrayList<>();
        RejectRemindOption.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(110357L, "不提醒")));
        RejectRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(205168L, "提醒所有参与人")));
        // Only a node-level form gets code "2": a global form yields codes 0, 1, 3 and a node form
        // yields 0, 1, 2, 3. Codes are therefore values, not list indexes, and should be matched
        // by value.
        if (!isGlobal) {
            RejectRemindOption.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(205173L, "选择提醒节点")));
        }
        RejectRemindOption.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(205170L, "由用户设置提醒节点")));
        return RejectRemindOption;
    }

    /**
     * 返回自定义菜单默认的退回操作选项（提醒）的选项
     *
     * @return List<WeaFormOption></>
     */
    public static List<WeaFormOption> getCustomMenuRejectRemindOption() {
        // This method is static and ignores isGlobal. It always returns codes 0, 1 and 2 and never
        // code 3, unlike getRejectRemindOption.
        List<WeaFormOption> RejectRemindOption = new ArrayList<>();
        RejectRemindOption.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(110357L, "不提醒")));
        RejectRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(205168L, "提醒所有参与人")));
        RejectRemindOption.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(205173L, "选择提醒节点")));
        return RejectRemindOption;
    }

    /**
     * 返回默认的仅节点审批人勾选项
     *
     * @return List<WeaFormOption></>
     */
    public List<WeaFormOption> getOnlyNodeApproverCheckOption() {
        // Returns a single-entry list whose only value is "1", so a checked box yields "1" and an
        // unchecked one yields nothing.
        List<WeaFormOption> onlyNodeApprover = new ArrayList<>();
        onlyNodeApprover.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(205164L, "仅节点审批人")));
        return onlyNodeApprover;
    }

    /**
     * 返回退回配置中默认选中节点的选项
     *
     * @param isGlobal 是否是全局设置
     * @return List<WeaFormOption></>
     */
    public List<WeaFormOption> getDefaultNodeOption(boolean isGlobal) {
        List<WeaFormOption> defaultNodeOption = new ArrayList<>();
        defaultNodeOption.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(205171L, "全部选中")));
        defaultNodeOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(205172L, "全部不选中")));
        // A global form gets only codes 0 and 1; a node-level form also gets 2 and 3.
        if (!isGlobal) {
            defaultNodeOption.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(56327L, "选择")));
            defaultNodeOption.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(58121L, "排除")));
        }
        return defaultNodeOption;
    }

    /**
     * 返回初始化的退回节点属性对象WfpNodeRejectEntity
     *
     * @param isGlobal 是否是全局设置
     * @return WfpNodeRejectEntity
     */
    public WfpNodeRejectEntity getInitData(boolean isGlobal) {
        // Each call returns a new entity, so callers may change it freely. Numeric flags start at
        // 0 except rereadNodeOperator, which starts at 1. The type fields start as FREE and
        // BY_STEP.
        WfpNodeRejectEntity wfpNodeRejectEntity = new WfpNodeRejectEntity();
        wfpNodeRejectEntity.setRejectRemind(0);
        wfpNodeRejectEntity.setIschangeRemindNode(0);
        wfpNodeRejectEntity.setRejectType(WfpRejectType.FREE);
        wfpNodeRejectEntity.setRejectToCreateNode(0);
        wfpNodeRejectEntity.setRereadNodeOperator(1);
        wfpNodeRejectEntity.setRejectSubmitType(WfpRejectSubmitType.BY_STEP);
        wfpNodeRejectEntity.setSubmitDefaultMethod(0);
        wfpNodeRejectEntity.setEnableCustomSet(0);
        wfpNodeRejectEntity.setEnableExcludeUser(0);
        // isGlobal is stored as an int through BoolTransUtil rather than as a boolean.
        wfpNodeRejectEntity.setIsGlobal(BoolTransUtil.toInt(isGlobal));
        wfpNodeRejectEntity.setOnlyNodeApprover(0);
        // The two node fields start at -1L instead of being left null.
        wfpNodeRejectEntity.setRejectRemindNode(-1L);
        wfpNodeRejectEntity.setDefaultNodeOption(0);
        wfpNodeRejectEntity.setDefaultNodeValue(-1L);
        // allowModifyNodeOper and oneNodeNotShow are not set here, so they keep whatever value the
        // entity is constructed with.
        return wfpNodeRejectEntity;
    }

    /**
     * 追加 允许修改退回节点操作者 表单项相关
     */
    public void appendAllowModifyNodeOperItemAndData(WeaForm weaForm, WfpNodeRejectEntity wfpNodeRejectEntity) {
        // The key "allowModifyNodeOper" is also the field listed by getAllowModifyNodeOperLayout.
        // Changing it in one place requires changing it in the other.
        weaForm.getItems().put("allowModifyNodeOper", new WeaFormItem(WeaFormItemType.SWITCH));
        // The entity stores this flag as a number; BoolTransUtil converts it to the boolean that
        // the switch's data entry holds.
        weaForm.getData().put("allowModifyNodeOper", BoolTransUtil.toBool(wfpNodeRejectEntity.getAllowModifyNodeOper()));
    }

    /**
     * 返回 允许修改退回节点操作者 的表单项说明
     *
     * @return WeaFormLayout
     */
    public WeaFormLayout getAllowModifyNodeOperLayout() {
        // The layout's key and its single field name match the item added by
        // appendAllowModifyNodeOperItemAndData, and the title is a localized label.
        WeaFormLayout allowModifyNodeOperLayout = new WeaFormLayout("allowModifyNodeOper",
                SystemEnv.getHtmlLabelName(263417L, "允许修改退回节点操作者"), new String[]{"allowModifyNodeOper"});
        // The help tip is four localized lines joined by "\n", with no trailing newline.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(263418L, "开启后，前台用户执行退回时，在退回设置窗口，退回目标节点操作者及会签属性可修改："));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(263419L, "1、操作者：仅可在目标节点操作者的范围内选择人员，选择不到范围以外的人员；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(263420L, "2、会签属性：如果当前取到的操作者之间会签属性单一，比如取到的人员均是会签关系、非会签关系或者依次逐个处理关系，会签属性默认值即为【会签/非会签/依次逐个处理】；如果取到的操作者存在于多个操作组或者多个不同会签属性的批次，则默认值为【会签】；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(263421L, "3、不论会签属性的默认值是什么，均可在前台调整会签属性。被退回节点的操作者将按照此处选择的会签属性流转，不会取原本的会签属性。"));
        allowModifyNodeOperLayout.setHelpTip(stringBuilder.toString());
        Map<String, Object> helpTipProps = new HashMap<>();
        // The tooltip placement is passed as a plain props map rather than a typed setter.
        helpTipProps.put("placement", "bottomLeft");
        allowModifyNodeOperLayout.setHelpTipProps(helpTipProps);
        return allowModifyNodeOperLayout;
    }

    /**
     * 追加 仅一个退回节点时不显示退回设置窗口 表单项相关
     */
    public void appendNotShowItemAndData(WeaForm weaForm, WfpNodeRejectEntity wfpNodeRejectEntity) {
        // The key "oneNodeNotShow" must stay equal to the field listed by getNotShowLayout, and
        // the numeric flag is converted to a boolean for the switch.
        weaForm.getItems().put("oneNodeNotShow", new WeaFormItem(WeaFormItemType.SWITCH));
        weaForm.getData().put("oneNodeNotShow", BoolTransUtil.toBool(wfpNodeRejectEntity.getOneNodeNotShow()));
    }

    /**
     * 返回 仅一个退回节点时不显示退回设置窗口 表单项的说明
     *
     * @return WeaFormLayout
     */
    public WeaFormLayout getNotShowLayout() {
        // The layout binds to the same "oneNodeNotShow" key that appendNotShowItemAndData fills.
        WeaFormLayout oneNodeNotShowLayout = new WeaFormLayout("oneNodeNotShow",
                SystemEnv.getHtmlLabelName(279409L, "仅一个退回节点时不显示退回设置窗口"), new String[]{"oneNodeNotShow"});
        // The help tip lists six localized conditions separated by "\n". Its text only describes
        // those conditions; nothing here checks them.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(279410L, "开启后，需同时满足以下条件才生效："));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(279411L, "1、流程退回提醒：选择“不提醒”或“提醒所有参与人”或“选择提醒节点”；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(279412L, "2、允许修改退回节点操作者：未开启；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(285145L, "3、退回后再提交到达节点：选择“逐级审批”或“直达本节点”或“直达分流节点” ；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(279414L, "4、工作流设置-功能设置-退回原因设置-退回时需选择退回原因：未开启；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(285142L, "5、应用设置-意见及评论设置-签字意见输入框显示方式：直接显示意见输入框；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(285141L, "6、退回意见非必填。"));
        oneNodeNotShowLayout.setHelpTip(stringBuilder.toString());
        Map<String, Object> helpTipProps = new HashMap<>();
        // This uses the same bottomLeft placement as the other layout, so both tooltips open the
        // same way.
        helpTipProps.put("placement", "bottomLeft");
        oneNodeNotShowLayout.setHelpTipProps(helpTipProps);
        return oneNodeNotShowLayout;
    }
}
