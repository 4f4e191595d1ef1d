package com.zalmevel.workflow.pathdef.pathnode.cmd.forward;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forward.NodeForwardSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the framework's CommandContext. params and user come from the constructor,
 * and the injected DAOs and utilities do the persistence.
 */
public class SaveNodeForwardSetCmd extends AbstractCommonCommand<WeaResult<Boolean>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Set at the start of execute from params. doSync and writeLog read these fields instead of
     * taking them as arguments.
     */
    private long workflowId;
    private long nodeId;
    @Autowired
    NodeForwardSetDao nodeForwardSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    BaseCache baseCache;

    /**
     * Stores the request map and the acting user in inherited fields. Nothing is read from them
     * until execute runs.
     */
    public SaveNodeForwardSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Supplies no framework log context. This command writes its own log entries through writeLog
     * and writeSyncLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        Map<String, Object> done = (Map<String, Object>) params.get("done");
        Map<String, Object> todo = (Map<String, Object>) params.get("todo");
        Map<String, Object> end = (Map<String, Object>) params.get("end");

        WfpNodeForwardSetEntity nodeForwardSetEntity = new WfpNodeForwardSetEntity();
        nodeForwardSetEntity.setNodeId(nodeId);
        nodeForwardSetEntity.setWorkflowId(workflowId);
        nodeForwardSetEntity.setTenantKey(user.getTenantKey());

        // For each state, isForward maps to the Open column, allowSubOpt to Remark and
        // allowForward to Beforward. Each is stored as an int through BoolTransUtil.
        nodeForwardSetEntity.setDoneOpen(BoolTransUtil.toInt((Boolean) done.get("isForward")));
        nodeForwardSetEntity.setDoneRemark(BoolTransUtil.toInt((Boolean) done.get("allowSubOpt")));
        nodeForwardSetEntity.setDoneBeforward(BoolTransUtil.toInt((Boolean) done.get("allowForward")));

        Map<String, Object> doneAllowSubOptCusNameMap = (Map<String, Object>) done.get("allowSubOptCusName");
        Map<String, Object> doneAllowForwardCusNameMap = (Map<String, Object>) done.get("allowForwardCusName");

        // 应用逻辑国际化
        WfpMultilangSetDto doneAllowSubOptCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark,
            nodeId + "",
            DataTransUtil.null2String(doneAllowSubOptCusNameMap.get("inputValue"))
        );
        // Each text is keyed by its table-field enum plus the node id as a string; node 42, for
        // example, gives key "42". The same enum and key pair is used later to read the stored
        // texts and to sync them to other nodes.
        WfpMultilangSetDto doneAllowForwardCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward,
            nodeId + "",
            DataTransUtil.null2String(doneAllowForwardCusNameMap.get("inputValue"))
        );

        // The entity keeps the raw input text from the DTO. The multilanguage store itself is
        // written only after the row has been saved.
        nodeForwardSetEntity.setDoneRemarkCusName(doneAllowSubOptCusName.getInputValue());
        nodeForwardSetEntity.setDoneBeforwardCusName(doneAllowForwardCusName.getInputValue());

        nodeForwardSetEntity.setTodoOpen(BoolTransUtil.toInt((Boolean) todo.get("isForward")));
        nodeForwardSetEntity.setTodoRemark(BoolTransUtil.toInt((Boolean) todo.get("allowSubOpt")));
        nodeForwardSetEntity.setTodoBeforward(BoolTransUtil.toInt((Boolean) todo.get("allowForward")));

        Map<String, Object> todoAllowSubOptCusNameMap = (Map<String, Object>) todo.get("allowSubOptCusName");
        Map<String, Object> todoAllowForwardCusNameMap = (Map<String, Object>) todo.get("allowForwardCusName");

        // 应用逻辑国际化
        WfpMultilangSetDto todoAllowSubOptCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark,
            nodeId + "",
            DataTransUtil.null2String(todoAllowSubOptCusNameMap.get("inputValue"))
        );
        WfpMultilangSetDto todoAllowForwardCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward,
            nodeId + "",
            DataTransUtil.null2String(todoAllowForwardCusNameMap.get("inputValue"))
        );

        nodeForwardSetEntity.setTodoRemarkCusName(todoAllowSubOptCusName.getInputValue());
        nodeForwardSetEntity.setTodoBeforwardCusName(todoAllowForwardCusName.getInputValue());

        nodeForwardSetEntity.setEndOpen(BoolTransUtil.toInt((Boolean) end.get("isForward")));
        nodeForwardSetEntity.setEndRemark(BoolTransUtil.toInt((Boolean) end.get("allowSubOpt")));
        nodeForwardSetEntity.setEndBeforward(BoolTransUtil.toInt((Boolean) end.get("allowForward")));

        Map<String, Object> endAllowSubOptCusNameMap = (Map<String, Object>) end.get("allowSubOptCusName");
        Map<String, Object> endAllowForwardCusNameMap = (Map<String, Object>) end.get("allowForwardCusName");

        // 应用逻辑国际化
        WfpMultilangSetDto endAllowSubOptCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark,
            nodeId + "",
            DataTransUtil.null2String(endAllowSubOptCusNameMap.get("inputValue"))
        );
        WfpMultilangSetDto endAllowForwardCusName = new WfpMultilangSetDto(
            WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward,
            nodeId + "",
            DataTransUtil.null2String(endAllowForwardCusNameMap.get("inputValue"))
        );

        nodeForwardSetEntity.setEndRemarkCusName(endAllowSubOptCusName.getInputValue());
        nodeForwardSetEntity.setEndBeforwardCusName(endAllowForwardCusName.getInputValue());

        // Looks up the existing row by node and tenant. The result decides between insert and
        // update, and also sets the log's operate type.
        WfpNodeForwardSetEntity oldValue = nodeForwardSetDao.getNodeForwardSet(nodeId, user.getTenantKey());

        // First save for this node. Creator, creation time and a generated id are stamped only on
        // this path.
        if (oldValue == null) {
            nodeForwardSetEntity.setCreator(user.getUserId());
            nodeForwardSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeForwardSetEntity.setId(IdGenerator.generate());
            nodeForwardSetDao.addNodeForwardSet(nodeForwardSetEntity);
        } else {

            // 单据转发中多语言需要单独处理
            oldValue.setDoneBeforwardCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );
            // The stored row's custom-name fields are replaced with texts read from the
            // multilanguage store for the fixed INPUT_TEXT_LANGID. These reads happen before the
            // new texts are saved further down, so the logged old values carry the texts as they
            // stood before this save.
            oldValue.setDoneRemarkCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );
            oldValue.setTodoBeforwardCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );
            oldValue.setTodoRemarkCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );
            oldValue.setEndBeforwardCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );
            oldValue.setEndRemarkCusName(
                wfpMultiLangUtil.getMutiLangValue(
                    WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark,
                    nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID,
                    user.getTenantKey()
                )
            );

            // On update only updateTime is stamped. The new entity gets no id, creator or creation
            // time, and oldValue itself is never written back.
            nodeForwardSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeForwardSetDao.updateNodeForwardSet(nodeForwardSetEntity);
        }

        // 清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD", DataTransUtil.null2String(nodeId));

        // -------------------------多语言后置处理 start-------------------------

        wfpMultiLangUtil.saveMultiLangInputValue(doneAllowForwardCusName, user);
        // These six saves run after the insert or update and after oldValue was filled from the
        // store. Moving them above those reads would make the old-value lookups return the texts
        // just entered.
        wfpMultiLangUtil.saveMultiLangInputValue(doneAllowSubOptCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(todoAllowForwardCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(todoAllowSubOptCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(endAllowForwardCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(endAllowSubOptCusName, user);

        // -------------------------多语言后置处理 end-------------------------

        writeLog(oldValue, nodeForwardSetEntity);

        // isSync is unboxed straight from the map, so a missing value throws rather than counting
        // as false. Sync runs only after the node's own save and log are done.
        boolean isSync = (boolean) params.get("isSync");

        if (isSync) {
            // syncType chooses the scope (all, include or exclude). syncNodes is a comma-separated
            // id list, and syncRanges is a string of state codes that doSync checks.
            int syncType = DataTransUtil.getIntValue(params.get("syncType"));
            String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
            String syncRanges = DataTransUtil.null2String(params.get("syncRanges"));
            this.doSync(syncType, syncNodes, syncRanges, nodeForwardSetEntity);
            this.writeSyncLog(nodeId, syncType, syncNodes, syncRanges);
        }

        return WeaResult.success(true);
    }

    /**
     * Target node ids come from the node base table, filtered on column id. Nodes that already
     * have forward rows come from the forward table, filtered on column nodeid. That is why the
     * same scope filter is built twice with different column names.
     */
    private void doSync(int syncType, String syncNodes, String syncRanges, WfpNodeForwardSetEntity nodeForwardSetEntity) {
        QueryWrapper<Map<String, Object>> queryWrapper1 = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "id");
        List<Long> needSyncNodeIds = nodeBaseDao.getRangeNodeIds(queryWrapper1);
        // nodeId is a primitive long, so it boxes to Long. List.remove(Object) is then chosen, and
        // the source node is removed by value instead of being read as an index.
        needSyncNodeIds.remove(nodeId);
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "nodeid");
        List<Long> hasSetList = nodeForwardSetDao.getHasSetNodeIdList(queryWrapper);
        for (Long syncNodeId : needSyncNodeIds) {
            if (!hasSetList.contains(syncNodeId)) {
                WfpNodeForwardSetEntity defaultNodeForwardSetEntity = new WfpNodeForwardSetEntity();
                defaultNodeForwardSetEntity.setId(IdGenerator.generate());
                defaultNodeForwardSetEntity.setCreator(user.getUserId());
                defaultNodeForwardSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                defaultNodeForwardSetEntity.setNodeId(syncNodeId);
                defaultNodeForwardSetEntity.setWorkflowId(workflowId);
                defaultNodeForwardSetEntity.setTenantKey(user.getTenantKey());
                defaultNodeForwardSetEntity.setTodoOpen(1);
                defaultNodeForwardSetEntity.setTodoRemark(1);
                nodeForwardSetDao.addNodeForwardSet(defaultNodeForwardSetEntity);
            }
            // 清除缓存
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD", DataTransUtil.null2String(syncNodeId));
        }
        logger.info("dev  ----------" + queryWrapper.getCustomSqlSegment());
        // syncSet receives the source entity, syncRanges and the nodeid-column filter; the filter
        // is the same one that produced hasSetList.
        nodeForwardSetDao.syncSet(nodeForwardSetEntity, syncRanges, queryWrapper);

        if (syncRanges.contains("0")) {
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark, nodeId, needSyncNodeIds, user);
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward, nodeId, needSyncNodeIds, user);
        }

        if (syncRanges.contains("1")) {
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark, nodeId, needSyncNodeIds, user);
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward, nodeId, needSyncNodeIds, user);
        }

        if (syncRanges.contains("2")) {
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark, nodeId, needSyncNodeIds, user);
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward, nodeId, needSyncNodeIds, user);
        }

    }

    /**
     * Every filter limits rows to the user's tenant, to delete_type 0 and to the workflow. INCLUDE
     * adds an IN on the given column and EXCLUDE a NOT IN; any other type, such as ALL, adds
     * nothing more.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode, String nodeIDColumn) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            // An empty list under INCLUDE adds no IN clause, so the filter then matches every node
            // in the workflow. Each id must parse as a long, or Long.parseLong throws
            // NumberFormatException.
            if (!"".equals(flowNode)) {
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                queryWrapper.in(nodeIDColumn, nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // The source node is appended to the excluded ids; for example, flowNode "5,7"
                // with nodeId 3 becomes NOT IN (5,7,3). With an empty list nothing is excluded,
                // not even the source node.
                flowNode = flowNode + "," + nodeId;
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                queryWrapper.notIn(nodeIDColumn, nodeids);
            }
        }
        return queryWrapper;
    }


    /**
     * Logs the single-node save as ADD when no row existed before and as UPDATE otherwise. The
     * node name from the cached node info serves as both target name and description.
     */
    private void writeLog(WfpNodeForwardSetEntity oldValue, WfpNodeForwardSetEntity newValue) {
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_FORWARD_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType((oldValue == null) ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }


    /**
     * Logs a sync entry with no old values. The new values hold one JSON string with syncType,
     * syncRanges and, for scopes other than ALL, the resolved node names.
     */
    public void writeSyncLog(long nodeId, int syncType, String syncNodes, String syncRanges) {
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_FORWARD_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        syncEntity.put("syncRanges", syncRanges);
        // The ALL branch records nothing extra. INCLUDE and every other type both record the
        // flowNode names, and both skip them when syncNodes is empty.
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        } else {
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        }
        newValue.put("nodeforwardset", JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Parses the comma-separated ids, looks up their node info and joins the names with commas;
     * "5,7" gives the names of nodes 5 and 7 joined by a comma. A null lookup result gives "".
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
