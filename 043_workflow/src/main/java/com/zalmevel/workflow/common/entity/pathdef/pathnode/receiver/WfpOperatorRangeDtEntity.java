/*
 * Maps one row of the table wfp_operator_range_dt, as named in the class-level ElogTransform
 * annotation, to a mutable bean with getters, setters and a toString. Each field is read and
 * written only through its own accessor pair, and nothing is computed or validated. Jackson
 * annotations decide the JSON form: every long and int field except deleteType is written as a
 * JSON string, and the two timestamps go through the JSR-310 LocalDateTime serializer and
 * deserializer. The ApiModelProperty texts supply the Swagger model description.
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

@ElogTransform(name = "接收人可选范围设置 操作者明细表", tablename = "wfp_operator_range_dt")
public class WfpOperatorRangeDtEntity {


    /**
     * ToStringSerializer writes the id as a JSON string, so a 64-bit value stays exact for
     * JavaScript clients, whose numbers lose precision above 2^53.
     */
    @ElogTransform(name = "主键id",labelId = 72639)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    /**
     * Because the serializer and deserializer are named on the field, Jackson handles
     * LocalDateTime here even if the mapper has no Java time module registered; an unset value
     * stays null and is written as JSON null.
     */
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

    /**
     * Unlike the numeric fields around it, deleteType has no ToStringSerializer, so it appears in
     * JSON as a plain number.
     */
    @ElogTransform(name = "删除类型",labelId = 70106)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key",labelId = 70107)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * mainId and the fields after it have no ElogTransform or ApiModelProperty annotation, only
     * the string serializer.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long mainId;

    /**
     * ToStringSerializer also applies to this int and to the other int fields below, so a client
     * receives an objtype of 3 as "3" rather than 3.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private int objtype;

    @JsonSerialize(using= ToStringSerializer.class)
    private long multiKey;

    @JsonSerialize(using= ToStringSerializer.class)
    private int rolelevel;

    @JsonSerialize(using= ToStringSerializer.class)
    private int joblevel;

    @JsonSerialize(using= ToStringSerializer.class)
    private long multiJobKey;

    @JsonSerialize(using= ToStringSerializer.class)
    private int minSeclevel;

    @JsonSerialize(using= ToStringSerializer.class)
    private int maxSeclevel;

    /**
     * An explicit no-argument constructor. Fields keep Java defaults (0 for numbers, null for
     * tenantKey and the timestamps) until setters run, and Jackson also uses this form to build
     * the object before it fills the fields.
     */
    public WfpOperatorRangeDtEntity() {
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
        // Lists every field in declaration order. Only tenantKey is wrapped in single quotes, so a
        // null key prints as tenantKey='null'.
        return "WfpOperatorRangeDtEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", mainId=" + mainId +
                ", objtype=" + objtype +
                ", multiKey=" + multiKey +
                ", rolelevel=" + rolelevel +
                ", joblevel=" + joblevel +
                ", multiJobKey=" + multiJobKey +
                ", minSeclevel=" + minSeclevel +
                ", maxSeclevel=" + maxSeclevel +
                '}';
    }
}
