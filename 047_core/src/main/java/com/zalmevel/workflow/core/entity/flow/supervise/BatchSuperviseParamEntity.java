/*
 * Carries the input for supervising several requests in one call: three boolean flags pick the IM,
 * email and message reminder channels, a remark and a Comment travel with them, and requestIds
 * lists the target requests. Every field is reached only through plain getters and setters with no
 * checks, so requestIds may be null or empty. The setter keeps the caller's array itself, so later
 * changes to that array show through getRequestIds.
 */
package com.zalmevel.workflow.core.entity.flow.supervise;

import com.zalmevel.teams.domain.comment.Comment;

import java.io.Serializable;

public class BatchSuperviseParamEntity implements Serializable {

    /**
     * The primitive flags default to false, so a channel stays off unless its setter is called
     * with true.
     */
    private boolean imRemind;

    private boolean emailRemind;

    private boolean messageRemind;

    private String remark;

    protected Comment comment;

    /**
     * comment and clientType are protected, so subclasses can read and write them directly as well
     * as through the accessors.
     */
    protected int clientType;

    /**
     * 批量督办的请求id数组
     */
    private Long[] requestIds;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isImRemind() {
        return imRemind;
    }

    public void setImRemind(boolean imRemind) {
        this.imRemind = imRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public boolean isMessageRemind() {
        return messageRemind;
    }

    public void setMessageRemind(boolean messageRemind) {
        this.messageRemind = messageRemind;
    }

    public Long[] getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(Long[] requestIds) {
        this.requestIds = requestIds;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
