/*
 * Carries one additional-operation rule for a workflow: its name, condition key, trigger mode,
 * flags and order, plus the nodes that trigger it and the nodes it acts on. Those nodes are kept
 * both as lists of maps and as lists of ids. The ElogTransform annotations give some fields a
 * display name and label id and mark the others as ignored; the ignored fields are still ordinary
 * bean properties. The getters and setters only store and return values, and the paired lists are
 * not linked to each other.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addOperation;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 附加操作实体
 */
@ElogTransform(tablename = "wfp_addoperation",name="数据规则设置表",labelId = 95342)
public class WfpAddOperationEntity extends BaseEntity implements Serializable{

    /**
     * 工作流id
     */
    @ElogTransform(name="流程id",labelId = 70103)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    /**
     * 附加操作名称
     */
    @ElogTransform(name="附加操作名称",labelId = 95343)
    private String addOperationName;
    /**
     * 条件id
     */
    @ElogTransform(name="条件id",labelId= 70225)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conditionKey;
    /**
     * 触发方式
     */
    @ElogTransform(name="触发方式",labelId = 70395,valuesKVPairs = "{0:57884,1:53465,2:53484,3:58979,4:1075,5:58980,6:57858,7:58981}")
    private Integer triggerMode;
    /**
     * 来源
     */
    @ElogTransform(name="",ignore = true)
    private int addOperationSrc;
    /**
     * 是否开启
     */
    @ElogTransform(name="",ignore = true)
    private int isOpen;
    /**
     * Order value. As a primitive int it starts at 0 and is never null, unlike triggerMode and
     * endExecute.
     */
    @ElogTransform(name="",ignore = true)
    private int orderId;
    /**
     * 执行动作节点
     */
    @ElogTransform(name="数据规则",labelId = 22001)
    private List<Map<String, Object>> performList;
    /**
     * 触发节点
     */
    @ElogTransform(name="触发节点",labelId = 53551)
    private List<Map<String, Object>> objList;

    /**
     * 执行动作的节点id
     */
    @ElogTransform(name="",ignore = true)
    private List<Long> performExecuteList;
    /**
     * 触发节点id
     */
    @ElogTransform(name="",ignore = true)
    private List<Long> objTriggerList;
    /**
     * 数据源
     */
    @ElogTransform(name="",ignore = true)
    private int dataSrc;
    /**
     * 执行端
     */
    @ElogTransform(name="",ignore = true)
    private String client;
    /**
     * 是否结束执行
     */
    @ElogTransform(name="",ignore = true)
    private Boolean endExecute;


    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * Returns the stored list of maps itself. It is not derived from performExecuteList; the two
     * are set separately and may disagree.
     */
    public List<Map<String, Object>> getPerformList() {
        return performList;
    }

    public void setPerformList(List<Map<String, Object>> performList) {
        this.performList = performList;
    }

    public List<Map<String, Object>> getObjList() {
        return objList;
    }

    public void setObjList(List<Map<String, Object>> objList) {
        this.objList = objList;
    }

    /**
     * A boxed Long, unlike the primitive ids elsewhere, so it is null until set and must be
     * checked before it is unboxed into a long.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowid) {
        this.workflowId = workflowid;
    }

    public String getAddOperationName() {
        return addOperationName;
    }

    public void setAddOperationName(String addOperationName) {
        this.addOperationName = addOperationName;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    /**
     * Null when unset; the annotation on the field lists value pairs only for keys 0 through 7.
     */
    public Integer getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(Integer triggerMode) {
        this.triggerMode = triggerMode;
    }

    public int getAddOperationSrc() {
        return addOperationSrc;
    }

    public void setAddOperationSrc(int addOperationSrc) {
        this.addOperationSrc = addOperationSrc;
    }

    /**
     * An int flag rather than a boolean, so any value can be stored; the setter checks nothing.
     */
    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<Long> getPerformExecuteList() {
        return performExecuteList;
    }

    public void setPerformExecuteList(List<Long> performExecuteList) {
        this.performExecuteList = performExecuteList;
    }

    public List<Long> getObjTriggerList() {
        return objTriggerList;
    }

    public void setObjTriggerList(List<Long> objTriggerList) {
        this.objTriggerList = objTriggerList;
    }

    /**
     * A three-state Boolean that is null when never set, so unboxing it directly in an if
     * condition would throw NullPointerException.
     */
    public Boolean getEndExecute() {
        return endExecute;
    }

    public void setEndExecute(Boolean endExecute) {
        this.endExecute = endExecute;
    }
}
