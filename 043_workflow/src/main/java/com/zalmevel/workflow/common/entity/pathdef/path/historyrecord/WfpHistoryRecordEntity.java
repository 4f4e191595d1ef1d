/*
 * Holds one row of the history request settings table for a workflow: record metadata, an enabled
 * switch, and several forms of the selected display fields. These forms are a foreign key, a
 * stored string, a list of context ids, legacy migration text and a text for the operation log.
 * Three constructors build a blank instance, one keyed only by workflow id, or one that also
 * carries the enabled flag and the selected contexts. Jackson, Swagger and ElogTransform
 * annotations control JSON output, API docs and operation log labels; the class itself only stores
 * values.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.historyrecord;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @desc: 流程设置-历史申请，表对应实体类
 */

@ApiModel("历史申请设置实体类")
@ElogTransform(name = "历史申请设置实体类", tablename = "wfp_history_record", labelId = 70255)
public class WfpHistoryRecordEntity implements Serializable {

    /**
     * ToStringSerializer sends the long as a JSON string, so id 42 is written as "42".
     */
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("id")
    private long id;

    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("流程id")
    private long workflowId;

    /**
     * ToStringSerializer writes the timestamp in the ISO-8601 text form of LocalDateTime.toString.
     * No deserializer is named on this field or on updateTime.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("创建时间")
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;

    /**
     * This is a boxed Long, unlike the primitive id fields, so it stays null until set. Jackson
     * writes a null value as JSON null without passing it to ToStringSerializer.
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * deleteType and tenantKey carry no annotations, so they use the mapper's default JSON
     * handling and get no ElogTransform label.
     */
    private Integer deleteType;

    private String tenantKey;

    /**
     * The valuesKVPairs map covers 1 and 0, each paired with a label id. As an int, this field
     * reads 0 on any instance built without a value, and it is written to JSON as "0" or "1".
     */
    @ElogTransform(name = "启用历史申请设置", labelId = 63639, valuesKVPairs = "{\"1\":\"107\",\"0\":\"56887\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("启用历史申请设置")
    private int enabled;

    /**
     * A nullable Long that is sent as a JSON string when present, for example 9 becomes "9".
     */
    @ElogTransform(name = "存储显示字段的外键id", labelId = 70191, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("存储显示字段的外键id")
    private Long contextMultiKey;

    @ElogTransform(name = "用于回显和存储值", labelId = 70191, ignore = true)
    @ApiModelProperty("用于回显和存储值")
    private String selectContexts;

    /**
     * The serializer is set with contentUsing, so each id is written as a string inside a JSON
     * array. For example, ids 5 and 7 become ["5","7"].
     */
    @ApiModelProperty("字段id转成后的上下文id")
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> contextIds;

    /**
     * Kept as a String, while the current key field contextMultiKey is a Long.
     */
    @ApiModelProperty("数据迁移老的历史申请数据")
    private String oldContextMultiKey;

    /**
     * Among the fields that describe the selected display fields, this is the only one whose
     * ElogTransform has no ignore flag.
     */
    @ElogTransform(name = "显示字段", labelId = 59183)
    @ApiModelProperty("显示字段")
    private String optLogDesc;

    /**
     * No annotation and no constructor touches this field, so it stays 0 until setDatasrc is
     * called.
     */
    private int datasrc;

    public WfpHistoryRecordEntity() {
    }

    /**
     * The Long argument is unboxed into the primitive workflowId field, so passing null throws
     * NullPointerException. Every field not named here keeps its default: 0, null or an empty
     * value.
     */
    public WfpHistoryRecordEntity(Long workflowId, int enabled, String selectContexts) {
        this.workflowId = workflowId;
        this.enabled = enabled;
        this.selectContexts = selectContexts;
    }

    /**
     * The same unboxing applies here: a null workflowId throws NullPointerException before the
     * object is usable.
     */
    public WfpHistoryRecordEntity(Long workflowId) {
        this.workflowId = workflowId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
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

    /**
     * Returns null when the creator was never set, whereas getId returns 0 in that case.
     */
    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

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

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public Long getContextMultiKey() {
        return contextMultiKey;
    }

    public void setContextMultiKey(Long contextMultiKey) {
        this.contextMultiKey = contextMultiKey;
    }

    public String getSelectContexts() {
        return selectContexts;
    }

    public void setSelectContexts(String selectContexts) {
        this.selectContexts = selectContexts;
    }

    public String getOldContextMultiKey() {
        return oldContextMultiKey;
    }

    public void setOldContextMultiKey(String oldContextMultiKey) {
        this.oldContextMultiKey = oldContextMultiKey;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public List<Long> getContextIds() {
        return contextIds;
    }

    public void setContextIds(List<Long> contextIds) {
        this.contextIds = contextIds;
    }

    public String getOptLogDesc() {
        return optLogDesc;
    }

    public void setOptLogDesc(String optLogDesc) {
        this.optLogDesc = optLogDesc;
    }
}
