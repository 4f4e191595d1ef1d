/*
 * Bundles a workflow's sign-comment settings: a sign configuration and a comment configuration of
 * the same type, and three lists of workflow ids. It also holds the scope, client type, custom
 * marker and workflow id, with flags for save-as-new and add-new. Each member is a plain field
 * with accessors, and the class does not read or relate its own fields.
 */
package com.zalmevel.workflow.engine.applyset.dto.signcomment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 流程签字意见配置
 */

public class WfpSignStyleTConfigDTO implements Serializable {

    /**
     * sign and comment share the WfpSignCommentTConfigDTO type, so only the field that holds an
     * instance shows which role it plays.
     */
    private WfpSignCommentTConfigDTO sign;

    private WfpSignCommentTConfigDTO comment;

    /**
     * The scope, self and has-set workflow id lists are separate, and none is checked against the
     * others.
     */
    private List<String> scopeWorkflowIds;

    private List<String> selfWorkflowIds;

    private List<String> hasSetWorkflowIds;

    private int clientType;

    /**
     * Only scopeId is written to JSON as a string. workflowId below has no ToStringSerializer and
     * is written as a JSON number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long scopeId;

    /**
     * An int rather than a boolean. It is read through getIsCustom and written through setCustom.
     */
    private int isCustom;

    /**
     * 另存为设置记录
     */
    private boolean saveAsNew;

    private long workflowId;

    /**
     * 是否点击添加配置
     */
    private boolean addNew;


    public WfpSignCommentTConfigDTO getSign() {
        return sign;
    }

    public void setSign(WfpSignCommentTConfigDTO sign) {
        this.sign = sign;
    }

    public WfpSignCommentTConfigDTO getComment() {
        return comment;
    }

    public void setComment(WfpSignCommentTConfigDTO comment) {
        this.comment = comment;
    }

    public List<String> getScopeWorkflowIds() {
        return scopeWorkflowIds;
    }

    public void setScopeWorkflowIds(List<String> scopeWorkflowIds) {
        this.scopeWorkflowIds = scopeWorkflowIds;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public long getScopeId() {
        return scopeId;
    }

    public void setScopeId(long scopeId) {
        this.scopeId = scopeId;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public void setCustom(int custom) {
        isCustom = custom;
    }

    public List<String> getHasSetWorkflowIds() {
        return hasSetWorkflowIds;
    }

    public void setHasSetWorkflowIds(List<String> hasSetWorkflowIds) {
        this.hasSetWorkflowIds = hasSetWorkflowIds;
    }

    public boolean isSaveAsNew() {
        return saveAsNew;
    }

    public void setSaveAsNew(boolean saveAsNew) {
        this.saveAsNew = saveAsNew;
    }


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<String> getSelfWorkflowIds() {
        return selfWorkflowIds;
    }

    public void setSelfWorkflowIds(List<String> selfWorkflowIds) {
        this.selfWorkflowIds = selfWorkflowIds;
    }

    public boolean isAddNew() {
        return addNew;
    }

    public void setAddNew(boolean addNew) {
        this.addNew = addNew;
    }

}
