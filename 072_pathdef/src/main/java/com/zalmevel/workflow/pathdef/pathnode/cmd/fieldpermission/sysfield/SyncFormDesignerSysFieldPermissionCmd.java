/*
 * Copies a form's system field permission rows onto each listed node of one workflow, taking the
 * workflow id from the first node. execute loads the existing node-scene rows for all the nodes in
 * one query, groups them by node and then by field type, and builds a separate copy of every
 * source row for each node. If the node already has that field type, the copy is queued for update
 * but keeps the node's own isedit and ismandatory. Otherwise it gets a generated id and is queued
 * for insert. Each node's cache entry is cleared inside the loop, and both batches are written
 * once after all nodes are processed.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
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
 * 描述：同步表单设计器 节点设计
 *
 */
public class SyncFormDesignerSysFieldPermissionCmd extends AbstractCommonCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 需要同步的节点id
     */
    private List<Long> nodeIds;
    /**
     * 表单的 系统字段权限配置
     */
    private List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private NodeSysFieldPermissionDao nodeSysFieldPermissionDao;

    /**
     * The first id's workflow is used for all ids, so every id is expected to belong to that
     * workflow.
     */
    public SyncFormDesignerSysFieldPermissionCmd(List<Long> nodeIds, List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, WeaUser user) {
        this.nodeIds = nodeIds;
        this.sysFieldPermissionEntityList = sysFieldPermissionEntityList;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("nodeIds:{},sysFieldPermissionEntityList:{}", nodeIds, JSONObject.toJSONString(sysFieldPermissionEntityList));
        // Null or empty nodeIds returns true before any lookup or write.
        if (nodeIds == null || nodeIds.size() <= 0) {
            return true;
        }
        WfpNodeBaseEntity nodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeIds.get(0), user);
        long workflowId = nodeBaseEntity.getWorkflowId();
        List<WfpSysFieldPermissionEntity> updateList = new ArrayList<>();
        List<WfpSysFieldPermissionEntity> addList = new ArrayList<>();

        /* 查出这些节点已有的系统字段权限值 */
        List<WfpSysFieldPermissionEntity> allDbvalues = nodeSysFieldPermissionDao.batchGetNodeSysFieldPermissionList(workflowId, nodeIds, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
        /* 按节点id分组 */
        Map<Long, List<WfpSysFieldPermissionEntity>> dbvalueMap = allDbvalues.stream().collect(Collectors.groupingBy(WfpSysFieldPermissionEntity::getTargetId));

        // A node with no stored rows gets an empty list, so all of its field types become inserts.
        for (Long nodeId : nodeIds) {
            /* 取出某个节点的数据库值 */
            List<WfpSysFieldPermissionEntity> dbvalueList = dbvalueMap.getOrDefault(nodeId, new ArrayList<>());
            /* 转为map，key是字段类型；已有的字段更新，没有的字段新增 */
            Map<WfpSysFieldType, WfpSysFieldPermissionEntity> oldDbValueMap = dbvalueList.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity -> entity, (k1, k2) -> k1));

            // Each source row is copied into a new object for every node, so the caller's entities
            // are not changed here.
            for (WfpSysFieldPermissionEntity sourceSysFieldPermissionEntity : sysFieldPermissionEntityList) {
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
                BeanUtils.copyProperties(sourceSysFieldPermissionEntity, sysFieldPermissionEntity);
                sysFieldPermissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
                sysFieldPermissionEntity.setScene(WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
                sysFieldPermissionEntity.setWorkflowId(workflowId);
                sysFieldPermissionEntity.setTargetId(nodeId);

                // Example: node 9 already stores SECLEVEL with isedit 0, and the source row has
                // isedit 1. The update keeps 0 and takes the other copied fields from the source.
                if (oldDbValueMap.containsKey(sysFieldPermissionEntity.getFieldType())) {
                    /* 已存在时保留节点内原有的isedit和ismandatory值 */
                    sysFieldPermissionEntity.setIsedit(oldDbValueMap.get(sysFieldPermissionEntity.getFieldType()).getIsedit());
                    sysFieldPermissionEntity.setIsmandatory(oldDbValueMap.get(sysFieldPermissionEntity.getFieldType()).getIsmandatory());
                    updateList.add(sysFieldPermissionEntity);
                } else {
                    // Only inserted rows get a generated id, a create time and a creator.
                    sysFieldPermissionEntity.setId(IdGenerator.generate());
                    sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    sysFieldPermissionEntity.setCreator(user.getUserId());
                    addList.add(sysFieldPermissionEntity);
                }
            }

            // The key has the form workflowId_nodeId_scene and is cleared for each node before the
            // batch writes below run.
            String cacheKey = DataTransUtil.null2String(Long.valueOf(workflowId)) + "_" + DataTransUtil.getLongValue(nodeId) + "_" + WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION.getSence();
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));

        }

        // Each batch is sent only when it is non-empty, and all updates run before all inserts.
        if (updateList.size() > 0) {
            nodeSysFieldPermissionDao.batchUpdateNodeSysFieldPermission(updateList);
        }
        if (addList.size() > 0) {
            nodeSysFieldPermissionDao.batchAddNodeSysFieldPermission(addList);
        }

        // Reaching the end always returns true.
        return true;
    }
}
