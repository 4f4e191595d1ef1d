/*
 * Holds one row of the handwritten-signature setting for the wfp_apply_handsign table: two int
 * switches, one for PC and one for mobile, plus a module number and the usual audit fields. It is
 * a mutable bean with getters and setters only, and it has no defaults beyond Java's zero and
 * null.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * //wfp_apply_handsign
 */
@ElogTransform(tablename = "wfp_apply_handsign", name = "手写签批设置表", labelId = 115250)
public class WfpHandSignatureSetEntity  implements Serializable {

    /**
     * ToStringSerializer writes id as a JSON string, so large values survive clients that parse
     * numbers as doubles; creator below gets the same treatment.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private long id;
    /**
     * The jsr310 serializer pair writes and reads both timestamps as local date-times without an
     * offset.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;
    /**
     * tenantKey and deleteType, unlike id, the timestamps and creator, are not marked ignore.
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    @ElogTransform(name = "删除类型",labelId = 70106)
    private int deleteType;
    /**
     * Each switch lists only the keys 0 and 1 in valuesKVPairs, and the setters accept any int
     * without checking.
     */
    @ElogTransform(name = "允许PC端使用手写签批",labelId = 118092,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int pcEnable;
    @ElogTransform(name = "允许移动端使用手写签批",labelId = 118093,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int mobileEnable;

    /**
     * Unlike in the electronic-signature setting, sdkModule carries no ignore flag here.
     */
    @ElogTransform(name = "所属模块")
    private int sdkModule;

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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getPcEnable() {
        return pcEnable;
    }

    public void setPcEnable(int pcEnable) {
        this.pcEnable = pcEnable;
    }

    public int getMobileEnable() {
        return mobileEnable;
    }

    public void setMobileEnable(int mobileEnable) {
        this.mobileEnable = mobileEnable;
    }

    /**
     * An instance that was never given a module reports 0 here.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
