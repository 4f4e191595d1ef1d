/*
 * Builds the configuration forms for a workflow's flow settings. Each form's controls hold the
 * matching values from the WfpFlowSetEntity passed in. execute calls seven private builders, one
 * per settings card, and stores each result in a map under a fixed key. Every builder follows the
 * same steps: declare items, copy entity values into the form data under the same keys, add
 * labelled layouts that point at those keys, and return the result of layoutFiterUtil.fiterExcuter
 * for that card's FormCardEnum value. The intervene builder also asks ShareOrgRangeServiceImpl,
 * through the command's user, whether any intervene range records exist.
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
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>获取流转设置表单
 *
 **/
public class GetFlowSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Number of grid columns the label takes in each layout that calls setLabelSpan with this
     * value.
     */
    private final int LABELSPAN = 6;//标签所占栅格数

    /**
     * Source of every preloaded form value; the builders only read it.
     */
    private WfpFlowSetEntity wfpFlowSetEntity;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * The user goes into the field inherited from AbstractCommonCommand; interveneForm later
     * passes it to ServiceUtil.getService.
     */
    public GetFlowSetFormCmd(WfpFlowSetEntity wfpFlowSetEntity, WeaUser user) {
        this.wfpFlowSetEntity = wfpFlowSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Each form is built on its own, so the builder calls can be reordered without changing any
     * result. The map keys are the names callers use to find each card. HashMap keeps no insertion
     * order, so callers should look forms up by key and not rely on iteration order.
     */
    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        Map<String, WeaForm> formMap = new HashMap<>();
        formMap.put("operatorForm", operatorReadForm());
        formMap.put("interveneForm", interveneForm());
        formMap.put("forceEndForm", getForceEndForm());
        formMap.put("assignFlowForm" , assignFlowForm());
        formMap.put("entrustForm" , entrustForm());
        formMap.put("operTimeCalmethodForm" , operTimeCalmethodForm());
        formMap.put("ccCommentDisplayForm" , ccCommentDisplayForm());
        return formMap;
    }

    /**
     * Fetches the help text by label id with a default text and fixes the tip placement to
     * bottomLeft. Layouts whose tip joins two labels build the same props map inline instead.
     */
    private void setLayoutTip(WeaFormLayout layout , long id , String defaultLabel){
        layout.setHelpTip(SystemEnv.getHtmlLabelName(id, defaultLabel));
        Map<String , Object> layoutHelpTipProps = new HashMap<>();
        layoutHelpTipProps.put("placement" , "bottomLeft");
        layout.setHelpTipProps(layoutHelpTipProps);
    }

    /**
     * Four switches control whether the node's operator setting is re-read after a return to a
     * target node, a return that comes straight back to this node, an added step, or an
     * intervention. Item keys, data keys and the field names in each layout must match, or a
     * switch shows without its stored value.
     */
    private WeaForm operatorReadForm() {
        WeaForm operatorForm = new WeaForm();
        WeaFormItem targetReadOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        operatorForm.getItems().put("targetReadOperator", targetReadOperatorItem);

        WeaFormItem directReadOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        operatorForm.getItems().put("directReadOperator", directReadOperatorItem);

        WeaFormItem addStepReadOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        operatorForm.getItems().put("addStepReadOperator", addStepReadOperatorItem);

        WeaFormItem interveneReadOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        operatorForm.getItems().put("interveneReadOperator", interveneReadOperatorItem);

        // Values are copied as the entity returns them, with no conversion, so the switch receives
        // whatever type the getters yield.
        operatorForm.getData().put("targetReadOperator", wfpFlowSetEntity.getTargetReadOperator());
        operatorForm.getData().put("directReadOperator", wfpFlowSetEntity.getDirectReadOperator());
        operatorForm.getData().put("addStepReadOperator", wfpFlowSetEntity.getAddStepReadOperator());
        operatorForm.getData().put("interveneReadOperator", wfpFlowSetEntity.getInterveneReadOperator());

        WeaFormLayout targetLayout = new WeaFormLayout("targetLayout", SystemEnv.getHtmlLabelName(152153, "退回至目标节点时读取节点操作者设置"), new String[]{"targetReadOperator"});
        setLayoutTip(targetLayout , 152156L , "开启则审批退回至目标节点时，目标节点的操作者读取后台节点操作者设置；关闭则读取该节点上一轮的操作者。");

        WeaFormLayout directLayout = new WeaFormLayout("directLayout", SystemEnv.getHtmlLabelName(152154, "退回后直达本节点时读取节点操作者设置"), new String[]{"directReadOperator"});
        setLayoutTip(directLayout , 152157L , "开启则退回后提交直达本节点时，目标节点的操作者读取后台节点操作者设置；关闭则读取该节点上一轮的操作者。");

        WeaFormLayout addStepLayout = new WeaFormLayout("addStepLayout", SystemEnv.getHtmlLabelName(152155, "加签回到本节点时读取节点操作者设置"), new String[]{"addStepReadOperator"});
        setLayoutTip(addStepLayout , 152158L , "开启则加签回到本节点时，目标节点的操作者读取后台节点操作者设置；关闭则读取该节点上一轮的操作者。");

        // The intervene row cannot use setLayoutTip because its tip is two numbered labels joined
        // by a newline, so the placement props are set by hand here.
        WeaFormLayout interveneLayout = new WeaFormLayout("interveneLayout", SystemEnv.getHtmlLabelName(269640, "干预至目标节点时读取节点操作者设置"), new String[]{"interveneReadOperator"});
        Map<String , Object> layoutHelpTipProps = new HashMap<>();
        layoutHelpTipProps.put("placement" , "bottomLeft");
        interveneLayout.setHelpTipProps(layoutHelpTipProps);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(269641, "1、开启则流程干预至目标节点时，目标节点的操作者读取后台节点操作者设置；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(269642, "2、关闭则读取该节点上一轮的操作者；若取不到，则仍然读取后台节点操作者设置。"));
        interveneLayout.setHelpTip(stringBuilder.toString());
        // All four rows get the same label width so their labels line up.
        targetLayout.setLabelSpan(LABELSPAN);
        directLayout.setLabelSpan(LABELSPAN);
        addStepLayout.setLabelSpan(LABELSPAN);
        interveneLayout.setLabelSpan(LABELSPAN);
        // Each Arrays.asList call wraps a single layout, so every setting gets its own row, and
        // the order of these adds is the display order.
        operatorForm.getLayout().add(Arrays.asList(targetLayout));
        operatorForm.getLayout().add(Arrays.asList(directLayout));
        operatorForm.getLayout().add(Arrays.asList(addStepLayout));
        operatorForm.getLayout().add(Arrays.asList(interveneLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_OPERATORREAD, operatorForm);
    }

    /**
     * Builds the intervene card: a keep-trace switch with a custom tip item beside it, an
     * auto-done switch, and a custom range item whose data is only a yes/no flag.
     */
    private WeaForm interveneForm() {
        WeaForm interveneForm = new WeaForm();
        WeaFormItem interveneItem = new WeaFormItem(WeaFormItemType.SWITCH);
        interveneForm.getItems().put("interveneKeepTrace", interveneItem);
        interveneForm.getItems().put("autoDoneIntervene", new WeaFormItem(WeaFormItemType.SWITCH));
        // The range item is CUSTOM and its data holds only a boolean, not the range itself.
        interveneForm.getItems().put("interveneRange", new WeaFormItem(WeaFormItemType.CUSTOM));
        WeaFormItem tipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The tip item has no data entry. It appears only in interveneLayout's field list, next to
        // the keep-trace switch.
        interveneForm.getItems().put("tip", tipItem);
        interveneForm.getData().put("interveneKeepTrace", wfpFlowSetEntity.getInterveneKeepTrace());
        interveneForm.getData().put("autoDoneIntervene", wfpFlowSetEntity.getAutoDoneIntervene());
        // The service is looked up for the current user rather than injected, so this call depends
        // on the user set in the constructor.
        ShareOrgRangeServiceImpl shareOrgRangeService  = ServiceUtil.getService(ShareOrgRangeServiceImpl.class,user);
        long shareOrgRangeCount = shareOrgRangeService.getShareOrgRangeCount(999999L, WfpShareOrgRangeTypeEnum.APPLY_FLOW_SET_INTERVENE);
        // The count becomes a flag: a count of 0 gives false, and a count of 3 gives true.
        interveneForm.getData().put("interveneRange", shareOrgRangeCount > 0);

        String interveneTip = SystemEnv.getHtmlLabelName(158857, "干预意见为空时仍在意见区留痕");
        // One layout groups two fields, the switch and the tip item, so both render in the same
        // row under one label.
        WeaFormLayout interveneLayout = new WeaFormLayout("interveneLayout", interveneTip, new String[]{"interveneKeepTrace", "tip"});
        WeaFormLayout interveneAutoToDoneLayout = new WeaFormLayout("autoDoneIntervene", SystemEnv.getHtmlLabelName(269643, "干预时当前节点未操作的转发、抄送及传阅流程自动转到已办"), new String[]{"autoDoneIntervene"});
        setLayoutTip(interveneAutoToDoneLayout , 269644L,"仅针对被干预时的当前节点生效，非当前节点不影响。");
        // The tip says the range makes people inside it get an intervene-permission check when
        // they open flow details. It also warns that this may slow down loading of the operation
        // menu.
        WeaFormLayout interveneRangeLayout = new WeaFormLayout("interveneRange", SystemEnv.getHtmlLabelName(269654, "流程详情支持干预操作的对象范围"), new String[]{"interveneRange"});
        Map<String , Object> layoutHelpTipProps = new HashMap<>();
        layoutHelpTipProps.put("placement" , "bottomLeft");
        interveneRangeLayout.setHelpTipProps(layoutHelpTipProps);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(269655, "1、对象范围内的人员，打开流程详情时会计算是否有监控干预权限，若有权限则支持干预操作；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(269656, "2、此功能可能会有性能影响，对象范围内的人员打开流程详情时，操作菜单加载可能会有延迟。"));
        interveneRangeLayout.setHelpTip(stringBuilder.toString());

        interveneLayout.setLabelSpan(LABELSPAN);
        interveneAutoToDoneLayout.setLabelSpan(LABELSPAN);
        interveneRangeLayout.setLabelSpan(LABELSPAN);
        interveneForm.getLayout().add(Arrays.asList(interveneLayout));
        interveneForm.getLayout().add(Arrays.asList(interveneAutoToDoneLayout));
        interveneForm.getLayout().add(Arrays.asList(interveneRangeLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_INTERVENE, interveneForm);
    }

    /**
     * Forced-end card with one switch for moving the current node's unhandled forwards, copies and
     * circulations to done. The local variable name is reused from interveneForm, but this builds
     * a separate form with its own card key.
     */
    private WeaForm getForceEndForm() {
        WeaForm interveneForm = new WeaForm();
        interveneForm.getItems().put("autoDoneForceEnd", new WeaFormItem(WeaFormItemType.SWITCH));
        interveneForm.getData().put("autoDoneForceEnd", wfpFlowSetEntity.getAutoDoneForceEnd());
        WeaFormLayout autoDoneForceEndLayout = new WeaFormLayout("autoDoneForceEnd", SystemEnv.getHtmlLabelName(269657, "强制结束时当前节点未操作的转发、抄送及传阅流程自动转到已办"), new String[]{"autoDoneForceEnd"});
        setLayoutTip(autoDoneForceEndLayout , 269658L,"仅针对被强制结束时的当前节点生效，非当前节点不影响。");
        autoDoneForceEndLayout.setLabelSpan(LABELSPAN);
        interveneForm.getLayout().add(Arrays.asList(autoDoneForceEndLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_FORCE_END, interveneForm);
    }

    /**
     * A select with four view options: user choice, card view, list view and classic view.
     */
    private WeaForm assignFlowForm() {
        WeaForm assignFlowForm = new WeaForm();
        WeaFormItem operateViewItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<>();
        // The option values "0" to "3" are strings, so the stored data value must be a matching
        // string for the select to show it as chosen.
        optionList.add(new WeaFormOption("0" , SystemEnv.getHtmlLabelName( 156630,"用户选择")));
        optionList.add(new WeaFormOption("1" , SystemEnv.getHtmlLabelName( 57913,"卡片视图")));
        optionList.add(new WeaFormOption("2" , SystemEnv.getHtmlLabelName( 57907,"列表视图")));
        optionList.add(new WeaFormOption("3" , SystemEnv.getHtmlLabelName( 153328,"传统视图")));
        Map<String , Object> assignFlowParam = new HashMap<>();
        // The CSS class name is handed to the front end through otherParams. This card has no
        // other extra parameters.
        assignFlowParam.put("className" , "wfpas-flowset-select-view");
        operateViewItem.setOtherParams(assignFlowParam);
        operateViewItem.setOptions(optionList);
        assignFlowForm.getItems().put("assignFlowView", operateViewItem);
        // The stored view goes through DataTransUtil.null2String, so the data is a String that can
        // match the option codes above.
        assignFlowForm.getData().put("assignFlowView", DataTransUtil.null2String(wfpFlowSetEntity.getAssignFlowView()));
        WeaFormLayout operateViewLayout = new WeaFormLayout("operateViewLayout", SystemEnv.getHtmlLabelName(205851, "PC端前台指定流转操作视图"), new String[]{"assignFlowView"});
        setLayoutTip(operateViewLayout , 205852L,"“用户选择”指PC端前台用户操作指定流转时可以切换使用不同的选人视图");
        operateViewLayout.setLabelSpan(LABELSPAN);
        assignFlowForm.getLayout().add(Arrays.asList(operateViewLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,FormCardEnum.APPLY_SET_ASSIGNFLOW, assignFlowForm);
    }

    /**
     * A single switch for whether a delegator can handle flows from the to-do list. A custom tips
     * item shares its row, and no data is set for tips.
     */
    private WeaForm entrustForm() {
        WeaForm agentInTodoForm = new WeaForm();
        WeaFormItem agentInTodoItem = new WeaFormItem(WeaFormItemType.SWITCH);
        agentInTodoForm.getItems().put("agentInTodo", agentInTodoItem);
        WeaFormItem tipsItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        agentInTodoForm.getItems().put("tips", tipsItem);
        agentInTodoForm.getData().put("agentInTodo", wfpFlowSetEntity.getAgentInTodo());
        WeaFormLayout agentInTodoLayout = new WeaFormLayout("agentInTodoLayout",SystemEnv.getHtmlLabelName( 208303,"委托人可在待办中处理流程"), new String[]{"agentInTodo","tips"});
        agentInTodoLayout.setLabelSpan(LABELSPAN);
        agentInTodoForm.getLayout().add(Arrays.asList(agentInTodoLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,FormCardEnum.APPLY_SET_ENTRUST, agentInTodoForm);
    }

    /**
     * A radio button chooses how operation time is counted: "0" means calendar days and "1" means
     * actual working time.
     */
    private WeaForm operTimeCalmethodForm(){
        WeaForm operTimeCalmethodForm = new WeaForm();
        WeaFormItem operTimeCalmethodItem = new WeaFormItem(WeaFormItemType.RADIO);
        Map<String , Object> otherParams = new HashMap<>();
        // canReversedChoose is set to false in the item's extra parameters. Only this builder sets
        // it.
        otherParams.put("canReversedChoose" , false);
        operTimeCalmethodItem.setOtherParams(otherParams);
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0" , SystemEnv.getHtmlLabelName( 222203,"按自然日计算")));
        optionList.add(new WeaFormOption("1" , SystemEnv.getHtmlLabelName( 222204,"按实际工作时间计算")));
        operTimeCalmethodItem.setOptions(optionList);
        operTimeCalmethodForm.getItems().put("operTimeCalmethod", operTimeCalmethodItem);
        // Appending "" turns the stored value into text, so a stored 1 becomes "1" and selects the
        // working-time option. The option values are strings, so a value that isn't text would not
        // match them.
        operTimeCalmethodForm.getData().put("operTimeCalmethod", wfpFlowSetEntity.getOperTimeCalmethod() + "");
        // The local name refers to a connect timeout, but the layout's id is
        // "operTimeCalmethodLayout" and it holds only the operTimeCalmethod field.
        WeaFormLayout curloptConnecttimeoutLayout = new WeaFormLayout("operTimeCalmethodLayout", SystemEnv.getHtmlLabelName(222176,"操作耗时计算方式"), new String[]{"operTimeCalmethod"});
        // This layout gets no setLabelSpan call, unlike the cards above.
        operTimeCalmethodForm.getLayout().add(Arrays.asList(curloptConnecttimeoutLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_OPERTIMECALMETHOD, operTimeCalmethodForm);
    }

    /**
     * Three custom items set how comments are displayed when a submit also copies automatically,
     * when an added approval is approved, and when a removed approval is approved.
     */
    private WeaForm ccCommentDisplayForm(){
        WeaForm ccCommentDisplayForm = new WeaForm();
        WeaFormItem ccCommentDisplayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        ccCommentDisplayForm.getItems().put("ccCommentDisplay", ccCommentDisplayItem);
        WeaFormItem joinSignCommentDisplayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        ccCommentDisplayForm.getItems().put("joinSignCommentDisplay", joinSignCommentDisplayItem);
        WeaFormItem minusApprovalCommentDisplayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        ccCommentDisplayForm.getItems().put("minusApprovalCommentDisplay", minusApprovalCommentDisplayItem);

        // Each value is turned into a string by appending "", the same conversion
        // operTimeCalmethodForm uses. For example, a stored 2 is sent as "2".
        ccCommentDisplayForm.getData().put("ccCommentDisplay" , wfpFlowSetEntity.getCcCommentDisplay() + "");
        ccCommentDisplayForm.getData().put("joinSignCommentDisplay" , wfpFlowSetEntity.getJoinSignCommentDisplay() + "");
        ccCommentDisplayForm.getData().put("minusApprovalCommentDisplay" , wfpFlowSetEntity.getMinusApprovalCommentDisplay() + "");

        // The three layouts each hold one field and are added in this order, so they render as
        // three rows, top to bottom.
        WeaFormLayout ccCommentDisplayFormLayout = new WeaFormLayout("ccCommentDisplayFormLayout", SystemEnv.getHtmlLabelName(225226,"流程提交并自动抄送时意见显示方式"), new String[]{"ccCommentDisplay"});
        WeaFormLayout joinSignCommentDisplayFormLayout = new WeaFormLayout("joinSignCommentDisplayFormLayout", SystemEnv.getHtmlLabelName(247326,"流程加审并批准时意见显示方式"), new String[]{"joinSignCommentDisplay"});
        WeaFormLayout minusApprovalFormLayout = new WeaFormLayout("minusApprovalCommentDisplayFormLayout", SystemEnv.getHtmlLabelName(247327,"流程减审并批准时意见显示方式"), new String[]{"minusApprovalCommentDisplay"});
        ccCommentDisplayForm.getLayout().add(Arrays.asList(ccCommentDisplayFormLayout));
        ccCommentDisplayForm.getLayout().add(Arrays.asList(joinSignCommentDisplayFormLayout));
        ccCommentDisplayForm.getLayout().add(Arrays.asList(minusApprovalFormLayout));
        // The card key passed here is APPLY_SET_SMITAUTOCOPY, even though the form also carries
        // the added-approval and removed-approval display settings.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_SMITAUTOCOPY, ccCommentDisplayForm);
    }
}
