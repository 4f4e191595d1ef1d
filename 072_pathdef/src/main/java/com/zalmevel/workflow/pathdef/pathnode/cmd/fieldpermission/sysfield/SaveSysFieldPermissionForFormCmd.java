/*
 * Saves a submitted list of system field permissions for the workflow, node and scene given in
 * customParams. For each submitted row it looks up the stored row with the same field type, then
 * inserts the row if none is found or updates it otherwise. The permission list in effect is read
 * before any write. After the writes, the cache entry keyed workflowId_targetId_scene is deleted
 * so the next read reloads from the database. An update log is then written comparing the previous
 * list with the submitted one.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import dm.jdbc.util.IDGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveSysFieldPermissionForFormCmd extends AbstractCommonCommand<Boolean> {
    private List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList;
    /**
     * Read for the keys workflowId, nodeId and scene. The value under nodeId becomes the target
     * id, whatever the scene is.
     */
    private Map<String,Object> customParams;

    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    BaseCache baseCache;

    public SaveSysFieldPermissionForFormCmd(List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, Map<String,Object> customParams, WeaUser user) {
        this.sysFieldPermissionEntityList = sysFieldPermissionEntityList;
        this.customParams = customParams;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A missing workflowId or nodeId falls back to -1, and a missing scene falls back to 0,
        // before the scene is resolved to its enum.
        long workflowId = DataTransUtil.getLongValue(customParams.getOrDefault("workflowId", -1));
        long targetId = DataTransUtil.getLongValue(customParams.getOrDefault("nodeId", -1));
        int scene = DataTransUtil.getIntValue(customParams.getOrDefault("scene", 0));
        WfpSysFieldPermissonSceneEnum sceneEnum = WfpSysFieldPermissonSceneEnum.getPermissonSence(scene);
        // Read before any insert or update, so the log below records the state before this save.
        List<WfpSysFieldPermissionEntity> oldValues = ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user).getSysFieldPermissionList(workflowId, targetId, sceneEnum);

        // Each submitted row is stamped with the update time, tenant, scene, workflow and target
        // from this command, which overrides whatever the caller put in those fields.
        for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : sysFieldPermissionEntityList) {
            sysFieldPermissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
            sysFieldPermissionEntity.setScene(sceneEnum);
            sysFieldPermissionEntity.setWorkflowId(workflowId);
            sysFieldPermissionEntity.setTargetId(targetId);
            // Whether a row exists is decided per field type within this workflow, target, scene
            // and tenant, not by the submitted row's id.
            WfpSysFieldPermissionEntity dbvalue = nodeSysFieldPermissionDao.getSysFieldPermissionByFieldType(workflowId,targetId, sceneEnum, sysFieldPermissionEntity.getFieldType(), user.getTenantKey());
            if (dbvalue == null) {
                // A new row gets a fresh id from IDGenerator, a creation time and the current user
                // as creator. Any id it arrived with is replaced.
                sysFieldPermissionEntity.setId(IDGenerator.generate());
                sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                sysFieldPermissionEntity.setCreator(user.getUserId());
                nodeSysFieldPermissionDao.addNodeSysFieldPermission(sysFieldPermissionEntity);
            } else {
                nodeSysFieldPermissionDao.updateSysFieldPermission(sysFieldPermissionEntity);
            }
        }

        // Uses the same key format as the reading command. For example, workflowId 100 and nodeId
        // 5 give "100_5_" followed by the scene's getSence value, so deleting it forces the next
        // read to go to the database.
        String cacheKey = DataTransUtil.null2String(workflowId ) + "_" + DataTransUtil.getLongValue(targetId ) + "_" + sceneEnum.getSence();
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));
        // Logging runs after all writes and the cache delete, and the method returns true once it
        // finishes.
        writeLog(workflowId, targetId, sceneEnum, oldValues, sysFieldPermissionEntityList);
        return true;
    }

    /**
     * Writes a log only for the node scene and the share scene; any other scene writes none. In
     * the node scene the log target is the node id and node name. In the share scene it is the
     * workflow id and workflow name.
     */
    public void writeLog(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum, List<WfpSysFieldPermissionEntity> oldValues, List<WfpSysFieldPermissionEntity> newValues) {
        WfpLogEntity logEntity = new WfpLogEntity();
        if (sceneEnum == WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION) {
            Long nodeId = targetId;
            logEntity.setSmallType(WfpLogSmallType.NODE_SYS_FIELD_PERMISSION);
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            logEntity.setTargetId(nodeId + "");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            // Both value maps start empty before the per-row overload is called once for each old
            // row and each new row. Each call is labelled with the row's field type and the node
            // id.
            logEntity.setOldValues(new HashMap<>());
            logEntity.setNewValues(new HashMap<>());
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : oldValues) {
                logEntity.setOldValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", nodeId + "", true);
            }

            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : newValues) {
                logEntity.setNewValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", nodeId + "", true);
            }
            WfpLogUtil.writeLog(logEntity);
        } else if (sceneEnum == WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION) {
            logEntity.setSmallType(WfpLogSmallType.PATH_SHARE_SYS_FIELD_PERMISSION);
            // In the share scene, each row is keyed by its field type and the workflow id instead
            // of a node id.
            WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId.longValue());
            logEntity.setTargetId(workflowId + "");
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(new HashMap<>());
            logEntity.setNewValues(new HashMap<>());

            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : oldValues) {
                logEntity.setOldValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", workflowId + "", true);
            }

            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : newValues) {
                logEntity.setNewValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", workflowId + "", true);
            }
            WfpLogUtil.writeLog(logEntity);
        }
    }
}
