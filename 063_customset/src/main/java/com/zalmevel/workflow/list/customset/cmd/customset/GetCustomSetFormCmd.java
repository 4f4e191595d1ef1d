/*
 * Builds the form definition the client renders for the request list's personal settings panel.
 * execute creates one item per setting key: switches, two radio groups with two options each, two
 * single-option checkboxes and a required multi-select browser. Option labels are resolved in the
 * user's language. It adds one "personalSet" group, and generateLayout then arranges rows from
 * PersonalSetTypeEnum. The layout refers to items by the names from
 * PersonalSetTypeEnum.getItems(), so the keys put into getItems() here have to match those names.
 * setItemData reads the stored personal settings through RequestCustomSetServiceImpl and converts
 * the unoperator-type value.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.CustomSyncSetFormItem;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.PersonalSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCustomSetFormCmd extends AbstractCommand<WeaForm> {
    public GetCustomSetFormCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // Browser item for unoperator types: many values can be picked and a value is required;
        // the module and type strings are the browser identifiers handed to the client.
        WeaFormItem unOperatorTypeBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean unOperatorTypeBrowserBean = new WeaBrowserBean();
        unOperatorTypeBrowserBean.setModule("workflow/list");
        unOperatorTypeBrowserBean.setType("wfcUnoperatorBrowser");
        unOperatorTypeBrowserBean.setMultiple(true);
        unOperatorTypeBrowser.setRequired(true);
        unOperatorTypeBrowser.setBrowserBean(unOperatorTypeBrowserBean);

        CustomSyncSetFormItem opinionDisplayType = new CustomSyncSetFormItem(WeaFormItemType.RADIO);

        opinionDisplayType.setData(new ArrayList<>());
        // "part" and "more" are the option values; each label comes from SystemEnv by label id and
        // user language, with a default text passed along.
        opinionDisplayType.getData().add(new PersonalSetEntity("part", SystemEnv.getHtmlLabelName(90576L, user.getLanguageId(), "分页显示")));
        opinionDisplayType.getData().add(new PersonalSetEntity("more", SystemEnv.getHtmlLabelName(90577L,user.getLanguageId(), "滚动显示")));

        CustomSyncSetFormItem flowPageOpenType = new CustomSyncSetFormItem(WeaFormItemType.RADIO);
        flowPageOpenType.setData(new ArrayList<>());
        // Only this radio group sets canReversedChoose to false; the opinion display group leaves
        // it as it is by default.
        flowPageOpenType.setCanReversedChoose(false);
        flowPageOpenType.getData().add(new PersonalSetEntity("right", SystemEnv.getHtmlLabelName(92341L, user.getLanguageId(), "右侧展开页面")));
        flowPageOpenType.getData().add(new PersonalSetEntity("newpage", SystemEnv.getHtmlLabelName(92342L,user.getLanguageId(), "打开新页面")));

        CustomSyncSetFormItem commonWorkflowTabOnly = new CustomSyncSetFormItem(WeaFormItemType.CHECKBOX);
        commonWorkflowTabOnly.setData(new ArrayList<>());
        // Single-option checkbox whose value is "tab"; the escaped quotes belong to the default
        // label text.
        commonWorkflowTabOnly.getData().add(new PersonalSetEntity("tab",SystemEnv.getHtmlLabelName(92319L,user.getLanguageId(),"\"常用审批\"单独页签显示")));

        CustomSyncSetFormItem chLastAndNext = new CustomSyncSetFormItem(WeaFormItemType.CHECKBOX);
        chLastAndNext.setData(new ArrayList<>());
        // Also a single option, with value "1"; it is laid out next to the continuous-handle
        // switch by generateLayout.
        chLastAndNext.getData().add(new PersonalSetEntity("1", SystemEnv.getHtmlLabelName(114434L,user.getLanguageId(),"可手动切换上一条、下一条")));
        //设置表单model数据块

        weaForm.getItems().put("flowPageOpenType", flowPageOpenType);
        // Switch items are built with no option data, unlike the radio and checkbox items above.
        weaForm.getItems().put("showNoOperator", new WeaFormItem(WeaFormItemType.SWITCH));
        weaForm.getItems().put("noOperatorDisplayType", unOperatorTypeBrowser);
        weaForm.getItems().put("showCommonWorkFlow", new WeaFormItem(WeaFormItemType.SWITCH));
       weaForm.getItems().put("commonWorkFlowTab", commonWorkflowTabOnly);
        weaForm.getItems().put("batchCanSubmitOpinion", new WeaFormItem(WeaFormItemType.SWITCH));
        weaForm.getItems().put("continuousHandle", new WeaFormItem(WeaFormItemType.SWITCH));
        weaForm.getItems().put("chLastAndNext",chLastAndNext);
        // The group title and the data entry share the key "personalSet" and the same label.
        // Unlike the option labels, this lookup also passes the user's tenant key.
        weaForm.getGroups().add(new WeaFormGroup("personalSet", SystemEnv.getHtmlLabelName(62868L, user.getLanguageId(), user.getTenantKey(), "个人设置")));
        weaForm.getData().put("personalSet", SystemEnv.getHtmlLabelName(62868L, user.getLanguageId(), user.getTenantKey(), "个人设置"));
        // The layout is built last, after every item key is registered.
        generateLayout(weaForm, user);
        return weaForm;
    }

    /**
     * 设置返回前台对应的weaform布局
     */
    private static void generateLayout(WeaForm weaForm, WeaUser user) {
        // Adds one row per PersonalSetTypeEnum constant, in declaration order. Each row is a list
        // with a single WeaFormLayout, and only the first item name of each constant is used. For
        // example, the continuous-handle row lists two items: its own first item and the first
        // item of PSET_CH_LN.
        List<List<WeaFormLayout>> layoutF = new ArrayList<>();
        PersonalSetTypeEnum[] psets = PersonalSetTypeEnum.values();
        for (PersonalSetTypeEnum pset : psets) {
            // These two constants get no row of their own; their items are merged into the rows
            // built in the two branches below. Skipping one here without merging it there would
            // leave its item out of the layout.
            if(pset == PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB || pset == PersonalSetTypeEnum.PSET_CH_LN) { // 与关联的开关项放在同一布局中处理,此处跳过
                continue;
            }
            List<WeaFormLayout> layouts = new ArrayList<>();
            if(pset == PersonalSetTypeEnum.PSET_SHOWCOMMONNEWFLOWTAB){
                // The row id is the enum id turned into a string. The common-workflow switch and
                // the common-workflow-tab checkbox share this one labelled row.
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "", SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()), new String[]{pset.getItems()[0],
                PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(),pset.getHelpTipDefaultname()));
                layout.setHelpTipProps(pset.getHelpTipProps());
                layouts.add(layout);
                layoutF.add(layouts);
            }else if(pset == PersonalSetTypeEnum.PSET_CONTINUOUSHANDLE){
                // Same as the branch above, but it pairs the continuous-handle item with the
                // PSET_CH_LN item.
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "", SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()), new String[]{pset.getItems()[0],
                PersonalSetTypeEnum.PSET_CH_LN.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(),pset.getHelpTipDefaultname()));
                layout.setHelpTipProps(pset.getHelpTipProps());
                layouts.add(layout);
                layoutF.add(layouts);
            }else{
                // Default row: one item, with label, span, hidden flag and help tip taken straight
                // from the constant.
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "", SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()), new String[]{pset.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(),pset.getHelpTipDefaultname()));
                layout.setHelpTipProps(pset.getHelpTipProps());
                layouts.add(layout);
                layoutF.add(layouts);
            }
        }
        // Replaces the form's layout with the list built here.
        weaForm.setLayout(layoutF);
    }

    /**
     * 获取个人设置数据并转换不操作人类型的值
     */
    private static void setItemData(WeaForm weaForm, WeaUser user){
        // Fetches the user's settings for the PERSONSET dimension through the service, with no
        // page uid. It then rewrites only the entry whose key equals UNOPERATORTYPE's set name.
        RequestCustomSetServiceImpl serviceImpl = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
        Map<String,Object> customSetMap = serviceImpl.getCustomSet(new GetCustomSetParamsEntity(RequestListDimensionEnum.PERSONSET.getDimension(),null));
        customSetMap.forEach((key, value) -> {
                if ((CustomSetTypeEnum.UNOPERATORTYPE.getSetName()).equals(key)) { // 过滤不操作人类型
                    // The stored value goes through null2String first and is then converted by
                    // CustomSetUtil.getunOperaterTypeDatas for this user. The result replaces the
                    // value under the same key.
                    value = CustomSetUtil.getunOperaterTypeDatas(DataTransUtil.null2String(value), user);
                    customSetMap.put(key, value);
                }
        });
    }
}
