/*
 * Holds one row of style settings for a level, tied to it through levelId, workflowId and
 * belongType, with enable, fontColor and bgColor as the style values. The class also carries the
 * shared id, audit and tenant columns. Each field is private and is reached only through a plain
 * getter and setter, and no method checks a value or relates one field to another, so callers must
 * fill the linking fields consistently. The Jackson annotations write id, creator, levelId and
 * workflowId to JSON as strings, and read and write both timestamps with the jsr310 LocalDateTime
 * pair.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.level;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @description: 紧急程度,详情页样式设置表
 */
@ElogTransform(tablename = "wfp_customlevel_detailpage",name = "紧急程度,详情页样式设置表")
public class WfpCustomLevelDetailPageEntity implements Serializable {

    //主键id
    @ElogTransform(name = "主键id",labelId = 72639)
    @ApiModelProperty("主键id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    //创建时间
    @ElogTransform(name = "创建时间",labelId = 66132)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
	private LocalDateTime createTime;

    //修改时间
    @ElogTransform(name = "修改时间",labelId = 70117)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
	private LocalDateTime updateTime;

    //创建人id
    @ElogTransform(name = "创建人id",labelId = 79585)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using= ToStringSerializer.class)
	private long creator;

    //删除类型
    @ElogTransform(name = "删除类型",labelId = 70106)
    @ApiModelProperty("删除类型")
	private int deleteType;

    //租户key
    @ElogTransform(name = "租户key",labelId = 70107)
    @ApiModelProperty("租户key")
	private String tenantKey;

    //紧急程度id
    @ElogTransform(name = "紧急程度id",ignore = true)
    @ApiModelProperty("紧急程度id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long levelId;

    //流程id
    @ElogTransform(name = "流程id",labelId = 70103,ignore = true)
    @ApiModelProperty("流程id")
    @JsonSerialize(using= ToStringSerializer.class)
	private long workflowId;

	/**
	 * 取值和意义见 {@linkplain com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum}
	 */
    @ElogTransform(name = "所属类型",ignore = true)
    @ApiModelProperty("所属类型")
	private CustomLevelBelongTypeEnum belongType;

    //启用紧急程度字段特殊样式设置
    @ElogTransform(name = "启用紧急程度字段特殊样式设置",labelId = 86360,valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    @ApiModelProperty("启用紧急程度字段特殊样式设置")
    private int enable;

    //字体颜色
    @ElogTransform(name = "字体颜色",labelId = 86363)
    @ApiModelProperty("字体颜色")
    private String fontColor;

    //背景颜色
    @ElogTransform(name = "背景颜色",labelId = 86364)
    @ApiModelProperty("背景颜色")
    private String bgColor;

    //创建人名称
    @ElogTransform(name = "创建人名称",labelId = 79586)
    private String creatorName;
    /**
     * creatorName has no ApiModelProperty or Jackson annotation, and toString leaves it out, so it
     * does not appear when an instance is printed.
     */
    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }



    /**
     * ToStringSerializer writes the primitive id as a JSON string, so 1234567890123456789 is
     * written as "1234567890123456789". An instance that was never set reads 0, not null.
     */
    public long getId() {
    	return id;
    }

    public void setId(long id) {
    	this.id = id;
    }

    /**
     * Object field, so it is null until set. Jackson reads and writes it through the
     * LocalDateTimeDeserializer and LocalDateTimeSerializer named on the field.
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

    /**
     * Primitive int, so a new instance starts at 0. The setter accepts any value.
     */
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
     * levelId and workflowId both go to JSON as strings and both default to 0, which nothing here
     * tells apart from a real id of 0.
     */
    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * May be null. toString prints the enum constant's string form, or the text null when unset.
     */
    public CustomLevelBelongTypeEnum getBelongType() {
        return belongType;
    }

    public void setBelongType(CustomLevelBelongTypeEnum belongType) {
        this.belongType = belongType;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * Stores any int. The annotation on enable gives label pairs only for the values 0 and 1.
     */
    public void setEnable(int enable) {
        this.enable = enable;
    }


    public String getFontColor() {
        return fontColor;
    }

    /**
     * The colour text is stored exactly as given, with no format check, and may be null.
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String toString() {
        // Prints every field except creatorName on one line. String fields sit inside single
        // quotes, so a null tenantKey prints as 'null'. Numbers print bare, for example id 5 gives
        // id=5.
        return "WfpCustomLevelDetailPageEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", levelId=" + levelId +
                ", workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", enable=" + enable +
                ", fontColor='" + fontColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
