/*
 * Holds the reminder settings of a workflow model being edited and moves them as a serializable
 * bean: reminder types and defaults, a scope string, int switches, node and recipient selections,
 * and the custom to-do reminder data. The setters enforce none of the pairings stated in the field
 * comments, such as alterNodesBrowser only for alterNodesType 1 or errReminder only for
 * errRemindType 8, so a dependent value is kept even when its type field says otherwise. toString
 * lists every field for logging.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 编辑中模型的提醒设置
 */
public class WfpRemindConfigDTO implements Serializable {
    /**
     * Written by Jackson as a JSON string, so an id like 9007199254740993 reaches a JavaScript
     * client exactly; as a primitive it stays 0 when the JSON leaves it out.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 提醒方式
     */
    private List<String> remindType;
    /**
     * 默认提醒方式
     */
    private List<String> defaultRemindType;
    /**
     * 提醒范围
     */
    private String remindScope;
    /**
     * 默认短信提醒
     */
    private int defaultSms;
    /**
     * 默认邮件提醒
     */
    private int defaultEmail;
    /**
     * 已归档-不消息提醒
     */
    private int archiveNoRemind;
    /**
     * 抄送不提醒
     */
    private int ccNoRemind;
    /**
     * 允许提交时选择提醒方式
     */
    private int chooseReminder;
    /**
     * 设置部分节点提醒规则类型:共享范围(1)/节点范围(0)
     * FrontEnd
     */
    private String alterNodesType;
    /**
     * 设置部分节点提醒规则信息：alterNodesType为1时的数据
     * FrontEnd
     */
    private List<WfNodeBrowserEntity> alterNodesBrowser;
    /**
     * 待办提醒设置
     */
    private String errRemindType;
    /**
     * 本人
     */
    List<BrowserDataDto> person;
    /**
     * 角色
     */
    List<BrowserDataDto> role;
    /**
     * 部门
     */
    List<BrowserDataDto> dept;
    /**
     * 管理员
     */
    List<BrowserDataDto> admin;
    /**
     * 消息多语言关键词id
     */
    private long errRemindMultiKey;
    /**
     * errRemindType为自定义（8）才有
     */
    private List<Map<String,Object>> errReminder;
    /**
     * 非本人提交流程的待办人
     */
    private boolean errRemindCustom;
    /**
     * 是否使用自定义消息内容
     */
    private boolean isCustomContent;
    /**
     * 流程强制终止后的消息接收人
     */
    private List<String> forceEndReceiver;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<String> getRemindType() {
        return remindType;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getRemindType and toString.
     */
    public void setRemindType(List<String> remindType) {
        this.remindType = remindType;
    }

    public List<String> getDefaultRemindType() {
        return defaultRemindType;
    }

    public void setDefaultRemindType(List<String> defaultRemindType) {
        this.defaultRemindType = defaultRemindType;
    }

    public String getRemindScope() {
        return remindScope;
    }

    public void setRemindScope(String remindScope) {
        this.remindScope = remindScope;
    }

    /**
     * The int switches hold whatever number arrives; nothing here limits them to 0 or 1, and a
     * value missing from the JSON leaves 0.
     */
    public int getDefaultSms() {
        return defaultSms;
    }

    public void setDefaultSms(int defaultSms) {
        this.defaultSms = defaultSms;
    }

    public int getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(int defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public int getArchiveNoRemind() {
        return archiveNoRemind;
    }

    public void setArchiveNoRemind(int archiveNoRemind) {
        this.archiveNoRemind = archiveNoRemind;
    }

    public int getCcNoRemind() {
        return ccNoRemind;
    }

    public void setCcNoRemind(int ccNoRemind) {
        this.ccNoRemind = ccNoRemind;
    }

    public int getChooseReminder() {
        return chooseReminder;
    }

    public void setChooseReminder(int chooseReminder) {
        this.chooseReminder = chooseReminder;
    }

    public String getAlterNodesType() {
        return alterNodesType;
    }

    public void setAlterNodesType(String alterNodesType) {
        this.alterNodesType = alterNodesType;
    }

    public List<WfNodeBrowserEntity> getAlterNodesBrowser() {
        return alterNodesBrowser;
    }

    public void setAlterNodesBrowser(List<WfNodeBrowserEntity> alterNodesBrowser) {
        this.alterNodesBrowser = alterNodesBrowser;
    }

    public String getErrRemindType() {
        return errRemindType;
    }

    public void setErrRemindType(String errRemindType) {
        this.errRemindType = errRemindType;
    }

    /**
     * A primitive long, so an absent key reads as 0 rather than null, and 'not set' cannot be told
     * apart from an explicit 0.
     */
    public long getErrRemindMultiKey() {
        return errRemindMultiKey;
    }

    public void setErrRemindMultiKey(long errRemindMultiKey) {
        this.errRemindMultiKey = errRemindMultiKey;
    }

    /**
     * person, role, dept and admin have package access, so code in this package can read them
     * without these accessors; each getter returns the stored list, which may be null.
     */
    public List<BrowserDataDto> getPerson() {
        return person;
    }

    public void setPerson(List<BrowserDataDto> person) {
        this.person = person;
    }

    public List<BrowserDataDto> getRole() {
        return role;
    }

    public void setRole(List<BrowserDataDto> role) {
        this.role = role;
    }

    public List<BrowserDataDto> getDept() {
        return dept;
    }

    public void setDept(List<BrowserDataDto> dept) {
        this.dept = dept;
    }

    public List<BrowserDataDto> getAdmin() {
        return admin;
    }

    public void setAdmin(List<BrowserDataDto> admin) {
        this.admin = admin;
    }

    /**
     * Each entry is an untyped map, so its keys and value types are not checked here.
     */
    public List<Map<String, Object>> getErrReminder() {
        return errReminder;
    }

    public void setErrReminder(List<Map<String, Object>> errReminder) {
        this.errReminder = errReminder;
    }

    /**
     * A primitive boolean, so it is false when never set or when the JSON omits it.
     */
    public boolean isErrRemindCustom() {
        return errRemindCustom;
    }

    public void setErrRemindCustom(boolean errRemindCustom) {
        this.errRemindCustom = errRemindCustom;
    }

    /**
     * Jackson derives the property name from this getter, giving the JSON key isCustomContent;
     * renaming it to isCustomContent() would change the key to customContent and break clients
     * that send the old one.
     */
    public boolean getIsCustomContent() {
        return isCustomContent;
    }

    /**
     * Named setIsCustomContent to match getIsCustomContent, so reading and writing bind to the
     * same isCustomContent property.
     */
    public void setIsCustomContent(boolean customContent) {
        isCustomContent = customContent;
    }

    public List<String> getForceEndReceiver() {
        return forceEndReceiver;
    }

    public void setForceEndReceiver(List<String> forceEndReceiver) {
        this.forceEndReceiver = forceEndReceiver;
    }



    /**
     * Prints every field; string fields are wrapped in single quotes and a null one shows as
     * 'null', e.g. a null remindScope gives remindScope='null', while lists print through their
     * own toString and a null list as null.
     */
    @Override
    public String toString() {
        return "WfpRemindConfigDTO{" +
                "workflowId=" + workflowId +
                ", remindType=" + remindType +
                ", defaultRemindType=" + defaultRemindType +
                ", remindScope='" + remindScope + '\'' +
                ", defaultSms=" + defaultSms +
                ", defaultEmail=" + defaultEmail +
                ", archiveNoRemind=" + archiveNoRemind +
                ", ccNoRemind=" + ccNoRemind +
                ", chooseReminder=" + chooseReminder +
                ", alterNodesType='" + alterNodesType + '\'' +
                ", alterNodesBrowser=" + alterNodesBrowser +
                ", errRemindType='" + errRemindType + '\'' +
                ", person=" + person +
                ", role=" + role +
                ", dept=" + dept +
                ", admin=" + admin +
                ", errRemindMultiKey=" + errRemindMultiKey +
                ", errReminder=" + errReminder +
                ", errRemindCustom=" + errRemindCustom +
                ", isCustomContent=" + isCustomContent +
                ", forceEndReceiver=" + forceEndReceiver +
                '}';
    }
}
