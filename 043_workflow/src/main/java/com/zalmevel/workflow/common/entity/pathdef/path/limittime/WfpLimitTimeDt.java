/*
 * Describes one reminder attached to a time-limited node: when it fires relative to the limit (a
 * before-or-after flag plus day, hour and minute parts), whether and how often it repeats, how it
 * is sent, mapping ids for its recipients and fields, and an optional custom approval flow with
 * its starter. Each accessor reads or writes one field with no checks or derived values. Both
 * timestamps go through the jsr310 LocalDateTime serializer and deserializer, while some long ids
 * are written as JSON strings and others as numbers.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.limittime;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.time.LocalDateTime;

/**
 * Tags the class with the table name wfp_limittime_dt. Unlike LimitTimeSetEntity this class does
 * not implement Serializable, and here deleteType and tenantKey are not marked ignore while id is.
 */
@ElogTransform(tablename = "wfp_limittime_dt", name = "节点限时办理提醒表")
public class WfpLimitTimeDt {

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId =  11163, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId =  66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId =  16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId =  56187, ignore = true)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId =  70106)
    private int deleteType =0;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId =  70107)
    private String tenantKey;


    /**
     * 限时节点id
     */
    private long mainid;

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "路径id", labelId =  -1, ignore = true)
    private long workflowid;

    /**
     * 提醒名称
     */
    @ElogTransform(name = "提醒名称", labelId =  61599)
    private String remindName;

    /**
     * 限时提醒类型-超时提醒
     */
    @ElogTransform(name = "超时提醒类型", labelId =  76566, valuesKVPairs = "{\"0\":\"61587\",\"1\":\"61588\"}")
    private int beforeOrAfter;

    /**
     * 限时提醒时间-天
     */
    @ElogTransform(name = "限时提醒时间-天", labelId =  241588)
    private int remindDay;

    /**
     * 限时提醒时间-小时
     */
    @ElogTransform(name = "限时提醒时间-小时", labelId =  241589)
    private int remindHour;

    /**
     * 限时提醒时间-分钟
     */
    @ElogTransform(name = "限时提醒时间-分钟", labelId =  241590)
    private int remindMinute;

    /**
     * 是否重复提醒
     */
    @ElogTransform(name = "重复提醒", labelId =  61597, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"107\"}")
    private int iscycle;

    /**
     * 重复提醒周期-天
     */
    @ElogTransform(name = "重复提醒周期-天", labelId =  76570)
    private int cycleday;

    /**
     * 重复提醒周期-小时
     */
    @ElogTransform(name = "重复提醒周期-小时", labelId =  76571)
    private int cyclehour;

    /**
     * 重复提醒周期-分钟
     */
    @ElogTransform(name = "重复提醒周期-分钟", labelId =  76572)
    private int cycleminute;

    /**
     * 提醒方式
     */
    @ElogTransform(name = "提醒方式", labelId =  53764)
    private String remindtype;

    /**
     * 提醒人操作组id
     */
    @ElogTransform(name = "提醒人操作组id", labelId =  76575)
    private long reminderMappingId;

    /**
     * 自定义审批提醒workflowid
     */
    @ElogTransform(name = "自定义审批提醒workflowid", labelId =  105751)
    private long customWorkflowid;

    /**
     * 自定义提醒审批的发起人类型
     */
    @ElogTransform(name = "自定义提醒审批的发起人类型", labelId =  105506, valuesKVPairs = "{\"0\":\"65209\",\"1\":\"100479\",\"2\":\"105508\"}")
    private int customWorkflowCreatorType;
    /**
     * 自定义提醒审批的发起人对象id
     */
    @ElogTransform(name = "自定义提醒审批的发起人对象id", labelId =  105507)
    private long customWorkflowCreatorObjid;

    /**
     * 字段映射id
     */
    @ElogTransform(name = "字段映射id", labelId =  0)
    private long fieldMappingId;

    /**
     * Serialized as a JSON string via ToStringSerializer, like creator and workflowid; an id of 42
     * is written as "42".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Converted by the explicit LocalDateTimeSerializer and LocalDateTimeDeserializer, so JSON
     * handling of this field does not depend on a registered JavaTimeModule; updateTime is handled
     * the same way.
     */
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

    /**
     * creator is also written as a JSON string, even though its ElogTransform tag marks it ignore.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * Starts at 0 from its initializer; the setter stores any int.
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
     * mainid has no ElogTransform or serializer tag, so it is written as a plain JSON number while
     * workflowid next to it becomes a string.
     */
    public long getMainid() {
        return mainid;
    }

    public void setMainid(long mainid) {
        this.mainid = mainid;
    }

    /**
     * Its tag uses labelId -1, the only negative label id in this class.
     */
    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public String getRemindName() {
        return remindName;
    }

    public void setRemindName(String remindName) {
        this.remindName = remindName;
    }

    /**
     * valuesKVPairs lists 0 and 1 for this field; any other int is stored unchanged.
     */
    public int getBeforeOrAfter() {
        return beforeOrAfter;
    }

    public void setBeforeOrAfter(int beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }

    /**
     * Offset parts are kept separately and never carried over: remindHour 36 stays 36 rather than
     * becoming 1 day 12 hours.
     */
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

    /**
     * The cycle day, hour and minute fields are stored whatever this flag holds; setting it to 0
     * does not clear them.
     */
    public int getIscycle() {
        return iscycle;
    }

    public void setIscycle(int iscycle) {
        this.iscycle = iscycle;
    }

    /**
     * Same unnormalized split as the remind offset: cycleminute 120 is not turned into cyclehour
     * 2.
     */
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

    /**
     * A free-form String with no parsing or validation here; null until set.
     */
    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    /**
     * Stays 0 until set, as do customWorkflowid and customWorkflowCreatorObjid.
     */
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

    /**
     * valuesKVPairs lists 0, 1 and 2; the value is stored as given, and customWorkflowCreatorObjid
     * is kept independently of it.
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

    /**
     * Tagged with labelId 0; this class has no counterpart to the remindContentMappingId field
     * that WfpLimitTimeDtConfigEntity carries.
     */
    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }
}
