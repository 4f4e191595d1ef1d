/*
 * Copies the node-scene built-in field permissions of one source node onto each listed target
 * node. execute reads the source node's rows and all target nodes' rows in two batch queries. It
 * takes every WfpSysFieldType except those mapped by convertType from notSyncSysFieldId, and adds
 * default entries for any of those types the source lacks. For each target it copies every source
 * entry, sends the copy to the update list if that target already stores the field type and to the
 * insert list otherwise, writes both lists, and evicts that target's cache entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步内置字段权限设置命令
 * <p>
 * 负责将源节点的内置字段权限同步到多个目标节点。
 * 支持增量更新和新增两种模式，会自动处理字段类型的映射和默认值设置。
 * </p>
 */
public class SyncSysFieldPermissionSetCmd extends AbstractCommonCommand<Boolean> {

    /**
     * 日志记录器，用于记录命令执行过程中的关键信息
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 流程ID
     */
    private long workflowId;

    /**
     * 当前节点ID
     */
    private long nodeId;

    /**
     * 需要同步字段权限的目标节点ID列表
     */
    private List<Long> syncNodeIds;

    /**
     * 不需要同步的系统字段ID列表
     */
    private List<Long> notSyncSysFieldId;

    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    BaseCache baseCache;

    /**
     * 构造函数，初始化同步字段权限命令所需的参数
     *
     * @param workflowId        流程ID
     * @param nodeId            源节点ID
     * @param syncNodeIds       需要同步的目标节点ID列表
     * @param notSyncSysFieldId 不需要同步的系统字段ID列表
     * @param user              执行操作的用户
     */
    public SyncSysFieldPermissionSetCmd(long workflowId, long nodeId, List<Long> syncNodeIds, List<Long> notSyncSysFieldId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.syncNodeIds = syncNodeIds;
        // May be null; execute then replaces it with an empty list, so every field type is synced.
        this.notSyncSysFieldId = notSyncSysFieldId;
        this.user = user;
    }

    /**
     * 获取业务日志上下文，用于记录操作日志
     *
     * @return BizLogContext 业务日志上下文对象
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行同步字段权限设置的主要逻辑
     *
     * @param commandContext 命令执行上下文
     * @return Boolean 执行结果，true表示成功
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty target list returns success before any database read or cache eviction.
        if (syncNodeIds == null || syncNodeIds.isEmpty()) {
            logger.info("syncNodeIds is empty");
            return true;
        }

        // 获取当前节点的内置字段权限设置
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList =
                nodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, nodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
        // Keyed by field type only to detect missing types below; if the source holds two rows of
        // one type the later wins here, but both remain in the list that is copied to targets.
        Map<WfpSysFieldType, WfpSysFieldPermissionEntity> sysFieldPermissionEntityMap = sysFieldPermissionEntityList.stream()
                .collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, item -> item, (k1, k2) -> k2));

        // 获取所有目标节点的现有内置字段权限设置
        List<WfpSysFieldPermissionEntity> allDbvalues = nodeSysFieldPermissionDao.batchGetNodeSysFieldPermissionList(workflowId, syncNodeIds, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
        // Targets with no stored rows are absent from this map; the per-target lookup then falls
        // back to an empty list, so every synced type becomes an insert for them.
        Map<Long, List<WfpSysFieldPermissionEntity>> dbvalueMap = allDbvalues.stream().collect(Collectors.groupingBy(WfpSysFieldPermissionEntity::getTargetId));

        // 计算需要同步的字段类型
        List<WfpSysFieldType> syncFieldTypes = new ArrayList<>();
        // Replacing null also writes the empty list back into the field, so a second execute sees
        // it too.
        if (notSyncSysFieldId == null) {
            notSyncSysFieldId = new ArrayList<>();
        }
        // Ids that convertType does not recognise become null entries; a null matches no enum
        // value in the loop below, so it excludes nothing.
        List<WfpSysFieldType> notSyncFieldType = notSyncSysFieldId.stream()
                .map(SyncSysFieldPermissionSetCmd::convertType)
                .collect(Collectors.toList());

        // 将除了不同步的字段外的所有字段都加入到需要同步的字段列表中
        for (WfpSysFieldType item : WfpSysFieldType.values()) {
            if (!notSyncFieldType.contains(item)) {
                syncFieldTypes.add(item);
            }
        }

        // 判断是否是创建节点，以确定编辑权限设置
        boolean isCreateNode = false;
        // The lookup runs only for a positive source node id; otherwise the source is not treated
        // as a start node.
        if (DataTransUtil.getLongValue(nodeId) > 0) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            if (nodeBaseEntity != null) {
                // The start-node flag describes the source node and is later applied to every
                // target's SECLEVEL entry as well.
                isCreateNode = (nodeBaseEntity.getNodeType() == WfpNodeType.START);
            }
        }

        // 为当前节点补齐可能缺失的字段权限设置，设置默认值
        for (WfpSysFieldType item : syncFieldTypes) {
            // Only types missing from the source get a default row; types the source already
            // stores keep their saved flags. The entries added here are not saved for the source
            // node itself, only copied to targets.
            if (!sysFieldPermissionEntityMap.entrySet().stream().map(Map.Entry::getKey).collect(Collectors.toList()).contains(item)) {
                boolean defaultIsEdit = item.isDefaultIsEdit();
                boolean defaultIsView = item.isDefaultIsView();
                boolean defaultIsMandatory = item.isDefaultIsMandatory();
                
                // 如果是创建节点且是申请名称字段，设置为可查看、可编辑、必填
                if (isCreateNode && item == WfpSysFieldType.REQUEST_NAMEL) {
                    defaultIsView = true;
                    defaultIsEdit = true;
                    defaultIsMandatory = true;
                }

                // The id, creator and create time set here are replaced again for targets that
                // insert it, because the insert path regenerates them.
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = WfpSysFieldPermissionEntity.Build()
                        .withId(IdGenerator.generate())
                        .withCreateTime(DateTimeUtil.getCurrentDate())
                        .withCreator(user.getUserId())
                        .withTenantKey(user.getTenantKey())
                        .withWorkflowId(workflowId)
                        .withTargetId(nodeId)
                        .withScene(WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION)
                        .withFieldType(item)
                        .withIsedit(defaultIsEdit)
                        .withIsview(defaultIsView)
                        .withIsmandatory(defaultIsMandatory)
                        .withOrderid(item.getDefaultOrderId())
                        .build();
                sysFieldPermissionEntityList.add(sysFieldPermissionEntity);
            }
        }
        // Logged after defaults are added, so the output is the full set copied to each target.
        logger.info("sysFieldPermissionEntityList :{}", JSONObject.toJSONString(sysFieldPermissionEntityList));

        // 遍历所有目标节点，为每个节点设置相同的内置字段权限
        boolean allSucceeded = true;
        for (Long syncNodeId : syncNodeIds) {
            if (syncNodeId != null) {
                // Duplicate target rows of one type keep the first one read in oldDbValueMap.
                List<WfpSysFieldPermissionEntity> dbvalueList = dbvalueMap.getOrDefault(syncNodeId, new ArrayList<>());
                Map<WfpSysFieldType, WfpSysFieldPermissionEntity> oldDbValueMap = dbvalueList.stream()
                        .collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, item -> item, (k1, k2) -> k1));
                List<WfpSysFieldPermissionEntity> updateList = new ArrayList<>();
                List<WfpSysFieldPermissionEntity> addList = new ArrayList<>();
                
                for (WfpSysFieldPermissionEntity oldSysFieldPermissionEntity : sysFieldPermissionEntityList) {
                    // Each target gets its own copy so the per-target fields set below do not
                    // change the shared source entries used for the next target.
                    WfpSysFieldPermissionEntity sysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
                    BeanUtils.copyProperties(oldSysFieldPermissionEntity, sysFieldPermissionEntity);
                    // Source rows of excluded types are read from the database too, so they are
                    // dropped here rather than copied.
                    if (!syncFieldTypes.contains(sysFieldPermissionEntity.getFieldType())) {
                        continue;
                    }
                    
                    // Target id, workflow, tenant, update time and scene are overwritten; the
                    // other flags come from the source entry.
                    sysFieldPermissionEntity.setTargetId(syncNodeId);
                    sysFieldPermissionEntity.setWorkflowId(workflowId);
                    sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
                    sysFieldPermissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    sysFieldPermissionEntity.setScene(WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
                    
                    // Whether a row is updated or inserted depends only on whether this target
                    // already stores the field type.
                    if (oldDbValueMap.containsKey(sysFieldPermissionEntity.getFieldType())) {
                        // 如果是创建节点且是安全级别字段，不修改可编辑和必填属性
                        if (isCreateNode && sysFieldPermissionEntity.getFieldType() == WfpSysFieldType.SECLEVEL) {
                            sysFieldPermissionEntity.setIsedit(oldDbValueMap.get(sysFieldPermissionEntity.getFieldType()).getIsedit());
                            sysFieldPermissionEntity.setIsmandatory(oldDbValueMap.get(sysFieldPermissionEntity.getFieldType()).getIsmandatory());
                        }
                        updateList.add(sysFieldPermissionEntity);
                    } else {
                        // 如果是创建节点且是安全级别字段，设置默认的不可编辑和非必填
                        if (isCreateNode && sysFieldPermissionEntity.getFieldType() == WfpSysFieldType.SECLEVEL) {
                            // A newly created SECLEVEL row on a start node is forced to not
                            // editable and not mandatory, whatever the source holds.
                            sysFieldPermissionEntity.setIsedit(0);
                            sysFieldPermissionEntity.setIsmandatory(0);
                        }
                        // A fresh id, creator and create time are set so an insert never reuses
                        // the source row's id.
                        sysFieldPermissionEntity.setId(IdGenerator.generate());
                        sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        sysFieldPermissionEntity.setCreator(user.getUserId());
                        addList.add(sysFieldPermissionEntity);
                    }
                }
                
                // A failed write is logged and the loop moves on to the next target; the method
                // then returns false.
                try {
                    // 批量更新现有记录
                    if (updateList.size() > 0) {
                        logger.info("updateList:{}", JSONObject.toJSONString(updateList));
                        // Updates and inserts share one try block, so an update that throws skips
                        // this target's inserts as well.
                        nodeSysFieldPermissionDao.batchUpdateNodeSysFieldPermission(updateList);
                    }
                    // 批量添加新记录
                    if (addList.size() > 0) {
                        logger.info("addList:{}", JSONObject.toJSONString(addList));
                        nodeSysFieldPermissionDao.batchAddNodeSysFieldPermission(addList);
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                    allSucceeded = false;
                }
                
                // 清除相关缓存，确保数据一致性
                String cacheKey = DataTransUtil.null2String(workflowId) + "_" + DataTransUtil.getLongValue(syncNodeId) +
                        "_" + WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION.getSence();
                // The eviction runs whether or not the writes succeeded. Example key for workflow
                // 100 and target 200: "100_200_" followed by the scene's getSence value.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));
            }
        }
        // True only when no target's writes threw; targets whose writes failed keep whatever the
        // database then holds.
        return allSucceeded;

    }

    /**
     * 将系统上下文ID转换为对应的Wfp系统字段类型
     *
     * @param id 系统上下文ID
     * @return WfpSysFieldType 对应的字段类型，如果未找到对应类型则返回null
     */
    public static WfpSysFieldType convertType(Long id) {
        // The Long id goes through DataTransUtil.getIntValue before the SystemContext lookup; an
        // id with no matching context returns null.
        SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(id));
        if (systemContext == null) {
            return null;
        }
        switch (systemContext) {
            // 申请标题
            case REQUEST_NAME:
                return WfpSysFieldType.REQUEST_NAMEL;
            // 申请编号
            case REQUEST_NO:
                return WfpSysFieldType.REQUESTMARK;
            // 安全级别
            case REQUEST_SECRET_LEVEL:
                return WfpSysFieldType.SECLEVEL;
            // 申请级别
            case REQUEST_LEVEL:
                return WfpSysFieldType.REQUEST_LEVEL;
        }
        // Contexts with no case above also map to null, so only the four listed contexts can
        // exclude a field type.
        return null;
    }
}
