/*
 * Reminder settings for one task, built empty or by copying same-named properties from an
 * OvertimeRemindEntity, plus the fields filled in later such as the last remind time and the users
 * to remind. Equality and hashing use a fixed set of thirteen numeric fields, so two tasks match
 * when those agree even if their content, user group, users or last remind time differ. For
 * example, two tasks identical in those thirteen fields but with remindContent "A" and "B" are
 * equal and hash alike, and a HashSet keeps just one of them. Any field added to equals must also
 * be added to hashCode, or equal objects could land in different buckets.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;

public class RemindTaskEntity implements Serializable {

    /**
     * Takes part in equals and hashCode; of the fields below, remindCid, both custom creator
     * fields, fieldMappingId, remindContent, remindUserGroupId, lastRemindDateTime and remindUser
     * are left out of both.
     */
    private long overtimeRmindMs;

    private long id;// 主键id

    private long remindCid;// 提醒类型id（已发起、未处理……）

    private int remindType;// 提醒类型

    private int remindHour;// 提醒提前小时数

    private int remindMinute;// 提醒提前分钟数

    private int repeatRemind;// 是否重复提醒

    private int repeatHour;// 重复提醒间隔小时

    private int repeatMinute;// 重复提醒间隔分钟

    private int flowRemind;// 流程提醒

    private long customWorkflowId;//自定义流程提醒流程id

    private int customWorkflowCreatorType;//自定义流程提醒创建者类型

    private long customWorkflowCreatorObjid;//自定义流程提醒创建者objid

    private long fieldMappingId;//映射关系配置id

    private int msgRemind;//消息提醒

    private int mailRemind;//邮件提醒

    private int infocenterRemind;//信息中心提醒

    private String remindContent;// 指定提醒内容

    private long remindUserGroupId;//指定提醒人员组id

    /**
     * Kept as plain text with no parsing here; because it is not compared, updating it after a
     * task is put in a hash-based collection does not change where that task sits.
     */
    private String lastRemindDateTime;

    /**
     * The setter stores the list reference it receives; the users are not compared, so the same
     * settings sent to different users still count as equal.
     */
    private List<OperatorInfoEntity> remindUser;

    public RemindTaskEntity() {
    }

    /**
     * Spring's BeanUtils.copyProperties copies each readable property of the source into the
     * writable property of this object with the same name and a compatible type; fields with no
     * match keep their defaults (0 or null), and a null source throws IllegalArgumentException.
     */
    public RemindTaskEntity(OvertimeRemindEntity overtimeRemindEntity) {
        BeanUtils.copyProperties(overtimeRemindEntity, this);
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemindCid() {
        return remindCid;
    }

    public void setRemindCid(long remindCid) {
        this.remindCid = remindCid;
    }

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

    public int getFlowRemind() {
        return flowRemind;
    }

    public void setFlowRemind(int flowRemind) {
        this.flowRemind = flowRemind;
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

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public long getOvertimeRmindMs() {
        return overtimeRmindMs;
    }

    public void setOvertimeRmindMs(long overtimeRmindMs) {
        this.overtimeRmindMs = overtimeRmindMs;
    }

    public String getLastRemindDateTime() {
        return lastRemindDateTime;
    }

    public void setLastRemindDateTime(String lastRemindDateTime) {
        this.lastRemindDateTime = lastRemindDateTime;
    }

    public List<OperatorInfoEntity> getRemindUser() {
        return remindUser;
    }

    public void setRemindUser(List<OperatorInfoEntity> remindUser) {
        this.remindUser = remindUser;
    }

    public long getRemindUserGroupId() {
        return remindUserGroupId;
    }

    public void setRemindUserGroupId(long remindUserGroupId) {
        this.remindUserGroupId = remindUserGroupId;
    }

    public long getCustomWorkflowId() {
        return customWorkflowId;
    }

    public void setCustomWorkflowId(long customWorkflowId) {
        this.customWorkflowId = customWorkflowId;
    }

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

    @Override
    public boolean equals(Object obj) {
        // Inside an instance method this is never null, so a null argument always gives false.
        if (obj == null) {
            return this == null;
        }
        // The instanceof test also accepts subclasses, so a subclass instance with the same
        // thirteen values counts as equal.
        if (obj instanceof RemindTaskEntity) {
            RemindTaskEntity remindTaskEntity = (RemindTaskEntity)obj;
            // The fields are checked in the same order as in hashCode, and the method returns
            // false at the first one that differs.
            if (remindTaskEntity.getOvertimeRmindMs() != this.overtimeRmindMs) {
                return false;
            }
            if (remindTaskEntity.getId() != this.id) {
                return false;
            }
            if (remindTaskEntity.getFlowRemind() != this.flowRemind) {
                return false;
            }
            if (remindTaskEntity.getCustomWorkflowId() != this.customWorkflowId) {
                return false;
            }
            if (remindTaskEntity.getMsgRemind() != this.msgRemind) {
                return false;
            }
            if (remindTaskEntity.getMailRemind() != this.mailRemind) {
                return false;
            }
            if (remindTaskEntity.getInfocenterRemind() != this.infocenterRemind) {
                return false;
            }
            if (remindTaskEntity.getRemindType() != this.remindType) {
                return false;
            }
            if (remindTaskEntity.getRemindHour() != this.remindHour) {
                return false;
            }
            if (remindTaskEntity.getRemindMinute() != this.remindMinute) {
                return false;
            }
            if (remindTaskEntity.getRepeatRemind() != this.repeatRemind) {
                return false;
            }
            if (remindTaskEntity.getRepeatHour() != this.repeatHour) {
                return false;
            }
            if (remindTaskEntity.getRepeatMinute() != this.repeatMinute) {
                return false;
            }
        }
        else {
            return false;
        }
        // Reached only when obj is a RemindTaskEntity and all thirteen fields matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the thirteen fields equals compares, so equal tasks always give the same
        // hash; Objects.hash boxes each primitive into an array, so this allocates on every call.
        return Objects.hash(overtimeRmindMs, id, flowRemind, customWorkflowId, msgRemind, mailRemind,
                infocenterRemind, remindType, remindHour, remindMinute, repeatRemind, repeatHour, repeatMinute);
    }
}
