/*
 * Maps one row of the log of externally started workflows, linking a workflow request to the
 * data-send run, send template, receiving unit and external workflow setting behind it. It extends
 * BaseEntity and adds five Long ids with plain accessors, each of which may be null. Jackson's
 * ToStringSerializer writes each id as a JSON string, so 1234567890123456789 goes out as
 * "1234567890123456789". A JavaScript client that parses numbers as doubles, which are exact only
 * up to 2^53, still keeps every digit.
 */
package com.zalmevel.workflow.common.entity.outerwf;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

/**
 * 外部流程发起日志表
 */
public class WfcOuterWfLogEntity extends BaseEntity {

    /**
     * 流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "requestId", value = "流程ID", dataType = "Long", example = "")
	private Long requestId;

    /**
     * 数据发送执行ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "sendId", value = "数据发送执行ID", dataType = "Long", example = "")
    private Long sendId;

    /**
     * 数据发送模版ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "templateId", value = "数据发送模版ID", dataType = "Long", example = "")
    private Long templateId;

    /**
     * 数据发送接收单位ID（关联租户）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "receiverId", value = "数据发送接收单位ID（关联租户）", dataType = "Long", example = "")
    private Long receiverId;

    /**
     * 触发外部流程设置ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(name = "outerwfsetid", value = "触发外部流程设置ID", dataType = "Long", example = "")
    private Long outerwfsetid;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getSendId() {
        return sendId;
    }

    public void setSendId(Long sendId) {
        this.sendId = sendId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * The accessor names follow the field's all-lowercase spelling, so bean tools see the property
     * as outerwfsetid, matching the name in its API annotation.
     */
    public Long getOuterwfsetid() {
        return outerwfsetid;
    }

    public void setOuterwfsetid(Long outerwfsetid) {
        this.outerwfsetid = outerwfsetid;
    }
}
