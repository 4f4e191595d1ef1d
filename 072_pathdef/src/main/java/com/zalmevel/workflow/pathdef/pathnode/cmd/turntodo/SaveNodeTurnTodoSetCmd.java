/*
 * Saves the feedback-control value of one node's "turn to do" menu entry and can copy it to other
 * nodes of the same workflow. The constructor reads nodeId and workflowId from the request map,
 * and execute reads the remaining keys. Execute first loads the old setting, then updates the menu
 * row and evicts that node's NODE_MENU cache entry, then logs old against new. When isSync is set,
 * doSync uses getQueryWrapper to choose the target nodes. It then applies the value through
 * WfpNodeMenuUtil, evicts each target's cache entry and writes one sync log entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo.WfpNodeTurnTodoSetEntity;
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
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeTurnTodoSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存转待办设置
 **/
public class SaveNodeTurnTodoSetCmd extends AbstractCommonCommand<WeaResult<Boolean>> {

    /**
     * Parsed once in the constructor; nodeId is the node being saved and the one left out of the
     * synced set.
     */
    private long nodeId;
    private long workflowId;

    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * params must hold "nodeId" and "workflowId"; they are converted with
     * DataTransUtil.getLongValue, and the same map is read again in execute.
     */
    public SaveNodeTurnTodoSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {

        int feedbackControl = DataTransUtil.getIntValue(params.get("feedbackControl"));
        //获取旧值
        WfpNodeTurnTodoSetEntity oldValue = ServiceUtil.getService(NodeTurnTodoSetServiceImpl.class, user).getNodeTurnTodoSet(nodeId);
        // The old value is read before the update so the log can record the state before this
        // save; the new value carries only feedbackControl.
        WfpNodeTurnTodoSetEntity newValue = new WfpNodeTurnTodoSetEntity();
        newValue.setFeedbackControl(feedbackControl);
        // Writes feedbackControl into this node's TURNTODO menu row with the tenant key and
        // current date, passing null in the slot before it, just as the sync call does.
        nodeMenuDao.updateMenuInfoByMenuTypeAndNodeId(nodeId, WfpMenuType.TURNTODO.getType(), null, feedbackControl, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        // The cache entry for this node is keyed by its id as a string and is removed after the
        // write, so the next read loads the new row.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId));

        //记录日志
        writeLog(oldValue, newValue);
        // "isSync" is cast and unboxed directly, so the map must hold a Boolean under that key; a
        // missing value would fail here, after the save and log have already run.
        boolean isSync = (boolean) params.get("isSync");
        if (isSync) {
            // syncType is compared with WfpNodeScopeEnum values, and syncNodes is a
            // comma-separated list of node ids such as "12,15".
            int syncType = DataTransUtil.getIntValue(params.get("syncType"));
            String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
            // 同步
            doSync(syncType, syncNodes, feedbackControl);

            // The sync log is written only after doSync returns, with "0" stored as syncRanges.
            writeSyncLog(nodeId, syncType, syncNodes, "0");
        }

        return WeaResult.success(true);
    }

    /**
     * Target ids are fetched before the menu sync so that every affected node's cache entry can be
     * evicted afterwards.
     */
    private void doSync(int syncType, String syncNodes, int feedbackControl) {

        // 范围内的节点id
        java.util.List<Long> needSyncNodeIds;
        // 获取同步的id
        QueryWrapper<Map<String, Object>> queryWrapper1 = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "id");
        needSyncNodeIds = nodeBaseDao.getRangeNodeIds(queryWrapper1);
        // The long is boxed, so List.remove(Object) runs and drops the current node's id, whose
        // cache entry execute has already cleared.
        needSyncNodeIds.remove(nodeId);
        // 同步菜单配置
        nodeMenuUtil.syncMenuDefaultSignAndFeedBack(workflowId, nodeId, syncType, syncNodes, null, feedbackControl, WfpMenuType.TURNTODO, user);
        // 删除原有缓存key
        for (Long syncNode : needSyncNodeIds) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(syncNode));
        }
    }

    /**
     * 构造同步范围内节点的查询条件
     *
     * @param workflowId
     * @param nodeId
     * @param syncType
     * @param flowNode
     * @param nodeIDColumn
     * @return 查询条件
     **/
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode, String nodeIDColumn) {
        // Every scope is limited to the user's tenant, rows with delete_type 0 and this workflow.
        // Any syncType other than INCLUDE or EXCLUDE, or an empty list, adds no id filter, so all
        // nodes of the workflow match.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            //指定
            if (!"".equals(flowNode)) {
                java.util.List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper, nodeIDColumn, nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
            //排除
            if (!"".equals(flowNode)) {
                // The current node is added to the exclusion list: with syncNodes "12,15" and
                // nodeId 7, the filter becomes id NOT IN (12,15,7). Long.parseLong throws
                // NumberFormatException on any blank or non-numeric item, such as in "12,,15".
                flowNode = flowNode + "," + nodeId;
                java.util.List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper, nodeIDColumn, nodeids);
            }
        }
        return queryWrapper;
    }

    /**
     * 记录日志
     **/
    private void writeLog(WfpNodeTurnTodoSetEntity oldValue, WfpNodeTurnTodoSetEntity newValue) {
        // The node name from comInfoUtil serves as both target name and description; the operation
        // is ADD when no earlier setting existed, otherwise UPDATE.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_TURNTODO_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * 写同步日志
     **/
    public void writeSyncLog(long nodeId,int syncType,String syncNodes,String syncRanges) {

        // Sync entries have no old values. The new value is a map with one key, "nodeturntodoset",
        // whose value is a JSON string holding syncType, syncRanges and, for a non-ALL type with a
        // non-empty list, the listed nodes' names.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_TURNTODO_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);

        //同步记录
        Map<String, Object> newValue = new HashMap<>();
        //同步对象
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        syncEntity.put("syncRanges", syncRanges);
        if (syncType != WfpNodeScopeEnum.ALL.getType()) {
            if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                //指定
                if (!"".equals(syncNodes)) {
                    syncEntity.put("flowNode", getNodeName(syncNodes));
                }
            } else {
                //排除
                if (!"".equals(syncNodes)) {
                    syncEntity.put("flowNode", getNodeName(syncNodes));
                }
            }
        }
        newValue.put("nodeturntodoset", JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
    /**
     * 获得节点名称
     * */
    private String getNodeName(String nodeIds) {
        // Parses the comma-separated ids, looks up their node entities and joins their names with
        // commas in the order the lookup returns them; ids 12 and 15 named A and B give "A,B", and
        // a null lookup result gives "".
        java.util.List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        java.util.List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids,user);
        if(nodeBaseEntityList != null){
            return org.apache.commons.lang3.StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }
}
