/*
 * Stores, for one workflow node, the settings for viewing form logs: a view type, a node range
 * code and the nodes that were picked. Besides the stored values it carries the picked nodes as
 * raw browser maps and as BrowserEntity objects, plus a text form of the range for the log. Unlike
 * the sibling entities it does not extend BaseEntity and declares its own id, audit and tenant
 * fields as primitives, which default to 0 rather than null. Ids are written to JSON as strings,
 * so 64-bit values keep full precision in JavaScript clients.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * The class-level log annotation links this entity to its table name, and each field below has its
 * own display name and label id.
 */
@ElogTransform(tablename = "wfp_node_formlogrange", name = "表单查看日志范围设置", labelId = 0)
public class WfpFormLogRangeEntity implements Serializable {
    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键",labelId = 11163, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private java.time.LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private java.time.LocalDateTime updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "路径id", ignore = true)
    private long workflowId;

    /**
     * 节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", ignore = true)
    private long nodeId;

    /**
     * Range mode is held as an int; the log mapping lists the codes 0, 1 and 2 with one label id
     * each, and any other value has no entry there.
     */
    @ElogTransform(name = "节点范围", labelId = 56355, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int rangeSelect;

    /**
     * Kept as one long, while the picked nodes themselves are held in the two list fields below.
     */
    @ElogTransform( name = "节点数据多选", ignore = true)
    private long rangeNodeMulti;

    /**
     * Uses the same display name and label id as rangeSelect, so the log can show readable text
     * for the node range next to the coded value.
     */
    @ElogTransform(name = "节点范围", labelId = 56355)
    private String nodeRangeLogValue;

    /**
     * Holds browser data as untyped maps, while nodeMultiList below holds it as BrowserEntity
     * objects; both lists are null until set.
     */
    @ElogTransform( name = "节点数据多选浏览按钮", ignore = true)
    private List<Map<String, Object>> converNodeMultiBrowser;

    @ElogTransform( name = "节点数据多选浏览按钮", ignore = true)
    private List<BrowserEntity> nodeMultiList;

    /**
     * The log mapping lists FIELD_AUTH and NODE_RANGE; the field is null until set because it has
     * no default.
     */
    @ElogTransform(name = "查看类型", labelId = 122279, valuesKVPairs = "{\"FIELD_AUTH\":\"133645\",\"NODE_RANGE\":\"133646\"}")
    private WfpFormLogViewTypeEnum viewType;

    /**
     * The only field here with an initialiser.
     */
    private boolean oldData = false;

    /**
     * id is a primitive long, so a new entity reports 0 rather than null until it is set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Both timestamps are LocalDateTime values with no zone, read and written through the jsr310
     * serializer pair on the fields.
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * deleteType is an int that defaults to 0; this entity stores it but never acts on it.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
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

    public int getRangeSelect() {
        return rangeSelect;
    }

    public void setRangeSelect(int rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    public long getRangeNodeMulti() {
        return rangeNodeMulti;
    }

    public void setRangeNodeMulti(long rangeNodeMulti) {
        this.rangeNodeMulti = rangeNodeMulti;
    }

    public List<Map<String, Object>> getConverNodeMultiBrowser() {
        return converNodeMultiBrowser;
    }

    public void setConverNodeMultiBrowser(List<Map<String, Object>> converNodeMultiBrowser) {
        this.converNodeMultiBrowser = converNodeMultiBrowser;
    }

    public List<BrowserEntity> getNodeMultiList() {
        return nodeMultiList;
    }

    public void setNodeMultiList(List<BrowserEntity> nodeMultiList) {
        this.nodeMultiList = nodeMultiList;
    }

    public WfpFormLogViewTypeEnum getViewType() {
        return viewType;
    }

    public void setViewType(WfpFormLogViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public String getNodeRangeLogValue() {
        return nodeRangeLogValue;
    }

    public void setNodeRangeLogValue(String nodeRangeLogValue) {
        this.nodeRangeLogValue = nodeRangeLogValue;
    }

    /**
     * isOldData follows the boolean getter naming, so bean tools map it to the property oldData.
     */
    public boolean isOldData() {
        return oldData;
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }
}
