/*
 * Builds the edit form for one limit-time reminder setting. The constructor reads remindId,
 * workflowId and nodeId from the params map, and takes the language id and tenant key from the
 * user; these fields feed every label lookup and query below. execute creates an empty WeaForm and
 * fills it in four steps: item definitions, groups, current values, then layout rows. The values
 * come from the WfpLimitTimeDt handed in, or from a blank one when it is null. Three lookups are
 * added to them: whether remind content exists, the reminder display names, and how many operator
 * settings the reminder mapping has.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;
import com.zalmevel.workflow.pathdef.path.services.RemindConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLimitTimeRemindSetConditionCmd extends AbstractCommand<WeaForm> {
    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;

    @Autowired
    private OperatorSetDao operatorSetDao;

    /**
     * Both defaults are replaced in the constructor by the user's language id and tenant key, so
     * the initial values never reach a label lookup.
     */
    private int languageid = 7;
    private String tenantKey = "";
    private long remindId;
    private long workflowId;
    private long nodeId;
    /**
     * May be null when the command is built. addFormData then replaces it with a blank entity, and
     * that entity stays in this field afterwards.
     */
    private WfpLimitTimeDt wfpLimitTimeDt;

    public GetLimitTimeRemindSetConditionCmd(Map<String, Object> params,WfpLimitTimeDt wfpLimitTimeDt, WeaUser user) {
        this.params = params;
        this.wfpLimitTimeDt = wfpLimitTimeDt;
        this.user = user;
        // remindId only decides whether a blank name gets a default label. workflowId and nodeId
        // are used for the reminder name lookup and, for workflowId, the operator count.
        this.remindId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("remindId")));
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));

        // The user must be non-null, because the constructor dereferences it here.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Items, data and layout are written to separate parts of the form, so no step reads
        // another's output. The order only fixes the point at which a null wfpLimitTimeDt is
        // replaced.
        WeaForm overtimeWeaForm = new WeaForm();
        this.addFormItem(overtimeWeaForm);
        this.addFromGroup(overtimeWeaForm);
        this.addFormData(overtimeWeaForm);
        this.addFromLayout(overtimeWeaForm);
        return overtimeWeaForm;
    }


    /**
     * Each row is a single-element list appended to the form layout. It pairs a localized title
     * with keys registered in addFormItem, for example the time row groups remindType with
     * remindTime.
     */
    private void addFromLayout(WeaForm weaForm) {
        //限时提醒名称
        List<WeaFormLayout> remindNameLaypout = new ArrayList<>();
        remindNameLaypout.add(new WeaFormLayout("remindNameLaypout", SystemEnv.getHtmlLabelName(239409, languageid, tenantKey, "限时提醒名称"), "",
                new String[]{"remindName"}));
        weaForm.getLayout().add(remindNameLaypout);

        //限时提醒时间
        List<WeaFormLayout> remindTimeLaypout = new ArrayList<>();
        remindTimeLaypout.add(new WeaFormLayout("remindTimeLaypout", SystemEnv.getHtmlLabelName(239410, languageid, tenantKey, "限时提醒时间"), "",
                new String[]{"remindType", "remindTime"}));
        weaForm.getLayout().add(remindTimeLaypout);

        //重复提醒
        List<WeaFormLayout> repeatRemindLaypout = new ArrayList<>();
        repeatRemindLaypout.add(new WeaFormLayout("repeatRemindLaypout", SystemEnv.getHtmlLabelName(61597, languageid, tenantKey, "重复提醒"), "",
                new String[]{"repeatRemind"}));
        weaForm.getLayout().add(repeatRemindLaypout);

        //重复提醒周期
        List<WeaFormLayout> repeatRemindTimeLaypout = new ArrayList<>();
        repeatRemindTimeLaypout.add(new WeaFormLayout("repeatRemindTimeLaypout", SystemEnv.getHtmlLabelName(61630, languageid, tenantKey, "重复提醒周期"), "",
                new String[]{"repeatTime"}));
        weaForm.getLayout().add(repeatRemindTimeLaypout);

        //提醒方式
        List<WeaFormLayout> remindWayLaypout = new ArrayList<>();
        remindWayLaypout.add(new WeaFormLayout("remindWayLaypout", SystemEnv.getHtmlLabelName(53764, languageid, tenantKey, "提醒方式"), "",
                new String[]{"remindWay"}));
        weaForm.getLayout().add(remindWayLaypout);

        //提醒人
        List<WeaFormLayout> remindUserLaypout = new ArrayList<>();
        remindUserLaypout.add(new WeaFormLayout("remindUserLaypout", SystemEnv.getHtmlLabelName(61596, languageid, tenantKey, "提醒人"), "",
                new String[]{"remindUserGroupId"}));
        weaForm.getLayout().add(remindUserLaypout);

        //提醒内容
        List<WeaFormLayout> remindContentLaypout = new ArrayList<>();
        remindContentLaypout.add(new WeaFormLayout("remindUserLaypout", SystemEnv.getHtmlLabelName(62459, languageid, tenantKey, "提醒内容"), "",
                new String[]{"remindContent"}));
        weaForm.getLayout().add(remindContentLaypout);
    }

    /**
     * Registers each item under the key that addFormData and addFromLayout also use. A key spelled
     * differently in one place would not match its item.
     */
    private void addFormItem(WeaForm weaForm) {
        //限时提醒名称
        WeaFormItem remindNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        remindNameItem.setRequired(true);
        weaForm.getItems().put("remindName",  remindNameItem);

        //限时提醒时间
        WeaFormItem remindTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The select options are built by WfpOverTimeRemindType for the current language and
        // tenant, and the data value for this item is a one-element list in addFormData.
        List<WeaFormOption> remindTypeOption = WfpOverTimeRemindType.getRemindTypeOption(this.languageid, this.tenantKey);
        remindTypeItem.setOptions(remindTypeOption);
        remindTypeItem.setRequired(true);
        weaForm.getItems().put("remindType",  remindTypeItem);

        // No options are set on this custom item. Its values are the separate remindDay,
        // remindHour and remindMinute entries in the data map.
        WeaFormItem remindTimeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        remindTimeItem.setRequired(true);
        weaForm.getItems().put("remindTime",  remindTimeItem);

        //重复提醒
        WeaFormItem repeatRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("repeatRemind",  repeatRemindItem);

        //重复提醒时间
        WeaFormItem repeatTimeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        repeatTimeItem.setRequired(true);
        weaForm.getItems().put("repeatTime",  repeatTimeItem);

        //消息提醒
        WeaFormItem infocenterRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> infocenterRemindOption = new ArrayList<>();
        infocenterRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(107911, languageid, tenantKey, "系统消息提醒")));
        infocenterRemindItem.setOptions(infocenterRemindOption);
        weaForm.getItems().put("infocenterRemind",  infocenterRemindItem);

        //短信提醒
        WeaFormItem msgRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> msgRemindOption = new ArrayList<>();
        msgRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1064, languageid, tenantKey, "短信提醒")));
        msgRemindItem.setOptions(msgRemindOption);
        weaForm.getItems().put("msgRemind",  msgRemindItem);

        //邮件提醒
        WeaFormItem mailRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> mailRemindOption = new ArrayList<>();
        mailRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1065, languageid, tenantKey, "邮件提醒")));
        mailRemindItem.setOptions(mailRemindOption);
        weaForm.getItems().put("mailRemind",  mailRemindItem);

        //自定义审批提醒
        WeaFormItem flowRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> flowRemindOption = new ArrayList<>();
        flowRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(105750, languageid, tenantKey, "自定义审批提醒")));
        flowRemindItem.setOptions(flowRemindOption);
        weaForm.getItems().put("flowRemind",  flowRemindItem);

        //提醒方式
        WeaFormItem remindWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        remindWayItem.setRequired(true);
        weaForm.getItems().put("remindWay", remindWayItem);

        //提醒人
        WeaFormItem remindUserGroupIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("remindUserGroupId", remindUserGroupIdItem);

        //提醒内容
        WeaFormItem remindContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        Map<String, Object> remindContentOtherParams = new HashMap<>();
        // The text area height is passed through otherParams as a row count of 4.
        remindContentOtherParams.put("rows", 4);
        remindContentItem.setOtherParams(remindContentOtherParams);

        weaForm.getItems().put("remindContent", remindContentItem);

    }

    /**
     * Turns the stored setting into form values. Every key is written even for a blank entity, so
     * the client always receives the full set.
     */
    private void addFormData(WeaForm weaForm) {
        if (wfpLimitTimeDt == null) {
            wfpLimitTimeDt = new WfpLimitTimeDt();
        }

        //限时提醒名称
        String remindName = DataTransUtil.null2String(wfpLimitTimeDt.getRemindName());
        // For example, a stored name of "  " with remindId 5 becomes the localized default label
        // 73503. With remindId 0 the blank name is kept.
        remindName = ("".equals(remindName.trim()) && remindId > 0) ? SystemEnv.getHtmlLabelName(73503, languageid, tenantKey, "提醒") : remindName;
        weaForm.getData().put("remindName",  remindName);
        weaForm.getData().put("id", wfpLimitTimeDt.getId() + "");

        //限时提醒时间
        List<String> remindType = new ArrayList<>();
        // The select value is a one-element list holding beforeOrAfter as text.
        remindType.add(wfpLimitTimeDt.getBeforeOrAfter() + "");
        weaForm.getData().put("remindType",  remindType);

        //是否编辑过
        WfpRemindContentQueryCondition condition = new WfpRemindContentQueryCondition();
        condition.setSceneEnum(WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND);
        condition.setRefId(wfpLimitTimeDt.getId());
        condition.setWorkflowId(wfpLimitTimeDt.getWorkflowid());
        weaForm.getData().put("isEdited", getService().hasDataByCondition(condition));

        //限时提醒时间
        weaForm.getData().put("remindDay", wfpLimitTimeDt.getRemindDay());
        weaForm.getData().put("remindHour", wfpLimitTimeDt.getRemindHour());
        weaForm.getData().put("remindMinute", wfpLimitTimeDt.getRemindMinute());

        //重复提醒
        weaForm.getData().put("repeatRemind", wfpLimitTimeDt.getIscycle() == 1);

        //重复提醒时间
        weaForm.getData().put("repeatDay", wfpLimitTimeDt.getCycleday());
        weaForm.getData().put("repeatHour", wfpLimitTimeDt.getCyclehour());
        weaForm.getData().put("repeatMinute", wfpLimitTimeDt.getCycleminute());

        // remindtype holds comma-separated channel codes. For "0,2", infocenterRemind and
        // mailRemind become ["1"] while msgRemind and flowRemind stay empty. The split does not
        // trim, so " 2" would not match "2".
        List<String> remindTypes = new ArrayList<>();
        if (StringUtils.isNotEmpty(wfpLimitTimeDt.getRemindtype())) {
            remindTypes = Arrays.asList(wfpLimitTimeDt.getRemindtype().split(","));
        }

        List<String> infocenterRemind = new ArrayList<>();
        if (remindTypes.contains("0")) {
            infocenterRemind.add("1");
        }
        weaForm.getData().put("infocenterRemind",  infocenterRemind);

        List<String> mailRemind = new ArrayList<>();
        if (remindTypes.contains("2")) {
            mailRemind.add("1");
        }
        weaForm.getData().put("mailRemind",  mailRemind);

        List<String> msgRemind = new ArrayList<>();
        if (remindTypes.contains("1")) {
            msgRemind.add("1");
        }
        weaForm.getData().put("msgRemind",  msgRemind);

        List<String> flowRemind = new ArrayList<>();
        if (remindTypes.contains("3")) {
            flowRemind.add("1");
        }
        weaForm.getData().put("flowRemind",  flowRemind);

        //提醒人
        long remindUserGroupId = wfpLimitTimeDt.getReminderMappingId() == 0 ? -1L : wfpLimitTimeDt.getReminderMappingId();
        weaForm.getData().put("remindUserGroupId", remindUserGroupId + "");
        weaForm.getData().put("remindUser", "");
        if (remindUserGroupId >= 0) {
            // For ids 7 and names A and B, each name is appended with a leading comma to give
            // ",A,B", and substring(1) yields "A,B". An empty name list leaves "".
            OperatorSetService operatorSetService = ((OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user));
            List<String> remindUserShowName = operatorSetService.getOverTimeOperatorShowName(workflowId, nodeId, wfpLimitTimeDt.getReminderMappingId());
            StringBuilder remindUserName= new StringBuilder();
            for (String showName : remindUserShowName) {
                remindUserName.append(",").append(showName);
            }
            weaForm.getData().put("remindUser", remindUserName.length() > 0 ? remindUserName.substring(1) : "");
        }

        // 限时提醒人设置的条数
        int openCount = 0;
        // Counts operator settings of the limit-time source type for this workflow and mapping id.
        // The tenant here comes from TenantUtil, not the tenantKey field, and a null result counts
        // as 0.
        if (wfpLimitTimeDt.getReminderMappingId() > 0) {
            List<OperatorSetEntity> operatorSetEntities = operatorSetDao.getLimtedTimeOperatorSet(workflowId, wfpLimitTimeDt.getReminderMappingId(), OperatorSourceType.LIMITED_TIME_OPERATOR.getType(), TenantUtil.getCurrentTenantKey());
            openCount = (operatorSetEntities != null) ? operatorSetEntities.size() : 0;
        }
        weaForm.getData().put("openCount", openCount);
    }

    private void addFromGroup(WeaForm weaForm) {
    }

    /**
     * The service is resolved for OrgUtil's current user rather than the command's user field, and
     * a new lookup happens on each call.
     */
    public RemindConfigService getService() {
        return (RemindConfigService) ServiceUtil.getService(RemindConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
