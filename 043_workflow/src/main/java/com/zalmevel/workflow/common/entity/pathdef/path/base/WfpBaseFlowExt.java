/*
 * Holds extra per-workflow approval settings: node layout mode and whether historical data shows
 * the latest layout, alongside the usual id, timestamps, creator, tenant and delete marker. Long
 * ids are written to JSON as strings, and the two timestamps use the JSR-310 LocalDateTime
 * serializer and deserializer. Every field is hidden from the change log except
 * showLatestLayoutLogName.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * Description: 审批扩展配置表
 * </P>
 */
@ElogTransform(tablename = "wfp_base_flowext", name = "审批扩展配置表", labelId = 97231)
public class WfpBaseFlowExt implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable across class changes.
     */
    private static final long serialVersionUID = -95103306849952250L;
    

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(ignore = true, name = "主键")
    private Long id;
  
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(ignore = true, name = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @ElogTransform(ignore = true, name = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人ID
     */
    @ApiModelProperty(value = "创建人ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(ignore = true, name = "创建人")
    private Long creator;

    /**
     * 租户信息
     */
    @ApiModelProperty(value = "租户信息")
    @ElogTransform(ignore = true, name = "租户key")
    private String tenantKey;

    /**
     * 删除标志
     */
    @ApiModelProperty(value = "删除标志")
    @ElogTransform(ignore = true, name = "删除类型")
    private int deleteType;

    /**
     * 审批流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(ignore = true, name = "审批流id")
    private Long workflowId;


    /**
     * 节点布局模式，1单列，2双列
     */
    @ElogTransform(ignore = true, name = "节点布局模式")
    private Integer nodeLayoutMode;

    /**
     * 历史数据是否读取最新布局
     */
    @ElogTransform(ignore = true, name = "showLatestLayout")
    private Integer showLatestLayout;

    /**
     * 历史数据读取最新表单默认布局
     */
    @ElogTransform(name = "历史数据读取最新表单默认布局", labelId = 95405)
    private String showLatestLayoutLogName;


    /**
     * Boxed, so it is null until a row id is assigned.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * Like createTime, it goes through the explicit JSR-310 pair, so both timestamps share one
     * JSON format.
     */
    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The creator id is a boxed Long written to JSON as a string.
     */
    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * The tenant key is hidden from the change log like the other bookkeeping fields.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Primitive int, so an unset delete marker reads as 0.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Logged text for showLatestLayout; nothing here fills it from that Integer, so callers keep
     * the two in step.
     */
    public String getShowLatestLayoutLogName() {
        return showLatestLayoutLogName;
    }

    public void setShowLatestLayoutLogName(String showLatestLayoutLogName) {
        this.showLatestLayoutLogName = showLatestLayoutLogName;
    }

    /**
     * Boxed and string-serialized like id, and null until set.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Null when unset, which is neither of the two documented modes.
     */
    public Integer getNodeLayoutMode() {
        return nodeLayoutMode;
    }

    public void setNodeLayoutMode(Integer nodeLayoutMode) {
        this.nodeLayoutMode = nodeLayoutMode;
    }

    /**
     * Integer, so it can be null as well as hold a set value; callers must check before unboxing.
     */
    public Integer getShowLatestLayout() {
        return showLatestLayout;
    }

    public void setShowLatestLayout(Integer showLatestLayout) {
        this.showLatestLayout = showLatestLayout;
    }
}
