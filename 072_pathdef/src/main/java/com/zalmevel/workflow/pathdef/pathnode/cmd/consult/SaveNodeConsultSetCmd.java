/*
 * Saves a workflow node's consult settings (the allowModify, allowMultiConsult and allowTranfer
 * flags) and can copy them to other nodes of the same workflow. execute inserts or updates the
 * node's row, evicts that node's cache entry and writes an ADD or UPDATE log. When isSync is true
 * it may run doSync, then evicts the NODE_CONSULT cache group and writes a SYNC log. doSync and
 * getQueryWrapper depend on the nodeId and workflowId fields that execute fills in, so execute has
 * to run first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.consult;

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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.consult.NodeConsultSetDao;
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

public class SaveNodeConsultSetCmd extends AbstractCommonCommand<WeaResult<Boolean>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Filled from params at the start of execute and read later by doSync and writeLog; they stay
     * 0 until execute runs.
     */
    private long nodeId;
    private long workflowId;
    @Autowired
    NodeConsultSetDao nodeConsultSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * params must hold nodeId, workflowId, allowModify, allowMultiConsult, allowTranfer and
     * isSync. The boolean keys are cast and unboxed directly, so a missing or non-Boolean value
     * makes execute throw.
     */
    public SaveNodeConsultSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns null; this command writes its own log entries through WfpLogUtil inside execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        boolean allowModify = (boolean) params.get("allowModify");
        boolean allowMultiConsult = (boolean) params.get("allowMultiConsult");
        boolean allowTranfer = (boolean) params.get("allowTranfer");
        // The existing row, if any, decides between insert and update and becomes the old side of
        // the log entry.
        WfpNodeConsultSetEntity oldValue = nodeConsultSetDao.getNodeConsultSet(nodeId, user.getTenantKey());

        // A fresh entity rather than a copy of oldValue; it is also the source whose flags doSync
        // copies to other nodes.
        WfpNodeConsultSetEntity nodeConsultSetEntity = new WfpNodeConsultSetEntity();
        nodeConsultSetEntity.setWorkflowId(workflowId);
        nodeConsultSetEntity.setNodeId(nodeId);
        nodeConsultSetEntity.setAllowModify(BoolTransUtil.toInt(allowModify));
        nodeConsultSetEntity.setAllowMultiConsult(BoolTransUtil.toInt(allowMultiConsult));
        nodeConsultSetEntity.setAllowTranfer(BoolTransUtil.toInt(allowTranfer));
        nodeConsultSetEntity.setTenantKey(user.getTenantKey());

        if (oldValue == null) {
            nodeConsultSetEntity.setCreator(user.getUserId());
            nodeConsultSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // A new id, creator and create time are set only when no row exists yet.
            nodeConsultSetEntity.setId(IdGenerator.generate());
            nodeConsultSetDao.addNodeConsultSet(nodeConsultSetEntity);
        } else {
            nodeConsultSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // On this path no id or creator is set, so the logged new value holds only the fields
            // above plus updateTime.
            nodeConsultSetDao.updateConsultSet(nodeConsultSetEntity);
        }
        // Evicts only this node's cached entry, so the next read reloads the saved flags.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT", nodeId + "");

        writeLog(oldValue, nodeConsultSetEntity);

        boolean isSync = (boolean) params.get("isSync");
        if (isSync) {
            int syncType = DataTransUtil.getIntValue(params.get("syncType"));
            String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
            String syncRanges = DataTransUtil.null2String(params.get("syncRanges"));

            // A substring test on the comma-separated range list; for example "0" and "0,1" both
            // pass. The cache eviction and sync log below run whenever isSync is true, even if no
            // copy took place.
            if (syncRanges.contains("0")) {
                doSync(syncType,syncNodes,syncRanges,nodeConsultSetEntity);
            }
            // Evicted without a node key because the sync can change the rows of many nodes.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT");
            writeSyncLog(nodeId, syncType, syncNodes, syncRanges);
        }
        return WeaResult.success(true);
    }

    /**
     * Works in two steps: it first makes sure every target node has a row, then runs one bulk
     * update over all matching rows.
     */
    private void doSync(int syncType,String syncNodes,String syncRanges,WfpNodeConsultSetEntity nodeConsultSetEntity) {
        //1. 获取同步的节点id
        QueryWrapper<Map<String, Object>> rangeQueryWrapper = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "id");
        // Uses column "id" because this query runs against node base records rather than consult
        // rows.
        List<Long> needSyncNodeIds = nodeBaseDao.getRangeNodeIds(rangeQueryWrapper);

        //移除当前节点
        needSyncNodeIds.remove(nodeId);

        //本身已有设置的节点
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "nodeid");
        // The same range filter, built on the "nodeid" column of the consult table, finds the
        // nodes that already have a row.
        List<Long> hasSetList = nodeConsultSetDao.getHasSetNodeIdList(queryWrapper);
        for (Long syncNodeId : needSyncNodeIds) {
            // Long.equals compares by value. Each new row gets no flags here; syncSet below fills
            // them in.
            if (!hasSetList.contains(syncNodeId)) {
                WfpNodeConsultSetEntity defaultSetEntity = new WfpNodeConsultSetEntity();
                defaultSetEntity.setId(IdGenerator.generate());
                defaultSetEntity.setCreator(user.getUserId());
                defaultSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                defaultSetEntity.setNodeId(syncNodeId);
                defaultSetEntity.setWorkflowId(workflowId);
                defaultSetEntity.setTenantKey(user.getTenantKey());
                nodeConsultSetDao.addNodeConsultSet(defaultSetEntity);
            }
        }
        logger.info("syncSet  ----------" + queryWrapper.getCustomSqlSegment());
        // Copies the source flags onto every row that matches the range, including the rows just
        // inserted.
        nodeConsultSetDao.syncSet(nodeConsultSetEntity, queryWrapper);
    }


    /**
     * 通过范围获取查询条件的QueryWrapper
     *
     * @param nodeIDColumn 节点id字段 一般传nodeId或id
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode, String nodeIDColumn) {
        // Every query is limited to the user's tenant, to rows whose delete_type is 0 and to this
        // workflow. An empty node list, or a syncType other than INCLUDE or EXCLUDE, adds no node
        // filter, so the whole workflow matches.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);

        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // Each comma-separated segment goes through Long.parseLong, so an empty or
                // non-numeric segment throws NumberFormatException.
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper, nodeIDColumn, nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // For example, nodeId 5 with "11,12" gives NOT IN (11,12,5). This changes only the
                // local copy of the parameter.
                flowNode += "," + nodeId;
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper, nodeIDColumn, nodeids);
            }
        }
        return queryWrapper;
    }

    /**
     * 写日志
     */
    private void writeLog(WfpNodeConsultSetEntity oldValue, WfpNodeConsultSetEntity newValue) {
        // Expects node info for nodeId, because the node name is read from the result.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_CONSULT_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        // No previous row means ADD, otherwise UPDATE.
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Logs what range was synced, not what each node held before; nodeId here is the parameter,
     * not the field.
     */
    public void writeSyncLog(long nodeId, int syncType, String syncNodes, String syncRanges) {
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_CONSULT_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);//同步暂不生成对比
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        syncEntity.put("syncRanges", syncRanges);
        // Only ALL leaves flowNode out. INCLUDE and every other type record the names of the
        // listed nodes.
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {//所有节点
            //不用加范围
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {//包含
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        } else {//排除
            if (!"".equals(syncNodes)) {
                syncEntity.put("flowNode", getNodeName(syncNodes));
            }
        }
        // For example {"syncType":1,"syncRanges":"0","flowNode":"A,B"} is stored under the key
        // nodeconsultset.
        newValue.put("nodeconsultset", JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);

        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Joins the names of the given nodes with commas, in the order the lookup returns them, or
     * returns "" when the lookup yields null.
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
