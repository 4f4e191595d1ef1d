/*
 * Builds, for one user at one workflow node, a map from every system field type to whether editing
 * it is forbidden, with true meaning forbidden. A node that disallows modification forbids all
 * types; otherwise each type's configured edit permission is inverted, falling back to the type's
 * default. Fields the caller reports as changed by business linkage are then unlocked on top of
 * either result.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有的流程系统字段禁止编辑的情形。
 * 1、节点不允许修改。
 * 2、系统字段权限禁止编辑。
 * 3、业务联动，由上层业务控制
 */
public class GetSysFieldForbidEditCmd extends AbstractCommand<Map<WfpSysFieldType, Boolean>> {
    private long workflowId;
    private long nodeId;
    /**
     * Entries with value true mark fields changed by business linkage and end up editable whatever
     * the node says; false entries have no effect, and null skips the step.
     */
    private Map<WfpSysFieldType, Boolean> sysFieldLinkageChanged;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest sysFieldPermissionRest;

    public GetSysFieldForbidEditCmd(long workflowId, long nodeId, Map<WfpSysFieldType, Boolean> sysFieldLinkageChanged, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.sysFieldLinkageChanged = sysFieldLinkageChanged;

        this.user = user;
    }

    @Override
    public Map<WfpSysFieldType, Boolean> execute(CommandContext commandContext) {
        Map<WfpSysFieldType, Boolean> result = new HashMap<>();

        //节点不允许修改时，系统字段全部禁止编辑
        Boolean allowModify = nodeFormRelateRest.getAllowModify(nodeId, user.getUserId());
        // When the node disallows modification every type is forbidden, and the per-field
        // permission service is not called.
        if (!allowModify) {
            for (WfpSysFieldType sysFieldType : WfpSysFieldType.values()) {
                result.put(sysFieldType, true);
            }
        } else {
            //获取节点字段权限
            Map<WfpSysFieldType, Boolean> nodeSysFieldIsEditMap = sysFieldPermissionRest.getNodeSysFieldIsEditMap(workflowId, nodeId, user.getUserId());
            for (WfpSysFieldType sysFieldType : WfpSysFieldType.values()) {
                // The stored flag means editable, so it is inverted, e.g. isEdit true gives false,
                // not forbidden.
                Boolean isEdit = nodeSysFieldIsEditMap.get(sysFieldType);
                if (isEdit != null) {
                    result.put(sysFieldType, !isEdit);
                } else {
                    // Types with no configured permission use their default, e.g. a type that is
                    // editable by default gives false.
                    result.put(sysFieldType, !sysFieldType.isDefaultIsEdit());
                }
            }
        }

        //业务联动改变过的系统字段，不禁止编辑
        if (sysFieldLinkageChanged != null) {
            for (Map.Entry<WfpSysFieldType, Boolean> sysFieldTypeBooleanEntry : sysFieldLinkageChanged.entrySet()) {
                // Runs after both branches, so a linkage change unlocks a field even on a node
                // that disallows modification.
                if (sysFieldTypeBooleanEntry.getValue()) {
                    result.put(sysFieldTypeBooleanEntry.getKey(), false);
                }
            }
        }

        return result;
    }
}
