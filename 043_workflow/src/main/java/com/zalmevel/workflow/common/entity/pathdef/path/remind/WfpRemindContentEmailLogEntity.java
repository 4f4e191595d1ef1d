/*
 * Holds the settings of one email reminder as a flat, serializable record. Each field carries an
 * ElogTransform label, and the class itself is annotated with an empty tablename. Callers fill it
 * through the three-argument constructor, or through the no-argument one plus setters. There is no
 * logic beyond field access and a toString that prints every field. The int contentType and the
 * three yes/no flags hold numeric codes, and the display text for those codes comes from the
 * valuesKVPairs maps on their annotations.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename = "", name = "用于记录提醒内容修改日志")
public class WfpRemindContentEmailLogEntity implements Serializable {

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
     * 邮件标题
     */
    @ElogTransform(name = "邮件标题",labelId = 93642)
    private String title;

    /**
     * 邮件内容
     */
    @ElogTransform(name = "邮件内容",labelId = 93643)
    private String emailContent;


    /**
     * The three flag fields are plain ints that default to 0 until set. Their valuesKVPairs list
     * only the keys "0" and "1", so those are the only codes the annotation maps to text.
     */
    @ElogTransform(name = "将表单内容存为一个pdf文件，作为邮件附件发送", labelId = 91065, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isFormData;

    @ElogTransform(name = "表单存为pdf时包含签字意见", labelId = 91066, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isSignData;

    @ElogTransform(name = "流程附件转为邮件附件发送", labelId = 91067, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isAttachmentData;


    @ElogTransform(name = "提醒范围",labelId = 56333)
    private String scence;

    public WfpRemindContentEmailLogEntity() {
    }

    /**
     * Sets only the type, the reminder type and the scope. title and emailContent stay null and
     * the three flags stay 0 until their setters run; for example, new
     * WfpRemindContentEmailLogEntity(1, "x", "y") prints title='null' and isFormData=0.
     */
    public WfpRemindContentEmailLogEntity(int contentType, String remindType, String scence) {
        this.contentType = contentType;
        this.remindType = remindType;
        this.scence = scence;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public int getIsFormData() {
        return isFormData;
    }

    public void setIsFormData(int isFormData) {
        this.isFormData = isFormData;
    }

    public int getIsSignData() {
        return isSignData;
    }

    public void setIsSignData(int isSignData) {
        this.isSignData = isSignData;
    }

    public int getIsAttachmentData() {
        return isAttachmentData;
    }

    public void setIsAttachmentData(int isAttachmentData) {
        this.isAttachmentData = isAttachmentData;
    }

    public String getScence() {
        return scence;
    }

    public void setScence(String scence) {
        this.scence = scence;
    }

    /**
     * Quotes the string fields except scence, which is printed unquoted, so an unset scope shows
     * as scence=null.
     */
    @Override
    public String toString() {
        return "WfpRemindContentEmailLogEntity{" +
                "contentType=" + contentType +
                ", remindType='" + remindType + '\'' +
                ", title='" + title + '\'' +
                ", emailContent='" + emailContent + '\'' +
                ", isFormData=" + isFormData +
                ", isSignData=" + isSignData +
                ", isAttachmentData=" + isAttachmentData +
                ", scence=" + scence +
                '}';
    }
}
