/*
 * Holds one row of the wfp_flowpage_margin table: the default page margins for approval forms,
 * plus the tenant and audit columns. It is a mutable bean with no logic of its own. Jackson reads
 * and writes it through the getters and setters, and Swagger documents the fields. The
 * ElogTransform annotations tag the class with the table name and each field with a label id, and
 * flag the audit columns as ignore.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 应用设置-审批表单默认页边距设置
 */
@ApiModel("应用设置-审批表单默认页边距设置")
@ElogTransform(tablename = "wfp_flowpage_margin", name = "审批表单默认页边距设置",labelId = 117615)
public class WfpDefaultMarginConfigEntity implements Serializable {

    /**
     * Written through ToStringSerializer, so JSON carries the id as a string such as "123" rather
     * than as a number. This keeps 64-bit values above 2^53 exact for clients that parse numbers
     * as doubles. Being a primitive long, an unset id is 0, never null.
     */
    @ApiModelProperty("ID")
    @ElogTransform(name = "主键",labelId = 11163,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Converted by the JSR-310 LocalDateTime serializer and deserializer. No pattern is fixed
     * here, so the wire form follows the mapper's settings; the field is null until set.
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间",labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Creator's user id, written to JSON as a string for the same reason as id.
     */
    @ApiModelProperty("创建人id")
    @ElogTransform(name = "创建人",labelId = 56187,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * Deletion flag stored as an int; a freshly built instance holds 0.
     */
    @ApiModelProperty("是否删除")
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    private int deleteType;

    @ApiModelProperty("租户KEY")
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * Margin mode. valuesKVPairs lists exactly three stored codes, 0, 1 and 2, each mapped to a
     * label id, so any other value has no entry in that table. Unlike the audit columns above,
     * this field and the four margins carry no ignore flag.
     */
    @ApiModelProperty("模式选择")
    @ElogTransform(name = "模式选择",labelId = 84642,valuesKVPairs = "{\"0\":\"115481\",\"1\":\"115482\",\"2\":\"115483\"}")
    private int mType;

    /**
     * Top margin. The four margins are plain ints, and this class checks no unit, range or sign,
     * so a negative value is stored as given.
     */
    @ApiModelProperty("上")
    @ElogTransform(name = "上",labelId = 115484)
    private int mTop;

    @ApiModelProperty("左")
    @ElogTransform(name = "左",labelId = 115486)
    private int mLeft;

    @ApiModelProperty("下")
    @ElogTransform(name = "下",labelId = 115485)
    private int mBottom;

    @ApiModelProperty("右")
    @ElogTransform(name = "右",labelId = 115487)
    private int mRight;

    /**
     * Flagged ignore like the audit columns, and given label id 0.
     */
    @ApiModelProperty("sdk_module")
    @ElogTransform(name = "sdkModule",labelId = 0,ignore = true)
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

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmTop() {
        return mTop;
    }

    public void setmTop(int mTop) {
        this.mTop = mTop;
    }

    public int getmLeft() {
        return mLeft;
    }

    public void setmLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public int getmBottom() {
        return mBottom;
    }

    public void setmBottom(int mBottom) {
        this.mBottom = mBottom;
    }

    public int getmRight() {
        return mRight;
    }

    public void setmRight(int mRight) {
        this.mRight = mRight;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
