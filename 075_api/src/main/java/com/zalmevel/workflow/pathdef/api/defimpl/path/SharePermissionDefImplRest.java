/*
 * Implements the share permission logging call as a method with an empty body. The stored data,
 * the new data and the parameter map are neither read nor recorded.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.path;

import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfShardPermissionEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.SharePermissionRest;

import java.util.HashMap;

public class SharePermissionDefImplRest implements SharePermissionRest {
    @Override
    public void sharePermissionLog(WfShardPermissionEntity dbData, WfShardPermissionEntity newData, HashMap<String, Object> paramsMap) {

    }
}
