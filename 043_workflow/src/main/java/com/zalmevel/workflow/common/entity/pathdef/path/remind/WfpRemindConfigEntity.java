/*
 * Holds a workflow's reminder settings: SMS and email switches and their defaults, which nodes get
 * reminders or may change the reminder method, who is told about flow errors, custom content and
 * the force-end receiver. It extends BaseEntity and is a passive bean whose fields are read and
 * written only through accessors, with defaults set when an instance is created. Several settings
 * stored as ids or codes are marked ignore in ElogTransform. Each of them is paired with a text
 * field that the change log does record. Child lists for content, node settings and browser values
 * travel with the entity but stay out of the log.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 流程提醒设置(wfp_remind_config)
 *
 */
@ApiModel(value = "流程提醒设置实体类")
@ElogTransform(tablename = "wfp_remind_config", name = "流程提醒设置")
public class WfpRemindConfigEntity extends BaseEntity implements Serializable {

    /**
     * 审批流id
     */
    @ApiModelProperty(value = "审批流id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
	private long workflowId;

    /**
     * 启用短信提醒
     */
    @ElogTransform(name = "启用短信提醒", labelId = 56323,  valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    @ApiModelProperty(value = "启用短信提醒")
	private int smsRemind;

    /**
     * 启用邮件提醒
     */
    @ElogTransform(name = "启用邮件提醒", labelId = 56324,  valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    @ApiModelProperty(value = "启用邮件提醒")
	private int emailRemind;

    /**
     * 提醒范围  ALL-所有节点，EXCLUDE-排除节点,INCLUDE-包含节点
     */
    @ApiModelProperty(value = "提醒范围")
    @ElogTransform(name = "提醒范围", labelId = 56333,  valuesKVPairs ="{\"ALL\":\"56325\",\"INCLUDE\":\"56348\",\"EXCLUDE\":\"62874\"}")
    private WfpNodeScopeEnum remindScope = WfpNodeScopeEnum.ALL;

    /**
     * 默认短信提醒
     */
    @ApiModelProperty(value = "默认短信提醒")
    @ElogTransform(name = "默认短信提醒", labelId = 72567,  valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int defaultSms;

    /**
     * 默认邮件提醒
     */
    @ApiModelProperty(value = "默认邮件提醒")
    @ElogTransform(name = "默认邮件提醒", labelId = 72568,  valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int defaultEmail;

    /**
     * 结束节点不需提醒
     */
    @ApiModelProperty(value = "结束节点不需提醒")
    @ElogTransform(name = "结束节点不需提醒",labelId = 56335, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int archiveNoRemind;

    /**
     * 抄送人不需提醒
     */
    @ApiModelProperty(value = "抄送人不需提醒")
    @ElogTransform(name = "抄送人不需提醒",labelId = 56336, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int ccNoRemind;

    /**
     * 由操作者选择提醒接收人
     */
    @ApiModelProperty(value = "由操作者选择提醒接收人")
    @ElogTransform(name = "由操作者选择提醒接收人", labelId = 56337, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int chooseReminder;

    /**
     * 可修改提醒方式选择的节点类型（ ALL-所有节点,INCLUDE-包含节点， EXCLUDE-排除节点）
     */
    @ApiModelProperty(value = "允许修改提醒方式的节点")
    @ElogTransform(name = "允许修改提醒方式的节点", labelId = 90728,  valuesKVPairs ="{\"ALL\":\"56325\",\"INCLUDE\":\"56348\",\"EXCLUDE\":\"62874\"}")
    private WfpNodeScopeEnum alterNodesType = WfpNodeScopeEnum.ALL;

    /**
     * 可修改提醒方式选择的节点
     */
    @ApiModelProperty(value = "可修改提醒方式选择的节点")
    @ElogTransform(name = "可修改提醒方式选择的节点", labelId = 72571, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long alterNodesMultiKey;

    /**
     * 流转错误提醒指定提醒人类型
     */
    @ApiModelProperty(value = "流转错误提醒指定提醒人类型")
    @ElogTransform(name = "流转错误提醒指定提醒人类型", labelId = 72572, ignore = true)
    private WfpErrRemindTypeEnum errRemindType = WfpErrRemindTypeEnum.DEFAULT_REMINDER;
    /**
     * 流转错误提醒人自定义设置
     */
    @ElogTransform(name = "流转错误提醒人自定义设置", labelId = 155972,  valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int errRemindCustom;

    /**
     * 流转错误提醒指定提醒人-人力资源多选key
     */
    @ApiModelProperty(value = "流转错误提醒指定提醒人-人力资源多选key")
    @ElogTransform(name = "流转错误提醒指定提醒人多选key", labelId = 72573, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long errRemindUserMultiKey;

    /**
     * 提醒方式的节点类型为【选择】时， 选择的节点
     */
    @ElogTransform(name = "提醒方式的节点类型为【选择】时， 选择的节点", labelId = 91309)
    private String alterNodesCnName;

    /**
     * 流转错误提醒指定提醒人-人力资源多选key
     */
    @ApiModelProperty(value = "流转错误提醒指定提醒人-人力资源多选key")
    @ElogTransform(name = "流转错误提醒指定提醒人", labelId = 56339)
    private String errRemindUserMultiKeyCn;

    /**
     * Reminder content entries. This field and the four list fields below it carry an empty
     * ElogTransform name, labelId -1 and ignore = true, so none of them are recorded in the change
     * log.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private List<WfpRemindContentEntity> wfpRemindContentList;

    @ElogTransform(name = "", labelId = -1, ignore = true)
    private List<WfpRemindNodeSetEntity> remindNodeSetEntities;

    @ElogTransform(name = "", labelId = -1, ignore = true)
    private List<BrowserEntity> alterNodesBrowserValue;

    @ElogTransform(name = "", labelId = -1, ignore = true)
    private List<BrowserDataDto> hrmBrowserValue;

    /**
     * sysRemindContentList has the same element type as wfpRemindContentList; the two lists are
     * set and read independently, and nothing here merges them.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private List<WfpRemindContentEntity> sysRemindContentList;

    /**
     * isCustomContent is an int flag logged through pairs for the keys "0" and "1", the same pairs
     * errRemindCustom uses; it has no Swagger annotation.
     */
    @ElogTransform(name = "提醒内容自定义设置", labelId = 235779,  valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int isCustomContent;

    /**
     * forceEndReceiver defaults to the string "0" and is skipped by the log; forceEndReceiverLog
     * carries the same elog name and is the field the log records for this setting.
     */
    @ElogTransform(name = "强制结束提醒接收人设置", labelId = -1, ignore = true)
    private String forceEndReceiver = "0";

    /**
     * 强制结束提醒接收人设置log
     */
    @ElogTransform(name = "强制结束提醒接收人设置", labelId = 250540)
    private String forceEndReceiverLog;

	/**
	 * 流转错误提醒人自定义设置
	 */
	public int getErrRemindCustom() {
		return errRemindCustom;
	}

	/**
	 * 流转错误提醒人自定义设置
	 */
	public void setErrRemindCustom(int errRemindCustom) {
		this.errRemindCustom = errRemindCustom;
	}

	/**
	 * workflowId is written to JSON as a string through ToStringSerializer, keeping every digit of
	 * the long for clients that parse numbers as doubles.
	 */
	public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * remindScope starts as WfpNodeScopeEnum.ALL; its log pairs are keyed by the constant names
     * ALL, INCLUDE and EXCLUDE as strings, so a renamed constant would lose its label mapping.
     */
    public WfpNodeScopeEnum getRemindScope() {
        return remindScope;
    }

    public void setRemindScope(WfpNodeScopeEnum remindScope) {
        this.remindScope = remindScope;
    }

    /**
     * alterNodesType defaults to ALL and uses the same enum and the same log label pairs as
     * remindScope.
     */
    public WfpNodeScopeEnum getAlterNodesType() {
        return alterNodesType;
    }

    public void setAlterNodesType(WfpNodeScopeEnum alterNodesType) {
        this.alterNodesType = alterNodesType;
    }

    /**
     * alterNodesMultiKey is a long written to JSON as a string and skipped by the log;
     * alterNodesCnName is the text field the log records for the selected nodes.
     */
    public long getAlterNodesMultiKey() {
        return alterNodesMultiKey;
    }

    public void setAlterNodesMultiKey(long alterNodesMultiKey) {
        this.alterNodesMultiKey = alterNodesMultiKey;
    }

    /**
     * smsRemind, emailRemind, defaultSms, defaultEmail, archiveNoRemind, ccNoRemind and
     * chooseReminder are int flags that all share one pair map for the keys "0" and "1"; any other
     * value is stored unchanged but has no log label.
     */
    public int getSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(int smsRemind) {
        this.smsRemind = smsRemind;
    }

    public int getEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(int emailRemind) {
        this.emailRemind = emailRemind;
    }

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

    /**
     * errRemindType defaults to WfpErrRemindTypeEnum.DEFAULT_REMINDER and, unlike errRemindCustom,
     * is skipped by the change log.
     */
    public WfpErrRemindTypeEnum getErrRemindType() {
        return errRemindType;
    }

    public void setErrRemindType(WfpErrRemindTypeEnum errRemindType) {
        this.errRemindType = errRemindType;
    }

    public String getAlterNodesCnName() {
        return alterNodesCnName;
    }

    public void setAlterNodesCnName(String alterNodesCnName) {
        this.alterNodesCnName = alterNodesCnName;
    }

    /**
     * errRemindUserMultiKey is serialized as a string and skipped by the log;
     * errRemindUserMultiKeyCn holds the text the log records for the error-reminder people under
     * its own label.
     */
    public long getErrRemindUserMultiKey() {
        return errRemindUserMultiKey;
    }

    public void setErrRemindUserMultiKey(long errRemindUserMultiKey) {
        this.errRemindUserMultiKey = errRemindUserMultiKey;
    }

    public String getErrRemindUserMultiKeyCn() {
        return errRemindUserMultiKeyCn;
    }

    public void setErrRemindUserMultiKeyCn(String errRemindUserMultiKeyCn) {
        this.errRemindUserMultiKeyCn = errRemindUserMultiKeyCn;
    }

    /**
     * The list accessors return and keep the same list object that was passed in, with no copy and
     * no null check, so callers share that list with this entity.
     */
    public List<WfpRemindContentEntity> getWfpRemindContentList() {
        return wfpRemindContentList;
    }

    public void setWfpRemindContentList(List<WfpRemindContentEntity> wfpRemindContentList) {
        this.wfpRemindContentList = wfpRemindContentList;
    }
    public List<BrowserEntity> getAlterNodesBrowserValue() {
        return alterNodesBrowserValue;
    }

    public void setAlterNodesBrowserValue(List<BrowserEntity> alterNodesBrowserValue) {
        this.alterNodesBrowserValue = alterNodesBrowserValue;
    }

    public List<BrowserDataDto> getHrmBrowserValue() {
        return hrmBrowserValue;
    }

    public void setHrmBrowserValue(List<BrowserDataDto> hrmBrowserValue) {
        this.hrmBrowserValue = hrmBrowserValue;
    }

    public List<WfpRemindNodeSetEntity> getRemindNodeSetEntities() {
        return remindNodeSetEntities;
    }

    public void setRemindNodeSetEntities(List<WfpRemindNodeSetEntity> remindNodeSetEntities) {
        this.remindNodeSetEntities = remindNodeSetEntities;
    }

    public List<WfpRemindContentEntity> getSysRemindContentList() {
        return sysRemindContentList;
    }

    public void setSysRemindContentList(List<WfpRemindContentEntity> sysRemindContentList) {
        this.sysRemindContentList = sysRemindContentList;
    }

    public int getIsCustomContent() {
        return isCustomContent;
    }

    public void setIsCustomContent(int isCustomContent) {
        this.isCustomContent = isCustomContent;
    }

    /**
     * Returns "0" until another receiver setting is stored through the setter or by
     * deserialization.
     */
    public String getForceEndReceiver() {
        return forceEndReceiver;
    }

    public void setForceEndReceiver(String forceEndReceiver) {
        this.forceEndReceiver = forceEndReceiver;
    }

    public String getForceEndReceiverLog() {
        return forceEndReceiverLog;
    }

    public void setForceEndReceiverLog(String forceEndReceiverLog) {
        this.forceEndReceiverLog = forceEndReceiverLog;
    }

    /**
     * Only the scalar settings listed below appear. The lists, the text log fields,
     * errRemindCustom, errRemindUserMultiKey and every field inherited from BaseEntity are left
     * out, since super.toString() is not called.
     */
    @Override
    public String toString() {
        // String concatenation turns a null enum or string into "null", so this never fails on
        // unset fields; for example, a fresh instance prints remindScope=ALL and
        // forceEndReceiver=0.
        return "WfpRemindConfigEntity{" +
                "workflowId=" + workflowId +
                ", smsRemind=" + smsRemind +
                ", emailRemind=" + emailRemind +
                ", remindScope=" + remindScope +
                ", defaultSms=" + defaultSms +
                ", defaultEmail=" + defaultEmail +
                ", archiveNoRemind=" + archiveNoRemind +
                ", ccNoRemind=" + ccNoRemind +
                ", chooseReminder=" + chooseReminder +
                ", alterNodesType=" + alterNodesType +
                ", alterNodesMultiKey=" + alterNodesMultiKey +
                ", errRemindType=" + errRemindType +
                ", isCustomContent=" + isCustomContent +
                ", forceEndReceiver=" + forceEndReceiver +
                '}';
    }
}
