/*
 * Builds the settings form for recalling forwarded and circulated items of one workflow. The form
 * has two groups, g1 for forward and g2 for circulate, and each group holds a checkbox of recall
 * conditions and an on/off switch; a hidden read-only workflowId input is also included. Values
 * come from the workflow's FunctionSetEntity row, or from a newly constructed entity when the id
 * is not positive or no row exists. Each pair of before/after flags becomes a list of checked
 * option codes "1" and "2", the same codes SaveForwardCirculateBackFormCmd reads back with
 * contains. Layout rows are then appended in display order, one layout per row.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.funcmanage.FunctionSetDao;
import com.zalmevel.workflow.pathdef.path.entity.funcmanage.FunctionSetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetForwardCirculateBackFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Joins the two numbered lines of each switch's help tip into one two-line text.
     */
    private static final String SEPARATOR = "\n";
    
    /**
     * Workflow whose settings are shown; a zero or negative value skips the database lookup in
     * execute.
     */
    private long workflowId;
    
    @Autowired
    private FunctionSetDao functionSetDao;

    /**
     * Only stores the arguments; functionSetDao is filled by Spring injection, not by this
     * constructor.
     */
    public GetForwardCirculateBackFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        // 对form初始化group信息
        List<WeaFormGroup> groups = weaForm.getGroups();
        // The keys g1 and g2 are what the layouts below use to place their rows in a group.
        groups.add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(268036L, "转发收回设置")));
        groups.add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(268037L, "传阅收回设置")));

        // 对form初始化item信息
        Map<String, WeaFormItem> items = weaForm.getItems();

        // A hidden, read-only item whose only job is to carry the workflow id back with the form
        // data.
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        // These item keys must match the data keys and layout item names below. Each call to
        // getBackConditionItem returns a separate item object, so the forward and circulate
        // checkboxes share no state.
        items.put("forwardBackCondition", getBackConditionItem());
        items.put("forwardAllowBack", new WeaFormItem(WeaFormItemType.SWITCH));
        items.put("circulateBackCondition", getBackConditionItem());
        items.put("circulateAllowBack", new WeaFormItem(WeaFormItemType.SWITCH));

        //设置form值
        Map<String, Object> data = weaForm.getData();

        // A non-positive id, as for a workflow not yet saved, never reaches the DAO. Both that
        // case and a missing row fall back to a default entity.
        FunctionSetEntity functionSetEntity = workflowId > 0 ? functionSetDao.selectByWorkflowId(workflowId, user.getTenantKey()) : null;
        if (functionSetEntity == null) {
            //新建的流程，设置默认值
            functionSetEntity = new FunctionSetEntity();
        }

        // Sent as a string, so for example 42 becomes "42".
        data.put("workflowId", workflowId + "");

        //转发收回设置
        List<String> forwardBackCondition = new ArrayList<>();
        // Each true flag adds its option code. For example, forwardBeforeBack true and
        // forwardAfterBack false yields ["1"], and both false yields an empty list, so nothing is
        // checked.
        if (BoolTransUtil.toBool(functionSetEntity.getForwardBeforeBack())) {
            forwardBackCondition.add("1");
        }
        if (BoolTransUtil.toBool(functionSetEntity.getForwardAfterBack())) {
            forwardBackCondition.add("2");
        }
        data.put("forwardBackCondition", forwardBackCondition);
        // The switch receives a boolean converted from the stored flag, not the raw stored value.
        data.put("forwardAllowBack", BoolTransUtil.toBool(functionSetEntity.getForwardAllowBack()));

        List<String> circulateBackCondition = new ArrayList<>();
        if (BoolTransUtil.toBool(functionSetEntity.getCirculateBeforeBack())) {
            circulateBackCondition.add("1");
        }
        if (BoolTransUtil.toBool(functionSetEntity.getCirculateAfterBack())) {
            circulateBackCondition.add("2");
        }
        data.put("circulateBackCondition", circulateBackCondition);
        data.put("circulateAllowBack", BoolTransUtil.toBool(functionSetEntity.getCirculateAllowBack()));

        //帮助提示浮层属性
        Map<String, Object> helpTipProps = new HashMap<>();
        // This one map is shared by both help-tip layouts, so a change here affects both.
        helpTipProps.put("placement", "topLeft");
        
        // 设置form的layout布局，为每一个item设置对应的layout配置
        // 第一组
        List<WeaFormLayout> forwardBackConditionLayouts = new ArrayList<>();
        // Each layout is wrapped in its own list, so it forms a separate row; every row in this
        // form uses the same labelSpan of 8.
        WeaFormLayout forwardBackConditionLayout = new WeaFormLayout("forwardBackCondition", SystemEnv.getHtmlLabelName(64767L, "收回条件"), "g1", new String[]{"forwardBackCondition"});
        forwardBackConditionLayout.setLabelSpan(8);
        forwardBackConditionLayouts.add(forwardBackConditionLayout);
        weaForm.getLayout().add(forwardBackConditionLayouts);

        List<WeaFormLayout> forwardAllowBackLayouts = new ArrayList<>();
        WeaFormLayout forwardAllowLayout = new WeaFormLayout("forwardAllowBack", SystemEnv.getHtmlLabelName(268031L, "转发接收人批注后允许转发收回"), "g1", new String[]{"forwardAllowBack"});
        // The help tip is two label texts joined by SEPARATOR, which gives two lines.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(268043L, "1、开启后，若转发接收人批注了流程，此条转发仍可以被收回，并且已产生的批注记录也被收回；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(268044L, "2、关闭则只能在转发接收人批注前收回。"));
        forwardAllowLayout.setHelpTip(stringBuilder.toString());
        forwardAllowLayout.setHelpTipProps(helpTipProps);
        forwardAllowLayout.setHelpTipPostion("afterLabel");
        forwardAllowLayout.setLabelSpan(8);
        forwardAllowBackLayouts.add(forwardAllowLayout);
        weaForm.getLayout().add(forwardAllowBackLayouts);

        //第二组
        List<WeaFormLayout> circulateBackConditionLayouts = new ArrayList<>();
        // This row reuses label id 64767 from the forward group, so both condition rows share one
        // caption.
        WeaFormLayout circulateBackConditionLayout = new WeaFormLayout("circulateBackCondition", SystemEnv.getHtmlLabelName(64767L, "收回条件"), "g2", new String[]{"circulateBackCondition"});
        circulateBackConditionLayout.setLabelSpan(8);
        circulateBackConditionLayouts.add(circulateBackConditionLayout);
        weaForm.getLayout().add(circulateBackConditionLayouts);

        List<WeaFormLayout> circulateAllowBackLayouts = new ArrayList<>();
        WeaFormLayout circulateAllowBackLayout = new WeaFormLayout("circulateAllowBack", SystemEnv.getHtmlLabelName(270029L, "传阅接收人批示后允许传阅收回"), "g2", new String[]{"circulateAllowBack"});
        StringBuilder helpTips = new StringBuilder();
        helpTips.append(SystemEnv.getHtmlLabelName(268045L, "1、开启后，若传阅接收人批示了流程，此条传阅仍可以被收回，并且已产生的批示记录也被收回；"));
        helpTips.append(SEPARATOR);
        helpTips.append(SystemEnv.getHtmlLabelName(268046L, "2、关闭则只能在传阅接收人批示前收回。"));
        circulateAllowBackLayout.setHelpTip(helpTips.toString());
        circulateAllowBackLayout.setHelpTipProps(helpTipProps);
        circulateAllowBackLayout.setHelpTipPostion("afterLabel");
        circulateAllowBackLayout.setHelpTipPostion("afterLabel");
        circulateAllowBackLayout.setLabelSpan(8);
        circulateAllowBackLayouts.add(circulateAllowBackLayout);
        weaForm.getLayout().add(circulateAllowBackLayouts);

        return weaForm;
    }

    //收回条件 样式
    private WeaFormItem getBackConditionItem(){
        // A checkbox with option values "1" and "2". These codes are the contract with the data
        // lists built in execute and with the save command that parses them.
        WeaFormItem backConditionItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> docShareOptions = new ArrayList<>();
        docShareOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(62886L, "查看前收回")));
        docShareOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(62887L, "查看后收回")));
        backConditionItem.setOptions(docShareOptions);
        return backConditionItem;
    }
}
