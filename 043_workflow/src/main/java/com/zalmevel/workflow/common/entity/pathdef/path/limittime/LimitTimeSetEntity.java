/*
 * Plain mutable bean for one workflow's time-limit settings: an on/off flag, a limit type, a
 * duration split into day, hour and minute parts, a form date field, a timeout switch with its
 * handling type and target node, and remark text keyed by Integer. Every accessor reads or writes
 * one field directly with no checks, so the class enforces no rule between fields. Jackson writes
 * id, workflowId and dateField as JSON strings through ToStringSerializer, and ElogTransform
 * annotations pair fields with a display name and label id.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.limittime;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Tags the class with the table name wfp_limittime. In the field tags, valuesKVPairs lists the int
 * values each coded field is expected to take (0 and 1, or 0 to 2 for limitTimeType) against a
 * label id, and ignore = true marks the bookkeeping fields.
 */
@ElogTransform(tablename = "wfp_limittime", name = "节点限时办理设置表")
public class LimitTimeSetEntity implements Serializable {
    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId =  11163)
    private long id;

    @ElogTransform(name = "创建时间", labelId =  66132, ignore = true)
    private java.time.LocalDateTime createTime;

    /**
     * Unlike createTime, this field has no ElogTransform tag, and it stays null until
     * setUpdateTime is called.
     */
    private java.time.LocalDateTime updateTime;

    @ElogTransform(name = "创建人", labelId =  56187, ignore = true)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId =  70106, ignore = true)
    private int deleteType =0;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId =  70107, ignore = true)
    private String tenantKey;

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId =  70103, ignore = true)
    private long workflowId;


    /**
     * 是否启用限时办理
     */
    @ElogTransform(name = "是否启用限时办理", labelId =  237712, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isUsed;

    /**
     * 限时办理类型
     */
    @ElogTransform(name = "限时办理类型", labelId =  237739, valuesKVPairs = "{\"0\":\"61621\",\"1\":\"61622\",\"2\":\"234836\"}")
    private int limitTimeType  = WfpLimitTimeType.ASSIGN_TIME_LIMIT.getType();

    /**
     * 限时时间-天
     */
    @ElogTransform(name = "限时时间-天", labelId =  237677)
    private int limitTimeDay;

    /**
     * 限时时间-小时
     */
    @ElogTransform(name = "限时时间-小时", labelId =  237713)
    private int limitTimeHour;

    /**
     * 限时时间-分钟
     */
    @ElogTransform(name = "限时时间-分钟", labelId =  237714)
    private int limitTimeMinute;

    /**
     * 限时表单字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "限时表单字段id", labelId =  237715)
    private long dateField;


    /**
     * 限时表单字段名称
     */
    @ElogTransform(name = "限时表单字段-字段名称", labelId =  237681)
    private String dateFieldFormName;

    /**
     * Declared without private, so other classes in this package can read and write it directly,
     * bypassing the accessors; the list stays null unless set.
     */
    @ElogTransform(name = "表单字段浏览按钮对象", labelId =  57960, ignore = true)
    List<Map<String, Object>> dateFormFieldObj;


    /**
     * 是否开启超时处理
     */
    @ElogTransform(name = "是否开启超时处理", labelId =  237682, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"107\"}")
    private int isOverTimeFlow;

    /**
     * 超时处理方式
     */
    @ElogTransform(name = "超时处理方式", labelId =  61617, valuesKVPairs = "{\"0\":\"100163\",\"1\":\"237719\"}")
    private int flowType  = WfpLimitTimeHandleType.FORCE_END.getType();

    /**
     * 提交至指定节点的节点id
     */
    @ElogTransform(name = "提交至指定节点的节点id", labelId =  237683)
    private long flowToNodeId;

    /**
     * 提交至指定节点-节点名称
     */
    @ElogTransform(name = "限时提交至指定节点-节点名称", labelId =  237684)
    private String flowToNodeName;


    /**
     * Like dateFormFieldObj, a list of string-keyed maps kept alongside flowToNodeId and
     * flowToNodeName; nothing here keeps the three in step.
     */
    @ElogTransform(name = "指定节点浏览按钮对象", labelId =  237685, ignore = true)
    private List<Map<String, Object>> flowToNodeObj;

    /**
     * 限时办理时意见内容
     */
    @ElogTransform(name = "意见内容", labelId =  109341)
    private Map<Integer,String> limitRemarkContentMultiLang;

    /**
     * Through ToStringSerializer an id of 123 is written to JSON as "123" rather than the number
     * 123.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public java.time.LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.time.LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public java.time.LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.time.LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * isUsed is a plain int defaulting to 0; no accessor consults it, so other settings keep their
     * values whether it is on or off.
     */
    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * Returns WfpLimitTimeType.ASSIGN_TIME_LIMIT's type code until setLimitTimeType is called; the
     * setter accepts any int, not only the codes listed in valuesKVPairs.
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

    /**
     * The day, hour and minute parts are stored separately and never normalized: 1 day, 30 hours
     * and 90 minutes stays exactly that rather than becoming 2 days 7 hours 30 minutes.
     */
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

    public String getDateFieldFormName() {
        return dateFieldFormName;
    }

    public void setDateFieldFormName(String dateFieldFormName) {
        this.dateFieldFormName = dateFieldFormName;
    }

    public String getFlowToNodeName() {
        return flowToNodeName;
    }

    public void setFlowToNodeName(String flowToNodeName) {
        this.flowToNodeName = flowToNodeName;
    }

    public long getDateField() {
        return dateField;
    }

    public void setDateField(long dateField) {
        this.dateField = dateField;
    }

    /**
     * isOverTimeFlow and flowType are independent ints; flowType keeps its FORCE_END default even
     * while isOverTimeFlow is 0.
     */
    public int getIsOverTimeFlow() {
        return isOverTimeFlow;
    }

    public void setIsOverTimeFlow(int isOverTimeFlow) {
        this.isOverTimeFlow = isOverTimeFlow;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    /**
     * Stays 0 until set; nothing here ties it to the flowType value.
     */
    public long getFlowToNodeId() {
        return flowToNodeId;
    }

    public void setFlowToNodeId(long flowToNodeId) {
        this.flowToNodeId = flowToNodeId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this entity.
     */
    public List<Map<String, Object>> getFlowToNodeObj() {
        return flowToNodeObj;
    }

    public void setFlowToNodeObj(List<Map<String, Object>> flowToNodeObj) {
        this.flowToNodeObj = flowToNodeObj;
    }

    public List<Map<String, Object>> getDateFormFieldObj() {
        return dateFormFieldObj;
    }

    public void setDateFormFieldObj(List<Map<String, Object>> dateFormFieldObj) {
        this.dateFormFieldObj = dateFormFieldObj;
    }

    /**
     * Returns the map itself rather than a copy; its keys are Integers and it is null until set.
     */
    public Map<Integer, String> getLimitRemarkContentMultiLang() {
        return limitRemarkContentMultiLang;
    }

    public void setLimitRemarkContentMultiLang(Map<Integer, String> limitRemarkContentMultiLang) {
        this.limitRemarkContentMultiLang = limitRemarkContentMultiLang;
    }
}
