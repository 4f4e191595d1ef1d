/*
 * Extends the request log entry with fields for display: timing, sender, agent details, an
 * operation name, related annexes, documents and workflows, file attachments and two further
 * strings. It has no logic; getters and setters only move values. Jackson annotations decide how
 * the receive time and the sender id appear in JSON.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.eteams.file.client.file.FileObj;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * The Swagger annotations only document the API model and change no runtime behaviour.
 */
@ApiModel(description = "新的签字意见数据实体")
public class NewRequestLogEntity extends RequestLogEntity implements Serializable {

    /**
     * Package-private, unlike the fields below, so code in this package can read it directly; a
     * primitive long, 0 when unset.
     */
    @ApiModelProperty(value = "耗时")
    long flowTime;
    /**
     * JsonFormat makes Jackson write this as a string in the given pattern and parse input in that
     * same layout; input in another layout fails to parse.
     */
    @ApiModelProperty(value = "接受时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime receiveDateTime;
    /**
     * Kept as a String separate from the numeric flowTime; nothing here derives one from the
     * other.
     */
    @ApiModelProperty(value = "操作耗时")
    private String operationTime;
    /**
     * ToStringSerializer writes the id as a JSON string, so ids beyond 2^53 keep every digit in
     * JavaScript clients that read numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "发送人ID")
    private long sendUserId;
    @ApiModelProperty(value = "发送人名称")
    private String sendUserName;
    @ApiModelProperty(value = "操作名称")
    private String commentName;
    @ApiModelProperty(value = "被代理人姓名")
    private String beAgentUserName;
    @ApiModelProperty(value = "被代理人部门")
    private String beAgentUserDept;
    /**
     * Annexes, documents and workflows each come as a pair of strings, one of HTML and one of ids,
     * which are set independently; nothing here keeps a pair consistent.
     */
    @ApiModelProperty(value = "相关附件")
    private String annexDocHtmls;
    @ApiModelProperty(value = "相关附件")
    private String annexDocIds;
    @ApiModelProperty(value = "相关文档")
    private String signDocHtmls;
    @ApiModelProperty(value = "相关文档")
    private String signDocIds;
    @ApiModelProperty(value = "相关流程")
    private String signWorkFlowHtmls;
    @ApiModelProperty(value = "相关流程")
    private String signWorkFlowIds;

    /**
     * Structured file objects, separate from the string-based annex fields; null until set.
     */
    @ApiModelProperty(value = "附件信息")
    private List<FileObj> attachments;

    /**
     * nodeAttr and machiningRemark are plain strings without annotations, so they are serialized
     * under their property names with no API description.
     */
    private String nodeAttr;

    private String machiningRemark;

    public String getAnnexDocIds() {
        return annexDocIds;
    }

    public void setAnnexDocIds(String annexDocIds) {
        this.annexDocIds = annexDocIds;
    }

    public String getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(String nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public List<FileObj> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<FileObj> attachments) {
        this.attachments = attachments;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public long getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(long flowTime) {
        this.flowTime = flowTime;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getAnnexDocHtmls() {
        return annexDocHtmls;
    }

    public void setAnnexDocHtmls(String annexDocHtmls) {
        this.annexDocHtmls = annexDocHtmls;
    }

    public String getSignDocHtmls() {
        return signDocHtmls;
    }

    public void setSignDocHtmls(String signDocHtmls) {
        this.signDocHtmls = signDocHtmls;
    }

    public String getSignWorkFlowHtmls() {
        return signWorkFlowHtmls;
    }

    public void setSignWorkFlowHtmls(String signWorkFlowHtmls) {
        this.signWorkFlowHtmls = signWorkFlowHtmls;
    }

    public String getBeAgentUserDept() {
        return beAgentUserDept;
    }

    public void setBeAgentUserDept(String beAgentUserDept) {
        this.beAgentUserDept = beAgentUserDept;
    }

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public String getSignDocIds() {
        return signDocIds;
    }

    public void setSignDocIds(String signDocIds) {
        this.signDocIds = signDocIds;
    }

    public String getSignWorkFlowIds() {
        return signWorkFlowIds;
    }

    public void setSignWorkFlowIds(String signWorkFlowIds) {
        this.signWorkFlowIds = signWorkFlowIds;
    }

    public String getMachiningRemark() {
        return machiningRemark;
    }

    public void setMachiningRemark(String machiningRemark) {
        this.machiningRemark = machiningRemark;
    }
}
