/*
 * Builds the dialog form for creating a rule: a required single-line input for the condition name
 * and a textarea for its description, each placed in its own layout row. The form is the same on
 * every call, because the constructor ignores its arguments and execute reads no data.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新建规则-获取条件集弹框内容
 */
public class GetConditionBaseCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    ConditionDao dao;

    /**
     * Both arguments are ignored and nothing is stored.
     */
    public GetConditionBaseCmd(Map<String, Object> params, WeaUser user) {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem nameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nameItem.setRequired(true);
        weaForm.getItems().put("conditionName", nameItem);
        weaForm.getItems().put("conditionDesc", new WeaFormItem(WeaFormItemType.TEXTAREA));
        List<WeaFormLayout> nameLayouts = new ArrayList<>();
        // Each row binds one item key, and its label is looked up in SystemEnv by label id with
        // the Chinese text passed alongside.
        nameLayouts.add(new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(58942L, "规则名称"),
                "conditionName",
                new String[]{"conditionName"}));
        List<WeaFormLayout> descLayouts = new ArrayList<>();
        descLayouts.add(new WeaFormLayout("2",
                SystemEnv.getHtmlLabelName(58828L, "描述"),
                "conditionDesc",
                new String[]{"conditionDesc"}));
        weaForm.getLayout().add(nameLayouts);
        weaForm.getLayout().add(descLayouts);
        return weaForm;
    }
}
