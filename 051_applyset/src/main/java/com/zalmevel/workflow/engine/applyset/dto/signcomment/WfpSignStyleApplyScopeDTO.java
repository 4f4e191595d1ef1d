/*
 * Describes a sign-style scope: the workflows in scope, the workflows already set, and the ids of
 * the scope and of its sign and comment configurations. It also holds a raw scope-id string and a
 * client type. The three long ids are written to JSON as strings.
 */
package com.zalmevel.workflow.engine.applyset.dto.signcomment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WfpSignStyleApplyScopeDTO implements Serializable {

    /**
     * 流程编号
     */
    private List<String> scopeWorkflowIds;

    /**
     * 流程编号
     */
    private List<String> hasSetWorkflowIds;


    /**
     * 当前流程的关联配置ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long scopeId;

    /**
     * 当前流程的签字意见配置
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long signTConfigId;

    /**
     * 当前流程的意见与评论配置
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long commentTConfigId;

    /**
     * 编辑适用范围的流程编号
     */
    private String scopeIds;

    /**
     * 客户端类型
     */
    private int clientType;

    /**
     * The no-argument constructor lets Jackson and other bean tools create an empty instance and
     * then fill it through setters.
     */
    public WfpSignStyleApplyScopeDTO() {
    }

    /**
     * Leaves scopeIds null and clientType 0. Both lists are kept by reference and not copied.
     */
    public WfpSignStyleApplyScopeDTO(List<String> scopeWorkflowIds, List<String> hasSetWorkflowIds, long scopeId, long signTConfigId, long commentTConfigId) {
        this.scopeWorkflowIds = scopeWorkflowIds;
        this.hasSetWorkflowIds = hasSetWorkflowIds;
        this.scopeId = scopeId;
        this.signTConfigId = signTConfigId;
        this.commentTConfigId = commentTConfigId;
    }

    public List<String> getScopeWorkflowIds() {
        return scopeWorkflowIds;
    }

    public void setScopeWorkflowIds(List<String> scopeWorkflowIds) {
        this.scopeWorkflowIds = scopeWorkflowIds;
    }

    public List<String> getHasSetWorkflowIds() {
        return hasSetWorkflowIds;
    }

    public void setHasSetWorkflowIds(List<String> hasSetWorkflowIds) {
        this.hasSetWorkflowIds = hasSetWorkflowIds;
    }

    /**
     * ToStringSerializer writes this value as a JSON string. A value such as 9007199254740993 is
     * above 2^53, the limit of exact JavaScript numbers, and as a string it reaches a browser
     * without rounding.
     */
    public long getScopeId() {
        return scopeId;
    }

    public void setScopeId(long scopeId) {
        this.scopeId = scopeId;
    }

    public long getSignTConfigId() {
        return signTConfigId;
    }

    public void setSignTConfigId(long signTConfigId) {
        this.signTConfigId = signTConfigId;
    }

    public long getCommentTConfigId() {
        return commentTConfigId;
    }

    public void setCommentTConfigId(long commentTConfigId) {
        this.commentTConfigId = commentTConfigId;
    }

    /**
     * scopeIds is a single string held apart from the scopeWorkflowIds list; nothing here converts
     * between the two.
     */
    public String getScopeIds() {
        return scopeIds;
    }

    public void setScopeIds(String scopeIds) {
        this.scopeIds = scopeIds;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
