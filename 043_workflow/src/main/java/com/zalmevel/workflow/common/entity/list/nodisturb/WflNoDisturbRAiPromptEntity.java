/*
 * Carries one built-in AI summary prompt template for the no-disturb workflow feature. Besides the
 * usual audit and tenant columns, it holds a prompt name with its multilingual label ID, the
 * prompt text, extension parameters, a history flag and a level that separates system prompts from
 * personalized ones. The class is a plain bean: every field is a nullable wrapper or String with
 * no default and no null handling, and no accessor depends on another. toString prints every field
 * in declaration order.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel(value = "流程免打扰AI摘要内置模板")
public class WflNoDisturbRAiPromptEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * 是否删除
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType;

    /**
     * 租户KEY
     */
    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * 摘要词名称
     */
    @ApiModelProperty("摘要词名称")
    private String promptName;

    /**
     * 摘要词名称多语言ID
     */
    @ApiModelProperty("摘要词名称多语言ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long promptNameLabelId;

    /**
     * 摘要词内容
     */
    @ApiModelProperty("摘要词内容")
    private String promptContent;

    /**
     * A nullable Integer flag that is only stored, returned and printed by toString; no value is
     * checked anywhere in this class.
     */
    @ApiModelProperty("摘要词名称多语言ID")
    private Integer openHistoryFlag;

    /**
     * 摘要词的扩展参数
     */
    @ApiModelProperty("摘要词的扩展参数")
    private String promptExtendParams;

    /**
     * 提示词级别 1-系统级别 2-个性化级别
     */
    @ApiModelProperty(value = "提示词级别 1-系统级别 2-个性化级别")
    private Integer promptLevel;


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

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * Returns the wrapper as stored, so unlike the counter entity's getDeleteType this one may
     * return null.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getPromptName() {
        return promptName;
    }

    public void setPromptName(String promptName) {
        this.promptName = promptName;
    }

    /**
     * The label ID goes to JSON as a string through ToStringSerializer, which keeps IDs above 2^53
     * exact for JavaScript clients.
     */
    public Long getPromptNameLabelId() {
        return promptNameLabelId;
    }

    public void setPromptNameLabelId(Long promptNameLabelId) {
        this.promptNameLabelId = promptNameLabelId;
    }

    public String getPromptContent() {
        return promptContent;
    }

    /**
     * Stores the prompt text as given, with no trimming or length limit applied here.
     */
    public void setPromptContent(String promptContent) {
        this.promptContent = promptContent;
    }

    public Integer getOpenHistoryFlag() {
        return openHistoryFlag;
    }

    public void setOpenHistoryFlag(Integer openHistoryFlag) {
        this.openHistoryFlag = openHistoryFlag;
    }

    public String getPromptExtendParams() {
        return promptExtendParams;
    }

    public void setPromptExtendParams(String promptExtendParams) {
        this.promptExtendParams = promptExtendParams;
    }

    /**
     * The setter accepts any Integer without a check, including null or values other than 1 and 2.
     */
    public Integer getPromptLevel() {
        return promptLevel;
    }

    public void setPromptLevel(Integer promptLevel) {
        this.promptLevel = promptLevel;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and other values are printed bare. A null
        // promptName prints as promptName='null', and promptContent appears in full however long
        // it is.
        return "WflNoDisturbRAiPromptEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", promptName='" + promptName + '\'' +
                ", promptNameLabelId=" + promptNameLabelId +
                ", promptContent='" + promptContent + '\'' +
                ", openHistoryFlag=" + openHistoryFlag +
                ", promptExtendParams='" + promptExtendParams + '\'' +
                ", promptLevel=" + promptLevel +
                '}';
    }
}
