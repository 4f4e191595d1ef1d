/*
 * Carries only a workflow id and a list of field-permission details for shared permissions. Unlike
 * WfFieldPermissionEntity it has no node id, so the details are tied to the workflow alone.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.List;

/**
 * 仅共享节点权限传输实体类
 *
 */
public class WfShardPermissionEntity implements Serializable {
    
    private static final long serialVersionUID = -5810821232447806275L;
    
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;
    
    @ElogTransform(name = "权限明细数据", labelId = 74458)
    private List<WfFieldPermissionDetailEntity> sharePermissionDetails;
    
    public long getWorkflowId() {
        return workflowId;
    }
    
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
    
    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<WfFieldPermissionDetailEntity> getSharePermissionDetails() {
        return sharePermissionDetails;
    }
    
    public void setSharePermissionDetails(List<WfFieldPermissionDetailEntity> sharePermissionDetails) {
        this.sharePermissionDetails = sharePermissionDetails;
    }
}
