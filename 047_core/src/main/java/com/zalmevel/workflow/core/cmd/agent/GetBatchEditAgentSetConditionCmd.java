/*
 * Builds the form for editing several delegation settings at once, pre-filled from the stored
 * records whose ids arrive as the agentIds string. `execute` adds one "base" group, computes the
 * shared starting values, registers the widgets, and then lays them out. The isFrom value decides
 * the time fields. "mobile" uses one date-time picker each for start and end, while any other
 * value uses separate date and time pickers. `addFormData` and `addFormItem` must pick the same
 * keys for the chosen mode. Where the records disagree on a value, the form shows it blank rather
 * than picking one record's value.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchEditAgentSetConditionCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    AgentSetDao agentSetDao;

    /**
     * 委托设置Id串
     */
    private String agentIds;

    /**
     * 当前语言id
     */
    private int languageid=7;

    private String tenantKey;

    private String isFrom;

    /**
     * dateFormt produces the date-only minDate for the desktop pickers; dateTimeFormt produces the
     * date-time minDate for the mobile pickers.
     */
    private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * tenantKey is first set from TenantUtil and then overwritten by the user's own tenant key, so
     * the user's value is the one used for labels and the lookup.
     */
    public GetBatchEditAgentSetConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user=user;
        this.agentIds = DataTransUtil.null2String(params.get("agentIds"));
        tenantKey = TenantUtil.getCurrentTenantKey();
        this.isFrom=DataTransUtil.null2String(params.get("isFrom"));
        this.tenantKey=user.getTenantKey();
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    /**
     * Data is filled before the items and layout, but the passes are independent because they
     * share only the field keys and the "base" group id.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // 创建返回的对象信息
        WeaForm newAgentWeaForm = new WeaForm();
        // 添加面板组
        addFromGroup(newAgentWeaForm);
        // 默认赋值
        addFormData(newAgentWeaForm);
        // 可编辑字段配置
        addFormItem(newAgentWeaForm);
        // 表单字段布局
        addFromLayout(newAgentWeaForm);
        // 返回表单信息
        return WeaResult.success(newAgentWeaForm);
    }

    /**
     * 增加面板组
     *
     * @param weaForm
     */
    private void addFromGroup(WeaForm weaForm) {
        // Inserted at index 0 under the id "base", which every layout row created in addFromLayout
        // refers to.
        weaForm.getGroups().add(0,new WeaFormGroup("base", ""));
    }

    /**
     * 表单字段设置
     *
     * @param weaForm
     */
    private void addFormItem(WeaForm weaForm) {

        // The id string is sent back through a form field so the submitted form still knows which
        // records it covers.
        WeaFormItem agentIdsItem = new WeaFormItem(WeaFormItemType.INPUT);
        weaForm.getItems().put("agentIds", agentIdsItem);

        WeaFormItem agentExplainItem = new WeaFormItem(WeaFormItemType.INPUT);
        weaForm.getItems().put("agentExplain", agentExplainItem);

        // Mobile mode uses one combined picker per bound, and its data keys must match the ones
        // written in addFormData.
        if ("mobile".equals(isFrom)){
            String nowDateTime = dateTimeFormt.format(new Date());
            //开始时间
            WeaFormItem beginDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            // Both mobile pickers take the moment the form is built, formatted to the second, as
            // their minimum value.
            beginDateOtherParams.put("minDate", nowDateTime);
            beginDateOtherParams.put("type", "date");
            beginDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("timeFormat", "HH:mm");
            beginDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718,languageid,tenantKey,"请选择"));
            beginDateTimeItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDateTime", beginDateTimeItem);
            //结束时间
            WeaFormItem endDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDateTime);
            endDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("timeFormat", "HH:mm");
            endDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718,languageid,tenantKey,"请选择"));
            endDateTimeItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDateTime", endDateTimeItem);
        }else{
            // Desktop mode splits each bound into a date picker and an "HH:mm" time picker. Only
            // the date pickers get a minDate, set to today's date.
            WeaFormItem beginDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            String nowDate = dateFormt.format(new Date());
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("minDate", nowDate);
            beginDateOtherParams.put("format", "YYYY-MM-DD");
            beginDateItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDate", beginDateItem);

            WeaFormItem beginTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> beginTimeOtherParams = new HashMap<>();
            beginTimeOtherParams.put("format", "HH:mm");
            beginTimeItem.setOtherParams(beginTimeOtherParams);
            weaForm.getItems().put("beginTime", beginTimeItem);

            WeaFormItem endDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDate);
            endDateOtherParams.put("format", "YYYY-MM-DD");
            endDateItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDate", endDateItem);

            WeaFormItem endTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> endTimeOtherParams = new HashMap<>();
            endTimeOtherParams.put("format", "HH:mm");
            endTimeItem.setOtherParams(endTimeOtherParams);
            weaForm.getItems().put("endTime", endTimeItem);
        }

        // The enable switch has no extra parameters; its starting value is set in addFormData.
        WeaFormItem agentOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("agentOpen", agentOpenItem);

    }

    /**
     * 添加表达布局设置
     *
     * @param weaForm
     */
    private void addFromLayout(WeaForm weaForm) {
        // The agentIds field sits in its own hidden row so it is submitted without being shown.
        List<WeaFormLayout> agentIdsLaypout = new ArrayList<>();
        WeaFormLayout agentIdsItem = new WeaFormLayout("agentIdsLaypout", "", "base", new String[]{"agentIds"});
        agentIdsItem.setHide(true);
        agentIdsLaypout.add(agentIdsItem);
        weaForm.getLayout().add(agentIdsLaypout);

        List<WeaFormLayout> agentExplainLaypout = new ArrayList<>();
        agentExplainLaypout.add(new WeaFormLayout("agentExplainLaypout", SystemEnv.getHtmlLabelName(92021,languageid,tenantKey,"委托说明"), "base", new String[]{"agentExplain"}));
        weaForm.getLayout().add(agentExplainLaypout);

        // Row ids are the same in both modes; only the fields inside differ. On desktop each row
        // holds a date key and a time key side by side.
        if ("mobile".equals(isFrom)){
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942,languageid,tenantKey,"开始时间"), "base", new String[]{"beginDateTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);

            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433,languageid,tenantKey,"结束时间"), "base", new String[]{"endDateTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);
        }else{
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942,languageid,tenantKey,"开始时间"), "base", new String[]{"beginDate","beginTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);

            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433,languageid,tenantKey,"结束时间"), "base", new String[]{"endDate","endTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);
        }

        List<WeaFormLayout> agentOpenLaypout = new ArrayList<>();
        agentOpenLaypout.add(new WeaFormLayout("agentOpenLaypout", SystemEnv.getHtmlLabelName(92024, languageid,tenantKey,"启用委托"), "base", new String[]{"agentOpen"}));
        weaForm.getLayout().add(agentOpenLaypout);

        // Runs after every row has been added, so each label gets span 8. A row appended after
        // this loop would keep the default span.
        for (List<WeaFormLayout> layouts : weaForm.getLayout()) {
            for (WeaFormLayout layout : layouts) {
                layout.setLabelSpan(8);
            }
        }
    }


    /**
     * Loads the selected records and reduces each field to one shared value. An empty id string
     * gives an empty list, so every value stays null and is passed through null2String before
     * storing.
     */
    private void addFormData(WeaForm weaForm) {
        List<Long> agentIdList =  AgentSetUtil.valStr2List(agentIds);
        // The ids are parsed from the comma-style string by AgentSetUtil.valStr2List and queried
        // for the current tenant with today's date.
        List<AgentEntity> agentEntityList = agentSetDao.getAgentSetDataList(agentIdList,0,tenantKey, DateTimeUtil.getCurrentDate());
        String agentExplain = null;
        String beginDateTime = null;
        String beginDate = null;
        String beginTime = null;
        String endDateTime = null;
        String endDate = null;
        String endTime = null;
        // 各条记录值一致时回显该值，不一致时置空
        for(AgentEntity agentEntity : agentEntityList){
            // Times are compared at minute precision, so records that differ only in seconds count
            // as equal.
            String beginDateTimeStr = DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getBeginDateTime(),"yyyy-MM-dd HH:mm"));
            String endDateTimeStr = DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getEndDateTime(),"yyyy-MM-dd HH:mm"));
            if(null == agentExplain){
                agentExplain = agentEntity.getAgentExplain();
            }else if(!agentExplain.equals(agentEntity.getAgentExplain())){
                agentExplain = "";
            }

            // The split date and time come from the first record that sets the seed and are
            // cleared together with the combined string, so the desktop pair never shows a
            // half-match.
            if(null == beginDateTime){
                beginDateTime = beginDateTimeStr;
                Map<String, String> beginDateTimeMap = getDateAndTimeStr(agentEntity.getBeginDateTime());
                beginDate = DataTransUtil.null2String(beginDateTimeMap.get("date"));
                beginTime = DataTransUtil.null2String(beginDateTimeMap.get("time"));
            }else if(!beginDateTime.equals(beginDateTimeStr)){
                beginDateTime = "";
                beginDate = "";
                beginTime = "";
            }

            if(null == endDateTime){
                endDateTime = endDateTimeStr;
                Map<String, String> endDateTimeMap = getDateAndTimeStr(agentEntity.getEndDateTime());
                endDate = DataTransUtil.null2String(endDateTimeMap.get("date"));
                endTime = DataTransUtil.null2String(endDateTimeMap.get("time"));
            }else if(!endDateTime.equals(endDateTimeStr)){
                endDateTime = "";
                endDate = "";
                endTime = "";
            }
        }

        // The raw id string is echoed back unchanged for the hidden agentIds field.
        weaForm.getData().put("agentIds", agentIds);
        weaForm.getData().put("agentExplain", DataTransUtil.null2String(agentExplain));
        // Only the keys the chosen mode registers in addFormItem are written.
        if ("mobile".equals(isFrom)) {
            weaForm.getData().put("beginDateTime", DataTransUtil.null2String(beginDateTime));
            weaForm.getData().put("endDateTime", DataTransUtil.null2String(endDateTime));
        }else{
            weaForm.getData().put("beginDate", DataTransUtil.null2String(beginDate));
            weaForm.getData().put("beginTime", DataTransUtil.null2String(beginTime));
            weaForm.getData().put("endDate", DataTransUtil.null2String(endDate));
            weaForm.getData().put("endTime", DataTransUtil.null2String(endTime));
        }
        weaForm.getData().put("agentOpen", 1); //批量编辑默认开启
    }

    /**
     * Splits a formatted date-time into its first ten characters (the date) and everything after
     * the eleventh character (the time). This relies on DateTimeUtil.format returning a date, one
     * separator and then the time.
     */
    private Map<String,String> getDateAndTimeStr(LocalDateTime dateTime){
        Map<String,String> result = new HashMap<>();
        String date = "";
        String time = "";
        String dateTimeStr = DateTimeUtil.format(dateTime);
        // For a null or blank formatted text, date and time stay "".
        if(dateTimeStr != null && !"".equals(dateTimeStr)){
            date = dateTimeStr.substring(0,10);
            time = dateTimeStr.substring(11);
        }
        // An empty date is stored as null while an empty time stays "". Callers wrap both in
        // null2String.
        result.put("date","".equals(date) ? null : date);
        result.put("time",time);
        return result;
    }
}
