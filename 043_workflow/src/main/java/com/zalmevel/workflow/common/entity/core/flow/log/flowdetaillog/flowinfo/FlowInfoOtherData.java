/*
 * Holds the extra settings recorded with a flow operation in the detail log: how users are
 * selected on submit, whether the previous approver is the default, the submit and reject routing
 * modes, the node to jump to on reject, and a fork-node flag. It is a plain serializable bean with
 * a getter and setter per field and no logic. Every field is a boxed type, so any value never set
 * reads back as null.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import java.io.Serializable;

/**
 * 流转操作，其他重要数据信息
 */
public class FlowInfoOtherData implements Serializable {

    /**
     * Fixed serialization version, so stored or sent instances stay readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -1542156057916817210L;

    /**
     * 提交时，人员选择方式，0-不允许(即提交=流转)、1-不需要(即选了就增加，不选则根据提交方式删除或不增加) 2-必填,
     */
    private Integer userSelectType;

    /**
     * 默认前一审批人 0-否，1-是
     */
    private Integer excludeApprovedPerson;

    /**
     * 提交 -流转方式，0-会签、1-流转
     */
    private Integer submitType4Submit;

    /**
     * 退回 -流转方式，0-提交、1-退回
     */
    private Integer submitType4Reject;

    /**
     * 退回 -流转方式为退回时，选择项操作时取值
     */
    private Integer rejectSubmitSelectType;

    /**
     * 退回-流转方式为流转，选择跳转节点，跳转节点id
     */
    private Long rejectSubmitSelectNodeId;

    /**
     * 是否是直接分叉节点生命周期
     */
    private Boolean directForkNode;

    public Integer getUserSelectType() {
        return userSelectType;
    }

    public void setUserSelectType(Integer userSelectType) {
        this.userSelectType = userSelectType;
    }

    public Integer getExcludeApprovedPerson() {
        return excludeApprovedPerson;
    }

    public void setExcludeApprovedPerson(Integer excludeApprovedPerson) {
        this.excludeApprovedPerson = excludeApprovedPerson;
    }

    public Integer getSubmitType4Submit() {
        return submitType4Submit;
    }

    public void setSubmitType4Submit(Integer submitType4Submit) {
        this.submitType4Submit = submitType4Submit;
    }

    public Integer getSubmitType4Reject() {
        return submitType4Reject;
    }

    public void setSubmitType4Reject(Integer submitType4Reject) {
        this.submitType4Reject = submitType4Reject;
    }

    public Integer getRejectSubmitSelectType() {
        return rejectSubmitSelectType;
    }

    public void setRejectSubmitSelectType(Integer rejectSubmitSelectType) {
        this.rejectSubmitSelectType = rejectSubmitSelectType;
    }

    public Long getRejectSubmitSelectNodeId() {
        return rejectSubmitSelectNodeId;
    }

    public void setRejectSubmitSelectNodeId(Long rejectSubmitSelectNodeId) {
        this.rejectSubmitSelectNodeId = rejectSubmitSelectNodeId;
    }

    /**
     * Returns a Boolean that is null when never set, so a caller unboxing it in a condition needs
     * a null check first.
     */
    public Boolean getDirectForkNode() {
        return directForkNode;
    }

    public void setDirectForkNode(Boolean directForkNode) {
        this.directForkNode = directForkNode;
    }
}
