/*
 * Holds an approval flow's reminder settings: who sends approval messages, email and SMS reminder
 * switches with their type lists, the default reminder target, and two content flags. It also
 * holds record fields: id, timestamps, creator, delete type and tenant key. Besides field
 * defaults, accessors and toString there is no behavior. Long ids are written as JSON strings, and
 * LocalDateTime values go through the jsr310 serializer and deserializer.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.remind;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 提醒设置
 * </p>
 */
@ElogTransform(tablename = "wfp_apply_remind_set", name = "应用设置-提醒设置")
public class WfpApplyRemindSetEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private Long id;
    /**
     * 审批流消息发送者设置
     */
    @ElogTransform(name = "审批消息发送者设置",labelId = 56907,valuesKVPairs = "{\"0\":\"62881\",\"1\":\"61484\"}")
    private Integer messageSenderType = MessageSenderTypeEnum.CURRENT_OPERATOR.getType();

    /**
     * 通过邮件提醒-审批操作
     */
    @ElogTransform(name = "通过邮件提醒-审批操作", labelId = 133177, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int emailRemind = 0;

    /**
     * 通过邮件提醒-审批超时
     */
    @ElogTransform(name = "通过邮件提醒-审批超时", labelId = 133178, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int emailRemindDelay = 0;
    /**
     * 通过短信提醒-审批操作
     */
    @ElogTransform(name = "通过短信提醒-审批操作", labelId = 133179, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int smsRemind = 0;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private Integer deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * Both type arrays have no initializer and stay null until set. toString prints them with
     * Arrays.toString, which gives "null" for a null array and the elements otherwise.
     */
    @ElogTransform(name = "",ignore = true)
    private String[] emailRemindTypes;
    @ElogTransform(name = "",ignore = true)
    private String[] smsRemindTypes;
    /**
     * errorReminderType, errorReminderData and the three BrowserDataDto lists are marked ignore =
     * true. errorReminderLogStr is the one field of this group with a label id, and it starts as
     * an empty string rather than null.
     */
    @ElogTransform(name = "默认提醒人类型",ignore = true)
    private Integer errorReminderType;
    @ElogTransform(name = "默认提醒人", labelId = 56328)
    private String errorReminderLogStr = "";
    /**
     * A primitive long, so an unset value is 0 rather than null, unlike the Integer
     * errorReminderType above it.
     */
    @ElogTransform(name = "",ignore = true)
    private long errorReminderData;
    /**
     * Person, role and admin entries are kept in three separate lists of the same BrowserDataDto
     * type, and each is null until set.
     */
    @ElogTransform(name = "",ignore = true)
    private List<BrowserDataDto> errReminderPerson;
    @ElogTransform(name = "",ignore = true)
    private List<BrowserDataDto> errReminderRole;
    @ElogTransform(name = "",ignore = true)
    private List<BrowserDataDto> errReminderAdmin;

    /**
     * Fixing serialVersionUID at 1 keeps the serialized identity stable when fields change.
     * Changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    @ElogTransform(name = "",ignore = true)
    private static final long serialVersionUID = 1L;

    @ElogTransform(name = "",ignore = true)
    private int sdkModule;

    /**
     * 给共享人发送事项新反馈提醒
     */
    @ElogTransform(name = "给共享人发送事项新反馈提醒", labelId = 236122, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int eventFeedback = 1;
    /**
     * 系统消息提醒内容允许用户自定义
     */
    @ElogTransform(name = "系统消息提醒内容允许用户自定义", labelId = 246064, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int urgeSysContentCustom =1;

    /**
     * The no-argument constructor does nothing, so a new instance holds exactly the field
     * initializers: sender type from MessageSenderTypeEnum.CURRENT_OPERATOR, emailRemind 0,
     * smsRemind 0, eventFeedback 1, urgeSysContentCustom 1, errorReminderLogStr "".
     */
    public WfpApplyRemindSetEntity() {
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * messageSenderType is a boxed Integer. After setMessageSenderType(null), the CURRENT_OPERATOR
     * default is gone and this getter returns null.
     */
    public Integer getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(Integer messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    /**
     * emailRemind, emailRemindDelay and smsRemind hold 0 or 1, the keys of their value maps. They
     * are primitive ints, so they cannot be null.
     */
    public int getEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(int emailRemind) {
        this.emailRemind = emailRemind;
    }

    public int getEmailRemindDelay() {
        return emailRemindDelay;
    }

    public void setEmailRemindDelay(int emailRemindDelay) {
        this.emailRemindDelay = emailRemindDelay;
    }

    public int getSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(int smsRemind) {
        this.smsRemind = smsRemind;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * creator, deleteType and tenantKey have no initializer and return null on a fresh instance.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String[] getEmailRemindTypes() {
        return emailRemindTypes;
    }

    public void setEmailRemindTypes(String[] emailRemindTypes) {
        this.emailRemindTypes = emailRemindTypes;
    }

    public String[] getSmsRemindTypes() {
        return smsRemindTypes;
    }

    public void setSmsRemindTypes(String[] smsRemindTypes) {
        this.smsRemindTypes = smsRemindTypes;
    }

    public Integer getErrorReminderType() {
        return errorReminderType;
    }

    public void setErrorReminderType(Integer errorReminderType) {
        this.errorReminderType = errorReminderType;
    }

    public long getErrorReminderData() {
        return errorReminderData;
    }

    public void setErrorReminderData(long errorReminderData) {
        this.errorReminderData = errorReminderData;
    }

    public List<BrowserDataDto> getErrReminderPerson() {
        return errReminderPerson;
    }

    public void setErrReminderPerson(List<BrowserDataDto> errReminderPerson) {
        this.errReminderPerson = errReminderPerson;
    }

    public List<BrowserDataDto> getErrReminderRole() {
        return errReminderRole;
    }

    public void setErrReminderRole(List<BrowserDataDto> errReminderRole) {
        this.errReminderRole = errReminderRole;
    }

    public List<BrowserDataDto> getErrReminderAdmin() {
        return errReminderAdmin;
    }

    public void setErrReminderAdmin(List<BrowserDataDto> errReminderAdmin) {
        this.errReminderAdmin = errReminderAdmin;
    }

    public String getErrorReminderLogStr() {
        return errorReminderLogStr;
    }

    public void setErrorReminderLogStr(String errorReminderLogStr) {
        this.errorReminderLogStr = errorReminderLogStr;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    /**
     * eventFeedback and urgeSysContentCustom are the only int switches that start at 1. Their
     * value maps use the same keys, 0 and 1, and the same label ids as the email and SMS switches.
     */
    public int getEventFeedback() {
        return eventFeedback;
    }

    public void setEventFeedback(int eventFeedback) {
        this.eventFeedback = eventFeedback;
    }

    public int getUrgeSysContentCustom() {
        return urgeSysContentCustom;
    }

    public void setUrgeSysContentCustom(int urgeSysContentCustom) {
        this.urgeSysContentCustom = urgeSysContentCustom;
    }

    /**
     * Lists every instance field in declaration order and leaves out the static serialVersionUID.
     * Only tenantKey is wrapped in single quotes, so a null key prints as 'null' while an empty
     * errorReminderLogStr prints as nothing after the equals sign.
     */
    @Override
    public String toString() {
        // For a fresh instance the output starts "WfpApplyRemindSetEntity{id=null,
        // messageSenderType=" followed by CURRENT_OPERATOR's type, then "emailRemind=0,
        // emailRemindDelay=0, smsRemind=0". Later it shows "tenantKey='null',
        // emailRemindTypes=null" and ends with "eventFeedback=1, urgeSysContentCustom=1}".
        return "WfpApplyRemindSetEntity{" +
                "id=" + id +
                ", messageSenderType=" + messageSenderType +
                ", emailRemind=" + emailRemind +
                ", emailRemindDelay=" + emailRemindDelay +
                ", smsRemind=" + smsRemind +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", emailRemindTypes=" + Arrays.toString(emailRemindTypes) +
                ", smsRemindTypes=" + Arrays.toString(smsRemindTypes) +
                ", errorReminderType=" + errorReminderType +
                ", errorReminderLogStr=" + errorReminderLogStr +
                ", errorReminderData=" + errorReminderData +
                ", errReminderPerson=" + errReminderPerson +
                ", errReminderRole=" + errReminderRole +
                ", errReminderAdmin=" + errReminderAdmin +
                ", sdkModule=" + sdkModule +
                ", eventFeedback=" + eventFeedback +
                ", urgeSysContentCustom=" + urgeSysContentCustom +
                '}';
    }
}
