/*
 * Holds one external-form configuration row for a workflow: its id and audit columns, the workflow
 * id, the API parameters and a switch for a custom detail-page URL. It also carries the PC and
 * mobile URL fields it inherits from WfpExternalFormParamEntity. Jackson reads and writes it as
 * JSON. The ElogTransform annotations on the class and fields supply the table name and the labels
 * used when the row is logged.
 */
package com.zalmevel.workflow.common.entity.formdef.externalform;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Names the table wfp_external_form_config; the base class adds the URL fields, so a serialized
 * instance carries both sets.
 */
@ElogTransform(tablename = "wfp_external_form_config",name = "工作流外部表单配置表")
public class WfpExternalFormConfigEntity extends WfpExternalFormParamEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;
    /**
     * , '创建时间'
     */
    @ElogTransform(name = "创建时间",labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * , '修改时间'
     */
    @ElogTransform(name = "修改时间",labelId = 70117, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * , '创建人id'
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * , '删除类型'
     */
    @ElogTransform(name = "删除类型",labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * , '租户key'
     */
    @ElogTransform(name = "租户key",labelId = 70107, ignore = true)
    private String tenantKey;


    /**
     * 工作流id
     */
    @ElogTransform(name = "工作流id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 接口参数
     */
    @ElogTransform(name = "接口参数", labelId = -1,ignore = true)
    private String apiParams;

    /**
     * 启用流程详情页地址设置
     */
    @ElogTransform(name = "启用流程详情页地址设置", labelId = 219358, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableCustomUrl;

    /**
     * Log text for the API parameters, kept apart from apiParams; nothing in this class fills it
     * from apiParams, so it stays null until setApiParamsLog is called.
     */
    @ElogTransform(name = "动作流参数设置",labelId = 217967)
    private String apiParamsLog;

    /**
     * The id is a primitive long, so an unset id reads as 0. Its ToStringSerializer writes it to
     * JSON as a string, e.g. 123 as "123", so ids above 2^53 keep every digit in JavaScript
     * clients.
     */
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    /**
     * createTime and updateTime name the jsr310 LocalDateTime serializer and deserializer on the
     * field, so they round-trip through Jackson without a JavaTimeModule registered on the mapper.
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
    /**
     * The workflow id, like the other long ids here, reaches JSON as a string and reads 0 when
     * never set.
     */
    public long getWorkflowId() {
        return workflowId;
    }
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
    public String getApiParams() {
        return apiParams;
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }

    /**
     * enableCustomUrl is logged through valuesKVPairs, which maps a stored 0 or 1 to a label id;
     * other values have no entry in that map, and an unset field reads as 0.
     */
    public int getEnableCustomUrl() {
        return enableCustomUrl;
    }

    public void setEnableCustomUrl(int enableCustomUrl) {
        this.enableCustomUrl = enableCustomUrl;
    }

    public String getApiParamsLog() {
        return apiParamsLog;
    }

    public void setApiParamsLog(String apiParamsLog) {
        this.apiParamsLog = apiParamsLog;
    }

    @Override
    public String toString() {
        // Built only from fields declared in this class, and leaves out apiParamsLog; the
        // inherited URL fields do not appear.
        return "WfpExternalFormConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", apiParams='" + apiParams + '\'' +
                ", enableCustomUrl='" + enableCustomUrl + '\'' +
                '}';
    }
}
