/*
 * MyBatis-Plus entity for the wfc_subrequest_task table, one row per record of module data
 * asynchronously submitting a sub-flow. Each field is tied to its column by @TableField, and most
 * of them also carry Swagger @ApiModelProperty metadata for generated API docs. The class extends
 * BaseEntity and adds only fields and plain accessors, so any status transitions or batching logic
 * live in the code that loads and saves these rows.
 */
package com.zalmevel.workflow.common.entity.subrequest;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * <p>
 * 模块数据异步提交子流程任务执行记录
 * </p>
 *
 */
@TableName("wfc_subrequest_task")
public class SubRequestTaskEntity extends BaseEntity {
    /**
     * The explicit column is required because MyBatis-Plus's default camel-to-underscore mapping
     * would turn subSetDetailId into sub_set_detail_id, while the table uses subsetdetailid; the
     * same holds for subsetid, trinodeid, mainrequestid and subworkflowid.
     */
    @TableField("subsetdetailid")
    @ApiModelProperty(name = "subSetDetailId", value = "触发子流程详细设置ID", dataType = "Long", example = "subSetDetailId")
    private Long subSetDetailId;
    @TableField("subsetid")
    @ApiModelProperty(name = "subSetId", value = "触发子流程设置ID", dataType = "Long", example = "subSetId")
    private Long subSetId;
    @TableField("trinodeid")
    @ApiModelProperty(name = "triNodeId", value = "触发子流程节点ID", dataType = "Long", example = "triNodeId")
    private Long triNodeId;
    @TableField("mainrequestid")
    @ApiModelProperty(name = "mainRequestId", value = "主流程RequestId", dataType = "Long", example = "mainRequestId")
    private Long mainRequestId;
    /**
     * trigger_time, creator_id, task_status, record_desc, is_restart and split_value already match
     * the default camelCase mapping, so here the annotation only states the column explicitly.
     */
    @TableField("trigger_time")
    @ApiModelProperty(name = "triggerTime", value = "触发子流程时间", dataType = "Date", example = "triggerTime")
    private Date triggerTime;
    @TableField("creator_id")
    @ApiModelProperty(name = "creatorId", value = "子流程创建人Id", dataType = "Long", example = "creatorId")
    private Long creatorId;
    @TableField("subworkflowid")
    @ApiModelProperty(name = "subWorkflowId", value = "子流程worklflowId", dataType = "Long", example = "subWorkflowId")
    private Long subWorkflowId;
    /**
     * A boxed Integer, so it can stay null and be skipped by MyBatis-Plus's default not-null
     * update strategy; a primitive could not be left out that way.
     */
    @TableField("task_status")
    @ApiModelProperty(name = "taskStatus", value = "异步任务执行状态", dataType = "Integer", example = "taskStatus")
    private Integer taskStatus;
    /**
     * Typed Integer in both Java and the Swagger metadata, so any remark is stored as a numeric
     * code rather than text.
     */
    @TableField("record_desc")
    @ApiModelProperty(name = "recordDesc", value = "异步任务执行状态备注", dataType = "Integer", example = "recordDesc")
    private Integer recordDesc;
    /**
     * Held as an Integer code rather than a boolean, matching the record object's isRestart.
     */
    @TableField("is_restart")
    @ApiModelProperty(name = "isRestart", value = "是否重新触发", dataType = "Integer", example = "isRestart")
    private Integer isRestart;
    /**
     * The Swagger example values repeat the property name rather than giving a sample value.
     */
    @TableField("split_value")
    @ApiModelProperty(name = "splitValue", value = "可区分字段值", dataType = "String", example = "splitValue")
    private String splitValue;
    /**
     * A primitive int is never null, so under MyBatis-Plus's default not-null strategy an update
     * always writes it, and a fresh object writes 0.
     */
    @TableField("batch_number")
    private int batchNumber;
    /**
     * triData, mappingData and users have no Swagger metadata, so they appear in generated docs
     * without descriptions; each is stored as a single string column.
     */
    @TableField("tri_data")
    private String triData;
    @TableField("mapping_data")
    private String mappingData;
    @TableField("users")
    private String users;

    public Long getSubSetDetailId() {
        return subSetDetailId;
    }

    public void setSubSetDetailId(Long subSetDetailId) {
        this.subSetDetailId = subSetDetailId;
    }

    public Long getTriNodeId() {
        return triNodeId;
    }

    public void setTriNodeId(Long triNodeId) {
        this.triNodeId = triNodeId;
    }

    public Long getMainRequestId() {
        return mainRequestId;
    }

    public void setMainRequestId(Long mainRequestId) {
        this.mainRequestId = mainRequestId;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Long getSubWorkflowId() {
        return subWorkflowId;
    }

    public void setSubWorkflowId(Long subWorkflowId) {
        this.subWorkflowId = subWorkflowId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getRecordDesc() {
        return recordDesc;
    }

    public void setRecordDesc(Integer recordDesc) {
        this.recordDesc = recordDesc;
    }

    public Integer getIsRestart() {
        return isRestart;
    }

    public void setIsRestart(Integer isRestart) {
        this.isRestart = isRestart;
    }

    public Long getSubSetId() {
        return subSetId;
    }

    public void setSubSetId(Long subSetId) {
        this.subSetId = subSetId;
    }

    public String getSplitValue() {
        return splitValue;
    }

    public void setSplitValue(String splitValue) {
        this.splitValue = splitValue;
    }

    /**
     * Returns 0 for an entity whose batch number was never set.
     */
    public int getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getTriData() {
        return triData;
    }

    public void setTriData(String triData) {
        this.triData = triData;
    }

    public String getMappingData() {
        return mappingData;
    }

    public void setMappingData(String mappingData) {
        this.mappingData = mappingData;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
