/*
 * Holds one row of a sign-style scope listing. It has the scope id, the names of its sign
 * template, comment template and workflows, the ids of the covered workflows, and the two linked
 * configuration ids. One flag per configuration says whether that configuration has changed. Every
 * member is a plain field with a getter and a setter, and the three long ids are serialized to
 * JSON as strings.
 */
package com.zalmevel.workflow.engine.applyset.dto.signcomment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WfpSignStyleScopeListInfoDTO implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string. This keeps large 64-bit values exact for
     * JavaScript clients, whose numbers are exact only up to 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long scopeId;
    private String SignTemplateName;
    private String commentTemplateName;
    /**
     * workflowsName is one string held apart from the workflowIds list, and nothing here keeps the
     * two in step.
     */
    private String workflowsName;

    private List<String> workflowIds;

    @JsonSerialize(using = ToStringSerializer.class)
    private long signTConfigId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long commentTConfigId;

    /**
     * 签字意见配置是否发生改变
     */
    private boolean signConfigHasChanged;

    /**
     * 意见与评论配置是否发生改变
     */
    private boolean commentConfigHasChanged;

    public long getScopeId() {
        return scopeId;
    }

    public void setScopeId(long scopeId) {
        this.scopeId = scopeId;
    }

    public String getSignTemplateName() {
        return SignTemplateName;
    }

    public void setSignTemplateName(String signTemplateName) {
        SignTemplateName = signTemplateName;
    }

    public String getCommentTemplateName() {
        return commentTemplateName;
    }

    public void setCommentTemplateName(String commentTemplateName) {
        this.commentTemplateName = commentTemplateName;
    }

    public String getWorkflowsName() {
        return workflowsName;
    }

    public void setWorkflowsName(String workflowsName) {
        this.workflowsName = workflowsName;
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

    public List<String> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<String> workflowIds) {
        this.workflowIds = workflowIds;
    }

    /**
     * Both change flags are primitive booleans, so they read false until a setter runs.
     */
    public boolean isSignConfigHasChanged() {
        return signConfigHasChanged;
    }

    public void setSignConfigHasChanged(boolean signConfigHasChanged) {
        this.signConfigHasChanged = signConfigHasChanged;
    }

    public boolean isCommentConfigHasChanged() {
        return commentConfigHasChanged;
    }

    public void setCommentConfigHasChanged(boolean commentConfigHasChanged) {
        this.commentConfigHasChanged = commentConfigHasChanged;
    }

}
