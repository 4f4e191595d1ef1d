/*
 * Pairs an old permission id with a new one in a serializable holder; both ids are boxed Longs, so
 * either may be null until set.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss;

import java.io.Serializable;

public class WfFieldPermCopyDto implements Serializable {
    
    private static final long serialVersionUID = -8117244142726180340L;
    
    private Long oldPermissionId;
    
    private Long newPermissionId;

    public Long getOldPermissionId() {
        return oldPermissionId;
    }

    public void setOldPermissionId(Long oldPermissionId) {
        this.oldPermissionId = oldPermissionId;
    }

    public Long getNewPermissionId() {
        return newPermissionId;
    }

    public void setNewPermissionId(Long newPermissionId) {
        this.newPermissionId = newPermissionId;
    }
}
