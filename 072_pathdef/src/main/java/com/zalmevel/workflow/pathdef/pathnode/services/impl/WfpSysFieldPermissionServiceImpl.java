/*
 * Synchronizes node system-field permission settings for a workflow, a current node and a list of
 * nodes by running SyncSysFieldPermissionSetCmd and unboxing its result to a primitive boolean.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpSysFieldPermissionService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.SyncSysFieldPermissionSetCmd;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WfpSysFieldPermissionServiceImpl implements WfpSysFieldPermissionService {

    @Override
    public boolean syncNodeSysFieldPermission(long workflowid, long currentToNode, List<Long> batchSetNdsList,WeaUser user) {
        // This four-argument overload passes null for the excluded field id list, and unboxing a
        // null result throws NullPointerException.
        return (boolean)CommandExecutorUtil.execute(new SyncSysFieldPermissionSetCmd(workflowid, currentToNode, batchSetNdsList,null,user));
    }

    @Override
    public boolean syncNodeSysFieldPermission(long workflowid, long currentToNode, List<Long> batchSetNdsList,List<Long> notSyncSysFieldId, WeaUser user) {
        // notSyncSysFieldId is passed to the command as given.
        return (boolean)CommandExecutorUtil.execute(new SyncSysFieldPermissionSetCmd(workflowid, currentToNode, batchSetNdsList,notSyncSysFieldId,user));
    }
}
