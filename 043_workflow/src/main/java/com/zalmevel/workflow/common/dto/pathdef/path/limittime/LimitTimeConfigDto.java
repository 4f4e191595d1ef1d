/*
 * Describes one node timeout setting of a workflow with its list of reminder entries, and supplies
 * the rules used to compare such settings and build keys for them. equals and hashCode cover the
 * same fourteen fields, so equal objects always hash alike. Neither looks at the reminder list,
 * the multi-language remarks or the audit fields createTime, updateTime and creator. getUniqueKey
 * covers the list by appending each entry's hash, which gives a string that changes when the
 * reminders change. Both the key and the hash read mutable fields, so changing a compared field
 * after the object has been put into a hash-based collection leaves it stored under its old hash.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.limittime;

import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * 节点超时设置
 */
public class LimitTimeConfigDto implements Serializable {
    private long id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    /**
     * Defaults to 0 and takes part in equals and hashCode, so a copy with deleteType 1 no longer
     * matches the original.
     */
    private int deleteType = 0;

    private String tenantKey;

    /**
     * 流程id
     */
    private long workflowId;

    /**
     * 到期时间
     */
    private LocalDateTime limitDateTime;

    /**
     * 是否启用，0：否；1：是
     */
    private int isUsed;

    /**
     * 0: 指定时限，1：时间字段到达设定提醒点, 2:设置了节点限制时间的提醒点
     */
    private int limitTimeType = WfpLimitTimeType.ASSIGN_TIME_LIMIT.getType();

    /**
     * 天数
     */
    private int limitTimeDay;

    /**
     * 小时
     */
    private int limitTimeHour;

    /**
     * 分钟
     */
    private int limitTimeMinute;

    /**
     * 日期字段选择
     */
    private long dateField;

    /**
     * 是否启用申请超时节点
     * 0：否；1：是
     */
    private int isOverTimeFlow;

    /**
     *  1:强制归档(流程归档)
     *  2:回发到指定节点
     */
    private int flowType = WfpLimitTimeHandleType.FORCE_END.getType();

    /**
     * 要回发到指定的流程的节点id
     */
    private long flowToNodeId;

    /**
     * 多语言
     */
    private Map<Integer, String> remarkContentMultiLang;

    /**
     * 到期时间设置
     */
    private List<WfpLimitTimeDtDto> wfpLimitTimeDtList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public LocalDateTime getLimitDateTime() {
        return limitDateTime;
    }

    public void setLimitDateTime(LocalDateTime limitDateTime) {
        this.limitDateTime = limitDateTime;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * Unless it was set, returns the type of WfpLimitTimeType.ASSIGN_TIME_LIMIT taken from the
     * field initializer.
     */
    public int getLimitTimeType() {
        return limitTimeType;
    }

    public void setLimitTimeType(int limitTimeType) {
        this.limitTimeType = limitTimeType;
    }

    public int getLimitTimeDay() {
        return limitTimeDay;
    }

    public void setLimitTimeDay(int limitTimeDay) {
        this.limitTimeDay = limitTimeDay;
    }

    public int getLimitTimeHour() {
        return limitTimeHour;
    }

    public void setLimitTimeHour(int limitTimeHour) {
        this.limitTimeHour = limitTimeHour;
    }

    public int getLimitTimeMinute() {
        return limitTimeMinute;
    }

    public void setLimitTimeMinute(int limitTimeMinute) {
        this.limitTimeMinute = limitTimeMinute;
    }

    public long getDateField() {
        return dateField;
    }

    public void setDateField(long dateField) {
        this.dateField = dateField;
    }

    public int getIsOverTimeFlow() {
        return isOverTimeFlow;
    }

    public void setIsOverTimeFlow(int isOverTimeFlow) {
        this.isOverTimeFlow = isOverTimeFlow;
    }

    /**
     * Unless it was set, returns the type of WfpLimitTimeHandleType.FORCE_END. flowToNodeId is
     * kept alongside it whatever the flow type, and nothing here ties the two together.
     */
    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public long getFlowToNodeId() {
        return flowToNodeId;
    }

    public void setFlowToNodeId(long flowToNodeId) {
        this.flowToNodeId = flowToNodeId;
    }

    public Map<Integer, String> getRemarkContentMultiLang() {
        return remarkContentMultiLang;
    }

    public void setRemarkContentMultiLang(Map<Integer, String> remarkContentMultiLang) {
        this.remarkContentMultiLang = remarkContentMultiLang;
    }

    public List<WfpLimitTimeDtDto> getWfpLimitTimeDtList() {
        return wfpLimitTimeDtList;
    }

    /**
     * Stores the given list reference. Adding to that list or reordering it later changes
     * getUniqueKey but not hashCode or equals.
     */
    public void setWfpLimitTimeDtList(List<WfpLimitTimeDtDto> wfpLimitTimeDtList) {
        this.wfpLimitTimeDtList = wfpLimitTimeDtList;
    }

    /**
     * Builds a key from this object's hashCode, followed by "_" and the hashCode of each reminder
     * in list order. For example, a config hashing to 17 with reminders hashing to 5 and -3 gives
     * "17_5_-3". Spring's CollectionUtils.isEmpty treats a null list and an empty one alike, and
     * either gives just "17". The same reminders in another order give a different key, and a null
     * element throws NullPointerException when its hashCode is called.
     */
    public String getUniqueKey () {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(this.hashCode());
        if (!CollectionUtils.isEmpty(this.wfpLimitTimeDtList)) {
            for (WfpLimitTimeDtDto wfpLimitTimeDtDto: this.wfpLimitTimeDtList) {
                keyBuilder.append("_").append(wfpLimitTimeDtDto.hashCode());
            }
        }
        return keyBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each value and combines them in this order, so the order of fields
        // here fixes the result. It must list exactly the fields that equals compares to keep the
        // equals-hashCode contract.
        return Objects.hash(id, deleteType, tenantKey, workflowId, limitDateTime, isUsed, limitTimeType, limitTimeDay, limitTimeHour, limitTimeMinute, dateField, isOverTimeFlow, flowType, flowToNodeId);
    }

    /**
     * Compares the primitive settings, tenantKey and limitDateTime. No remark map or detail list takes part,
     * so two configs whose detail lists differ still count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LimitTimeConfigDto that = (LimitTimeConfigDto) o;
        return id == that.id && deleteType == that.deleteType && Objects.equals(tenantKey, that.tenantKey) && workflowId == that.workflowId && Objects.equals(limitDateTime, that.limitDateTime) && isUsed == that.isUsed && limitTimeType == that.limitTimeType && limitTimeDay == that.limitTimeDay && limitTimeHour == that.limitTimeHour && limitTimeMinute == that.limitTimeMinute && dateField == that.dateField && isOverTimeFlow == that.isOverTimeFlow && flowType == that.flowType && flowToNodeId == that.flowToNodeId;
    }
}
