/*
 * Saves the system field permission rows posted as a JSON array for one workflow, target and
 * scene, then can copy them to other nodes of the same workflow. execute parses the request, reads
 * the current rows for the audit log, inserts or updates each posted row by field type, clears the
 * cached entry and writes an update log. When isSync is "true" and the scene is node permission,
 * doSync gets the node range from getQueryWrapper and replaces every other node's rows with the
 * posted list, and writeSyncLog records that range. The workflowId and targetId fields are set in
 * execute and read by doSync, so execute must run first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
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
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：保存节点配置系统字段权限
 *
 */
public class SaveSysFieldPermissionSetCmd extends AbstractCommonCommand<WeaResult<Boolean>> {
    /**
     * DAO used for single and batch inserts, updates, deletes and field-type lookups of system
     * field permission rows.
     */
    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;
    /**
     * Looks up node and workflow names for the audit log entries.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;
    /**
     * Returns the node ids of the workflow that doSync copies the rows to.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    /**
     * 流程节点ID
     */
    private Long targetId;
    /**
     * Set in execute. doSync reuses it for the range query, the deletes, the copied rows and the
     * cache keys.
     */
    private Long workflowId;

    /**
     * Entries under the SYS_FIELD_PERMISSION group are deleted after every write to a target.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * Keeps only the raw request map and the user. Every value is parsed later, in execute.
     */
    public SaveSysFieldPermissionSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is given. Audit entries are written directly by writeLog and
        // writeSyncLog.
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        String data = DataTransUtil.null2String(params.get("data"));
        // A targetId of -1 becomes null. That null is then used in the lookups, in each row's
        // targetId and in the cache key.
        targetId = (DataTransUtil.getLongValue(params.get("targetId")) == -1 ? null : DataTransUtil.getLongValue(params.get("targetId")));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Only the exact string "true" turns sync on. "TRUE", "1" or a missing value leave it off.
        boolean isSync = DataTransUtil.null2String(params.get("isSync")).equals("true");
        // The integer scene param picks the scene. The scene is used to read the old rows, is set
        // on every posted row, and forms part of the cache key.
        WfpSysFieldPermissonSceneEnum sceneEnum = WfpSysFieldPermissonSceneEnum.getPermissonSence(DataTransUtil.getIntValue(params.get("scene")));

        /* 获取一下老值，以便生成日志 */
        List<WfpSysFieldPermissionEntity> oldValues = ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user).getSysFieldPermissionList(workflowId, targetId, sceneEnum);
        // Guava's TypeToken keeps the full generic type List<WfpSysFieldPermissionEntity>, so Gson
        // builds typed entities instead of raw maps.
        Type type = new TypeToken<List<WfpSysFieldPermissionEntity>>() {
        }.getType();
        // This one list is written to the database, logged as the new values, and later used by
        // doSync as the template for other nodes.
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = new Gson().fromJson(data, type);
        // Each row is forced onto this workflow, target, scene and tenant, whatever the client
        // sent in those fields.
        for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : sysFieldPermissionEntityList) {
            sysFieldPermissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
            sysFieldPermissionEntity.setScene(sceneEnum);
            sysFieldPermissionEntity.setWorkflowId(workflowId);
            sysFieldPermissionEntity.setTargetId(targetId);
            //查询数据库中是否已有这个字段的配置，没有则新增，有则更新。
            WfpSysFieldPermissionEntity dbvalue = nodeSysFieldPermissionDao.getSysFieldPermissionByFieldType(this.workflowId, targetId, sceneEnum, sysFieldPermissionEntity.getFieldType(), user.getTenantKey());
            // Existing rows are matched by workflow, target, scene, field type and tenant, not by
            // the posted id. A row with no match is inserted with its id negated, e.g. a posted id
            // of -42 is stored as 42.
            if (dbvalue == null) {
                //新增的记录，id取反后入库
                sysFieldPermissionEntity.setId(-sysFieldPermissionEntity.getId());
                // Create time and creator are set only on inserted rows.
                sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                sysFieldPermissionEntity.setCreator(user.getUserId());
                nodeSysFieldPermissionDao.addNodeSysFieldPermission(sysFieldPermissionEntity);
            } else {
                nodeSysFieldPermissionDao.updateSysFieldPermission(sysFieldPermissionEntity);
            }
        }

        // The key is workflowId_targetId_scene. For example, workflow 100, node 7 and scene value
        // 1 give "100_7_1". doSync builds the key the same way for each synced node.
        String cacheKey = DataTransUtil.null2String(this.workflowId) + "_" + DataTransUtil.getLongValue(targetId) + "_" + sceneEnum.getSence();
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));


        /* 记录日志 */
        writeLog(workflowId, targetId, sceneEnum, oldValues, sysFieldPermissionEntityList);

        /* 如果需要同步，则进行节点同步操作 */
        if (isSync && sceneEnum == WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION) {
            // Sync runs after writeLog because doSync rewrites id, targetId, creator and create
            // time on the same entity objects. Running it first would change what the log records.
            int syncType = DataTransUtil.getIntValue(params.get("syncType"));
            // syncType picks the scope. syncNodes is a comma-separated id list such as "3,4" and
            // may be empty.
            String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
            doSync(syncType, syncNodes, sysFieldPermissionEntityList);
            // The sync log entry is written against the source node.
            writeSyncLog(targetId, syncType, syncNodes);
        }


        // Every path that reaches the end returns true. No branch here returns false.
        return WeaResult.success(true);
    }

    /**
     * For each node in the chosen range, this deletes the node's node-scene rows, batch-inserts
     * copies of the posted list, then clears that node's cache entry. The same entity objects are
     * reused for every node, and each pass overwrites their fields before the insert.
     */
    private void doSync(int syncType, String syncNodes, List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList) {
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(this.workflowId, this.targetId, syncType, syncNodes, "id");
        List<Long> needSyncNodeIds = nodeBaseDao.getRangeNodeIds(queryWrapper);
        // targetId is a Long, so remove(Object) drops the source node by value, not by index. The
        // source node is never overwritten, even when the range includes it, as it does for an
        // empty exclude list.
        needSyncNodeIds.remove(this.targetId);
        for (Long syncNodeId : needSyncNodeIds) {
            // Null ids returned by the range query are skipped.
            if (syncNodeId == null) {
                continue;
            }
            //先删除再插入
            nodeSysFieldPermissionDao.deleteSysFieldPermission(this.workflowId, syncNodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user.getTenantKey());
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : sysFieldPermissionEntityList) {
                // Each pass gives the shared objects new ids, because the same objects are
                // inserted once per node.
                sysFieldPermissionEntity.setId(IdGenerator.generate());
                sysFieldPermissionEntity.setTargetId(syncNodeId);
                sysFieldPermissionEntity.setWorkflowId(this.workflowId);
                sysFieldPermissionEntity.setCreator(user.getUserId());
                sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
                sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                sysFieldPermissionEntity.setScene(WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
                if (sysFieldPermissionEntity.getFieldType() == WfpSysFieldType.SECLEVEL) {
                    //安全级别，要设置为可查看不可编辑。
                    sysFieldPermissionEntity.setIsedit(0);
                    // The objects are shared, so the view-only values on the SECLEVEL entity stay
                    // set for every later node too.
                    sysFieldPermissionEntity.setIsmandatory(0);
                }
            }

            // The insert runs after this node's delete, so the node's earlier rows for this scene
            // are not kept beside the copies.
            nodeSysFieldPermissionDao.batchAddNodeSysFieldPermission(sysFieldPermissionEntityList);
            String cacheKey = DataTransUtil.null2String(this.workflowId) + "_" + DataTransUtil.getLongValue(syncNodeId) + "_" + WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION.getSence();
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", DataTransUtil.null2String(cacheKey));

        }
    }

    /**
     * Every query filters on tenant, delete_type 0 and workflow. INCLUDE adds nodeIDColumn IN the
     * listed ids. EXCLUDE adds NOT IN the listed ids plus nodeId, e.g. "3,4" with node 7 gives NOT
     * IN (3,4,7). Any other syncType, or an empty list, adds no node filter, so every node in the
     * workflow matches.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(Long workflowId, Long nodeId, int syncType, String flowNode,String nodeIDColumn) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);

        if (syncType == (WfpNodeScopeEnum.INCLUDE).getType()) {
            if (!"".equals(flowNode)) {
                // Long.parseLong throws NumberFormatException on any non-numeric or empty item,
                // such as the middle item in "3,,4".
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper, nodeIDColumn, nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // The current node is appended only when a list was given. With an empty list it
                // stays in the range and doSync removes it instead.
                flowNode += "," + String.valueOf(nodeId);
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper, nodeIDColumn, nodeids);
            }
        }
        return queryWrapper;
    }

    /**
     * Writes one UPDATE audit entry that holds every old row and every new row, keyed by field
     * type. The node scene logs against the node id and name, the share scene against the workflow
     * id and name, and any other scene writes nothing.
     */
    public void writeLog(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum, List<WfpSysFieldPermissionEntity> oldValues, List<WfpSysFieldPermissionEntity> newValues) {
        WfpLogEntity logEntity = new WfpLogEntity();
        if (sceneEnum == WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION) {
            Long nodeId = targetId;
            logEntity.setSmallType(WfpLogSmallType.NODE_SYS_FIELD_PERMISSION);

            // The node name comes from node info looked up by targetId, so a null targetId reaches
            // this lookup unchanged.
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            logEntity.setTargetId(nodeId + "");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());

            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(new HashMap<String, Object>());
            logEntity.setNewValues(new HashMap<String, Object>());
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : oldValues) {
                logEntity.setOldValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", nodeId + "", true);
            }
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : newValues) {
                logEntity.setNewValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", nodeId + "", true);
            }
            WfpLogUtil.writeLog(logEntity);
        } else if (sceneEnum == WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION) {
            logEntity.setSmallType(WfpLogSmallType.PATH_SHARE_SYS_FIELD_PERMISSION);

            // The share scene is logged per workflow, so the workflow id takes the node's place in
            // the target and in every row key.
            WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
            logEntity.setTargetId(workflowId + "");
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());

            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(new HashMap<String, Object>());
            logEntity.setNewValues(new HashMap<String, Object>());
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : oldValues) {
                logEntity.setOldValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", workflowId + "", true);
            }
            for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : newValues) {
                logEntity.setNewValues(sysFieldPermissionEntity, SystemEnv.getHtmlLabelName(145970L, "系统字段权限"), sysFieldPermissionEntity.getFieldType() + "", workflowId + "", true);
            }
            WfpLogUtil.writeLog(logEntity);
        }
    }

    /**
     * Records a SYNC entry on the source node with no old values. The new value is one JSON string
     * under "nodesysfieldpermissionset" that holds syncType and, if nodes were listed, a flowNode
     * field with their names joined by commas.
     */
    public void writeSyncLog(Long nodeId, int syncType, String syncNodes) {
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SYS_FIELD_PERMISSION);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>();

        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        // ALL records only syncType. Every other type adds the listed node names, so for an
        // exclude the names are the nodes left out.
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {
            // 全部节点时不记录节点名称
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        } else {
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        }
        newValue.put("nodesysfieldpermissionset", JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);

        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Parses the comma list into ids and joins the matching node names with commas. For example,
     * "12,15" gives "Start,Review" if those are the nodes' names. A null lookup result gives an
     * empty string.
     */
    private String getNodeName(String nodeIds) {
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }
}
