/*
 * Builds the form for the sync settings dialog. It has a required custom item "needSyncSet"
 * listing the personal setting types to copy, and a required types browser "syncObject" choosing
 * whom to copy them to. execute creates both items, stores them under those keys and then calls
 * generateLayout, whose two groups refer to the same keys. The list of targets depends on the
 * tenant, because the sub-company option appears only when the tenant supports sub-companies.
 */
package com.zalmevel.workflow.list.cmd.personalset;

import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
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
 *  同步设置对话框 设置项
 */
public class GetSyncSetItemCmd extends AbstractCommand<WeaForm> {


    public GetSyncSetItemCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        CustomSyncSetFormItem syncSetItem = new CustomSyncSetFormItem(WeaFormItemType.CUSTOM);
        syncSetItem.setData(getSyncTypeList());
        // The map holds the item by reference, so setting required after the put still affects the
        // form.
        weaForm.getItems().put("needSyncSet", syncSetItem);
        syncSetItem.setRequired(true);
        WeaFormItem syncObjectItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        // Unlike the option labels, this placeholder is resolved by tenant key.
        syncObjectItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        syncObjectItem.setRequired(true);
        syncObjectItem.setVisible(true);
        // Target types in display order: user, dept, group, subcompany when available, then all
        // last.
        List<WeaFormOption> opts = new ArrayList<>();
        opts.add(new WeaFormOption("user", SystemEnv.getHtmlLabelName(58759L, user.getLanguageId(), "人员")));
        opts.add(new WeaFormOption("dept", SystemEnv.getHtmlLabelName(58719L, user.getLanguageId(), "部门")));
        opts.add(new WeaFormOption("group", SystemEnv.getHtmlLabelName(68058L, user.getLanguageId(), "群组")));
        // This is checked for the user's tenant on every execute; when it is false, the dialog
        // offers four target types instead of five.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        if (subCompanySupport) {
            opts.add(new WeaFormOption("subcompany", SystemEnv.getHtmlLabelName(58721L, user.getLanguageId(), "分部")));
        }
        opts.add(new WeaFormOption("all", SystemEnv.getHtmlLabelName(58881L, user.getLanguageId(), "所有人")));
        syncObjectItem.setOptions(opts);
        // The browser uses type "hrm" and "hrmcombination" and is set to multiple selection before
        // it is attached to the item.
        WeaTypesBrowserBean browserBean = new WeaTypesBrowserBean("hrm","hrmcombination");
        browserBean.setMultiple(true);
        syncObjectItem.setTypesBrowserBean(browserBean);
        weaForm.getItems().put("syncObject", syncObjectItem);

        generateLayout(weaForm, user);

        return weaForm;
    }


    /**
     * Builds the same choice list as the make-default dialog: "all" first, then
     * PersonalSetTypeEnum order without PSET_COMMONWORKFLOWTAB and PSET_CH_LN, each valued by the
     * first entry of its items.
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

    /**
     * Each key gets its own layout list, so group "1" for setting items and group "2" for sync
     * targets are added as two separate entries in that order; their keys must match those used in
     * execute.
     */
    private static void generateLayout(WeaForm weaForm, WeaUser user){
        List<WeaFormLayout> layoutsSetItem = new ArrayList<>();
        List<WeaFormLayout> layoutsSyncObject = new ArrayList<>();
        layoutsSetItem.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(90507L, user.getLanguageId(), "选择需要同步的设置项"), new String[]{"needSyncSet"}));
        layoutsSyncObject.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(90509L, user.getLanguageId(), "同步对象"), new String[]{"syncObject"}));
        weaForm.getLayout().add(layoutsSetItem);
        weaForm.getLayout().add(layoutsSyncObject);
    }

}
