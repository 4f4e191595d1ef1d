/*
 * Carries the inputs of a request-count query as a serializable bean: a user id, an optional
 * request id and five boolean switches. The constructors fill only the user id and some of the
 * switches. Everything else stays at its default of false or null until the matching setter is
 * called.
 */
package com.zalmevel.workflow.common.entity.list.api.sdk;

import java.io.Serializable;

public class RequestCountParamSDKEntity implements Serializable {
    /**
     * Fixed serial version; changing it makes Java deserialization reject instances written with
     * the old value.
     */
    private static final long serialVersionUID = -317034840949645928L;
    /**
     * 当前登录人id
     */
    private Long userid;
    /**
     * 是否合并展示
     */
    private boolean mergeShow;
    /**
     * 是否需要抓取草稿状态列表数据
     */
    private boolean needOs;
    /**
     * No constructor sets this, so it is null unless setRequestId is called.
     */
    private Long requestId;

    /**
     * 是否只需要有效的流程
     */
    private boolean onlyNeedValidWorkflow;
    /**
     * 是否包含PTJob数据
     */
    private boolean inCludePTJob;
    /**
     * 待办数是否包含代理事宜
     */
    private boolean needAgentInTodo;


    /**
     * Leaves onlyNeedValidWorkflow, inCludePTJob and needAgentInTodo false and requestId null.
     */
    public RequestCountParamSDKEntity(boolean mergeShow, boolean needOs, Long userid) {
        this.mergeShow = mergeShow;
        this.needOs = needOs;
        this.userid = userid;
    }
    /**
     * Same as the three-argument form plus onlyNeedValidWorkflow; inCludePTJob and needAgentInTodo
     * stay false and requestId null.
     */
    public RequestCountParamSDKEntity(boolean mergeShow, boolean needOs, Long userid,boolean onlyNeedValidWorkflow) {
        this.mergeShow = mergeShow;
        this.needOs = needOs;
        this.userid = userid;
        this.onlyNeedValidWorkflow = onlyNeedValidWorkflow;
    }
    /**
     * All five switches start false and both ids null.
     */
    public RequestCountParamSDKEntity() {
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public boolean isMergeShow() {
        return mergeShow;
    }

    public void setMergeShow(boolean mergeShow) {
        this.mergeShow = mergeShow;
    }

    public boolean isNeedOs() {
        return needOs;
    }

    public void setNeedOs(boolean needOs) {
        this.needOs = needOs;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public boolean isOnlyNeedValidWorkflow() {
        return onlyNeedValidWorkflow;
    }

    public void setOnlyNeedValidWorkflow(boolean onlyNeedValidWorkflow) {
        this.onlyNeedValidWorkflow = onlyNeedValidWorkflow;
    }

    /**
     * The mixed-case spelling is part of the bean property name that reflection-based tools derive
     * from this accessor, so renaming it changes that name.
     */
    public boolean isInCludePTJob() {
        return inCludePTJob;
    }

    public void setInCludePTJob(boolean inCludePTJob) {
        this.inCludePTJob = inCludePTJob;
    }

    public boolean isNeedAgentInTodo() {
        return needAgentInTodo;
    }

    public void setNeedAgentInTodo(boolean needAgentInTodo) {
        this.needAgentInTodo = needAgentInTodo;
    }
}
