/*
 * Records the settings of one SMS reminder as a flat, serializable object whose fields carry
 * ElogTransform labels. It has the same int contentType codes, reminder type and scope fields as
 * the email log record, but a single smsContent text in place of the title, body and attachment
 * flags.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename = "", name = "用于记录提醒内容修改日志")
public class WfpRemindContentSmsLogEntity implements Serializable {

    /**
     * 提醒方式
     */
    @ElogTransform(name = "提醒方式",labelId = 53764, valuesKVPairs = "{\"0\":\"1064\",\"1\":\"1065\",\"2\":\"107911\"}")
    private int contentType;

    /**
     * 提醒类型
     */
    @ElogTransform(name = "提醒类型",labelId = 64952)
    private String remindType;

    /**
     * 消息内容
     */
    @ElogTransform(name = "消息内容",labelId = 162963)
    private String smsContent;


    @ElogTransform(name = "提醒范围",labelId = 56333)
    private String scence;

    public WfpRemindContentSmsLogEntity() {
    }

    /**
     * Sets only contentType and remindType. Unlike the email log record's constructor it takes no
     * scope, so scence and smsContent stay null until their setters are called, and toString then
     * shows smsContent='null', scence=null.
     */
    public WfpRemindContentSmsLogEntity(int contentType, String remindType) {
        this.contentType = contentType;
        this.remindType = remindType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getScence() {
        return scence;
    }

    public void setScence(String scence) {
        this.scence = scence;
    }

    @Override
    public String toString() {
        return "WfpRemindContentSmsLogEntity{" +
                "contentType=" + contentType +
                ", remindType='" + remindType + '\'' +
                ", smsContent='" + smsContent + '\'' +
                ", scence=" + scence +
                '}';
    }
}
