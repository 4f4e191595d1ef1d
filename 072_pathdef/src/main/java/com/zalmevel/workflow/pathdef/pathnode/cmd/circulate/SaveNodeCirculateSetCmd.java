/*
 * Saves a workflow node's circulate settings from the request parameter map. It inserts a new
 * record when none exists for the node and tenant, and updates the record otherwise. After the
 * save it clears the node's menu and circulate cache entries, stores the three custom-name texts
 * through the multi-language utility, and writes an add or update log. When isSync is true it
 * writes a sync log, and if the range string also contains "0", doSync first copies the saved
 * settings to the nodes chosen by getQueryWrapper. execute fills the nodeId and workflowId fields
 * that the other methods read, so it must run first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.circulate;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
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
import com.zalmevel.workflow.pathdef.pathnode.dao.circulate.NodeCirculateSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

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
 * 保存节点传阅设置信息
 */
public class SaveNodeCirculateSetCmd extends AbstractCommonCommand<WeaResult<Boolean>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Set by execute from the "nodeId" parameter and read by doSync and writeLog, so it holds a
     * value only once execute has started; workflowId below works the same way.
     */
    private long nodeId;
    private long workflowId;

    @Autowired
    NodeCirculateSetDao nodeCirculateSetDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;


    /**
     * Keeps the raw request map and the acting user in inherited fields; nothing is parsed until
     * execute runs.
     */
    public SaveNodeCirculateSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        String defaultSign = DataTransUtil.null2String(params.get("defaultSign"));
        // The four flags are cast and unboxed directly, so a missing or non-Boolean value throws
        // instead of defaulting to false.
        boolean ccAllowCirculate = (Boolean) params.get("ccAllowCirculate");
        boolean isSubmitSign = (Boolean) params.get("isSubmitSign");
        boolean isCirculate = (Boolean) params.get("isCirculate");
        boolean isRemind = (Boolean) params.get("isRemind");

        // Each custom-name parameter must be a map whose "inputValue" becomes a multi-language DTO
        // keyed by the node id as a string, e.g. node 10 gives key "10"; a missing map throws on
        // get.
        Map<String,Object> isSubmitSignCusNameMap = (Map<String, Object>) params.get("isSubmitSignCusName");
        WfpMultilangSetDto isSubmitSignCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId + "",
                DataTransUtil.null2String(isSubmitSignCusNameMap.get("inputValue")));

        Map<String,Object> isCirculateCusNameMap = (Map<String, Object>) params.get("isCirculateCusName");
        WfpMultilangSetDto isCirculateCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId + "",
                DataTransUtil.null2String(isCirculateCusNameMap.get("inputValue")));

        Map<String,Object> isRemindCusNameMap = (Map<String, Object>) params.get("isRemindCusName");
        WfpMultilangSetDto isRemindCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId + "",
                DataTransUtil.null2String(isRemindCusNameMap.get("inputValue")));

        // The row found here for this node and tenant decides between insert and update, and it is
        // later passed to writeLog as the old value.
        WfpNodeCirculateSetEntity oldValue = nodeCirculateSetDao.getNodeCirculateSet(nodeId, user.getTenantKey());

        WfpNodeCirculateSetEntity nodeCirculateSetEntity = new WfpNodeCirculateSetEntity();
        nodeCirculateSetEntity.setWorkflowId(workflowId);
        nodeCirculateSetEntity.setNodeId(nodeId);
        nodeCirculateSetEntity.setDefaultSign(defaultSign);
        nodeCirculateSetEntity.setCcAllowCirculate(BoolTransUtil.toInt(ccAllowCirculate));
        nodeCirculateSetEntity.setIsSubmitSign(BoolTransUtil.toInt(isSubmitSign));
        nodeCirculateSetEntity.setIsCirculate(BoolTransUtil.toInt(isCirculate));
        nodeCirculateSetEntity.setIsRemind(BoolTransUtil.toInt(isRemind));
        nodeCirculateSetEntity.setTenantKey(user.getTenantKey());
        nodeCirculateSetEntity.setIsSubmitSignCusName(isSubmitSignCusName.getInputValue());
        nodeCirculateSetEntity.setIsCirculateCusName(isCirculateCusName.getInputValue());
        nodeCirculateSetEntity.setIsRemindCusName(isRemindCusName.getInputValue());
        // Only a brand-new record gets a creator, create time and generated id; the update branch
        // sets just the update time on the new entity.
        if (oldValue == null) {
            nodeCirculateSetEntity.setCreator(user.getUserId());
            nodeCirculateSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeCirculateSetEntity.setId(IdGenerator.generate());
            nodeCirculateSetDao.addNodeCirculateSet(nodeCirculateSetEntity);
        } else {

            // For the update log, oldValue gets the default sign from the node's circulate menu
            // row, if one exists, and the three custom names as currently stored. These reads run
            // before saveMultiLangInputValue below, so the log shows the texts as they were before
            // this save.
            WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoByNodeIdAndMenuType(nodeId, WfpMenuType.CIRCULATE.getType(), user.getTenantKey());
            if (nodeMenuEntity != null){
                oldValue.setDefaultSign(nodeMenuEntity.getDefaultSign());
            }
            oldValue.setIsCirculateCusName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey()));
            oldValue.setIsRemindCusName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey()));
            oldValue.setIsSubmitSignCusName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId + "",
                    WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey()));

            nodeCirculateSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeCirculateSetDao.updateCirculateSet(nodeCirculateSetEntity);

        }

        //清空节点该配置缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId));
        // Removes both the menu and circulate cache entries for this node under the module cache
        // key.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE", DataTransUtil.null2String(nodeId));

        wfpMultiLangUtil.saveMultiLangInputValue(isSubmitSignCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(isRemindCusName, user);
        wfpMultiLangUtil.saveMultiLangInputValue(isCirculateCusName, user);
        // writeLog records ADD when no earlier row existed, otherwise UPDATE.
        writeLog(oldValue, nodeCirculateSetEntity);

        //同步
        boolean isSync = (boolean) params.get("isSync");
        // The isSync value is cast to a primitive, so it must be present as a Boolean; when it is
        // false, neither sync nor sync log happens.
        if (isSync) {
            int syncType = DataTransUtil.getIntValue(params.get("syncType"));
            String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
            String syncRanges = DataTransUtil.null2String(params.get("syncRanges"));

            // The check is a substring match: "0,2" and "10" both pass, while "1,2" skips doSync
            // but still reaches the sync log.
            if (syncRanges.contains("0")) {
                doSync(syncType, syncNodes, syncRanges, nodeCirculateSetEntity);
            }
            //写日志
            writeSyncLog(nodeId, syncType, syncNodes, syncRanges);
        }

        return WeaResult.success(true);
    }


    /**
     * Finds the target nodes, creates empty rows for targets that have none, copies the saved
     * settings and menu default sign onto them, clears their caches, and copies the multi-language
     * texts.
     */
    private void doSync(int syncType, String syncNodes, String syncRanges, WfpNodeCirculateSetEntity nodeCirculateSetEntity) {
        QueryWrapper<Map<String, Object>> queryWrapper1 = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "id");
        // Target ids come from the node base table, filtered on its "id" column.
        List<Long> needSyncNodeIds = nodeBaseDao.getRangeNodeIds(queryWrapper1);
        // remove(long) boxes to Long and calls remove(Object), so the source node's own id is
        // dropped rather than an index; the source node therefore gets no default row here.
        needSyncNodeIds.remove(nodeId);
        //构造查询条件
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, syncNodes, "nodeid");
        // The same filter on the circulate table's "nodeid" column lists the targets that already
        // have a settings row.
        List<Long> hasSetList = nodeCirculateSetDao.getHasSetNodeIdList(queryWrapper);
        //增加没有设置的
        for (Long syncNodeId : needSyncNodeIds) {
            // Each target without a row gets a bare record with only id, creator, time, node,
            // workflow and tenant set, so syncSet below finds a row for every target.
            if (!hasSetList.contains(syncNodeId)) {
                //新增一条的默认设置
                WfpNodeCirculateSetEntity defaultSetEntity = new WfpNodeCirculateSetEntity();
                defaultSetEntity.setId(IdGenerator.generate());
                defaultSetEntity.setCreator(user.getUserId());
                defaultSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                defaultSetEntity.setNodeId(syncNodeId);
                defaultSetEntity.setWorkflowId(workflowId);
                defaultSetEntity.setTenantKey(user.getTenantKey());
                nodeCirculateSetDao.addNodeCirculateSet(defaultSetEntity);
            }
        }
        logger.info("kdt  ----------" + queryWrapper.getCustomSqlSegment());
        // syncSet applies the source entity's values to the circulate rows matched by the nodeid
        // filter.
        nodeCirculateSetDao.syncSet(nodeCirculateSetEntity, queryWrapper);
        //同步传阅菜单的默认签字意见
        nodeMenuUtil.syncMenuDefaultSignAndFeedBack(workflowId, nodeId, syncType, syncNodes,
                nodeCirculateSetEntity.getDefaultSign(), null, WfpMenuType.CIRCULATE, user);
        //清空同步节点缓存
        for (Long syncNode : needSyncNodeIds) {
            // Each target's menu and circulate cache entries are removed, as was done for the
            // source node in execute.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(syncNode));
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE", DataTransUtil.null2String(syncNode));
        }

        // Copies each multi-language field from the source node to the targets; this runs after
        // execute saved the new texts, so the saved values are what gets copied.
        wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId, needSyncNodeIds, user);
        wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId, needSyncNodeIds, user);
        wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId, needSyncNodeIds, user);
    }

    /**
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @param syncType 同步类型
     * @param flowNode 同步节点
     * @param nodeIDColumn 同步节点字段
     * @return 查询条件
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode, String nodeIDColumn) {
        // Every query filters on tenant, delete_type 0 and workflow. An empty node list, or a type
        // other than INCLUDE or EXCLUDE, adds nothing more, so the query covers the whole
        // workflow.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // Each comma-separated token goes through Long.parseLong, so a blank or
                // non-numeric token such as the middle of "11,,12" throws NumberFormatException.
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                queryWrapper.in(nodeIDColumn, nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
            if (!"".equals(flowNode)) {
                // EXCLUDE also leaves out the source node: flowNode "11,12" with nodeId 10 becomes
                // notIn [11, 12, 10]. With an empty list, no notIn is added and the source node
                // stays in the query.
                flowNode = flowNode + "," + nodeId;
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                queryWrapper.notIn(nodeIDColumn, nodeids);
            }
        }
        return queryWrapper;
    }

    private void writeLog(WfpNodeCirculateSetEntity oldValue, WfpNodeCirculateSetEntity newValue) {
        // Reads the node's base info to fill the log's target name and description with the node
        // name.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_CIRCULATE_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);

        WfpLogUtil.writeLog(logEntity);
    }

    public void writeSyncLog(long nodeId, int syncType, String syncNodes, String syncRanges) {
        // Records a SYNC entry with no old values. The new value holds, under "nodecirculateset",
        // a JSON string of syncType, syncRanges and, for non-ALL types with nodes listed, their
        // names.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_CIRCULATE_SET);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);

        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        syncEntity.put("syncRanges", syncRanges);
        // INCLUDE and every other non-ALL type record the node names the same way, and only when
        // syncNodes is not empty.
        if (syncType != WfpNodeScopeEnum.ALL.getType()) {
            if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if (!"".equals(syncNodes)) {
                    syncEntity.put("flowNode", getNodeName(syncNodes));
                }
            } else {
                if (!"".equals(syncNodes)) {
                    syncEntity.put("flowNode", getNodeName(syncNodes));
                }
            }
        }
        newValue.put("nodecirculateset", JSON.toJSONString(syncEntity));

        logEntity.setNewValues(newValue);

        WfpLogUtil.writeLog(logEntity);
    }

    private String getNodeName(String nodeIds) {
        // Parses the comma-separated ids into Long values typed as Object for the lookup, then
        // joins the returned node names with commas; a null result gives "".
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }
}
