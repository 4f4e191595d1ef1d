/*
 * Carries a workflow's identity as seen from a folder reference: id, name, version, type id and
 * name, sub-company id and a reference-type string. It is a mutable bean with direct accessors and
 * no validation; numbers start at 0 and strings at null. WfpSearchFolderReferenceEntity extends it
 * with a folder id.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.folderref;

import java.io.Serializable;

public class WfpFolderReferenceEntity implements Serializable {
    private long workflowId;
    private String workflowName;
    private int versionId; // 版本号
    private long workflowType; // 流程类型
    private String typeName;
    private long subCompanyId;
    /**
     * Kept as a free-form String; no set of allowed values is enforced here, so any text or null
     * is accepted.
     */
    private String folderRefType;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public String getFolderRefType() {
        return folderRefType;
    }

    public void setFolderRefType(String folderRefType) {
        this.folderRefType = folderRefType;
    }
}
