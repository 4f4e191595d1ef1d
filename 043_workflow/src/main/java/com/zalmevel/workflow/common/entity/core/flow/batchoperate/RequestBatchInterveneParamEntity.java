/*
 * Holds the input of a batch intervention: the requests to act on, the node and users to intervene
 * to, the sign type, whether sub-requests are triggered, and the circulation settings that go with
 * it. Requests can be given both as the string requestIds and as the list requestList; this class
 * keeps the two apart and converts neither into the other. The wrapper fields (Boolean, Long,
 * Integer) stay null until set, while the three circulation ints start at 0.
 */
package com.zalmevel.workflow.common.entity.core.flow.batchoperate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;

/**
 * <p>批量干预参数实体</p>
 */
public class RequestBatchInterveneParamEntity {

    //请求ID
    private String requestIds;
    //是否同类处理
    private Boolean isAlikeWorkflow;
    //干预理由
    private String remark;
    //是否启用干预
    private Boolean enableIntervention;
    //干预到的节点id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long submitToNodeId;
    //干预到的用户
    private String receiverIds;
    //干预方式
    private Integer signType;
    //是否启用自动创建子流程
    private Boolean triggerSubReq;

    //是否异步
    private Boolean isAsync;
    private List<Long> requestList;//请求ID列表
    /**
     * 传阅相关参数
     */
    private int ccType;//传阅类型 是否可选接收人 -1不允许 0 允许选一人 1允许选多人
    private String ccReceiverIds;//传阅接收人
    private int ccSubmit;//创建流程自动传阅 0-不传阅 1-传阅
    /**
     * ccType starts at 0, which by the field's own comment allows choosing one receiver; the other
     * listed values are -1 and 1, and nothing here rejects other numbers.
     */
    public int getCcType() {
        return ccType;
    }
    public void setCcType(int ccType) {
        this.ccType = ccType;
    }
    public String getCcReceiverIds() {
        return ccReceiverIds;
    }
    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }
    /**
     * ccSubmit also starts at 0, the no-circulation value, so circulation on creation only happens
     * when a caller sets it to 1.
     */
    public int getCcSubmit() {
        return ccSubmit;
    }
    public void setCcSubmit(int ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public Boolean getIsAlikeWorkflow() {
        return isAlikeWorkflow;
    }

    public void setIsAlikeWorkflow(Boolean alikeWorkflow) {
        isAlikeWorkflow = alikeWorkflow;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getEnableIntervention() {
        return enableIntervention;
    }

    public void setEnableIntervention(Boolean enableIntervention) {
        this.enableIntervention = enableIntervention;
    }

    /**
     * submitToNodeId is written by Jackson as a JSON string, so large 64-bit node ids keep all
     * their digits; it stays null when no target node was set.
     */
    public Long getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(Long submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    /**
     * getIsAsync/setIsAsync bind in Jackson under the property name isAsync, the same name the
     * result entity uses.
     */
    public Boolean getIsAsync() {
        return isAsync;
    }

    public void setIsAsync(Boolean async) {
        isAsync = async;
    }

    public List<Long> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<Long> requestList) {
        this.requestList = requestList;
    }

    public Boolean getTriggerSubReq() {
        return triggerSubReq;
    }

    public void setTriggerSubReq(Boolean triggerSubReq) {
        this.triggerSubReq = triggerSubReq;
    }
}
