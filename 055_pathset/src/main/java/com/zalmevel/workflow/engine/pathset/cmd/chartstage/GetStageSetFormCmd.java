/*
 * Builds the settings form for workflow stages: a switch that turns node groups into stages, and a
 * select that picks horizontal or vertical grouping when both exist. execute fills items, then
 * layout, then data, and the keys "openStage" and "stageType" tie the three together. Values come
 * from the tenant's non-deleted setting row for the workflow. Defaults apply when no row exists.
 */
package com.zalmevel.workflow.engine.pathset.cmd.chartstage;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.chartstage.WorkflowStageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>获取流程阶段设置的表单</p>
 */
public class GetStageSetFormCmd extends AbstractCommand<WeaForm> {

    /**
     * Workflow whose stage setting is read in setData.
     */
    private long workflowId;
    @Autowired
    WorkflowStageDao workflowStageDao;

    /**
     * The user supplies the tenant key that limits the lookup.
     */
    public GetStageSetFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        setItems(weaForm);
        setLayout(weaForm);
        setData(weaForm);
        return weaForm;
    }

    private void setItems(WeaForm weaForm) {
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem openStageItem = new WeaFormItem(WeaFormItemType.SWITCH);//开启按分组作为节点切换阶段
        WeaFormItem stageTypeItem = new WeaFormItem(WeaFormItemType.SELECT);//分组取值优先级
        List<WeaFormOption> options = new ArrayList<>();
        // Option values are the strings "0" and "1", which is why setData turns the stored stage
        // type into a string.
        options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(18207L, "横向分组")));
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(14085L, "纵向分组")));
        stageTypeItem.setOptions(options);

        // These keys must equal the field names in the layout and the keys in the data map.
        items.put("openStage", openStageItem);
        items.put("stageType", stageTypeItem);
    }

    private void setLayout(WeaForm weaForm) {
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // Each layout entry names the item key it shows, so renaming a key here means renaming it
        // in setItems and setData too.
        WeaFormLayout openStageLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(155969L, "节点所属分组作为流程阶段"), new String[]{"openStage"});
        openStageLayout.setHelpTip(SystemEnv.getHtmlLabelName(155970L,"开启后，将自动识别流程图设计器中节点所在分组，并将分组名称显示在流程阶段中"));
        ArrayList<WeaFormLayout> firstRowLayouts = Lists.newArrayList(openStageLayout);
        ArrayList<WeaFormLayout> secondRowLayouts = Lists.newArrayList(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(155971L, "横向和纵向分组均存在时取"), new String[]{"stageType"}));
        // Two rows, one per setting, in this order.
        Collections.addAll(layout, firstRowLayouts, secondRowLayouts);
    }

    private void setData(WeaForm weaForm) {
        Map<String, Object> data = weaForm.getData();
        FlowStageSetEntity flowStageSetEntity = workflowStageDao.selectOne(new LambdaQueryWrapper<FlowStageSetEntity>().eq(FlowStageSetEntity::getWorkflowId, workflowId).eq(BaseEntity::getTenantKey, user.getTenantKey()).eq(BaseEntity::getDeleteType,0));
        // With no saved row the form shows the switch off and stage type "0".
        if (flowStageSetEntity == null) {
            data.put("openStage", false);
            data.put("stageType", "0");
        }else {
            // Only a stored value of exactly 1 turns the switch on; 0 or any other number shows it
            // off. Appending "" makes, for example, stage type 1 into "1", matching the option
            // value.
            data.put("openStage", flowStageSetEntity.getOpenStage() == 1);
            data.put("stageType", flowStageSetEntity.getStageType() + "");
        }
    }
}
