/*
 * Builds the form for the make-default dialog: one required custom item keyed "needDefault" whose
 * choices are the personal setting types, in a single layout group. execute fills the item from
 * getSyncTypeList and then calls generateLayout, whose field list must name the same "needDefault"
 * key.
 */
package com.zalmevel.workflow.list.cmd.personalset;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.CustomSyncSetFormItem;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.usersetting.PersonalSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  设为默认对话框 设置项
 */
public class GetMakeDefaultSetItemCmd extends AbstractCommand<WeaForm> {


    /**
     * params and user are inherited fields; user supplies the language for every label.
     */
    public GetMakeDefaultSetItemCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        CustomSyncSetFormItem syncSetItem = new CustomSyncSetFormItem(WeaFormItemType.CUSTOM);
        syncSetItem.setData(getSyncTypeList());
        syncSetItem.setRequired(true);
        weaForm.getItems().put("needDefault", syncSetItem);
        generateLayout(weaForm, user);
        return weaForm;
    }


    /**
     * Choices start with "all", then follow PersonalSetTypeEnum declaration order, skipping
     * PSET_COMMONWORKFLOWTAB and PSET_CH_LN. Each choice's value is the first entry of that type's
     * getItems(), and its label falls back to the enum's default label.
     */
    private List<PersonalSetEntity> getSyncTypeList() {
        List<PersonalSetEntity> sets = new ArrayList<>();
        sets.add(new PersonalSetEntity("all", SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), "全部")));
        for (PersonalSetTypeEnum setTypeEnum : PersonalSetTypeEnum.values()){
            if (setTypeEnum == PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB || setTypeEnum == PersonalSetTypeEnum.PSET_CH_LN) {
                continue;
            }
            sets.add(new PersonalSetEntity(setTypeEnum.getItems()[0], SystemEnv.getHtmlLabelName(setTypeEnum.getLabel(), user.getLanguageId(), setTypeEnum.getDefaultLabel())));
        }
        return sets;
    }

    private static void generateLayout(WeaForm weaForm, WeaUser user){
        List<WeaFormLayout> layouts = new ArrayList<>();
        // Group "1" lists only "needDefault", so renaming the item key in execute means changing
        // it here too.
        WeaFormLayout weaFormLayout = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(91554L, user.getLanguageId(), "选择需要设为默认的设置项"),
                new String[]{"needDefault"});
        weaFormLayout.setLabelSpan(8);
        layouts.add(weaFormLayout);
        weaForm.getLayout().add(layouts);
    }

}
