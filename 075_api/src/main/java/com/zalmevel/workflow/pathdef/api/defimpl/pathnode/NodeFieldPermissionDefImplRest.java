/*
 * Implements NodeFieldPermissionRest with a public no-argument constructor, and its one logging
 * method returns at once without reading the old entity, the new entity or the extra parameters.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;

import java.util.HashMap;

public class NodeFieldPermissionDefImplRest implements NodeFieldPermissionRest {


    public NodeFieldPermissionDefImplRest() {
    }

    @Override
    public void nodeFieldPermissionLog(WfFieldPermissionEntity oldValue, WfFieldPermissionEntity newValue, HashMap<String, Object> otherParams) {

    }
}
