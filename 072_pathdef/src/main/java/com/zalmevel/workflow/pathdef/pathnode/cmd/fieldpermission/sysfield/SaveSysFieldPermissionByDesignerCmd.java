/*
 * Saves the system-field permissions a designer set for one target of a workflow, under the node
 * system-permission scene, and reports success as a boolean. execute loads the rows already stored
 * for the workflow, target and tenant. It stamps each incoming entry with tenant, scene, ids and
 * the enum's default order, and splits the entries into inserts for field types not yet stored and
 * updates for the rest. After the batch writes it deletes the cached entry for this workflow and
 * target, then writeLog compares the stored rows with the saved entries. Any exception is logged
 * and makes the result false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSysFieldPermissionByDesignerCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(SaveSysFieldPermissionByDesignerCmd.class);

    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * The caller's own entries: execute changes them in place (tenant, scene, ids, order, id and
     * times), so the caller sees the stamped values after the call.
     */
    private List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList;
    private long workflowId;
    private long targetId;

    /**
     * 保存系统字段权限
     * @param workflowId
     * @param targetId
     * @param sysFieldPermissionEntityList 对应标识的 FieldType 必填
     * @param user
     */
    public SaveSysFieldPermissionByDesignerCmd(long workflowId, long targetId, List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.sysFieldPermissionEntityList = sysFieldPermissionEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            if (sysFieldPermissionEntityList != null && sysFieldPermissionEntityList.size() > 0) {

                List<WfpSysFieldPermissionEntity> addList = new ArrayList<>();
                List<WfpSysFieldPermissionEntity> updateList = new ArrayList<>();
                List<WfpSysFieldPermissionEntity> savedList = new ArrayList<>();
                // Rows already stored for this workflow and target; they decide add versus update
                // and later become the old side of the log.
                List<WfpSysFieldPermissionEntity> oldValues = nodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, targetId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
                // Only field types are compared, so an incoming entry matches a stored row by type
                // alone; stored rows with no type are dropped here and can never match.
                List<WfpSysFieldType> existFieldList = oldValues.stream().map(WfpSysFieldPermissionEntity::getFieldType).filter(Objects::nonNull).collect(Collectors.toList());

                for (WfpSysFieldPermissionEntity permissionEntity : sysFieldPermissionEntityList) {
                    WfpSysFieldType fieldType = permissionEntity.getFieldType();
                    // A missing type aborts the whole save: the exception reaches the catch below
                    // before any batch write, so nothing is stored, the cache is kept and execute
                    // returns false.
                    if (fieldType == null) {
                        throw new IllegalArgumentException("SaveSysFieldPermissionByDesignerCmd param error, fieldType is required");
                    }

                    // When the workflow's limit-time config is missing or not in use, an
                    // EXPIRY_TIME entry is neither added nor updated. The log below receives only
                    // the entries that were saved, so skipped entries are left out.
                    if (fieldType == WfpSysFieldType.EXPIRY_TIME) {
                        LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user.getTenantKey(), 0L, workflowId, false, false);
                        LimitTimeConfigDto limitTimeConfigDto = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class).getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
                        // 模块未启用，则跳过处理
                        if (limitTimeConfigDto == null || !BoolTransUtil.toBool(limitTimeConfigDto.getIsUsed())) {
                            continue;
                        }
                    }

                    // The list holds the same objects that are stamped below, so the log sees the
                    // stamped values.
                    savedList.add(permissionEntity);
                    permissionEntity.setTenantKey(user.getTenantKey());
                    permissionEntity.setScene(WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
                    permissionEntity.setWorkflowId(workflowId);
                    permissionEntity.setTargetId(targetId);
                    // 排序号即标识默认的顺序，直接取枚举默认排序号即可，不用前端传参
                    permissionEntity.setOrderid(fieldType.getDefaultOrderId());

                    // Example: stored types {A}, incoming A and B: A gets a new update time and
                    // goes to updateList, while B gets a fresh id, create time and creator and
                    // goes to addList. Updated entries keep whatever id the caller sent.
                    if (existFieldList.size() == 0 || !existFieldList.contains(fieldType)) {
                        permissionEntity.setId(IdGenerator.generate());
                        permissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        permissionEntity.setCreator(user.getUserId());
                        addList.add(permissionEntity);
                    } else {
                        permissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        updateList.add(permissionEntity);
                    }
                }
                // Empty batches are not sent to the DAO.
                if (addList.size() > 0) {
                    nodeSysFieldPermissionDao.batchAddNodeSysFieldPermission(addList);
                }
                if (updateList.size() > 0) {
                    nodeSysFieldPermissionDao.batchUpdateNodeSysFieldPermission(updateList);
                }
                // clear cache
                String cacheKey = DataTransUtil.null2String(workflowId) + "_" + DataTransUtil.getLongValue(targetId) + "_" + WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION.getSence();
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));

                // Reached only for a non-empty list; a null or empty list skips all work and still
                // returns true.
                writeLog(workflowId, targetId, oldValues, savedList);
            }
        } catch (Exception e) {
            log.error("SaveSysFieldPermissionByDesignerCmd error", e);
            return false;
        }
        return true;
    }

    /**
     * Builds an UPDATE log entry named after the node plus a localized label, with both value maps
     * reset before filling; each row is keyed by its field type and the target id. Old values hold
     * every stored row while new values hold only the saved entries, so a stored type with no
     * incoming entry shows only on the old side.
     */
    private void writeLog(Long workflowId, Long targetId, List<WfpSysFieldPermissionEntity> oldValues, List<WfpSysFieldPermissionEntity> newValues) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SYS_FIELD_PERMISSION);
        // If this lookup returns null, reading the node name throws, and execute returns false
        // even though the batch writes and the cache delete have already run.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(targetId, user);

        logEntity.setTargetId(targetId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName() + "（"+ SystemEnv.getHtmlLabelName(269978L, "布局")+"）");
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        logEntity.setOldValues(new HashMap<>());
        logEntity.setNewValues(new HashMap<>());
        for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : oldValues) {
            logEntity.setOldValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"),
                    sysFieldPermissionEntity.getFieldType() +"", targetId + "", true);
        }
        for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : newValues) {
            logEntity.setNewValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"),
                    sysFieldPermissionEntity.getFieldType() +"", targetId + "", true);
        }
        WfpLogUtil.writeLog(logEntity);
    }
}
