/*
 * Builds the settings form for a mark definition's independent numbering. execute loads the
 * definition's fields, substituting one serial-number field with seqAlone 0 when there are none.
 * When the first field names a workflow, it also fetches that workflow's related form fields
 * through the SDK service, then hands the form's item, data and layout containers to setWeaForm.
 * setWeaForm fills the data from each field's seqAlone flag and always adds the workflow switch.
 * It adds the date switch, radio and per-unit selectors only for the date units the definition
 * contains. The keys workflowSeqAlone, dateSeqAlone, date, yearFields, monthFields and dayFields
 * match the parameter names DoSaveMardSeqSetCmd reads.
 */
package com.zalmevel.workflow.mark.cmd.seq;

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
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkSeqFormCmd extends AbstractCommonCommand<WeaForm>
{
    private long markDefId;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    @Autowired
    private MarkFieldDao markFieldDao;
    /**
     * execute sets this from the logged-in user before setWeaForm runs, and it is used only for
     * label lookups. The DAO calls use the tenant of the user passed to the constructor.
     */
    private String currentTenantKey;

    public GetMarkSeqFormCmd()
    {
    }

    public GetMarkSeqFormCmd(long markDefId, WeaUser user)
    {
        this.markDefId = markDefId;
        this.user = user;
    }

    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext)
    {
        currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
        // The placeholder guarantees the get(0) below has an element and the form still shows the
        // workflow switch, at 0. It is not saved.
        if(markFieldEntityList.isEmpty()){
            MarkFieldEntity markFieldEntity = new MarkFieldEntity();
            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.SERIAL_NUMBER);
            markFieldEntity.setSeqAlone(0);
            markFieldEntityList.add(markFieldEntity);
        }
        List<MarkSdkFormFieldEntity> formFieldList = new ArrayList<>();
        // The workflow id comes from the first field only. A value of 0 skips both SDK calls and
        // leaves formFieldList empty.
        long workflowId = markFieldEntityList.get(0).getWorkflowId();
        if(workflowId != 0){
            markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId,user);
            Map<String, Object> map = new HashMap<>();
            // This option map is passed with the single flag containsComplexAndPanel set to false.
            map.put("containsComplexAndPanel", false);
            List<MarkSdkFormFieldEntity> allRelateFieldById = markSDKServiceFactory.getMarkSDKServiceFromFactory().getAllRelateFieldById(workflowId, map, user);
            formFieldList.addAll(allRelateFieldById);
        }
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> datas = weaForm.getData();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // setWeaForm writes into the containers taken from the form above.
        setWeaForm(items, datas, layout, markFieldEntityList, formFieldList);
        return weaForm;
    }

    private void setWeaForm(Map<String, WeaFormItem> items, Map<String, Object> datas, List<List<WeaFormLayout>> layout, List<MarkFieldEntity> markFieldEntityList, List<MarkSdkFormFieldEntity> formFieldList)
    {
        // Records which date units the definition has. Only the keys matter, since every value put
        // is true.
        Map<String,Boolean> markFieldType = new HashMap<>();
        for(MarkFieldEntity markFieldEntity : markFieldEntityList){
            switch (markFieldEntity.getMarkFieldType()){
                case SERIAL_NUMBER:
                    // The serial number field's flag becomes the switch's value. With several
                    // serial fields, the last one in the list wins.
                    datas.put("workflowSeqAlone",markFieldEntity.getSeqAlone());
                    break;
                case DATE_YEAR:
                    markFieldType.put(MarkFieldTypeEnum.DATE_YEAR.toString(),true);
                    // Only a field flagged 1 fills dateSeqAlone, date and dateFields, and a later
                    // flagged field overwrites an earlier one. For example, a month field with
                    // seqAlone 1 related to "-2" gives date "2" and dateFields "-2".
                    if(markFieldEntity.getSeqAlone() == 1){
                        datas.put("dateSeqAlone",markFieldEntity.getSeqAlone());
                        datas.put("date","1");
                        datas.put("dateFields",markFieldEntity.getRelateObjValue());
                    }
                    break;
                case DATE_MONTH:
                    markFieldType.put(MarkFieldTypeEnum.DATE_MONTH.toString(),true);
                    if(markFieldEntity.getSeqAlone() == 1){
                        datas.put("dateSeqAlone",markFieldEntity.getSeqAlone());
                        datas.put("date","2");
                        datas.put("dateFields",markFieldEntity.getRelateObjValue());
                    }
                    break;
                case DATE_DAY:
                    markFieldType.put(MarkFieldTypeEnum.DATE_DAY.toString(),true);
                    if(markFieldEntity.getSeqAlone() == 1){
                        datas.put("dateSeqAlone",markFieldEntity.getSeqAlone());
                        datas.put("date","3");
                        datas.put("dateFields",markFieldEntity.getRelateObjValue());
                    }
                default:
                    break;
            }
        }
        /*审批单独流水*/
        items.put("workflowSeqAlone", new WeaFormItem(WeaFormItemType.SWITCH));
        List<WeaFormLayout> workflowSeqAlone = new ArrayList<>();
        // The label is looked up by id in the user's language and tenant, with the literal text as
        // the default.
        String aloneLayout = SystemEnv.getHtmlLabelName(58929, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"审批单独流水");
        workflowSeqAlone.add(new WeaFormLayout("workflowSeq", aloneLayout, new String[]{"workflowSeqAlone"}));
        layout.add(workflowSeqAlone);
        /*日期单独流水*/
        List<WeaFormOption> dateRadioOptions = new ArrayList<>();
        List<WeaFormOption> dateFieldOptions = new ArrayList<>();
        // The date section appears only when at least one date field exists. Without one, the form
        // has no date items at all.
        if (markFieldType.containsKey(MarkFieldTypeEnum.DATE_YEAR.toString()) || markFieldType.containsKey(MarkFieldTypeEnum.DATE_MONTH.toString()) || markFieldType.containsKey(MarkFieldTypeEnum.DATE_DAY.toString())){
            items.put("dateSeqAlone", new WeaFormItem(WeaFormItemType.SWITCH));
            WeaFormItem dateRadio = new WeaFormItem(WeaFormItemType.RADIO);
            dateRadio.setOptions(dateRadioOptions);
            items.put("date", dateRadio);
            List<WeaFormLayout> dateSeqAlone = new ArrayList<>();
            String dateAlone = SystemEnv.getHtmlLabelName(58931, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"日期单独流水");
            // The row lists all three selectors, but only the selectors for units present are
            // created below.
            dateSeqAlone.add(new WeaFormLayout("dateSeq", dateAlone, new String[]{"dateSeqAlone","date","yearFields","monthFields","dayFields"}));
            layout.add(dateSeqAlone);
        }
        // Option "1" matches the year branch in DoSaveMardSeqSetCmd.
        if(markFieldType.containsKey(MarkFieldTypeEnum.DATE_YEAR.toString())){
            String year = SystemEnv.getHtmlLabelName(57969, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"年");
            dateRadioOptions.add(new WeaFormOption("1", year));

            List<WeaFormOption> yearFieldOptions = new ArrayList<>();
            String currentYear =  SystemEnv.getHtmlLabelName(112, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"当前年份");
            // Picking "-2" here sends yearFields "-2", which the save command looks up under the
            // key DATE_YEAR plus "_-2".
            yearFieldOptions.add(new WeaFormOption("-2", currentYear));
            for(MarkSdkFormFieldEntity dateField : formFieldList){
            }
            WeaFormItem yearFieldSelect = new WeaFormItem(WeaFormItemType.SELECT);
            yearFieldSelect.setOptions(yearFieldOptions);
            items.put("yearFields", yearFieldSelect);
        }
        // Option "2" and the monthFields selector follow the same pattern as the year unit.
        if(markFieldType.containsKey(MarkFieldTypeEnum.DATE_MONTH.toString())){
            String month = SystemEnv.getHtmlLabelName(57970, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"月");
            dateRadioOptions.add(new WeaFormOption("2", month));

            List<WeaFormOption> monthFieldOptions = new ArrayList<>();
            String currentMonth =  SystemEnv.getHtmlLabelName(58762, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"当前月份");
            monthFieldOptions.add(new WeaFormOption("-2", currentMonth));
            for(MarkSdkFormFieldEntity dateField : formFieldList){
            }
            WeaFormItem monthFieldSelect = new WeaFormItem(WeaFormItemType.SELECT);
            monthFieldSelect.setOptions(monthFieldOptions);
            items.put("monthFields", monthFieldSelect);
        }
        // Option "3" and the dayFields selector follow the same pattern, matching the day branch
        // of the save command.
        if(markFieldType.containsKey(MarkFieldTypeEnum.DATE_DAY.toString())){
            String day = SystemEnv.getHtmlLabelName(57973, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"日");
            dateRadioOptions.add(new WeaFormOption("3", day));

            List<WeaFormOption> dayFieldOptions = new ArrayList<>();
            String currentDay =  SystemEnv.getHtmlLabelName(58761, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey,"当前日期");
            dayFieldOptions.add(new WeaFormOption("-2", currentDay));
            for(MarkSdkFormFieldEntity dateField : formFieldList){
            }
            WeaFormItem dayFieldSelect = new WeaFormItem(WeaFormItemType.SELECT);
            dayFieldSelect.setOptions(dayFieldOptions);
            items.put("dayFields", dayFieldSelect);
        }

    }
}
