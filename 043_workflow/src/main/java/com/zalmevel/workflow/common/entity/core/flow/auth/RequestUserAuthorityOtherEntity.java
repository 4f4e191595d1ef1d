/*
 * Carries the extra facts attached to a user's authority check on a workflow request. These are
 * whether the request or workflow is absent, whether the workflow is locked, its status, whether
 * the creator has departed, and a main prompt message. It is a plain serializable bean with no
 * logic beyond its accessors.
 */
package com.zalmevel.workflow.common.entity.core.flow.auth;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;

import java.io.Serializable;

/**
 * <pre>
 * <p>描述: 用户流程权限信息的额外属性</p>
 * </pre>
 */
public class RequestUserAuthorityOtherEntity implements Serializable {

    /*
     * 流程请求是否不存在（已删除）
     */
    private boolean requestAbsent;

    /*
     * 流程是否不存在（已删除）
     */
    private boolean workflowAbsent;

    /*
     * 流程是否锁定
     */
    private boolean workflowLock;

    /*
     * 流程状态
     */
    private WfpBaseStatus workflowStatus;

    /*
     * 流程创建人是否离职
     */
    private boolean creatorDeparture;

    /*
     * 根据某些条件下得出的主提示语
     */
    private String mainPromptMsg;
    /**
     * The four boolean flags start false, so a new instance reports request and workflow present,
     * unlocked and creator not departed until a setter says otherwise.
     */
    public boolean isRequestAbsent() {
        return requestAbsent;
    }

    public void setRequestAbsent(boolean requestAbsent) {
        this.requestAbsent = requestAbsent;
    }

    public boolean isWorkflowAbsent() {
        return workflowAbsent;
    }

    public void setWorkflowAbsent(boolean workflowAbsent) {
        this.workflowAbsent = workflowAbsent;
    }

    public boolean isWorkflowLock() {
        return workflowLock;
    }

    public void setWorkflowLock(boolean workflowLock) {
        this.workflowLock = workflowLock;
    }

    /**
     * Null until set, because no default status is assigned.
     */
    public WfpBaseStatus getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(WfpBaseStatus workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    public boolean isCreatorDeparture() {
        return creatorDeparture;
    }

    public void setCreatorDeparture(boolean creatorDeparture) {
        this.creatorDeparture = creatorDeparture;
    }

    public String getMainPromptMsg() {
        return mainPromptMsg;
    }

    public void setMainPromptMsg(String mainPromptMsg) {
        this.mainPromptMsg = mainPromptMsg;
    }
}
