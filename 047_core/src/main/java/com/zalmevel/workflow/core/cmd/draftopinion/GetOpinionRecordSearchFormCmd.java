/*
 * Builds the empty search form for opinion records. It has five fields: a date-time range picker,
 * two single-select person browsers, an operation-type select and a text input. Each field is
 * stored in the form's item map under a key, and that key is reused as the id and field list of
 * one layout row. All rows go into one layout group with a label span of 12. Every label,
 * placeholder and option text is resolved through i18n() for the current user. The constructor
 * only stores params and user, and execute never reads params.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOpinionRecordSearchFormCmd extends AbstractCommonCommand<WeaForm> {
    public GetOpinionRecordSearchFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem dateRangeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String,Object> beginDateOtherParams = new HashMap();
        // isRange is passed as the string "true" in otherParams, and the whole range lives under
        // the single item key dateRange.
        beginDateOtherParams.put("isRange","true");
        dateRangeItem.setOtherParams(beginDateOtherParams);
        weaForm.getItems().put("dateRange",dateRangeItem);

        WeaFormItem operatorIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm","resource");
        weaBrowserBean.setMultiple(false);
        operatorIdItem.setBrowserBean(weaBrowserBean);
        weaForm.getItems().put("operatorId",operatorIdItem);

        WeaFormItem operateObjectIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The same WeaBrowserBean instance, with multiple selection turned off, backs both
        // operatorId and operateObjectId, so any later change to that bean affects both fields.
        operateObjectIdItem.setBrowserBean(weaBrowserBean);
        weaForm.getItems().put("operateObjectId",operateObjectIdItem);

        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The select offers exactly these five operation types in this order, and each option
        // value is the enum constant's name().
        WfcDraftOpinionOperateEnum[] opinionOperateEnums = {WfcDraftOpinionOperateEnum.save,WfcDraftOpinionOperateEnum.endCountersign,WfcDraftOpinionOperateEnum.copyClear,WfcDraftOpinionOperateEnum.generateRecord,WfcDraftOpinionOperateEnum.submit};
        ArrayList<WeaFormOption> optList = new ArrayList<>();
        // The option with an empty value and label comes first, so the select holds six entries:
        // this one plus one per element of opinionOperateEnums.
        WeaFormOption opt = new WeaFormOption("","");
        optList.add(opt);

        for(WfcDraftOpinionOperateEnum opinionOperateEnum : opinionOperateEnums){
            // Uses the label id with getDescribe() as fallback text, in the user's language
            // and tenant via i18n().
            optList.add(new WeaFormOption(opinionOperateEnum.name(), i18n(opinionOperateEnum.getLabelId(), opinionOperateEnum.getDescribe()) ));
        }
        operateTypeItem.setOptions(optList);
        weaForm.getItems().put("operateType", operateTypeItem);

        WeaFormItem opinionContentItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The Chinese text is the fallback shown when label 57465 has no text for the user's
        // language; each layout label below follows the same pattern with its own label id.
        opinionContentItem.setPlaceholder(i18n(57465,"请输入"));
        weaForm.getItems().put("opinionContent", opinionContentItem);

        List<WeaFormLayout> layoutList = new ArrayList<WeaFormLayout>();
        // All five rows use this one label span.
        int labelSpan = 12;
        // Each row's id and its single field name equal the item key put into the map above, so
        // renaming a key in one place but not the other leaves the row pointing at no item.
        WeaFormLayout dateRangeLayout = new WeaFormLayout("dateRange", i18n(178250, "操作时间"), new String[] {"dateRange"});
        dateRangeLayout.setLabelSpan(labelSpan);
        layoutList.add(dateRangeLayout);

        WeaFormLayout operatorIdLayout = new WeaFormLayout("operatorId",  i18n(178247, "操作人"), new String[] {"operatorId"});
        operatorIdLayout.setLabelSpan(labelSpan);
        layoutList.add(operatorIdLayout);

        WeaFormLayout operateObjectIdLayout = new WeaFormLayout("operateObjectId", i18n(56359, "对象"), new String[] {"operateObjectId"});
        operateObjectIdLayout.setLabelSpan(labelSpan);
        layoutList.add(operateObjectIdLayout);

        WeaFormLayout operateTypeLayout = new WeaFormLayout("operateType", i18n(64900, "操作类型"), new String[] {"operateType"});
        operateTypeLayout.setLabelSpan(labelSpan);
        layoutList.add(operateTypeLayout);

        WeaFormLayout opinionContentLayout = new WeaFormLayout("opinionContent", i18n(109341, "意见内容"), new String[] {"opinionContent"});
        opinionContentLayout.setLabelSpan(labelSpan);
        layoutList.add(opinionContentLayout);

        // The five rows are added as one list, so they form a single layout group rather than five
        // groups.
        weaForm.getLayout().add(layoutList);

        return weaForm;
    }

    /**
     * Looks up the language id from the user id on every call, so building one form performs one
     * lookup per translated text.
     */
    private String i18n(long labelId, String name) {
        return SystemEnv.getHtmlLabelName(labelId, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), name);
    }
}
