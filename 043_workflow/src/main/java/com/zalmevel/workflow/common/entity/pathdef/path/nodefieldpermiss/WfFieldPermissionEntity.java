/*
 * Links a workflow node to the list of field-permission details that apply to it, together with an
 * allowModify flag and its log-label string. It extends BaseEntity and adds workflowId and nodeId
 * as primitive longs, which read as 0 until set. The detail list is handed out by reference, so
 * callers that add or remove entries through getPermissionDetails change this entity's own list.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 节点字段权限关联关系类
 *
 */
@ElogTransform(tablename = "wfp_node_form_relate", name = "节点字段权限关联关系类", labelId = 74454)
public class WfFieldPermissionEntity extends BaseEntity implements Serializable {
    
    private static final long serialVersionUID = 6060130317117379872L;
    
    @ElogTransform(name = "允许修改审批表内容", ignore = true)
    private boolean allowModify;
    
    /**
     * allowModifyLogName is not derived from allowModify; whoever sets the flag must set this
     * string separately for the log to match.
     */
    @ElogTransform(name = "允许修改审批表内容", labelId = 69260, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}", ignore = true)
    private String allowModifyLogName;
    
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;
    
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    private long nodeId;
    
    @ElogTransform(name = "权限明细数据", labelId = 74458, ignore = true)
    private List<WfFieldPermissionDetailEntity> permissionDetails;
    
    public String getAllowModifyLogName() {
        return allowModifyLogName;
    }
    
    public void setAllowModifyLogName(String allowModifyLogName) {
        this.allowModifyLogName = allowModifyLogName;
    }
    
    public boolean isAllowModify() {
        return allowModify;
    }
    
    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }
    
    public long getWorkflowId() {
        return workflowId;
    }
    
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
    
    public long getNodeId() {
        return nodeId;
    }
    
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
    
    /**
     * Returns null when no list was ever set, so callers must check before iterating.
     */
    public List<WfFieldPermissionDetailEntity> getPermissionDetails() {
        return permissionDetails;
    }
    
    public void setPermissionDetails(List<WfFieldPermissionDetailEntity> permissionDetails) {
        this.permissionDetails = permissionDetails;
    }
}
