/*
 * Represents one reminder scheduled against a request's time limit. It is copied from a
 * WfpLimitTimeDtDto together with the last time a reminder was sent and the millisecond value at
 * which this reminder is due. The timing is given as days, hours and minutes with a
 * before-or-after value, plus a cycle flag and a cycle interval in the same units, and the
 * remaining ids choose who is reminded. equals and hashCode treat two reminders as the same when
 * the due time, id, timing and remind type match, ignoring recipients and the last reminder time.
 */
package com.zalmevel.workflow.core.entity.limittime;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.WfpLimitTimeDtDto;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class LimitTimeRemindTaskEntity implements Serializable {
    // 提醒时间的毫秒数
    private long overtimeRmindMs;
    // 最后一次提醒时间
    private String lastRemindDateTime;

    private long id;
    private int beforeOrAfter;
    private int remindDay;
    private int remindHour;
    private int remindMinute;
    /**
     * iscycle is an int rather than a boolean and is copied from the DTO unchanged, like the three
     * cycle fields after it.
     */
    private int iscycle;
    private int cycleday;
    private int cyclehour;
    private int cycleminute;
    private String remindtype;

    /**
     * The five recipient fields from here to fieldMappingId are copied by the constructor but left
     * out of equals and hashCode, so two reminders that differ only in who is reminded compare
     * equal.
     */
    private long reminderMappingId;//提醒人员
    private long customWorkflowid;
    private int customWorkflowCreatorType;//提醒人员发起人类型
    private long customWorkflowCreatorObjid;//提醒人员发起人数值
    private long fieldMappingId;//字段提醒Id
    /**
     * remindUserIds is not set by the constructor and stays null until setRemindUserIds is called;
     * it is also outside equals and hashCode.
     */
    private List<Long> remindUserIds;

    /**
     * remindSet must not be null. Every field except remindUserIds is filled from it or from the
     * two other arguments. If any DTO getter returns a null wrapper, unboxing it into these
     * primitive fields throws NullPointerException.
     */
    public LimitTimeRemindTaskEntity(WfpLimitTimeDtDto remindSet, String lastRemindDateTime, long overtimeRmindMs) {
        this.id = remindSet.getId();
         this.beforeOrAfter = remindSet.getBeforeOrAfter();
         this.remindDay = remindSet.getRemindDay();
         this.remindHour = remindSet.getRemindHour();
         this.remindMinute = remindSet.getRemindMinute();
         this.iscycle = remindSet.getIscycle();
         this.cycleday = remindSet.getCycleday();
         this.cyclehour = remindSet.getCyclehour();
         this.cycleminute = remindSet.getCycleminute();
         this.remindtype = remindSet.getRemindtype();
         this.reminderMappingId = remindSet.getReminderMappingId();
         this.customWorkflowid = remindSet.getCustomWorkflowid();
         this.customWorkflowCreatorType = remindSet.getCustomWorkflowCreatorType();
         this.customWorkflowCreatorObjid = remindSet.getCustomWorkflowCreatorObjid();
         this.fieldMappingId = remindSet.getFieldMappingId();

         // The last remind time and the due milliseconds come from the caller, not the DTO, so one
         // setting can yield reminders with different due times that are not equal.
         this.lastRemindDateTime = lastRemindDateTime;
         this.overtimeRmindMs = overtimeRmindMs;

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBeforeOrAfter() {
        return beforeOrAfter;
    }

    public void setBeforeOrAfter(int beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }

    public int getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(int remindDay) {
        this.remindDay = remindDay;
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

    public int getIscycle() {
        return iscycle;
    }

    public void setIscycle(int iscycle) {
        this.iscycle = iscycle;
    }

    public int getCycleday() {
        return cycleday;
    }

    public void setCycleday(int cycleday) {
        this.cycleday = cycleday;
    }

    public int getCyclehour() {
        return cyclehour;
    }

    public void setCyclehour(int cyclehour) {
        this.cyclehour = cyclehour;
    }

    public int getCycleminute() {
        return cycleminute;
    }

    public void setCycleminute(int cycleminute) {
        this.cycleminute = cycleminute;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public long getReminderMappingId() {
        return reminderMappingId;
    }

    public void setReminderMappingId(long reminderMappingId) {
        this.reminderMappingId = reminderMappingId;
    }

    public long getCustomWorkflowid() {
        return customWorkflowid;
    }

    public void setCustomWorkflowid(long customWorkflowid) {
        this.customWorkflowid = customWorkflowid;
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

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public List<Long> getRemindUserIds() {
        return remindUserIds;
    }

    public void setRemindUserIds(List<Long> remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

    /**
     * The hash covers the due time, the id, every timing field and remindtype, so reminders with
     * the same schedule but other recipients share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(overtimeRmindMs, id, beforeOrAfter, remindDay,
                            remindHour, remindMinute, iscycle, cycleday,
                            cyclehour, cycleminute, remindtype);
    }

    /**
     * The due time is checked first, then the id and each timing field in declared order, and the
     * first mismatch returns false; an object of another class, or null, never matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return this == null;
        }
        if (obj instanceof LimitTimeRemindTaskEntity) {
            LimitTimeRemindTaskEntity remindTaskEntity = (LimitTimeRemindTaskEntity) obj;
            // Example: two reminders with the same schedule and type but overtimeRmindMs of 60000
            // and 120000 return false here without any other field being read.
            if (remindTaskEntity.getOvertimeRmindMs() != this.overtimeRmindMs) {
                return false;
            }
            if (remindTaskEntity.getId() != this.id) {
                return false;
            }
            if (remindTaskEntity.getBeforeOrAfter() != this.beforeOrAfter) {
                return false;
            }
            if (remindTaskEntity.getRemindDay() != this.remindDay) {
                return false;
            }
            if (remindTaskEntity.getRemindHour() != this.remindHour) {
                return false;
            }
            if (remindTaskEntity.getRemindMinute() != this.remindMinute) {
                return false;
            }
            if (remindTaskEntity.getIscycle() != this.iscycle) {
                return false;
            }
            if (remindTaskEntity.getCycleday() != this.cycleday) {
                return false;
            }
            if (remindTaskEntity.getCyclehour() != this.cyclehour) {
                return false;
            }
            if (remindTaskEntity.getCycleminute() != this.cycleminute) {
                return false;
            }
            // A null remindtype on either object is turned into an empty string before the
            // comparison.
            String remindType = DataTransUtil.null2String(remindTaskEntity.getRemindtype());
            if (!remindType.equals(DataTransUtil.null2String(this.remindtype))) {
                return false;
            }
            return true;
        }
        return false;

    }
}
