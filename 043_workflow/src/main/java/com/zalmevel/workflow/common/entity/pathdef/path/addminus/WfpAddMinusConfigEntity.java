/*
 * Holds one row of the add/minus-approval configuration for a workflow. For to-do items it keeps a
 * sign attribute and a default both for approvers added at the item's own node and for approvers
 * added at other nodes; for done items it keeps one attribute and its default. Each attribute is
 * an int code taken from a WfpAddMinusSignAttrEnum id, and the static init factory fills all six
 * with fixed starting codes for a given workflow id. Jackson annotations control how ids and
 * timestamps are written to JSON. ElogTransform annotations label every field, and the six sign
 * attributes are the only fields not marked ignore.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addminus;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusSignAttrEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>Description: 加减签</p>
 */
@ElogTransform(tablename = "wfp_add_minus_config",name = "工作流加减审配置表")
public class WfpAddMinusConfigEntity implements Serializable {
    /**
     * Written to JSON as a string, so an id of 123 becomes "123". Long ids above 2^53 keep every
     * digit for clients that read JSON numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    private long id;
    /**
     * Both timestamps name the jsr310 LocalDateTime serializer and deserializer directly, so
     * Jackson uses them for these fields whatever the mapper's default handling of Java time types
     * is.
     */
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间",labelId = 70117,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * Also written as a JSON string; init leaves it at 0.
     */
    @ElogTransform(name = "创建人id",labelId = 79585,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    private int deleteType;
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    private String tenantKey;
    /**
     * Ties this config to its workflow. It is the only key init sets, and it is written as a JSON
     * string like id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "",labelId = -1,ignore = true)
    private long workflowId;
    /**
     * Sign attribute for approvers added on a to-do item at the node where the item sits.
     * valuesKVPairs lists codes 1 to 6 as keys, the same list used by the other five attributes.
     * init sets FOLLOW_OPERATOR.
     */
    @ElogTransform(name = "待办加审-所在节点加审人员会签属性",labelId = 281858,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int todoSignAttr;
    @ElogTransform(name = "待办加审-所在节点加审人员默认会签属性",labelId = 281859,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int todoSignAttrDef;
    /**
     * The same setting for approvers added on a to-do item at a node other than the item's own;
     * init sets USER_SELECT.
     */
    @ElogTransform(name = "待办加审-非所在节点加审人员会签属性",labelId = 281860,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int todoNoSignAttr;
    @ElogTransform(name = "待办加审-非所在节点加审人员默认会签属性",labelId = 281861,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int todoNoSignAttrDef;
    /**
     * Sign attribute for approvers added from a done item. init sets USER_SELECT here and SIGN in
     * doneSignAttrDef.
     */
    @ElogTransform(name = "已办加审-加审人员会签属性",labelId = 281862,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int doneSignAttr;
    @ElogTransform(name = "已办加审-加审人员默认会签属性",labelId = 281863,valuesKVPairs = "{\"1\":\"281854\",\"2\":\"156630\",\"3\":\"57995\",\"4\":\"57996\",\"5\":\"58919\",\"6\":\"91706\"}")
    private int doneSignAttrDef;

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

    public int getTodoSignAttr() {
        return todoSignAttr;
    }

    public void setTodoSignAttr(int todoSignAttr) {
        this.todoSignAttr = todoSignAttr;
    }

    public int getTodoSignAttrDef() {
        return todoSignAttrDef;
    }

    public void setTodoSignAttrDef(int todoSignAttrDef) {
        this.todoSignAttrDef = todoSignAttrDef;
    }

    public int getTodoNoSignAttr() {
        return todoNoSignAttr;
    }

    public void setTodoNoSignAttr(int todoNoSignAttr) {
        this.todoNoSignAttr = todoNoSignAttr;
    }

    public int getTodoNoSignAttrDef() {
        return todoNoSignAttrDef;
    }

    public void setTodoNoSignAttrDef(int todoNoSignAttrDef) {
        this.todoNoSignAttrDef = todoNoSignAttrDef;
    }

    public int getDoneSignAttr() {
        return doneSignAttr;
    }

    public void setDoneSignAttr(int doneSignAttr) {
        this.doneSignAttr = doneSignAttr;
    }

    public int getDoneSignAttrDef() {
        return doneSignAttrDef;
    }

    public void setDoneSignAttrDef(int doneSignAttrDef) {
        this.doneSignAttrDef = doneSignAttrDef;
    }

    @Override
    public String toString() {
        return "WfpAddMinusConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", todoSignAttr=" + todoSignAttr +
                ", todoSignAttrDef=" + todoSignAttrDef +
                ", todoNoSignAttr=" + todoNoSignAttr +
                ", todoNoSignAttrDef=" + todoNoSignAttrDef +
                ", doneSignAttr=" + doneSignAttr +
                ", doneSignAttrDef=" + doneSignAttrDef +
                '}';
    }

    /**
     * Builds a new config for workflowId with the starting sign attributes. id, both timestamps,
     * creator, deleteType and tenantKey stay at 0 or null, so callers that need them must set them
     * afterwards.
     */
    public static WfpAddMinusConfigEntity init(long workflowId){
        WfpAddMinusConfigEntity entity = new WfpAddMinusConfigEntity();
        entity.setWorkflowId(workflowId);
        // Stores each constant's getId value rather than the enum itself, so these int fields hold
        // whatever number getId returns.
        entity.setTodoSignAttr(WfpAddMinusSignAttrEnum.FOLLOW_OPERATOR.getId());
        entity.setTodoSignAttrDef(WfpAddMinusSignAttrEnum.SIGN.getId());
        entity.setTodoNoSignAttr(WfpAddMinusSignAttrEnum.USER_SELECT.getId());
        entity.setTodoNoSignAttrDef(WfpAddMinusSignAttrEnum.SIGN.getId());
        entity.setDoneSignAttr(WfpAddMinusSignAttrEnum.USER_SELECT.getId());
        entity.setDoneSignAttrDef(WfpAddMinusSignAttrEnum.SIGN.getId());
        return entity;
    }
}
