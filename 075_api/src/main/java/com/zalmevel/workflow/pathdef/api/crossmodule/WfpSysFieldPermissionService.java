/*
 * Declares two ways to sync system field permissions from a source node, each reporting success as
 * a boolean.
 */
package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 流程系统字段同步字段权限
 */
public interface WfpSysFieldPermissionService {
   boolean syncNodeSysFieldPermission(long fromNodeId,long targetNodeId,List<Long> fieldIds,WeaUser user);
   /**
    * Scoped by a workflow and table ids instead of a single target node.
    */
   boolean syncNodeSysFieldPermission(long workflowId,long fromNodeId,List<Long> tableIds,List<Long> fieldIds,WeaUser user);
}
