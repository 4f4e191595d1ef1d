/*
 * Reports, for each node of a workflow, whether any system-field permission has been switched on.
 * It loads the workflow's node-scene permission records for the user's tenant and keeps those with
 * a positive target id. It groups them by target id and maps each id to true when at least one
 * record in its group has the relevant flag set. A node with no stored records is left out of the
 * map, so callers must treat a missing key as "not set".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查看工作流关联的子节点是否有设置系统字段权限
 */
public class GetNodeHasSysFieldPermissionSetCmd extends AbstractCommonCommand<Map<Long, Boolean>> {

    private long workflowId;


    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;

    public GetNodeHasSysFieldPermissionSetCmd(long workflowId, WeaUser user) {
        this.user = user;
        this.workflowId = workflowId;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        Map<Long, Boolean> result = new HashMap<>();
        //获取子节点的系统字段设置
        List<WfpSysFieldPermissionEntity> allSet = nodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, null,
                WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
        // A null result from the DAO is treated as an empty list, so the stream steps below return
        // an empty map instead of failing.
        if (allSet == null) {
            allSet = new ArrayList<>();
        }
        // Records with a null or non-positive target id are dropped here, which also keeps
        // groupingBy from throwing, since it rejects null keys.
        allSet = allSet.stream().filter(entity -> entity.getTargetId() != null && entity.getTargetId() > 0).collect(Collectors.toList());
        // Groups records by node; for example, records with target ids 5, 5 and 9 give two
        // entries, 5 with two records and 9 with one.
        Map<Long, List<WfpSysFieldPermissionEntity>> listMap = allSet.stream().collect(Collectors.groupingBy(WfpSysFieldPermissionEntity::getTargetId));
        for (Map.Entry<Long, List<WfpSysFieldPermissionEntity>> entry : listMap.entrySet()) {
            Long nodeId = entry.getKey();
            if (nodeId != null && nodeId > 0) {
                List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = entry.getValue();
                // The loop never resets or breaks, so once any record sets hasSet to true it stays
                // true for that node.
                boolean hasSet = false;
                for (WfpSysFieldPermissionEntity fieldPermissionEntity : sysFieldPermissionEntityList) {
                    //只要查看或者编辑权限中有一个设置，就表示已经配置了
                    if (fieldPermissionEntity.getFieldType() == WfpSysFieldType.SECLEVEL) {
                        // For the security-level field only the edit flag counts, and for every
                        // other field type only the view flag counts. Example: a node whose
                        // SECLEVEL record has view on but edit off, and whose other record has
                        // view off, maps to false.
                        if (BoolTransUtil.toBool(fieldPermissionEntity.getIsedit())) {
                            hasSet = true;
                        }
                    } else {
                        if (BoolTransUtil.toBool(fieldPermissionEntity.getIsview())) {
                            hasSet = true;
                        }
                    }
                }
                // Every grouped node gets an entry, true or false, because of the positive-id
                // filter applied earlier.
                result.put(entry.getKey(), hasSet);
            }
        }
        return result;
    }
}
