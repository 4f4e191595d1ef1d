/*
 * Holds the inputs of one operation on a monitor list as plain String fields, each with a getter
 * and a setter, and the class-level annotation names it the monitor list log. Fields are grouped
 * by operation: sharing, flow and node intervention, copy-to, extra node operations, sub-request
 * triggering, proxy entry, and adding or removing approvers. Every field and the class carry an
 * ElogTransform annotation with a display name and a label id. Nothing here links fields to each
 * other, so any subset may be set and the rest stay null.
 */
package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * Serializable with only String fields, so every field holds either a String or null.
 */
@ElogTransform(name = "监控列表日志", labelId = 245158)
public class WflMonitorOptLogEntity implements Serializable {


    /**
     * 流程分享
     */
    @ElogTransform(name = "共享对象", labelId = 56360)
    private String shareTarget;
    /**
     * Kept as a String like every field here; this class never parses or validates it, so its
     * format is whatever the setter was given.
     */
    @ElogTransform(name = "可查看意见及评论", labelId = 102079)
    private String shareViewSign;

    /**
     * 流程干预
     */
    @ElogTransform(name = "干预后节点", labelId = 57648)
    private String submitToNodeId;
    /**
     * Kept in one String; this class does not split it or join several values into it.
     */
    @ElogTransform(name = "节点处理人", labelId = 32488)
    private String interventionReceiverIds;
    @ElogTransform(name = "会签属性", labelId = 64712)
    private String signType;
    /**
     * Declared after the other intervention fields, though its getter and setter come first in the
     * class; the order of members here does not affect behavior.
     */
    @ElogTransform(name = "干预方式", labelId = 280131)
    private String interveneFlowType;

    /**
     * 节点干预
     */
    @ElogTransform(name = "干预前节点", labelId = 57647)
    private String interveneNodeId;
    /**
     * 抄送
     */
    @ElogTransform(name = "节点抄送人", labelId = 271646)
    private String ccType;
    /**
     * Set independently of ccType above; neither field has a default value.
     */
    @ElogTransform(name = "抄送需批注", labelId = 64686)
    private String ccSubmit;
    /**
     * 开启节点附加操作
     */
    @ElogTransform(name = "执行节点附加操作", labelId = 121503)
    private String enableIntervention;
    /**
     * 触发子流程
     */
    @ElogTransform(name = "触发子流程", labelId = 65944)
    private String triggerSubReq;

    /**
     * The only remark for the intervention fields; the proxy-entry, add and remove groups each
     * keep a separate remark field.
     */
    @ElogTransform(name = "干预意见", labelId = 58001)
    private String remark;


    /**
     * Proxy-entry group: target, node, time and remark are four separate fields, and nothing
     * checks that they are set together.
     */
    @ElogTransform(name = "代录对象", labelId = 245161)
    private String addSignAssistTarget;
    @ElogTransform(name = "代录节点", labelId = 177766)
    private String addSignAssistNode;
    /**
     * The time is held as a String, so this class does no parsing or time-zone handling.
     */
    @ElogTransform(name = "代录时间", labelId = 245163)
    private String addSignAssistDateTime;
    /**
     * Uses the same annotation name and labelId 109341 as addOperatorRemark and
     * minusOperatorRemark, so all three remark fields share one display label and differ only by
     * their group.
     */
    @ElogTransform(name = "意见内容", labelId = 109341)
    private String addSignAssistRemark;

    /**
     * Add-approver group: node, people, sign order and remark, all set independently.
     */
    @ElogTransform(name = "加审节点", labelId = 245166)
    private String addOperatorNode;
    @ElogTransform(name = "加审人员", labelId = 245707)
    private String addOperatorTarget;
    /**
     * Separate from signType above, so the add-approver sign order does not reuse the intervention
     * setting.
     */
    @ElogTransform(name = "加审人员会签属性", labelId = 281857)
    private String addOperatorSignOrder;
    @ElogTransform(name = "意见内容", labelId = 109341)
    private String addOperatorRemark;

    /**
     * 减审
     */
    @ElogTransform(name = "减审节点", labelId = 245169)
    private String minusOperatorNode;
    /**
     * Remove-approver group has no sign-order field, unlike the add-approver group.
     */
    @ElogTransform(name = "减审人员", labelId = 245708)
    private String minusOperatorTarget;
    @ElogTransform(name = "意见内容", labelId = 109341)
    private String minusOperatorRemark;

    /**
     * Accessors follow a different order from the field declarations; this getter belongs to the
     * intervention group.
     */
    public String getInterveneFlowType() {
        return interveneFlowType;
    }

    public void setInterveneFlowType(String interveneFlowType) {
        this.interveneFlowType = interveneFlowType;
    }


    public String getShareTarget() {
        return shareTarget;
    }

    /**
     * Setters do a plain assignment with no null or format check, so a later call replaces an
     * earlier value.
     */
    public void setShareTarget(String shareTarget) {
        this.shareTarget = shareTarget;
    }

    public String getShareViewSign() {
        return shareViewSign;
    }

    public void setShareViewSign(String shareViewSign) {
        this.shareViewSign = shareViewSign;
    }

    public String getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(String submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    public String getInterventionReceiverIds() {
        return interventionReceiverIds;
    }

    public void setInterventionReceiverIds(String interventionReceiverIds) {
        this.interventionReceiverIds = interventionReceiverIds;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }


    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public String getCcSubmit() {
        return ccSubmit;
    }

    public void setCcSubmit(String ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    public String getEnableIntervention() {
        return enableIntervention;
    }

    public void setEnableIntervention(String enableIntervention) {
        this.enableIntervention = enableIntervention;
    }

    public String getTriggerSubReq() {
        return triggerSubReq;
    }

    public void setTriggerSubReq(String triggerSubReq) {
        this.triggerSubReq = triggerSubReq;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddSignAssistTarget() {
        return addSignAssistTarget;
    }

    public void setAddSignAssistTarget(String addSignAssistTarget) {
        this.addSignAssistTarget = addSignAssistTarget;
    }

    public String getAddSignAssistNode() {
        return addSignAssistNode;
    }

    public void setAddSignAssistNode(String addSignAssistNode) {
        this.addSignAssistNode = addSignAssistNode;
    }

    public String getAddSignAssistDateTime() {
        return addSignAssistDateTime;
    }

    public void setAddSignAssistDateTime(String addSignAssistDateTime) {
        this.addSignAssistDateTime = addSignAssistDateTime;
    }

    public String getAddSignAssistRemark() {
        return addSignAssistRemark;
    }

    public void setAddSignAssistRemark(String addSignAssistRemark) {
        this.addSignAssistRemark = addSignAssistRemark;
    }

    public String getAddOperatorNode() {
        return addOperatorNode;
    }

    public void setAddOperatorNode(String addOperatorNode) {
        this.addOperatorNode = addOperatorNode;
    }

    public String getAddOperatorTarget() {
        return addOperatorTarget;
    }

    public void setAddOperatorTarget(String addOperatorTarget) {
        this.addOperatorTarget = addOperatorTarget;
    }

    public String getAddOperatorSignOrder() {
        return addOperatorSignOrder;
    }

    public void setAddOperatorSignOrder(String addOperatorSignOrder) {
        this.addOperatorSignOrder = addOperatorSignOrder;
    }

    public String getAddOperatorRemark() {
        return addOperatorRemark;
    }

    public void setAddOperatorRemark(String addOperatorRemark) {
        this.addOperatorRemark = addOperatorRemark;
    }

    public String getMinusOperatorNode() {
        return minusOperatorNode;
    }

    public void setMinusOperatorNode(String minusOperatorNode) {
        this.minusOperatorNode = minusOperatorNode;
    }

    public String getMinusOperatorTarget() {
        return minusOperatorTarget;
    }

    public void setMinusOperatorTarget(String minusOperatorTarget) {
        this.minusOperatorTarget = minusOperatorTarget;
    }

    public String getMinusOperatorRemark() {
        return minusOperatorRemark;
    }

    public void setMinusOperatorRemark(String minusOperatorRemark) {
        this.minusOperatorRemark = minusOperatorRemark;
    }

    /**
     * Accessors for interveneNodeId come last, although the field sits in the node-intervention
     * group; like every accessor here, it returns the stored reference without a default.
     */
    public String getInterveneNodeId() {
        return interveneNodeId;
    }

    public void setInterveneNodeId(String interveneNodeId) {
        this.interveneNodeId = interveneNodeId;
    }
}
