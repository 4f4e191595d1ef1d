/*
 * Records who acted on a draft opinion and when: the signer or operator with position, optional
 * copyist, proxy-entry and agent users, the operation date and time, and the node acted at. It is
 * the base of WfcOnePersonOpinionRecordDTO, which adds content fields on top, and the element type
 * of the department-grouped lists in WfcMultiPersonSameOpinionRecordDTO.
 */
package com.zalmevel.workflow.common.dto.draftopinion;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>Wfc拟签意见记录</p>
 */
public class WfcDraftOpinionRecordDTO implements Serializable {

    @ApiModelProperty("落款人,或操作人")
    private WeaUser operator;

    @ApiModelProperty("操作人岗位")
    private String operatorPosition;

    /**
     * The getter is isCopyClear and the setter setCopyClear, so the bean property is named
     * copyClear, not isCopyClear; the same holds for isGenerateRecord, exposed as generateRecord.
     */
    @ApiModelProperty("是否抄清")
    private boolean isCopyClear;

    @ApiModelProperty("是否代录")
    private boolean isGenerateRecord;

    @ApiModelProperty("抄清人")
    private WeaUser copyist;

    /**
     * Holds the user who entered the record for someone else, alongside the isGenerateRecord flag;
     * the flag and the user are set separately and nothing here ties them together.
     */
    @ApiModelProperty("代录人")
    private WeaUser generateList;

    @ApiModelProperty("代理人")
    private WeaUser agentOperator;

    /**
     * operateDate and operateTime are both LocalDateTime; Jackson formats the first with a
     * date-only pattern and the second with a time-only pattern, so each JSON value shows just one
     * half of the stored timestamp.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("操作日期")
    private LocalDateTime operateDate;

    @JsonFormat(pattern = "HH:mm:ss")
    @ApiModelProperty("操作时间")
    private LocalDateTime operateTime;

    @ApiModelProperty("操作节点")
    private String operateNode;

    @ApiModelProperty("操作节点id")
    private String operateNodeId;

    public WeaUser getOperator() {
        return operator;
    }

    public void setOperator(WeaUser operator) {
        this.operator = operator;
    }

    public String getOperatorPosition() {
        return operatorPosition;
    }

    public void setOperatorPosition(String operatorPosition) {
        this.operatorPosition = operatorPosition;
    }

    public boolean isCopyClear() {
        return isCopyClear;
    }

    public void setCopyClear(boolean copyClear) {
        isCopyClear = copyClear;
    }

    public WeaUser getGenerateList() {
        return generateList;
    }

    public void setGenerateList(WeaUser generateList) {
        this.generateList = generateList;
    }

    public boolean isGenerateRecord() {
        return isGenerateRecord;
    }

    public void setGenerateRecord(boolean generateRecord) {
        isGenerateRecord = generateRecord;
    }

    public WeaUser getCopyist() {
        return copyist;
    }

    public void setCopyist(WeaUser copyist) {
        this.copyist = copyist;
    }

    public LocalDateTime getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(LocalDateTime operateDate) {
        this.operateDate = operateDate;
    }

    public LocalDateTime getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(LocalDateTime operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateNode() {
        return operateNode;
    }

    public void setOperateNode(String operateNode) {
        this.operateNode = operateNode;
    }

    public WeaUser getAgentOperator() {
        return agentOperator;
    }

    public void setAgentOperator(WeaUser agentOperator) {
        this.agentOperator = agentOperator;
    }

    public String getOperateNodeId() {
        return operateNodeId;
    }

    public void setOperateNodeId(String operateNodeId) {
        this.operateNodeId = operateNodeId;
    }
}
