/*
 * Maps one row of wfp_receiver_range_dt, as named in the class-level ElogTransform, as a plain
 * bean. Each row holds audit columns and a tenant key, a mainId, and the values modetype, objtype,
 * multiKey, rolelevel, joblevel, multiJobKey, relationship, minSeclevel and maxSeclevel. Nothing
 * is derived or checked: each field is set and read through its own accessor pair and listed in
 * toString. Only the long fields carry ToStringSerializer, so ids and keys reach JSON as strings
 * while every int field stays a JSON number.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

@ElogTransform(name = "接受人可选范围设置明细表",tablename = "wfp_receiver_range_dt")
public class WfpReceiverRangeDtEntity {
    /**
     * Serialized as a string by ToStringSerializer, so JavaScript JSON parsers do not round the
     * 64-bit id.
     */
    @ElogTransform(name = "主键id",labelId = 72639)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "创建时间",labelId = 66132)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间",labelId = 70117)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人id",labelId = 79585)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型",labelId = 70106)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key",labelId = 70107)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * mainId is a long and, like id, goes to JSON as a string. It carries no ElogTransform
     * annotation, unlike the audit fields above.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long mainId;

    @ApiModelProperty(value = "模式")
    private int modetype;

    /**
     * Unlike the field of the same name in WfpOperatorRangeDtEntity, objtype here has no
     * ToStringSerializer, so a value of 3 is written as 3, not "3". The same contrast holds for
     * rolelevel, joblevel, minSeclevel and maxSeclevel.
     */
    private int objtype;

    /**
     * multiKey and multiJobKey, like the other longs, go out as JSON strings, so large values stay
     * exact.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long multiKey;

    private int rolelevel;

    private int joblevel;

    @JsonSerialize(using= ToStringSerializer.class)
    private long multiJobKey;

    /**
     * relationship has no counterpart in WfpOperatorRangeDtEntity. Together with modetype, it is
     * one of the two int fields this entity adds to that class's field list.
     */
    private int relationship;

    private int minSeclevel;

    private int maxSeclevel;

    /**
     * A no-argument constructor. Primitives start at 0 and tenantKey and the timestamps at null
     * until setters or Jackson assign them.
     */
    public WfpReceiverRangeDtEntity() {
    }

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

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public int getModetype() {
        return modetype;
    }

    public void setModetype(int modetype) {
        this.modetype = modetype;
    }

    public int getObjtype() {
        return objtype;
    }

    public void setObjtype(int objtype) {
        this.objtype = objtype;
    }

    public long getMultiKey() {
        return multiKey;
    }

    public void setMultiKey(long multiKey) {
        this.multiKey = multiKey;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public int getJoblevel() {
        return joblevel;
    }

    public void setJoblevel(int joblevel) {
        this.joblevel = joblevel;
    }

    public long getMultiJobKey() {
        return multiJobKey;
    }

    public void setMultiJobKey(long multiJobKey) {
        this.multiJobKey = multiJobKey;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getMinSeclevel() {
        return minSeclevel;
    }

    public void setMinSeclevel(int minSeclevel) {
        this.minSeclevel = minSeclevel;
    }

    public int getMaxSeclevel() {
        return maxSeclevel;
    }

    public void setMaxSeclevel(int maxSeclevel) {
        this.maxSeclevel = maxSeclevel;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order, with only tenantKey quoted. Primitive
        // fields print 0 when never set.
        return "WfpReceiverRangeDtEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", mainId=" + mainId +
                ", modetype=" + modetype +
                ", objtype=" + objtype +
                ", multiKey=" + multiKey +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", multiJobKey=" + multiJobKey +
                ", relationship=" + relationship +
                ", minSeclevel=" + minSeclevel +
                ", maxSeclevel=" + maxSeclevel +
                '}';
    }
}
