/*
 * Builds the settings form for a workflow's timed-trigger approval and fills it with stored or
 * default values. execute first checks which of the email, SMS and instant-message modules the
 * user's tenant has purchased and whether the tenant is a private deployment. Those four flags
 * decide which items, layout rows and data keys appear. Items are registered by key, one layout
 * row per item refers to that key with a sequential string id, and then data is filled from the
 * stored config or from defaults. getE10Frequency turns the stored dash-separated frequency into
 * the six-item JSON text the frequency item expects, and the finished form goes through a layout
 * filter before it is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWfpPlanConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Selects which workflow's stored plan config is loaded for display.
     */
    private long workflowId;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfDeployUtil privateDeploy;
    /**
     * The first three rows (switch, detail settings, log) use LABELSPAN_OUT; every row after them
     * uses LABELSPAN.
     */
    private static final int LABELSPAN = 4;
    private static final int LABELSPAN_OUT = 6;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    public GetWfpPlanConfigFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();
        //邮件
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(this.user);
        // Gates the email item, its layout row and its data key together; a false result leaves
        // all three out.
        boolean auth = ModulePurchasedEnum.isPurchased(emailMPEnum);
        //短信
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(this.user);
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
        //即时消息
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(this.user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
        // 启用定时触发审批开关
        WeaFormItem switchItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Keys put into getItems() must match the names the layout rows list and the keys used in
        // getData() below, so renaming one means renaming all three.
        weaForm.getItems().put("isOpen", switchItem);
        // 定时触发审批设置
        WeaFormItem wfpPlanDetailSet = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("wfpPlanDetailSet", wfpPlanDetailSet);
        // 定时触发日志
        WeaFormItem wfpPlanLogItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("wfpPlanLog", wfpPlanLogItem);
        // 频率
        WeaFormItem frequencyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("frequency", frequencyItem);
        //开始日期
        WeaFormItem beginDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        Map<String, Object> beginDateOtherParams = new HashMap<>();
        // Today's date formatted with the server's default time zone becomes the earliest date the
        // picker accepts.
        beginDateOtherParams.put("minDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        beginDateItem.setOtherParams(beginDateOtherParams);
        weaForm.getItems().put("beginDate", beginDateItem);
        //时间设置
        boolean isPrivate = privateDeploy.isPrivateDeploy(this.user.getTenantKey());
        if(isPrivate){
            WeaFormItem timeSetItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            weaForm.getItems().put("timeSet", timeSetItem);
        }
        // 仅工作日
        WeaFormItem weekdayOnlyItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("weekdayOnly", weekdayOnlyItem);
        //有效期
        WeaFormItem validStartDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        Map<String, Object> otherParams = new HashMap<>();
        // isRange makes this single picker hold a start and end pair, which is why the data side
        // stores validDate as a two-element array.
        otherParams.put("isRange", true);
        otherParams.put("minDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        validStartDateItem.setOtherParams(otherParams);
        weaForm.getItems().put("validDate", validStartDateItem);
        //短信提醒
        if(smsPurchased) {
            WeaFormItem smsAlterItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("smsAlerts", smsAlterItem);
        }
        //邮件提醒
        if(auth) {
            WeaFormItem emailAlterItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("emailAlerts", emailAlterItem);
        }
        // 系统消息提醒
        if(imPurchased) {
            WeaFormItem messageAlterItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("messageAlerts", messageAlterItem);
        }
        // Each row takes the current value and then increments it, and the number becomes a string
        // by concatenation. Optional rows shift the ids of later rows. With private deployment and
        // all three modules purchased the ids run from "1" to "11". With none of them they run
        // from "1" to "7", and weekdayOnly then gets "6" instead of "7".
        int id = 1;
        // 启用定时触发审批开关
        ArrayList<WeaFormLayout> switchItemArr = new ArrayList<>();
        String[] switchItems = new String[]{"isOpen"};
        // The post-increment is evaluated before the concatenation, so this first row gets id "1".
        WeaFormLayout switchLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65830, this.user.getLanguageId(), "启用定时触发审批"), switchItems);
        switchLayout.setLabelSpan(LABELSPAN_OUT);
        switchItemArr.add(switchLayout);
        weaForm.getLayout().add(switchItemArr);
        // 定时触发审批设置
        ArrayList<WeaFormLayout> wfpPlanDetailSetItemArr = new ArrayList<>();
        String[] wfpPlanDetailSetItems = new String[]{"wfpPlanDetailSet"};
        WeaFormLayout wfpPlanDetailSetLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65831, this.user.getLanguageId(), "定时触发审批设置"), wfpPlanDetailSetItems);
        wfpPlanDetailSetLayout.setLabelSpan(LABELSPAN_OUT);
        wfpPlanDetailSetItemArr.add(wfpPlanDetailSetLayout);
        weaForm.getLayout().add(wfpPlanDetailSetItemArr);
        // 定时触发日志
        ArrayList<WeaFormLayout> wfpPlanLogItemArr = new ArrayList<>();
        String[] wfpPlanLogItems = new String[]{"wfpPlanLog"};
        WeaFormLayout wfpPlanLogLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(59777, "定时触发日志"), wfpPlanLogItems);
        wfpPlanLogLayout.setLabelSpan(LABELSPAN_OUT);
        wfpPlanLogItemArr.add(wfpPlanLogLayout);
        weaForm.getLayout().add(wfpPlanLogItemArr);
        // 频率
        ArrayList<WeaFormLayout> frequencyItemArr = new ArrayList<>();
        String[] frequencyItems = new String[]{"frequency"};
        WeaFormLayout frequencyLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65832, this.user.getLanguageId(), "频率"), frequencyItems);
        frequencyLayout.setLabelSpan(LABELSPAN);
        frequencyItemArr.add(frequencyLayout);
        weaForm.getLayout().add(frequencyItemArr);
        // 开始日期
        ArrayList<WeaFormLayout> beginDateItemArr = new ArrayList<>();
        String[] beginDateItems = new String[]{"beginDate"};
        WeaFormLayout beginDateLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65833, this.user.getLanguageId(), "开始日期"), beginDateItems);
        beginDateLayout.setLabelSpan(LABELSPAN);
        beginDateLayout.setHelpTip(SystemEnv.getHtmlLabelName(65834, this.user.getLanguageId(), "如果设置的开始日期是当天，则第二天开始生效"));
        beginDateItemArr.add(beginDateLayout);
        weaForm.getLayout().add(beginDateItemArr);
        // 时间设置
        if(isPrivate){
            List<WeaFormLayout> timeSetLayouts = new ArrayList<>();
            WeaFormLayout timeSetLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(104741, this.user.getLanguageId(), "时间设置"), new String[]{"timeSet"});
            timeSetLayout.setLabelSpan(LABELSPAN);
            timeSetLayout.setHelpTip(SystemEnv.getHtmlLabelName(104742, this.user.getLanguageId(), "不设置则表示触发时间默认为02:00"));
            timeSetLayouts.add(timeSetLayout);
            weaForm.getLayout().add(timeSetLayouts);
        }
        // 仅工作日
        ArrayList<WeaFormLayout> weekdayOnlyItemArr = new ArrayList<>();
        String[] weekdayOnlyItems = new String[]{"weekdayOnly"};
        WeaFormLayout weekdayOnlyLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65835, this.user.getLanguageId(), "仅工作日"), weekdayOnlyItems);
        weekdayOnlyLayout.setLabelSpan(LABELSPAN);
        weekdayOnlyLayout.setHelpTip(SystemEnv.getHtmlLabelName(65836, this.user.getLanguageId(), "开启后，非工作日不会触发该审批"));
        weekdayOnlyItemArr.add(weekdayOnlyLayout);
        weaForm.getLayout().add(weekdayOnlyItemArr);
        // 有效期
        ArrayList<WeaFormLayout> validDateItemArr = new ArrayList<>();
        String[] validDateItems = new String[]{"validDate"};
        WeaFormLayout validDateLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(65837, this.user.getLanguageId(), "有效期"), validDateItems);
        validDateLayout.setLabelSpan(LABELSPAN);
        validDateItemArr.add(validDateLayout);
        weaForm.getLayout().add(validDateItemArr);
        //短信提醒
        if(smsPurchased) {
            ArrayList<WeaFormLayout> smsAltersItemArr = new ArrayList<>();
            String[] smsAltersItems = new String[]{"smsAlerts"};
            WeaFormLayout smsAltersLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(1064, this.user.getLanguageId(), "短信提醒"), smsAltersItems);
            smsAltersLayout.setLabelSpan(LABELSPAN);
            smsAltersItemArr.add(smsAltersLayout);
            weaForm.getLayout().add(smsAltersItemArr);
        }
         //邮件提醒
        if(auth) {
            ArrayList<WeaFormLayout> emailAltersItemArr = new ArrayList<>();
            String[] emailAltersItems = new String[]{"emailAlerts"};
            WeaFormLayout emailAltersLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(1065, this.user.getLanguageId(), "邮件提醒"), emailAltersItems);
            emailAltersLayout.setLabelSpan(LABELSPAN);
            emailAltersItemArr.add(emailAltersLayout);
            weaForm.getLayout().add(emailAltersItemArr);
        }
        // 系统消息提醒
        if(imPurchased) {
            ArrayList<WeaFormLayout> messageAltersItemArr = new ArrayList<>();
            String[] messageAltersItems = new String[]{"messageAlerts"};
            WeaFormLayout messageAltersLayout = new WeaFormLayout(id++ + "", SystemEnv.getHtmlLabelName(107911, this.user.getLanguageId(), "系统消息提醒"), messageAltersItems);
            messageAltersLayout.setLabelSpan(LABELSPAN);
            messageAltersItemArr.add(messageAltersLayout);
            weaForm.getLayout().add(messageAltersItemArr);
        }

        // Looked up by workflow id and the user's tenant key; a null result selects the defaults
        // branch.
        WfpPlanConfigEntity wfpPlanConfigEntity = this.wfpPlanConfigDao.selectWorkflowPlanConfig(workflowId,this.user.getTenantKey());
        if (wfpPlanConfigEntity != null) {
            // 根据布局映射设置回显数据
            String e10Frequency = this.getE10Frequency(wfpPlanConfigEntity.getFrequency());
            wfpPlanConfigEntity.setFrequency(e10Frequency);
            weaForm.getData().put("isOpen", BoolTransUtil.toBool(wfpPlanConfigEntity.getIsOpen()));
            weaForm.getData().put("wfpPlanLog", true);
            // If the converted frequency is empty, the same all-"1" six-item default used when no
            // config exists is shown instead.
            weaForm.getData().put("frequency", "".equals(Util.null2String(wfpPlanConfigEntity.getFrequency()))?"{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}":wfpPlanConfigEntity.getFrequency());
            weaForm.getData().put("beginDate", wfpPlanConfigEntity.getBeginDate());
            if(isPrivate){
                // An unset time shows "02:00", the same value the help tip names as the default
                // trigger time.
                weaForm.getData().put("timeSet", "".equals(Util.null2String(wfpPlanConfigEntity.getTimeSet()))?"02:00":wfpPlanConfigEntity.getTimeSet());
            }
            weaForm.getData().put("weekdayOnly", BoolTransUtil.toBool(wfpPlanConfigEntity.getWeekdayOnly()));
            // validDate is filled only when both ends are non-null; with either end missing the
            // key is absent and the picker shows nothing.
            if (null != wfpPlanConfigEntity.getValidStartDate() && null != wfpPlanConfigEntity.getValidEndDate()) {
                weaForm.getData().put("validDate", new String[]{wfpPlanConfigEntity.getValidStartDate(), wfpPlanConfigEntity.getValidEndDate()});
            }
            // rangeValue has no form item or layout row; it travels only in the data map.
            weaForm.getData().put("rangeValue", wfpPlanConfigEntity.getRangeValue());
            weaForm.getData().put("smsAlerts", BoolTransUtil.toBool(wfpPlanConfigEntity.getSmsAlerts()));
            // emailAlerts data is added only when email is purchased, while smsAlerts and
            // messageAlerts data are added whatever the purchase checks returned.
            if(auth){
                weaForm.getData().put("emailAlerts", BoolTransUtil.toBool(wfpPlanConfigEntity.getEmailAlerts()));
            }
           weaForm.getData().put("messageAlerts", BoolTransUtil.toBool(wfpPlanConfigEntity.getMessageAlerts()));
            // The id is sent as text, and the no-config branch sends an empty string under the
            // same key.
            weaForm.getData().put("id", String.valueOf(wfpPlanConfigEntity.getId()));
            weaForm.getData().put("updateTime", wfpPlanConfigEntity.getUpdateTime());
        } else {
            weaForm.getData().put("isOpen", false);
            weaForm.getData().put("wfpPlanLog", true);
            weaForm.getData().put("frequency", "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}");
            if(isPrivate){
                weaForm.getData().put("timeSet", "02:00");
            }
            // A new config defaults its begin date to today, formatted like the picker's minimum
            // date.
            weaForm.getData().put("beginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            weaForm.getData().put("weekdayOnly", false);
            weaForm.getData().put("rangeValue", "");
            weaForm.getData().put("smsAlerts", false);
            if(auth){
                weaForm.getData().put("emailAlerts", false);
            }
            weaForm.getData().put("messageAlerts", false);
            weaForm.getData().put("id", "");
            weaForm.getData().put("updateTime", "");
        }
        // The caller receives whatever the filter returns for the workflow module and the
        // plan-settings card, not necessarily the form built above.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.WORKFLOW_PLAN_SET, weaForm);
    }

    /**
     * 将以“-”分隔的定时触发审批频率映射为E10频率
     * @param frequency 以“-”分隔的定时触发审批频率
     * @return 返回E10频率
     */
    private String getE10Frequency(String frequency) {
        // 拼接并返回E10频率
        StringBuilder newFrequency = new StringBuilder();
        // An empty value, or one that maps to empty, is returned unchanged, so a null input comes
        // back as null.
        if ("".equals(Util.null2String(frequency))) {
            return frequency;
        }

        // 解析频率字符串
        String[] frequencys = frequency.split("-");
        if (frequencys.length == 0) {
            return frequency;
        }
        // A value with no dash is returned as is, so "everyday" alone stays "everyday" instead of
        // becoming JSON.
        if(frequency.indexOf("-") == -1) {
            return frequency;
        }

        // Parts are taken by position, and any missing part becomes "". String.split also drops
        // trailing empty parts, so "everyday-1--" yields only two parts.
        String item1 = frequencys[0];
        String item2 = frequencys.length > 1 ? frequencys[1] : "";
        String item3 = frequencys.length > 2 ? frequencys[2] : "";
        String item4 = frequencys.length > 3 ? frequencys[3] : "";
        String item5 = frequencys.length > 4 ? frequencys[4] : "";

        // 每天-每周-每月-每季度为1-2-3-4
        switch (item1) {
            case "everyday":
                item1 = "1";
                break;
            case "everyWeek":
                item1 = "2";
                break;
            case "everyMonth":
                item1 = "3";
                break;
            case "everyQuarter":
                item1 = "4";
                break;
            default:
                item1 = "";
        }

        // 周一~周日为1-2-3-4-5-6-7
        item3 = item3.replace("monday", "1")
                .replace("tuesday", "2")
                .replace("wednesday", "3")
                .replace("thursday", "4")
                .replace("friday", "5")
                .replace("saturday", "6")
                .replace("sunday", "7");

        // 正数-倒数为1-2
        switch (item4) {
            case "forward":
                item4 = "1";
                break;
            case "backward":
                item4 = "2";
                break;
            default:
                item4 = "";
        }

        //当 item5 值为 “0” 时重新赋值为空字符串
        if("0".equals(item5)){
            item5 = "";
        }

        //当 item1 为 “每季度” 时，item3 存放 “正数/倒数” 的数据，item4 存放原 item5 的数据，对齐处理
        if("4".equals(item1)){
            item3 = item4;
            item4 = item5;
            item5 = "";
        }

        //当 item1 为 “每月” 时，item3 的值固定为“1”
        if("3".equals(item1)){
            item3 = "1";
        }

        // Parts are inserted as they stand inside quotes, and item6 is always empty. For
        // "everyWeek-1-monday-forward-0" the result is
        // {"item1":"2","item2":"1","item3":"1","item4":"1","item5":"","item6":""}.
        newFrequency.append("{\"item1\":")
                .append("\"" + item1 + "\",")
                .append("\"item2\":")
                .append("\"" + item2 + "\",")
                .append("\"item3\":")
                .append("\"" + item3 + "\",")
                .append("\"item4\":")
                .append("\"" + item4 + "\",")
                .append("\"item5\":")
                .append("\"" + item5 + "\",")
                .append("\"item6\":")
                .append("\"\"}");

        return newFrequency.toString();
    }

    /**
     * No business-log context is supplied for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
