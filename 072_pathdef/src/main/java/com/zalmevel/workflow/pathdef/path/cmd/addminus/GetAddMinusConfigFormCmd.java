package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusSignAttrEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusConfigEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.dao.addminus.AddMinusConfigDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAddMinusConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    private long workflowId;
    /**
     * Only echoed into the form data as its code; no item or layout row uses it.
     */
    private WfpAddMinusOperatorBelongType belongType;

    @Autowired
    private AddMinusConfigDao addMinusConfigDao;

    /**
     * Every enum constant in declaration order; Arrays.asList gives a fixed-size view backed by
     * values(), unlike the ArrayLists below.
     */
    private static List<WfpAddMinusSignAttrEnum> todoSignAttrOptions = Arrays.asList(WfpAddMinusSignAttrEnum.values());
    /**
     * Static lists are shared by all instances and filled only in the static blocks; getSelectItem
     * only iterates them, so per-request filtering never changes them.
     */
    private static List<WfpAddMinusSignAttrEnum> todoSignAttrDefOptions = new ArrayList<>();

    static{
        todoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.SIGN);
        todoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.NO_SIGN);
        todoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.HANDLE_ONE_BY_ONE);
        todoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.PARALLEL);
    }

    /**
     * Same four choices as the default lists, but with USER_SELECT placed first.
     */
    private static List<WfpAddMinusSignAttrEnum> todoNoSignAttrOptions = new ArrayList<>();
    static{
        todoNoSignAttrOptions.add(WfpAddMinusSignAttrEnum.USER_SELECT);
        todoNoSignAttrOptions.add(WfpAddMinusSignAttrEnum.SIGN);
        todoNoSignAttrOptions.add(WfpAddMinusSignAttrEnum.NO_SIGN);
        todoNoSignAttrOptions.add(WfpAddMinusSignAttrEnum.HANDLE_ONE_BY_ONE);
        todoNoSignAttrOptions.add(WfpAddMinusSignAttrEnum.PARALLEL);
    }
    private static List<WfpAddMinusSignAttrEnum> todoNoSignAttrDefOptions = new ArrayList<>();

    static{
        todoNoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.SIGN);
        todoNoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.NO_SIGN);
        todoNoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.HANDLE_ONE_BY_ONE);
        todoNoSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.PARALLEL);
    }

    private static List<WfpAddMinusSignAttrEnum> doneSignAttrOptions = new ArrayList<>();

    static{
        doneSignAttrOptions.add(WfpAddMinusSignAttrEnum.USER_SELECT);
        doneSignAttrOptions.add(WfpAddMinusSignAttrEnum.SIGN);
        doneSignAttrOptions.add(WfpAddMinusSignAttrEnum.NO_SIGN);
        doneSignAttrOptions.add(WfpAddMinusSignAttrEnum.HANDLE_ONE_BY_ONE);
        doneSignAttrOptions.add(WfpAddMinusSignAttrEnum.PARALLEL);
    }

    private static List<WfpAddMinusSignAttrEnum> doneSignAttrDefOptions = new ArrayList<>();

    static{
        doneSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.SIGN);
        doneSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.NO_SIGN);
        doneSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.HANDLE_ONE_BY_ONE);
        doneSignAttrDefOptions.add(WfpAddMinusSignAttrEnum.PARALLEL);
    }

    /**
     * Per-instance state written in execute and read by getSelectItem and the help-tip branches,
     * so it must be assigned before any select item is built.
     */
    private boolean allowUseAndDiverted;

    /**
     * user goes into the inherited field and later supplies the tenant key, language id and
     * service lookup context.
     */
    public GetAddMinusConfigFormCmd(long workflowId, WfpAddMinusOperatorBelongType belongType, WeaUser user){
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        //表单分组
        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(281883, "待办加审")));
        weaForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(281884, "已办加审")));

        //表单name元素
        Map<String, WeaFormItem> items = weaForm.getItems();
        //隐藏表单元素
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Hidden and read-only, so workflowId is sent back with the form data but cannot be
        // edited.
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId", workflowIdItem);
        //下拉选项
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity =ServiceUtil.getService(ParallelShuntConfigServiceImpl.class,user).getParallelShuntConfig(workflowId);
        // Set before the getSelectItem calls; moving it later would build every select as if the
        // flag were false and drop PARALLEL.
        allowUseAndDiverted  = BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        // Each item key matches a data key and a layout row id below, which is what pairs value,
        // options and placement.
        items.put("todoSignAttr", getSelectItem(todoSignAttrOptions));
        items.put("todoSignAttrDef", getSelectItem(todoSignAttrDefOptions));
        items.put("todoNoSignAttr", getSelectItem(todoNoSignAttrOptions));
        items.put("todoNoSignAttrDef", getSelectItem(todoNoSignAttrDefOptions));
        items.put("doneSignAttr", getSelectItem(doneSignAttrOptions));
        items.put("doneSignAttrDef", getSelectItem(doneSignAttrDefOptions));

        //表单数据
        Map<String, Object> data = weaForm.getData();
        // Lookup is scoped to the user's tenant; a null result means no stored row, so
        // init(workflowId) supplies the default values shown instead.
        WfpAddMinusConfigEntity entity = addMinusConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        if(entity == null){
            entity = WfpAddMinusConfigEntity.init(workflowId);
        }
        // Values are concatenated into strings, the same way getSelectItem turns option ids into
        // strings.
        data.put("workflowId", workflowId + "");
        data.put("belongType", this.belongType.getCode());
        data.put("todoSignAttr", entity.getTodoSignAttr() + "");
        data.put("todoSignAttrDef", entity.getTodoSignAttrDef() + "");
        data.put("todoNoSignAttr", entity.getTodoNoSignAttr() + "");
        data.put("todoNoSignAttrDef", entity.getTodoNoSignAttrDef() + "");
        data.put("doneSignAttr", entity.getDoneSignAttr() + "");
        data.put("doneSignAttrDef", entity.getDoneSignAttrDef() + "");

        //表单布局
        WeaFormLayout todoSignAttrLayout = new WeaFormLayout("todoSignAttr", SystemEnv.getHtmlLabelName(281855, "所在节点加审人员会签属性"), "g1", "todoSignAttr");
        todoSignAttrLayout.setHelpTipPostion("afterLabel");
        StringBuilder todoSignHelpTip = new StringBuilder();
        todoSignHelpTip.append(SystemEnv.getHtmlLabelName(281865, "操作者在待办给所在节点加审时，加审人员的会签属性读取此设置。"));
        todoSignHelpTip.append("\n");
        todoSignHelpTip.append(SystemEnv.getHtmlLabelName(281866, "1、跟随操作者会签属性：加审人员跟随操作者会签属性，如：节点操作者01和02为非会签，01加审了03，则01、02、03为非会签，只需要其中一人审批通过即可；"));
        todoSignHelpTip.append("\n");
        // The help text must match the options: point 2 lists parallel shunt only when PARALLEL is
        // offered, and point 3 exists only then.
        if(allowUseAndDiverted){
            todoSignHelpTip.append(SystemEnv.getHtmlLabelName(281867, "2、会签、非会签、依次逐个处理、并行分流、用户选择：加审人员作为单独的操作组，和已有操作组是会签关系，加审人员内部的会签属性取决于此处设置；"));
            todoSignHelpTip.append("\n");
            todoSignHelpTip.append(SystemEnv.getHtmlLabelName(281868, "3、并行分流：仅对分流中间点并且开启指定流转时生效；其余情况均无效，实际会签属性为“会签”。"));
        }else {
            todoSignHelpTip.append(SystemEnv.getHtmlLabelName(285960, "2、会签、非会签、依次逐个处理、用户选择：加审人员作为单独的操作组，和已有操作组是会签关系，加审人员内部的会签属性取决于此处设置；"));
        }
        todoSignAttrLayout.setHelpTip(todoSignHelpTip.toString());
        // Each layout is wrapped in a one-element list, giving one field per row; rows appear in
        // the order they are added.
        weaForm.getLayout().add(Arrays.asList(todoSignAttrLayout));

        WeaFormLayout todoSignAttrDefLayout = new WeaFormLayout("todoSignAttrDef", SystemEnv.getHtmlLabelName(97383, "默认会签属性"), "g1", "todoSignAttrDef");
        weaForm.getLayout().add(Arrays.asList(todoSignAttrDefLayout));

        WeaFormLayout todoNoSignAttrLayout = new WeaFormLayout("todoNoSignAttr", SystemEnv.getHtmlLabelName(281856, "非所在节点加审人员会签属性"), "g1", "todoNoSignAttr");
        todoNoSignAttrLayout.setHelpTipPostion("afterLabel");
        StringBuilder todoNoSignHelpTip = new StringBuilder();
        todoNoSignHelpTip.append(SystemEnv.getHtmlLabelName(281871, "操作者在待办给非所在节点（其它分流中间点）加审时，加审人员的会签属性读取此设置。"));
        todoNoSignHelpTip.append("\n");
        todoNoSignHelpTip.append(SystemEnv.getHtmlLabelName(281872, "1、加审人员作为单独的操作组，和已有操作组是会签关系，加审人员内部的会签属性取决于此处设置；"));
        if(allowUseAndDiverted){
            todoNoSignHelpTip.append("\n");
            todoNoSignHelpTip.append(SystemEnv.getHtmlLabelName(281873, "2、并行分流：仅对分流中间点并且开启指定流转时生效；其余情况均无效，实际会签属性为“会签”。"));
        }
        todoNoSignAttrLayout.setHelpTip(todoNoSignHelpTip.toString());
        weaForm.getLayout().add(Arrays.asList(todoNoSignAttrLayout));

        WeaFormLayout todoNoSignAttrDefLayout = new WeaFormLayout("todoNoSignAttrDef", SystemEnv.getHtmlLabelName(97383, "默认会签属性"), "g1", "todoNoSignAttrDef");
        weaForm.getLayout().add(Arrays.asList(todoNoSignAttrDefLayout));

        WeaFormLayout doneSignAttrLayout = new WeaFormLayout("doneSignAttr", SystemEnv.getHtmlLabelName(281857, "加审人员会签属性"), "g2", "doneSignAttr");
        doneSignAttrLayout.setHelpTipPostion("afterLabel");
        StringBuilder doneSignHelpTip = new StringBuilder();
        doneSignHelpTip.append(SystemEnv.getHtmlLabelName(281875, "操作者在已办加审时，加审人员的会签属性读取此设置。"));
        doneSignHelpTip.append("\n");
        doneSignHelpTip.append(SystemEnv.getHtmlLabelName(281872, "1、加审人员作为单独的操作组，和已有操作组是会签关系，加审人员内部的会签属性取决于此处设置；"));
        doneSignHelpTip.append("\n");
        doneSignHelpTip.append(SystemEnv.getHtmlLabelName(285880, "2、不区分是否给所在节点加审，均读取此设置。"));
        // Points 1 and 2 are always shown; point 3 about parallel shunt is added only when
        // PARALLEL is offered.
        if(allowUseAndDiverted){
            doneSignHelpTip.append("\n");
            doneSignHelpTip.append(SystemEnv.getHtmlLabelName(285881, "3、并行分流：仅对分流中间点并且开启指定流转时生效；其余情况均无效，实际会签属性为“会签”；"));
        }
        doneSignAttrLayout.setHelpTip(doneSignHelpTip.toString());

        weaForm.getLayout().add(Arrays.asList(doneSignAttrLayout));

        WeaFormLayout doneSignAttrDefLayout = new WeaFormLayout("doneSignAttrDef", SystemEnv.getHtmlLabelName(97383, "默认会签属性"), "g2", "doneSignAttrDef");
        weaForm.getLayout().add(Arrays.asList(doneSignAttrDefLayout));

        return weaForm;
    }

    /**
     * Turns an enum list into select options in list order. Example: with allowUseAndDiverted
     * false, doneSignAttrOptions yields USER_SELECT, SIGN, NO_SIGN and HANDLE_ONE_BY_ONE, four
     * options instead of five.
     */
    private WeaFormItem getSelectItem(List<WfpAddMinusSignAttrEnum> enumList){
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<>();
        for(WfpAddMinusSignAttrEnum attrEnum : enumList){
            // Only PARALLEL depends on the flag; every other constant in the list is always kept.
            if(attrEnum == WfpAddMinusSignAttrEnum.PARALLEL && !allowUseAndDiverted){
                continue;
            }
            // Label resolved for the user's language and tenant, with the enum's description
            // passed as the default text.
            optionList.add(new WeaFormOption(attrEnum.getId() + "",
                    SystemEnv.getHtmlLabelName(attrEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), attrEnum.getDesc())));
        }
        item.setOptions(optionList);
        return item;
    }
}
