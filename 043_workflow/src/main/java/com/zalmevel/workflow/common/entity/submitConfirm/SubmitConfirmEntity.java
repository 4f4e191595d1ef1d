/*
 * Mutable carrier for a flow's submit-confirmation result: a flag for whether confirmation
 * applies, the node and user lists, vote info, two chart flags and an operation id. Callers fill
 * it through the setters and read it back through the getters, and no field is checked or derived.
 */
package com.zalmevel.workflow.common.entity.submitConfirm;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 流程提交确认模型
 * </p>
 *
 */

public class SubmitConfirmEntity implements Serializable {

    private boolean isSubmitConfirm;
    /**
     * Package-private, unlike the other fields, so code in the same package can set it without the
     * setter.
     */
    boolean chartAiMobile;
    boolean chartAiIsOpen;
    /**
     * Null until a setter assigns it, the same as the user list and vote info.
     */
    private List<SubmitConfirmNodeInfoEntity> nodeInfoEntitys;

    private List<SubmitConfirmUserInfoEntity> userInfoEntities;

    private VoteInfoEntity voteInfo;

    /**
     * Serialized to JSON as a string, because JavaScript numbers lose precision above 2^53 and a
     * large long id would otherwise be corrupted.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long sameOperateId;

    public VoteInfoEntity getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfoEntity voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * Because this getter is named isSubmitConfirm, Jackson and bean tools expose the property as
     * submitConfirm, not isSubmitConfirm.
     */
    public boolean isSubmitConfirm() {
        return isSubmitConfirm;
    }

    public void setSubmitConfirm(boolean submitConfirm) {
        isSubmitConfirm = submitConfirm;
    }

    public List<SubmitConfirmNodeInfoEntity> getNodeInfoEntitys() {
        return nodeInfoEntitys;
    }

    public void setNodeInfoEntitys(List<SubmitConfirmNodeInfoEntity> nodeInfoEntitys) {
        this.nodeInfoEntitys = nodeInfoEntitys;
    }

    public List<SubmitConfirmUserInfoEntity> getUserInfoEntities() {
        return userInfoEntities;
    }

    public void setUserInfoEntities(List<SubmitConfirmUserInfoEntity> userInfoEntities) {
        this.userInfoEntities = userInfoEntities;
    }

    public boolean isChartAiMobile() {
        return chartAiMobile;
    }

    public void setChartAiMobile(boolean chartAiMobile) {
        this.chartAiMobile = chartAiMobile;
    }

    public boolean isChartAiIsOpen() {
        return chartAiIsOpen;
    }

    public void setChartAiIsOpen(boolean chartAiIsOpen) {
        this.chartAiIsOpen = chartAiIsOpen;
    }


    public long getSameOperateId() {
        return sameOperateId;
    }

    /**
     * Returns this so calls can be chained, as in new
     * SubmitConfirmEntity().setSameOperateId(id).setVoteInfo(...) is not possible, but
     * .setSameOperateId(id) can end an expression that uses the entity.
     */
    public SubmitConfirmEntity setSameOperateId(long sameOperateId) {
        this.sameOperateId = sameOperateId;
        return this;
    }
}
