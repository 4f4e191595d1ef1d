/*
 * Represents one overtime reminder setting attached to a workflow node. It holds the reminder
 * timing as separate day, hour and minute parts plus ready-made text descriptions, the repeat
 * cycle, on/off flags for each notification channel, custom approval-flow settings, and
 * bookkeeping columns such as creator, timestamps, delete mark and tenant. The ElogTransform
 * annotations supply a table name, label ids and value-to-label pairs for each field, and mark
 * many fields with ignore. Jackson's ToStringSerializer writes the annotated long ids to JSON as
 * strings. Whether custom reminder content is enabled is computed, not stored: the getter for that
 * flag derives "1" or "0" from the stored flag and, for saved rows without the flag, from the
 * content itself. Equality and hashing use 22 id and numeric settings fields and skip all text,
 * time, tenant and list fields.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * name: OvertimeRemindEntity
 * description: 节点超时提醒设置表
 */
@ElogTransform(tablename = "wfp_overtime_dt", name = "节点超时提醒设置表", labelId = 76829)
public class OvertimeRemindEntity implements Serializable {

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     *主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long overTimeId;
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;
    /**
     * 节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    private long nodeId;
    /**
     * 超时提醒名称
     */
    @ElogTransform(name = "超时提醒名称", labelId = 61628)
    private String remindName;
    /**
     * 超时提醒类型
     */
    @ElogTransform(name = "超时提醒类型", labelId = 76566, valuesKVPairs = "{\"0\":\"61587\",\"1\":\"61588\"}")
    private int remindType = WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType();

    /**
     * 超时提醒时间-天
     */
    @ElogTransform(name = "超时提醒时间-天", labelId = 76104, ignore = true)
    private int remindDay;
    /**
     * 超时提醒时间-小时
     */
    @ElogTransform(name = "超时提醒时间-小时", labelId = 76104, ignore = true)
    private int remindHour;
    /**
     * 超时提醒时间-分钟
     */
    @ElogTransform(name = "超时提醒时间-分钟", labelId = 76104, ignore = true)
    private int remindMinute;
    /**
     * 超时提醒时间天时分格式
     */
    @ElogTransform(name = "超时提醒时间", labelId = 61629)
    private String remindTimeDesc;
    /**
     * 重复提醒 0:否 1:是
     */
    @ElogTransform(name = "重复提醒", labelId = 61597, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"107\"}")
    private int repeatRemind;
    /**
     * 重复提醒周期-天
     */
    @ElogTransform(name = "重复提醒周期-天", labelId = 76104, ignore = true)
    private int repeatDay;
    /**
     * 重复提醒周期-小时
     */
    @ElogTransform(name = "重复提醒周期-小时", labelId = 76104, ignore = true)
    private int repeatHour;
    /**
     * 重复提醒周期-分钟
     */
    @ElogTransform(name = "重复提醒周期-分钟", labelId = 76104, ignore = true)
    private int repeatMinute;

    /**
     * 重复提醒时间天时分格式
     */
    @ElogTransform(name = "重复提醒周期", labelId = 61630)
    private String repeatTimeDesc;

    /**
     * 门户推送 0:不启用 1:启用
     */
    @ElogTransform(name = "系统消息提醒", labelId = 107911, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int infocenterRemind;
    /**
     * 短信提醒 0:不启用 1:启用
     */
    @ElogTransform(name = "短信提醒", labelId = 1064, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int msgRemind;
    /**
     * 邮件提醒 0:不启用 1:启用
     */
    @ElogTransform(name = "邮件提醒", labelId = 1065, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int mailRemind;
    /**
     * 流程提醒 0:不启用 1:启用
     */
    @ElogTransform(name = "自定义审批提醒", labelId = 105750, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}" ,ignore = true)
    private int flowRemind;
    /**
     * 自定义流程workflowid
     */
    @ElogTransform(name = "自定义审批提醒workflowid", labelId = 105751, ignore = true)
    private long customWorkflowId;
    /**
     * 自定义提醒审批的发起人 0：随触发节点 1：指定人员
     */
    @ElogTransform(name = "自定义提醒审批的发起人类型", labelId = 105506, valuesKVPairs = "{\"0\":\"65209\",\"1\":\"100479\",\"1\":\"105508\"}", ignore = true)
    private int customWorkflowCreatorType;
    /**
     * 自定义提醒审批的发起人对象id
     */
    @ElogTransform(name = "自定义提醒审批的发起人对象id", labelId = 105507, ignore = true)
    private long customWorkflowCreatorObjid;
    /**
     * 提醒人操作组id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "提醒人操作组id", labelId = 76575, ignore = true)
    private long remindUserGroupId;
    /**
     * 老数据的提醒id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "老数据的提醒id", labelId = 76576, ignore = true)
    private long oldRemindId;
    /**
     * 字段映射id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "字段映射id", labelId = 0,ignore = true)
    private long fieldMappingId;
    /**
     * wfp_overtime_dt_txt的id
     */
    @ElogTransform(name = "wfp_overtime_dt_txt的id", labelId = 76629,ignore = true)
    private long txtId;

    /**
     * 提醒内容
     */
    @ElogTransform(name = "提醒内容", labelId = 62459)
    private String remindContent;

    /**
     * 是否开启自定义设置： 0：否 1：是
     */
    @ElogTransform(name = "提醒内容自定义设置", labelId = 235779, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"107\"}")
    private String useCustomRemindContent;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;
    /**
     * 删除标记 0:未删除 1:已删除
     */
    private int deleteType = 0;
    /**
     * 租户
     */
    private String tenantKey;

    /**
     * Has no ElogTransform annotation and plays no part in equals or hashCode. This class does not
     * fix the keys or values of the maps.
     */
    private List<Map<String, Object>> reminderSet;

    public List<Map<String, Object>> getReminderSet() {
        return reminderSet;
    }

    public void setReminderSet(List<Map<String, Object>> reminderSet) {
        this.reminderSet = reminderSet;
    }

    /**
     * Stored on its own, apart from remindDay, remindHour and remindMinute. Nothing here derives
     * one from the others or keeps them in step.
     */
    public String getRemindTimeDesc() {
        return remindTimeDesc;
    }

    public void setRemindTimeDesc(String remindTimeDesc) {
        this.remindTimeDesc = remindTimeDesc;
    }

    public String getRepeatTimeDesc() {
        return repeatTimeDesc;
    }

    public void setRepeatTimeDesc(String repeatTimeDesc) {
        this.repeatTimeDesc = repeatTimeDesc;
    }

    /**
     * A value above 0 is taken as a saved row in isOpenUseCustomRemindContent. A new, unsaved
     * instance keeps the default 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemindUserGroupId() {
        return remindUserGroupId;
    }

    public void setRemindUserGroupId(long remindUserGroupId) {
        this.remindUserGroupId = remindUserGroupId;
    }

    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
    }

    public int getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(int repeatDay) {
        this.repeatDay = repeatDay;
    }

    /**
     * The annotation marks this field as its primary-key column, which is separate from id.
     */
    public long getOverTimeId() {
        return overTimeId;
    }

    public void setOverTimeId(long overTimeId) {
        this.overTimeId = overTimeId;
    }

    public String getRemindName() {
        return remindName;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setRemindName(String remindName) {
        this.remindName = remindName;
    }

    /**
     * Starts at the type value of WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME, so an unset
     * instance counts as a before-overtime reminder.
     */
    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public void setRemindHour(int remindHour) {
        this.remindHour = remindHour;
    }

    public int getRemindMinute() {
        return remindMinute;
    }

    public void setRemindMinute(int remindMinute) {
        this.remindMinute = remindMinute;
    }

    /**
     * Documented as 0 for no and 1 for yes. The repeatDay, repeatHour and repeatMinute parts give
     * the cycle length.
     */
    public int getRepeatRemind() {
        return repeatRemind;
    }

    public void setRepeatRemind(int repeatRemind) {
        this.repeatRemind = repeatRemind;
    }

    public int getRepeatHour() {
        return repeatHour;
    }

    public void setRepeatHour(int repeatHour) {
        this.repeatHour = repeatHour;
    }

    public int getRepeatMinute() {
        return repeatMinute;
    }

    public void setRepeatMinute(int repeatMinute) {
        this.repeatMinute = repeatMinute;
    }

    /**
     * Documented as a 0/1 flag. customWorkflowId and the two creator fields hold the settings of
     * the custom approval flow it refers to.
     */
    public int getFlowRemind() {
        return flowRemind;
    }

    public void setFlowRemind(int flowRemind) {
        this.flowRemind = flowRemind;
    }

    public long getCustomWorkflowId() {
        return customWorkflowId;
    }

    public void setCustomWorkflowId(long customWorkflowId) {
        this.customWorkflowId = customWorkflowId;
    }

    /**
     * Documented as 0 to follow the triggering node and 1 for a specified person, whose id is in
     * customWorkflowCreatorObjid.
     */
    public int getCustomWorkflowCreatorType() {
        return customWorkflowCreatorType;
    }

    public void setCustomWorkflowCreatorType(int customWorkflowCreatorType) {
        this.customWorkflowCreatorType = customWorkflowCreatorType;
    }

    public long getCustomWorkflowCreatorObjid() {
        return customWorkflowCreatorObjid;
    }

    public void setCustomWorkflowCreatorObjid(long customWorkflowCreatorObjid) {
        this.customWorkflowCreatorObjid = customWorkflowCreatorObjid;
    }

    public int getMsgRemind() {
        return msgRemind;
    }

    public void setMsgRemind(int msgRemind) {
        this.msgRemind = msgRemind;
    }

    public int getMailRemind() {
        return mailRemind;
    }

    public void setMailRemind(int mailRemind) {
        this.mailRemind = mailRemind;
    }

    public int getInfocenterRemind() {
        return infocenterRemind;
    }

    public void setInfocenterRemind(int infocenterRemind) {
        this.infocenterRemind = infocenterRemind;
    }

    public long getOldRemindId() {
        return oldRemindId;
    }

    public void setOldRemindId(long oldRemindId) {
        this.oldRemindId = oldRemindId;
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public long getTxtId() {
        return txtId;
    }

    public void setTxtId(long txtId) {
        this.txtId = txtId;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * Defaults to 0, documented as not deleted. 1 marks the row deleted.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Returns a value derived from isOpenUseCustomRemindContent, not the stored string. For
     * example, with id 5, no stored flag and remindContent "x", this returns "1". With id 0, the
     * same content gives "0". A stored "yes" also gives "0", because only "1" counts.
     */
    public String getUseCustomRemindContent() {
        return isOpenUseCustomRemindContent() ? "1" : "0";
    }

    /**
     * Stores the raw value, which the getter does not hand back directly. Setting null or "" marks
     * the row as old data for isOldContentData.
     */
    public void setUseCustomRemindContent(String useCustomRemindContent) {
        this.useCustomRemindContent = useCustomRemindContent;
    }

    /**
     * StringUtils.isEmpty is true for both null and "", so either value counts as data saved
     * before the flag existed.
     */
    public boolean isOldContentData() {
        //老数据 无useCustomRemindContent
        return StringUtils.isEmpty(useCustomRemindContent);
    }

    /**
     * 是否开启状态用户自定义提醒消息
     */
    public boolean isOpenUseCustomRemindContent() {
        // The content-based fallback applies only to saved rows (id above 0) that lack the flag.
        // Any non-empty remindContent then counts as enabled.
        if (id > 0 && isOldContentData()) {
            return !StringUtils.isEmpty(remindContent);
        } else {
            // New rows, and rows with any stored flag, are enabled only by an exact "1". Values
            // like " 1" or "true" count as off.
            return "1".equals(useCustomRemindContent);
        }
    }

    /**
     * Hashes exactly the 22 fields that equals compares, so equal objects get equal hash codes.
     * Objects that differ only in names, texts, content, timestamps, creator, tenant or
     * reminderSet collide and compare equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, overTimeId, workflowId, nodeId, remindType, remindDay, remindHour, remindMinute, repeatRemind, repeatDay, repeatHour, repeatMinute,infocenterRemind,
                msgRemind,mailRemind,flowRemind,customWorkflowId,customWorkflowCreatorType,customWorkflowCreatorObjid,remindUserGroupId,fieldMappingId,deleteType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance is never equal to a plain
        // OvertimeRemindEntity, even when all its fields match.
        if (o == null || getClass() != o.getClass()) return false;
        OvertimeRemindEntity that = (OvertimeRemindEntity) o;
        // Compares only primitive fields with ==. Because no String or object field is included,
        // null values cannot cause an exception here.
        return id == that.id && overTimeId == that.overTimeId && workflowId == that.workflowId && nodeId == that.nodeId && remindType == that.remindType && remindDay == that.remindDay && remindHour == that.remindHour && remindMinute == that.remindMinute
                && repeatRemind == that.repeatRemind && repeatDay == that.repeatDay && repeatHour == that.repeatHour && repeatMinute == that.repeatMinute && infocenterRemind == that.infocenterRemind && msgRemind == that.msgRemind && mailRemind == that.mailRemind && flowRemind == that.flowRemind
                && customWorkflowId == that.customWorkflowId && customWorkflowCreatorType == that.customWorkflowCreatorType && customWorkflowCreatorObjid == that.customWorkflowCreatorObjid && remindUserGroupId == that.remindUserGroupId && fieldMappingId == that.fieldMappingId && deleteType == that.deleteType;
    }
}
