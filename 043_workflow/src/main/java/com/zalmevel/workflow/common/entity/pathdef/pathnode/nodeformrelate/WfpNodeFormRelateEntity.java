/*
 * Holds ids for a workflow, node, layout, permission, related form and request, along with
 * timestamps, creator, int and Integer flags, text fields and a nested NodeLayoutSyncParam, as a
 * Serializable bean. Every long field is written to JSON as a string through ToStringSerializer,
 * and the two LocalDateTime fields name the jsr310 serializer and deserializer directly. In their
 * ElogTransform annotations, only the five LogName text fields lack ignore = true, each carrying
 * its own name and labelId. Primitive fields read 0 when never set, while the boxed Integer and
 * Long fields read null.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutSyncParam;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The class-level tablename, name and labelId sit alongside the per-field ElogTransform entries
 * below, which reuse the same name, ignore and labelId attributes.
 */
@ElogTransform(tablename = "wfp_node_form_relate",name = "节点表单关联关系表" , labelId = 97232)
public class WfpNodeFormRelateEntity implements Serializable {

    /**
     * ToStringSerializer turns the long into JSON text, e.g. 1234567890123456789 becomes
     * "1234567890123456789", so JSON readers that parse numbers as doubles cannot round it.
     */
    @ElogTransform(name = "id",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Because the jsr310 pair is named on the field itself, converting this value does not depend
     * on a JavaTimeModule being registered on the ObjectMapper.
     */
    @ElogTransform(name = "createTime",ignore = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "updateTime",ignore = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "creator",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * Primitive int, so an entity built without a value reports 0 rather than null.
     */
    @ElogTransform(name = "deleteType",ignore = true)
    private int deleteType;

    @ElogTransform(name = "tenantKey",ignore = true)
    private String tenantKey;

    @ElogTransform(name = "workflowId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ElogTransform(name = "layoutId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
	private long layoutId;

    @ElogTransform(name = "nodeId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ElogTransform(name = "permissionId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long permissionId;

    /**
     * 关联表单
     */
    @ElogTransform(name = "relateFormId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private long relateFormId;

    /**
     * Stored as an int, not a boolean; its getter is named isAllowModify, see the note there.
     */
    @ElogTransform(name = "allowModify",ignore = true)
    private int allowModify;

    /**
     * Boxed, unlike allowModify, so it reads null until setEnableNodePermission is called.
     */
    @ElogTransform(name = "enableNodePermission",ignore = true)
    private Integer enableNodePermission;

    @ElogTransform(name = "copyType",ignore = true)
    private String copyType;

    @ElogTransform(name = "mLayoutMode",ignore = true)
    private Integer mLayoutMode;

    /**
     * Boxed Long, so it can be null, unlike the primitive layoutId, which defaults to 0. For a
     * null value Jackson writes JSON null instead of calling ToStringSerializer.
     */
    @ElogTransform(name = "mLayoutId",ignore = true)
	@JsonSerialize(using = ToStringSerializer.class)
    private Long mLayoutId;

    @ElogTransform(name = "scaling",ignore = true)
    private Integer scaling;


    /**
     * Stays null unless setSyncParam is called, so code reading getSyncParam has to handle null.
     */
    @ElogTransform(name = "",ignore = true)
    private NodeLayoutSyncParam syncParam;

    @ElogTransform(name = "",ignore = true)
    private int operateType;

    /**
     * 用于记录显示布局日志
     */
    @ElogTransform(name = "显示布局设置", labelId = 94348)
    private String layoutIdLogName;

     /**
     * 允许修改审批内容日志
     */
    @ElogTransform(name = "允许修改审批表内容", labelId = 69260)
    private String allowModifyLogName;

    /**
     * 开启节点表单字段权限设置
     */
    @ElogTransform(name = "开启节点表单字段权限设置", labelId = 94351)
    private String enableNodePermLogName;

    /**
     * 移动端显示布局日志
     */
    @ElogTransform(name = "移动端显示布局", labelId = 143397)
    private String mLayoutModeLogName;

    /**
     * 移动端独立布局日志
     */
    @ElogTransform(name = "移动端独立布局", labelId = 143398)
    private String mLayoutIdLogName;


    /**
     * Like the other long fields it is emitted as JSON text, so an entity that never received a
     * requestId serializes it as "0".
     */
    @ElogTransform(name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public NodeLayoutSyncParam getSyncParam() {
        return syncParam;
    }

    public void setSyncParam(NodeLayoutSyncParam syncParam) {
        this.syncParam = syncParam;
    }

    public Integer getScaling() {
        return scaling;
    }

    public void setScaling(Integer scaling) {
        this.scaling = scaling;
    }

    public String getmLayoutModeLogName() {
        return mLayoutModeLogName;
    }

    public void setmLayoutModeLogName(String mLayoutModeLogName) {
        this.mLayoutModeLogName = mLayoutModeLogName;
    }

    public String getmLayoutIdLogName() {
        return mLayoutIdLogName;
    }

    public void setmLayoutIdLogName(String mLayoutIdLogName) {
        this.mLayoutIdLogName = mLayoutIdLogName;
    }

    /**
     * Jackson derives the JSON key mLayoutMode from getmLayoutMode because the character after get
     * is already lower case, and setmLayoutMode maps to the same key.
     */
    public Integer getmLayoutMode() {
        return mLayoutMode;
    }

    public void setmLayoutMode(Integer mLayoutMode) {
        this.mLayoutMode = mLayoutMode;
    }

    public Long getmLayoutId() {
        return mLayoutId;
    }

    public void setmLayoutId(Long mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public String getCopyType() {
        return copyType;
    }

    public void setCopyType(String copyType) {
        this.copyType = copyType;
    }

    public String getLayoutIdLogName() {
        return layoutIdLogName;
    }

    public void setLayoutIdLogName(String layoutIdLogName) {
        this.layoutIdLogName = layoutIdLogName;
    }

    public String getAllowModifyLogName() {
        return allowModifyLogName;
    }

    public void setAllowModifyLogName(String allowModifyLogName) {
        this.allowModifyLogName = allowModifyLogName;
    }

    public String getEnableNodePermLogName() {
        return enableNodePermLogName;
    }

    public void setEnableNodePermLogName(String enableNodePermLogName) {
        this.enableNodePermLogName = enableNodePermLogName;
    }

    public Integer getEnableNodePermission() {
        return enableNodePermission;
    }

    public void setEnableNodePermission(Integer enableNodePermission) {
        this.enableNodePermission = enableNodePermission;
    }

    @JsonProperty("allowModify")
    public int isAllowModify() {
        return allowModify;
    }
    
    public void setAllowModify(int allowModify) {
        this.allowModify = allowModify;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    
    public long getNodeId() {
        return nodeId;
    }

    
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    
    public long getLayoutId() {
        return layoutId;
    }

    
    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    
    public long getPermissionId() {
        return permissionId;
    }

    
    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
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


    
    /**
     * Defaults to 0 when unset and, like every long here, is emitted as a JSON string.
     */
    public long getRelateFormId() {
        return relateFormId;
    }

    
    public void setRelateFormId(long relateFormId) {
        this.relateFormId = relateFormId;
    }

    
    public long getRequestId() {
        return requestId;
    }

    
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
