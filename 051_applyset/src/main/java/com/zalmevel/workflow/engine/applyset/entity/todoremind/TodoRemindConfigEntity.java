/*
 * Reminder-settings record for to-do items that extends WfpTodoRemindConfigEntity with extra
 * request and log fields. These are the condition source, a tab key, the reminder types to add,
 * the message and mail display texts, the previous message text, and a list of workflow entries
 * held as maps. It only stores values: every accessor reads or writes a single field with no
 * checks.
 */
package com.zalmevel.workflow.engine.applyset.entity.todoremind;

import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 待办提醒设置entity
 *
 */
public class TodoRemindConfigEntity extends WfpTodoRemindConfigEntity implements Serializable {

    /**
     * 提醒条件设置——来源
     */
    private String src;
    private String tabkey;

    /**
     * 新增提醒类型
     */
    private List<String> remindType;


    /**
     * 提醒方式设置  消息提醒显示内容
     */
    private String msgContentLog;

    /**
     * 修改之前的值
     */
    private String oldMsgContentLog;

    /**
     * 邮件提醒方式 显示内容
     */
    private String mailContentLog;

    /**
     * 流程
     */
    private List<Map<String, Object>> wfids;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Returns the list reference itself, so changes the caller makes to it are seen through this
     * object.
     */
    public List<String> getRemindType() {
        return remindType;
    }

    public void setRemindType(List<String> remindType) {
        this.remindType = remindType;
    }


    public String getMsgContentLog() {
        return msgContentLog;
    }

    public void setMsgContentLog(String msgContentLog) {
        this.msgContentLog = msgContentLog;
    }

    public String getMailContentLog() {
        return mailContentLog;
    }

    public void setMailContentLog(String mailContentLog) {
        this.mailContentLog = mailContentLog;
    }

    public List<Map<String, Object>> getWfids() {
        return wfids;
    }

    public void setWfids(List<Map<String, Object>> wfids) {
        this.wfids = wfids;
    }

    public String getTabkey() {
        return tabkey;
    }

    public void setTabkey(String tabkey) {
        this.tabkey = tabkey;
    }

    /**
     * Holds the message display text from before an edit, paired with msgContentLog as the earlier
     * value of the same setting.
     */
    public String getOldMsgContentLog() {
        return oldMsgContentLog;
    }

    public void setOldMsgContentLog(String oldMsgContentLog) {
        this.oldMsgContentLog = oldMsgContentLog;
    }
}
