/*
 * Describes one logged action on draft opinion content: when it happened, who acted and on whose
 * behalf, their department, position and branch, the flow node, the client IP, the action type,
 * its target and the opinion text at that point. Instances are collected in the opinionRecords
 * list of WfcDraftOpinionContentEntity. It extends BaseEntity and is Serializable.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel("拟签意见内容记录")
public class WfcDraftOpinionRecordEntity extends BaseEntity implements Serializable {

    /**
     * Jackson writes and parses this value in the yyyy-MM-dd HH:mm:ss layout, with seconds as the
     * finest unit and no zone or offset, so any fraction of a second is dropped on output.
     */
    @ApiModelProperty("操作时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDateTime ;

    /**
     * Every id field in this class is a boxed Long written by ToStringSerializer, so a set id
     * appears in JSON as a string, for example 123 becomes "123", and all 64 bits stay exact for
     * JavaScript clients. An unset id stays null rather than 0, unlike the primitive ids of
     * WfcDraftOpinionContentEntity.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("操作人")
    private Long operatorId ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("操作人部门")
    private Long operatorDept ;

    /**
     * Free-form string; no set of allowed action types is enforced here.
     */
    @ApiModelProperty("操作类型")
    private String operateType ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("对象")
    private Long operateObject ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("代理人")
    private Long agentOperator ;

    /**
     * A plain text copy held on the record itself, separate from the content entity's own
     * opinionContent field.
     */
    @ApiModelProperty("意见内容")
    private String opinionContent ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("流转节点")
    private Long operateNode ;

    /**
     * Stored as given, with no check of IPv4 or IPv6 format.
     */
    @ApiModelProperty("客户端IP")
    private String operateIp ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("意见内容Id")
    private Long contentId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("操作者岗位")
    private Long operatePosition ;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("操作人分部")
    private Long operatorCompany ;

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(LocalDateTime operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Long getOperatorDept() {
        return operatorDept;
    }

    public void setOperatorDept(Long operatorDept) {
        this.operatorDept = operatorDept;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Long getOperateObject() {
        return operateObject;
    }

    public void setOperateObject(Long operateObject) {
        this.operateObject = operateObject;
    }

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public Long getOperateNode() {
        return operateNode;
    }

    public void setOperateNode(Long operateNode) {
        this.operateNode = operateNode;
    }

    public String getOperateIp() {
        return operateIp;
    }

    public void setOperateIp(String operateIp) {
        this.operateIp = operateIp;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getOperatePosition() {
        return operatePosition;
    }

    public void setOperatePosition(Long operatePosition) {
        this.operatePosition = operatePosition;
    }

    public Long getOperatorCompany() {
        return operatorCompany;
    }

    public void setOperatorCompany(Long operatorCompany) {
        this.operatorCompany = operatorCompany;
    }

    public Long getAgentOperator() {
        return agentOperator;
    }

    public void setAgentOperator(Long agentOperator) {
        this.agentOperator = agentOperator;
    }

}
