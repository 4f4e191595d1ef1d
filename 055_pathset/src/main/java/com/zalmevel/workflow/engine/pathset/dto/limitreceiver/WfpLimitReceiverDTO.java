/*
 * Carries one workflow's limit-receiver setting for transfer and JSON. It holds whether the
 * application-level setting applies, how going over the limit is handled, and the prompt text
 * along with its full form. Swagger's ApiModelProperty gives each field its API description, and
 * Jackson writes both long ids as strings so clients keep every digit.
 */
package com.zalmevel.workflow.engine.pathset.dto.limitreceiver;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class WfpLimitReceiverDTO implements Serializable {

    /**
     * id
     */
    @ApiModelProperty(value = "id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 工作流id
     */
    @ApiModelProperty(value = "工作流id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否应用设置
     */
    @ApiModelProperty(value = "是否应用设置")
    private int isGlobal;

    /**
     * 超出限制的处理方式
     * 0:仅提醒
     * 1:禁止操作
     */
    @ApiModelProperty(value = "超出限制的处理方式  0:仅提醒  1:禁止操作")
    private String type;

    /**
     * 提示语信息
     */
    @ApiModelProperty(value = "提示语信息")
    private String content;

    /**
     * 提示语完整信息
     */
    @ApiModelProperty(value = "提示语完整信息")
    private String contentLog;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Jackson strips get from getIsGlobal and lowercases the next letter, so the JSON key is
     * isGlobal. Renaming this getter would change the key clients send and receive.
     */
    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    /**
     * The handling code is held as a String, so it arrives as the text "0" or "1". Code that
     * compares it with an int has to parse it first.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentLog() {
        return contentLog;
    }

    public void setContentLog(String contentLog) {
        this.contentLog = contentLog;
    }

    @Override
    public String toString() {
        // Prints all six fields, including the full contentLog text, so a log line grows with the
        // length of the prompt.
        return "WfpLimitReceiverDTO{" +
                "id=" + id +
                ", workflowId=" + workflowId +
                ", isGlobal=" + isGlobal +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", contentLog='" + contentLog + '\'' +
                '}';
    }
}
