/*
 * Builds the edit form for a single overtime reminder, made up of items, layout rows and initial
 * data. The constructor reads overtimeId, remindId, workflowId and nodeId from the request map and
 * takes the language and tenant from the user. The reminder entity may be null, in which case a
 * new empty entity supplies the values. execute adds the items, runs the group step, fills the
 * data and then adds the layout. Data keys reuse the item keys so values bind to their inputs, and
 * reminder user names and the count of operator settings are looked up for the workflow node only
 * when the entity has a positive user group id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetOvertimeRemindSetConditionCmd extends AbstractCommand<WeaForm> {
    @Autowired
    private OvertimeRemindDao overtimeRemindDao;    
    @Autowired
    private OperatorSetDao operatorSetDao;
    /**
     * Both defaults are overwritten from the user in the constructor before any label is built.
     */
    private int languageid = 7;
    private String tenantKey = "";
    
    /**
     * 流程节点信息
     */
    private long overtimeId;
    private long remindId;
    private long workflowId;
    private long nodeId;
    
    /**
     * 超时计划-提醒设置信息
     */
    private OvertimeRemindEntity remindEntity;
    
    /**
     * remindEntity is kept as given, and addFormData replaces a null one with a new entity, so
     * null is accepted here.
     */
    public GetOvertimeRemindSetConditionCmd(Map<String, Object> params, OvertimeRemindEntity remindEntity, WeaUser user) {
        this.params = params;
        this.remindEntity = remindEntity;
        this.user = user;
        
        overtimeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("overtimeId")));
        remindId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("remindId")));
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
        tenantKey = user.getTenantKey();
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm overtimeWeaForm = new WeaForm();
        if(nodeId == 0) {
            WeaResult.fail("参数错误! nodeid:"+nodeId);
        }
        
        //添加表单项目
        addFormItem(overtimeWeaForm);
        //添加表单项目组
        addFromGroup(overtimeWeaForm);
        //添加表单信息
        addFormData(overtimeWeaForm);
        //添加表单布局
        addFromLayout(overtimeWeaForm);
        
        return overtimeWeaForm;
        
    }
    
    /**
     * Each layout row is its own list holding one WeaFormLayout, and the string array names the
     * item keys from addFormItem shown in that row. The time row holds both the type select and
     * the custom time item. The four channel checkbox items are not named in any row; only the
     * custom remindWay item is.
     */
    private void addFromLayout(WeaForm weaForm) {
        List<WeaFormLayout> remindNameLaypout = new ArrayList<WeaFormLayout>();
        remindNameLaypout.add(new WeaFormLayout("remindNameLaypout", 
                SystemEnv.getHtmlLabelName(61628L, languageid, tenantKey, "超时提醒名称"), "", 
                new String[] {"remindName"}));
        weaForm.getLayout().add(remindNameLaypout);
        
        List<WeaFormLayout> remindTimeLaypout = new ArrayList<WeaFormLayout>();
        remindTimeLaypout.add(new WeaFormLayout("remindTimeLaypout", 
                SystemEnv.getHtmlLabelName(61629L, languageid, tenantKey, "超时提醒时间"), "", 
                new String[] {"remindType", "remindTime"}));
        weaForm.getLayout().add(remindTimeLaypout);
        
        List<WeaFormLayout> repeatRemindLaypout = new ArrayList<WeaFormLayout>();
        repeatRemindLaypout.add(new WeaFormLayout("repeatRemindLaypout", 
                SystemEnv.getHtmlLabelName(61597L, languageid, tenantKey, "重复提醒"), "", 
                new String[] {"repeatRemind"}));
        weaForm.getLayout().add(repeatRemindLaypout);
        
        List<WeaFormLayout> repeatRemindTimeLaypout = new ArrayList<WeaFormLayout>();
        repeatRemindTimeLaypout.add(new WeaFormLayout("repeatRemindTimeLaypout", 
                SystemEnv.getHtmlLabelName(61630L, languageid, tenantKey, "重复提醒周期"), "", 
                new String[] {"repeatTime"}));
        weaForm.getLayout().add(repeatRemindTimeLaypout);
        
        List<WeaFormLayout> remindWayLaypout = new ArrayList<WeaFormLayout>();
        remindWayLaypout.add(new WeaFormLayout("remindWayLaypout", 
                SystemEnv.getHtmlLabelName(53764L, languageid, tenantKey, "提醒方式"), "", 
                new String[] {"remindWay"}));
        weaForm.getLayout().add(remindWayLaypout);
        
        List<WeaFormLayout> remindUserLaypout = new ArrayList<WeaFormLayout>();
        remindUserLaypout.add(new WeaFormLayout("remindUserLaypout", 
                SystemEnv.getHtmlLabelName(61596L, languageid, tenantKey, "提醒人"), "", 
                new String[] {"remindUserGroupId"}));
        weaForm.getLayout().add(remindUserLaypout);
        
        List<WeaFormLayout> remindContentLaypout = new ArrayList<WeaFormLayout>();
        remindContentLaypout.add(new WeaFormLayout("remindContentLaypout", 
                SystemEnv.getHtmlLabelName(62459L, languageid, tenantKey, "提醒内容"), "", 
                new String[] {"remindContent"}));
        weaForm.getLayout().add(remindContentLaypout);
        
    }
    
    /**
     * Items are keyed by the names that addFromLayout and addFormData use, and remindName is the
     * only item marked required. Each channel checkbox has a single option with value "1", which
     * the one-element lists built in addFormData select or leave clear.
     */
    private void addFormItem(WeaForm weaForm) {
        WeaFormItem remindNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        remindNameItem.setRequired(true);
        weaForm.getItems().put("remindName", remindNameItem);
        
        WeaFormItem remindTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The type options come from the reminder type enum, labelled in the user's language.
        List<WeaFormOption> remindTypeOption = WfpOverTimeRemindType.getRemindTypeOption(languageid, tenantKey);
        remindTypeItem.setOptions(remindTypeOption);
        weaForm.getItems().put("remindType", remindTypeItem);
        
        WeaFormItem remindTimeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("remindTime", remindTimeItem);
        
        WeaFormItem repeatRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("repeatRemind", repeatRemindItem);
        
        WeaFormItem repeatTimeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("repeatTime", repeatTimeItem);
        
        WeaFormItem infocenterRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> infocenterRemindOption = new ArrayList<WeaFormOption>();
        infocenterRemindOption.add(new WeaFormOption("1", 
                SystemEnv.getHtmlLabelName(107911L, languageid, tenantKey, "系统消息提醒")));
        infocenterRemindItem.setOptions(infocenterRemindOption);
        weaForm.getItems().put("infocenterRemind", infocenterRemindItem);
        
        WeaFormItem msgRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> msgRemindOption = new ArrayList<WeaFormOption>();
        msgRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1064L, languageid, tenantKey, "短信提醒")));
        msgRemindItem.setOptions(msgRemindOption);
        weaForm.getItems().put("msgRemind", msgRemindItem);
        
        WeaFormItem mailRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> mailRemindOption = new ArrayList<WeaFormOption>();
        mailRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1065L, languageid, tenantKey, "邮件提醒")));
        mailRemindItem.setOptions(mailRemindOption);
        weaForm.getItems().put("mailRemind", mailRemindItem);
        
        WeaFormItem flowRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> flowRemindOption = new ArrayList<WeaFormOption>();
        flowRemindOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(105750L, languageid, tenantKey, "自定义审批提醒")));
        flowRemindItem.setOptions(flowRemindOption);
        weaForm.getItems().put("flowRemind", flowRemindItem);
        
        WeaFormItem remindWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("remindWay", remindWayItem);
        
        WeaFormItem remindUserGroupIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("remindUserGroupId", remindUserGroupIdItem);
        
        WeaFormItem remindContentItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
        Map<String, Object> remindContentOtherParams = new HashMap<>();
        // Gives the content textarea a height of four rows through its extra parameters.
        remindContentOtherParams.put("rows", 4);
        remindContentItem.setOtherParams(remindContentOtherParams);
        weaForm.getItems().put("remindContent", remindContentItem);
    }

    /**
     * Select and checkbox values are put as one-element string lists and the switch as a boolean.
     * The day, hour and minute parts of both times go in as separate keys with no item of their
     * own, for the custom time items to read.
     */
    private void addFormData(WeaForm weaForm) {
        if(remindEntity == null){
            remindEntity = new OvertimeRemindEntity();
        }
        // 提醒名称
        String remindName = DataTransUtil.null2String(remindEntity.getRemindName());
        // The fallback label is used only when remindId is positive; with remindId 0 a blank name
        // stays blank.
        remindName = "".equals(remindName.trim()) && remindId >0?
                 SystemEnv.getHtmlLabelName(73503L, languageid, tenantKey, "提醒") : remindName;
        weaForm.getData().put("remindName",remindName);
        
        // 提醒类型
        List<String> remindType = new ArrayList<>();
        // The numeric type becomes a string inside a list, the value shape the select item
        // receives here.
        remindType.add(remindEntity.getRemindType()+"");
        weaForm.getData().put("remindType", remindType);
        weaForm.getData().put("remindDay", remindEntity.getRemindDay());
        weaForm.getData().put("remindHour", remindEntity.getRemindHour());
        weaForm.getData().put("remindMinute", remindEntity.getRemindMinute());
        
        // 重复提醒
        weaForm.getData().put("repeatRemind", remindEntity.getRepeatRemind()==1);
        weaForm.getData().put("repeatDay", remindEntity.getRepeatDay());
        weaForm.getData().put("repeatHour", remindEntity.getRepeatHour());
        weaForm.getData().put("repeatMinute", remindEntity.getRepeatMinute());
        
        // 系统消息提醒
        List<String> infocenterRemind = new ArrayList<>();
        // A flag of 1 becomes ["1"], matching the option value so the box shows ticked; any other
        // flag gives a value that matches no option.
        infocenterRemind.add(remindEntity.getInfocenterRemind()+"");
        weaForm.getData().put("infocenterRemind", infocenterRemind);
        
        // 邮件提醒
        List<String> mailRemind = new ArrayList<>();
        mailRemind.add(remindEntity.getMailRemind()+"");
        weaForm.getData().put("mailRemind", mailRemind);
        
        // 短信提醒
        List<String> msgRemind = new ArrayList<>();
        msgRemind.add(remindEntity.getMsgRemind()+"");
        weaForm.getData().put("msgRemind", msgRemind);
        
        // 自定义审批提醒
        List<String> flowRemind = new ArrayList<>();
        flowRemind.add(remindEntity.getFlowRemind()+"");
        weaForm.getData().put("flowRemind", flowRemind);
        
        // 提醒人
        long remindUserGroupId = remindEntity.getRemindUserGroupId() == 0?-1l:remindEntity.getRemindUserGroupId();
        weaForm.getData().put("remindUserGroupId", remindUserGroupId+"");
        // remindUser is an empty string unless the lookup below finds names to overwrite it.
        weaForm.getData().put("remindUser", "");
        
        if(remindUserGroupId >= 0) {
            OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user); 
            List<String> remindUserShowName = operatorSetService.getOverTimeOperatorShowName(
                    workflowId, nodeId, remindEntity.getRemindUserGroupId());
            // Same join as the list command: ["A","B"] gives "A,B" and no names give "".
            StringBuilder remindUserName = new StringBuilder();
            for (String showName : remindUserShowName) {
                remindUserName.append(",").append(showName);
            }
            weaForm.getData().put("remindUser", remindUserName.length()>0?remindUserName.substring(1):"");
        }
        
        // openCount is the number of operator settings for this node and user group; it stays 0
        // when the group id is not positive or the DAO returns null.
        int openCount = 0;
        if(remindEntity.getRemindUserGroupId()>0) {
            List<OperatorSetEntity> operatorSetEntities = operatorSetDao.getOverTimeOperatorSet(
                    workflowId, nodeId, remindEntity.getRemindUserGroupId(),TenantUtil.getCurrentTenantKey());
            
            if(operatorSetEntities != null) {
                openCount = operatorSetEntities.size();
            }
            
        }
        
        weaForm.getData().put("openCount", openCount);
        
        //提醒内容
        weaForm.getData().put("remindContent",DataTransUtil.null2String(remindEntity.getRemindContent()));
        
    }
    
    private void addFromGroup(WeaForm weaForm) {
        
    }
}
