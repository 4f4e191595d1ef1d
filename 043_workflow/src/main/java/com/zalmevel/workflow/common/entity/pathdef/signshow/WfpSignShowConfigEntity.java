/*
 * Holds one saved opinion-display configuration row of table wfp_sign_show_config, scoped by
 * tenantKey, workflowId, targetId and scene, and carries it between storage, JSON and the change
 * log. Jackson writes the long ids as strings, and writes and reads the two timestamps through the
 * JSR-310 LocalDateTime serializer and deserializer. The ElogTransform annotations name each
 * column for the change log, map stored codes to label ids through valuesKVPairs, and leave out
 * fields marked ignore. The state is plain fields behind getters and setters that accept any
 * value; the legal codes of the int settings appear only in those valuesKVPairs maps.
 */
package com.zalmevel.workflow.common.entity.pathdef.signshow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 意见显示设置表实体
 */
@ElogTransform(tablename = "wfp_sign_show_config", name = "意见显示设置表")
public class WfpSignShowConfigEntity implements Serializable {

    /**
     * 主键id
     */
    @ElogTransform(name = "主键id", labelId = 72639)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132)
    @ApiModelProperty(value="创建时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private java.time.LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117)
    @ApiModelProperty(value="修改时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private java.time.LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585)
    @ApiModelProperty(value="创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    @ApiModelProperty(value="删除类型")
    private int deleteType;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    @ApiModelProperty(value="租户key")
    private String tenantKey;


    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 关联id
     */
    @ElogTransform(name = "关联id", labelId = 103544)
    @JsonSerialize(using = ToStringSerializer.class)
    private String targetId;

    /**
     * 功能入口
     */
    @ElogTransform(name = "功能入口", labelId = 103545, valuesKVPairs = "{\"NODE_VIEW_MODE\":\"103523\",\"NODE_PRINT_MODE\":\"103546\",\"PRINT_MODE\":\"103547\",\"COMPONENT\":\"103548\"}")
    private WfpSignShowSceneEnum scene;
    /**
     * 意见显示类型选择框
     */
    @ElogTransform(name = "意见显示类型选择框", labelId = 222995, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int viewTypeSelect;

    /**
     * 意见类型
     */
    @ElogTransform(name = "意见类型", labelId = 177771, ignore = true)
    private String viewType;

    /**
     * 意见类型
     */
    @ElogTransform(name = "意见类型", labelId = 177771)
    private String viewTypeLogName;

    /**
     * 不显示空的意见
     */
    @ElogTransform(name = "不显示空的意见", labelId = 103550, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int notShowEmpty;
    /**
     * 节点意见分栏显示
     */
    @ElogTransform(name = "节点意见分栏显示", labelId = 103551, valuesKVPairs = "{\"1\":\"103575\",\"2\":\"103576\",\"3\":\"103577\"}")
    private int showColumn = 1;
    /**
     * 显示方式
     */
    @ElogTransform(name = "显示方式", labelId = 103552, valuesKVPairs = "{\"0\":\"103574\",\"1\":\"96089\"}")
    private int showType;
    /**
     * 意见是否按批次分组
     */
    @ElogTransform(name = "意见是否按批次分组", labelId = 103553, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isGroup;
    /**
     * 流转意见打印设置
     */
    @ElogTransform(name = "流转意见打印设置", labelId = 103554, ignore = true)
    private int printControl = 1;
    /**
     * 选择格式
     */
    @ElogTransform(name = "选择格式", labelId = 103555, valuesKVPairs = "{\"0\":\"56880\",\"1\":\"63630\"}")
    private int selectFormat;

    /**
     * 显示内容
     */
    @ElogTransform(name = "显示内容", labelId = 59223, ignore = true)
    private String viewContents;

    /**
     * 显示内容
     */
    @ElogTransform(name = "显示内容", labelId = 59223)
    private String viewContentsLogName;

    /**
     * 通用显示格式
     */
    @ElogTransform(name = "通用显示格式", labelId = 103556, ignore = true)
    private String showDesc = "";
    /**
     * 使用个性化签章时显示格式
     */
    @ElogTransform(name = "使用个性化签章时显示格式", labelId = 103558, ignore = true)
    private String signShowDesc = "";


    /**
     * Returned as a long here, but ToStringSerializer on the field writes it to JSON as a string;
     * it stays 0 until set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Null until set; LocalDateTime carries no zone or offset, so the JSON text holds only the
     * local date and time.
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

    /**
     * Like id, this long goes out in JSON as a string through ToStringSerializer.
     */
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
     * Serialized to JSON as a string by ToStringSerializer, the same as id and creator.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Already a String, so the ToStringSerializer on the field writes the same text it holds.
     */
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The change log maps this value by the constant names NODE_VIEW_MODE, NODE_PRINT_MODE,
     * PRINT_MODE and COMPONENT, so a renamed WfpSignShowSceneEnum constant would no longer match
     * its key.
     */
    public WfpSignShowSceneEnum getScene() {
        return scene;
    }

    public void setScene(WfpSignShowSceneEnum scene) {
        this.scene = scene;
    }

    /**
     * The change log skips this raw value and records viewTypeLogName under the same label id, so
     * a change meant to show in the log must set both fields.
     */
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * The log map knows the codes 0 and 1 for this flag.
     */
    public int getNotShowEmpty() {
        return notShowEmpty;
    }

    public void setNotShowEmpty(int notShowEmpty) {
        this.notShowEmpty = notShowEmpty;
    }

    /**
     * Uses the same 0/1 log map as notShowEmpty.
     */
    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Defaults to 1 rather than 0; the log map knows the column counts 1, 2 and 3, and a 0 passed
     * here is stored without complaint.
     */
    public int getShowColumn() {
        return showColumn;
    }

    public void setShowColumn(int showColumn) {
        this.showColumn = showColumn;
    }

    /**
     * The log map knows the codes 0 and 1.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Defaults to 1, and the change log ignores this field.
     */
    public int getPrintControl() {
        return printControl;
    }

    public void setPrintControl(int printControl) {
        this.printControl = printControl;
    }

    /**
     * The log map knows the codes 0 and 1.
     */
    public int getSelectFormat() {
        return selectFormat;
    }

    public void setSelectFormat(int selectFormat) {
        this.selectFormat = selectFormat;
    }

    /**
     * Ignored by the change log, which records viewContentsLogName under the same label id, so the
     * two should change together.
     */
    public String getViewContents() {
        return viewContents;
    }

    public void setViewContents(String viewContents) {
        this.viewContents = viewContents;
    }

    /**
     * Starts as an empty string, not null, so callers can concatenate it unchecked until a setter
     * passes null; the log ignores it.
     */
    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * Starts as an empty string like showDesc and is also left out of the change log.
     */
    public String getSignShowDesc() {
        return signShowDesc;
    }

    public void setSignShowDesc(String signShowDesc) {
        this.signShowDesc = signShowDesc;
    }

    /**
     * Only this field, not viewType, reaches the change log; nothing here derives it from
     * viewType, so callers keep the two in step.
     */
    public String getViewTypeLogName() {
        return viewTypeLogName;
    }

    public void setViewTypeLogName(String viewTypeLogName) {
        this.viewTypeLogName = viewTypeLogName;
    }

    public String getViewContentsLogName() {
        return viewContentsLogName;
    }

    public void setViewContentsLogName(String viewContentsLogName) {
        this.viewContentsLogName = viewContentsLogName;
    }

    /**
     * The log map knows the codes 0, 1 and 2.
     */
    public int getViewTypeSelect() {
        return viewTypeSelect;
    }

    public void setViewTypeSelect(int viewTypeSelect) {
        this.viewTypeSelect = viewTypeSelect;
    }

    @Override
    public String toString() {
        // Quotes the String fields and lists the settings, but leaves out viewTypeSelect,
        // viewTypeLogName and viewContentsLogName.
        return "WfpSignShowConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", targetId=" + targetId +
                ", scene=" + scene +
                ", viewType='" + viewType + '\'' +
                ", notShowEmpty=" + notShowEmpty +
                ", showColumn=" + showColumn +
                ", showType=" + showType +
                ", isGroup=" + isGroup +
                ", printControl=" + printControl +
                ", selectFormat=" + selectFormat +
                ", viewContents='" + viewContents + '\'' +
                ", showDesc='" + showDesc + '\'' +
                ", signShowDesc='" + signShowDesc + '\'' +
                '}';
    }
}
