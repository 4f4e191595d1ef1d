/*
 * Saves the reject (send-back) settings that a form submits for one workflow node, inserting a
 * record when none exists and updating it otherwise. A free node is keyed by node only and
 * requires a request id, while a regular node is keyed by workflow and node and keeps its
 * reminder-node and default-node lists under MultiDataUtilNew keys. After the write, execute
 * clears the node's cache entry and logs the old and new records with display names. It can then
 * copy the settings to other nodes of the same workflow through syncRejectSet. execute stores
 * nodeId, workflowId and requestId in fields that the helper methods read, so the helpers only
 * work once execute has set them.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.reject;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Strings;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FreeNodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result map holds "row", the count returned by the add or update call, and
 * "syncSuccess". It returns null when the ids it needs are missing.
 */
public class SaveRejectSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    NodeRejectSetDao nodeRejectSetDao;

    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    /**
     * Set at the start of each execute call and read by writeLog, getNodeNameByMultiKey and
     * getNewMultiKeyByOldKey, so an instance carries the state of one execution.
     */
    private long nodeId;
    private long workflowId;
    private long requestId;

    public SaveRejectSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns null, so no framework log context is supplied; the change log entry is built in
     * writeLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        this.nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long id = DataTransUtil.getLongValue(params.get("id"));

        // A missing isSync key means no sync; when the key is present, its value must be a
        // non-null Boolean for the unboxing cast to succeed.
        boolean sync = params.containsKey("isSync") && (Boolean) params.get("isSync");
        int syncType = DataTransUtil.getIntValue(params.get("syncType"));
        String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));


        String rejectRangeNodes = DataTransUtil.null2String(params.get("rejectRangeNodes"));
        int rejectRemind = DataTransUtil.getIntValue(params.get("rejectRemind"));
        List<Map<String, Object>> rejectRemindNodeBrowser = (List<Map<String, Object>>) params.get("rejectRemindNodeBrowser");
        // Node-browser entries become plain ids for storage, and a null browser list gives an
        // empty list.
        List<Long> rejectRemindNodeIds = getNodeIdByNodeBrowser(rejectRemindNodeBrowser);

        List<String> onlyNodeApproverList = (List<String>) params.get("onlyNodeApprover");
        // Stored as a flag: 1 when the submitted list has any element, 0 when it is null or empty,
        // whatever the elements are.
        int onlyNodeApprover = BoolTransUtil.toInt(onlyNodeApproverList != null && onlyNodeApproverList.size() > 0);

        int defaultNodeOption = DataTransUtil.getIntValue(params.get("defaultNodeOption"));
        List<Map<String, Object>> defaultNodeBrowser = (List<Map<String, Object>>) params.get("defaultNodeBrowser");
        List<Long> defaultNodeIds = getNodeIdByNodeBrowser(defaultNodeBrowser);


        int rejectSubmitType = DataTransUtil.getIntValue(params.get("rejectSubmitType"));
        int rejectType = DataTransUtil.getIntValue(params.get("rejectType"));
        int rejectToCreateNode = DataTransUtil.getIntValue(params.get("rejectToCreateNode"));
        int submitDefaultMethod = DataTransUtil.getIntValue(params.get("submitDefaultMethod"));
        boolean enableCustom = params.containsKey("enableCustom") && (Boolean) params.get("enableCustom");
        int enableExcludeUser = BoolTransUtil.toInt((Boolean) params.get("enableExcludeUser"));


        // Nothing is read or written when either id is 0, which is also the value DataTransUtil
        // yields for an absent parameter.
        if (workflowId == 0 || nodeId == 0) {
            return null;
        }

        boolean isFree = NodeUtil.isFree(nodeId);
        // A free node's settings belong to one request, so a request id of 0 ends the command with
        // null.
        if (isFree && requestId == 0) {
            return null;
        }
        WfpNodeRejectEntity wfpNodeRejectEntity = new WfpNodeRejectEntity();
        // The submitted id is kept for updates; both insert paths replace it with a generated id.
        wfpNodeRejectEntity.setId(id);
        wfpNodeRejectEntity.setWorkflowId(workflowId);
        wfpNodeRejectEntity.setNodeId(nodeId);
        wfpNodeRejectEntity.setRequestId(requestId);
        wfpNodeRejectEntity.setTenantKey(user.getTenantKey());
        wfpNodeRejectEntity.setRejectType(WfpRejectType.getRejectType(rejectType));
        wfpNodeRejectEntity.setRejectRange(rejectRangeNodes);
        wfpNodeRejectEntity.setRejectSubmitType(WfpRejectSubmitType.getRejectSubmitType(rejectSubmitType));
        wfpNodeRejectEntity.setRejectRemind(rejectRemind);
        wfpNodeRejectEntity.setRejectToCreateNode(rejectToCreateNode);
        wfpNodeRejectEntity.setSubmitDefaultMethod(submitDefaultMethod);
        wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeRejectEntity.setEnableCustomSet(BoolTransUtil.toInt(enableCustom));
        wfpNodeRejectEntity.setEnableExcludeUser(enableExcludeUser);
        wfpNodeRejectEntity.setDefaultNodeOption(defaultNodeOption);
        wfpNodeRejectEntity.setOnlyNodeApprover(onlyNodeApprover);
        wfpNodeRejectEntity.setIsGlobal(0);


        WfpNodeRejectEntity oldValue = null;
        long row;
        WfpNodeRejectEntity newValue = null;
        if (isFree) {
            // Free-node settings are looked up by node and tenant only, and this branch sets no
            // reminder-node or default-node keys.
            oldValue = freeNodeRejectSetDao.getNodeRejectSetInfo(nodeId, user.getTenantKey());
            if (oldValue == null) {
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                row = freeNodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            } else {
                row = freeNodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
            }
            // Re-read after the write so the log's new value reflects what was stored.
            newValue = freeNodeRejectSetDao.getNodeRejectSetInfo(nodeId, user.getTenantKey());
        } else {
            oldValue = nodeRejectSetDao.getNodeRejectSetInfo(workflowId, nodeId, user.getTenantKey());

            //更新范围节点、提醒节点、默认提交节点
            if (oldValue == null) {
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());

                // On insert each node list is stored as a new multi-data entry, and only its key
                // goes on the entity; an empty id list is still passed to addData.
                long rejectRemindNodeKey = MultiDataUtilNew.addData(workflowId, rejectRemindNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user);
                wfpNodeRejectEntity.setRejectRemindNode(rejectRemindNodeKey);

                long defaultNodeKey = MultiDataUtilNew.addData(workflowId, defaultNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
                wfpNodeRejectEntity.setDefaultNodeValue(defaultNodeKey);

                row = nodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            } else {
                // A key of 0 or less means no list was stored yet, so a new entry is added;
                // otherwise the old node names are captured for the log before updateData changes
                // the entry, and that order keeps the pre-change names.
                long rejectRemindNode = oldValue.getRejectRemindNode();
                // 现在这边有保存按钮直接保存了，这边记录日志使用名称，而不使用数据范围那样使用id，所以这边用节点名称记录下，下面写日志直接使用
                if (rejectRemindNode <= 0) {
                    oldValue.setRejectRemindNodeLogValue("");
                    rejectRemindNode = MultiDataUtilNew.addData(workflowId, rejectRemindNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user);
                } else {
                    oldValue.setRejectRemindNodeLogValue(getNodeNameByMultiKey(rejectRemindNode, MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user));
                    rejectRemindNode = MultiDataUtilNew.updateData(workflowId, rejectRemindNode, rejectRemindNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user);
                }
                wfpNodeRejectEntity.setRejectRemindNode(rejectRemindNode);

                long defaultNodeValue = oldValue.getDefaultNodeValue();
                if (defaultNodeValue <= 0) {
                    oldValue.setDefaultNodeLogValue("");
                    defaultNodeValue = MultiDataUtilNew.addData(workflowId, defaultNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
                } else {
                    oldValue.setDefaultNodeLogValue(getNodeNameByMultiKey(defaultNodeValue, MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user));
                    defaultNodeValue = MultiDataUtilNew.updateData(workflowId, defaultNodeValue, defaultNodeIds, MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
                }
                wfpNodeRejectEntity.setDefaultNodeValue(defaultNodeValue);

                row = nodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
            }
            newValue = nodeRejectSetDao.getNodeRejectSetInfo(workflowId, nodeId, user.getTenantKey());
        }
        // Drops this node's cached reject settings so later reads load the saved record.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(nodeId));


        // The new values' log names come from the display names submitted in the browser lists,
        // not from the stored keys.
        newValue.setRejectRemindNodeLogValue(getNodeNameByNodeBrowser(rejectRemindNodeBrowser, oldValue));
        newValue.setDefaultNodeLogValue(getNodeNameByNodeBrowser(defaultNodeBrowser, oldValue));
        //写日志
        writeLog(oldValue, newValue);

        boolean syncSuccess = false;
        // Only regular nodes are synced; for a free node syncSuccess stays false.
        if (sync && !isFree) {
            syncSuccess = syncRejectSet(workflowId, nodeId, wfpNodeRejectEntity, syncType, syncNodes);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        result.put("syncSuccess", syncSuccess);
        return result;
    }

    /**
     * Copies one node's settings to other nodes of the workflow. With syncType 0 the targets are
     * all eligible nodes; with 2 they are the eligible nodes not listed in syncNodes; any other
     * value uses the syncNodes list as given. Eligible means not the start node, not a fork start
     * or fork end, and not the current node. Nodes returned by the existing-record query are
     * updated and targets without a record are inserted. One entity is reused and changed per
     * node. The method returns true when any row was affected.
     */
    private boolean syncRejectSet(long workflowId, long currentNodeId, WfpNodeRejectEntity wfpNodeRejectEntity, int syncType, String syncNodes) {
        long updateRow = 0;
        long addRow = 0;
        wfpNodeRejectEntity.setIsGlobal(0);

        List<Long> toSyncNodeIds = new ArrayList<>();
        // An empty string leaves the list empty; "12,15" gives [12, 15].
        if (!"".equals(syncNodes)) {
            String[] arraySyncNodes = syncNodes.split(",");
            toSyncNodeIds = Arrays.stream(arraySyncNodes).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        }


        List<WfpNodeBaseEntity> nodeBaseInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        List<Long> allNodeIds = nodeBaseInfoList.stream().filter((node) ->
                !(
                        WfpNodeType.START == node.getNodeType() ||
                                WfpNodeAttr.FORK_START == node.getNodeAttr() ||
                                WfpNodeAttr.FORK_END == node.getNodeAttr()
                )
        ).map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        // A long argument cannot narrow to int, so this boxes it and calls remove(Object),
        // removing the current node's id rather than an index.
        allNodeIds.remove(currentNodeId);

        if (syncType == 0) {
            toSyncNodeIds = allNodeIds;
        }
        // Example: eligible nodes [3, 4, 5] with syncNodes "4" and syncType 2 give targets [3, 5].
        if (syncType == 2) {
            List<Long> finalToSyncNodeIds = toSyncNodeIds;
            toSyncNodeIds = allNodeIds.stream().filter((id) -> !finalToSyncNodeIds.contains(id)).collect(Collectors.toList());
        }


        // The query is built from the same syncType and syncNodes, and the update loop runs over
        // whatever ids it returns; targets absent from that result become inserts.
        QueryWrapper<Map<String, Object>> queryWrapper = wfpEngineNodeUtil.getQueryWrapper(workflowId, currentNodeId, syncType, syncNodes, user);
        List<Long> hasRejectSetNodeIdList = nodeRejectSetDao.getHasRejectSetNodeIdList(queryWrapper);


        List<Long> finalHasRejectSetNodeIdList = hasRejectSetNodeIdList;
        List<Long> needAddNodeIds = toSyncNodeIds.stream().filter((id) -> !finalHasRejectSetNodeIdList.contains(id)).collect(Collectors.toList());
        // Read before the loops below change the entity's range per node.
        String rejectRange = DataTransUtil.null2String(wfpNodeRejectEntity.getRejectRange());
        // For example, a range "3,4,5" splits into three ids, and the loops below drop the synced
        // node itself, so node 4 receives "3,5".
        String[] rejectRangeNodes = rejectRange.split(",");

        if (hasRejectSetNodeIdList.size() > 0) {
            for (Long nodeId : hasRejectSetNodeIdList) {
                wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setNodeId(nodeId);


                // 从驳回范围中去掉被同步的节点本身
                if (rejectRangeNodes.length > 0 && !"".equals(rejectRange)) {
                    List<String> rangeNodes = Arrays.stream(rejectRangeNodes).filter((id) -> !id.equals(nodeId + "")).collect(Collectors.toList());
                    wfpNodeRejectEntity.setRejectRange(rangeNodes.stream().collect(Collectors.joining(",")));
                }

                //更新提醒节点和默认节点
                //先缓存下原来的两个节点值
                long oldRejectRemindNodeKey = wfpNodeRejectEntity.getRejectRemindNode();
                long oldDefaultKey = wfpNodeRejectEntity.getDefaultNodeValue();

                updateNodeMultiDataKey(wfpNodeRejectEntity);
                // Sums the affected-row counts so the return value shows whether any update took
                // effect.
                updateRow += nodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);

                //更新后恢复原来的值
                wfpNodeRejectEntity.setRejectRemindNode(oldRejectRemindNodeKey);
                wfpNodeRejectEntity.setDefaultNodeValue(oldDefaultKey);
            }
        }
        if (needAddNodeIds.size() > 0) {
            for (Long nodeId : needAddNodeIds) {
                // Each inserted record needs its own generated id, because the same entity object
                // is written once per node.
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setNodeId(nodeId);

                // 从驳回范围中去掉被同步的节点本身
                if (!"".equals(rejectRange)) {
                    // Same per-node range filtering as in the update loop; with an empty range the
                    // entity keeps its empty range.
                    wfpNodeRejectEntity.setRejectRange(Arrays.stream(rejectRangeNodes).filter((id) -> !id.equals(nodeId + "")).collect(Collectors.joining(",")));
                }

                //更新提醒节点和默认节点
                long oldRejectRemindNodeKey = wfpNodeRejectEntity.getRejectRemindNode();
                long oldDefaultKey = wfpNodeRejectEntity.getDefaultNodeValue();

                updateNodeMultiDataKey(wfpNodeRejectEntity);
                addRow += nodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);


                wfpNodeRejectEntity.setRejectRemindNode(oldRejectRemindNodeKey);
                wfpNodeRejectEntity.setDefaultNodeValue(oldDefaultKey);
            }
        }
        // Many nodes may have changed, so the whole NODE_REJECT cache group is cleared, not a
        // single node's entry.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT");
        return updateRow > 0 || addRow > 0;
    }

    /**
     * Turns comma-separated node ids into names joined by commas, or "" when the lookup returns
     * null. An empty string or a non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    private String getNodeName(String nodeIds) {
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }

    /**
     * Adds readable range names to the old and new records, then writes one log entry per save
     * with the node's name as target. The entry is an ADD when there was no previous record and an
     * UPDATE otherwise. When both records are null, nothing is logged.
     */
    private void writeLog(WfpNodeRejectEntity oldValue, WfpNodeRejectEntity newValue) {

        if (oldValue == null && newValue == null) {
            return;
        }
        if (oldValue != null && !Strings.isNullOrEmpty(oldValue.getRejectRange())) {
            List<WfpNodeBaseEntity> oldNodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(oldValue.getRejectRange(), user);
            String nodeNames = oldNodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.joining(","));
            oldValue.setRejectRangeShowName(nodeNames);
        }
        if (newValue != null && !Strings.isNullOrEmpty(newValue.getRejectRange())) {
            List<WfpNodeBaseEntity> newNodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(newValue.getRejectRange(), user);
            String nodeNames = newNodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.joining(","));
            newValue.setRejectRangeShowName(nodeNames);
        }


        // Uses the nodeId field set by execute, and the node lookup is expected to return a node
        // for its name.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_REJECT);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }


    /**
     * Each entry's "id" must parse as a long, so {"id": "12"} gives 12; a null browser list gives
     * an empty list.
     */
    private List<Long> getNodeIdByNodeBrowser(List<Map<String, Object>> nodeBrowser) {
        List<Long> nodeList = new ArrayList<>();
        if (nodeBrowser != null) {
            nodeList = nodeBrowser.stream().map((wfNodeBrowserEntity) -> {
                return Long.parseLong(String.valueOf(wfNodeBrowserEntity.get("id")));
            }).collect(Collectors.toList());
        }
        return nodeList;
    }

    private String getNodeNameByNodeBrowser(List<Map<String, Object>> nodeBrowser, WfpNodeRejectEntity oldValue) {
        StringBuilder nodeName = new StringBuilder("");
        if (nodeBrowser != null && nodeBrowser.size() > 0) {
            List<String> nodeNames = nodeBrowser.stream().map((node) -> {
                // A browser entry's "name" is preferred, and "content" is used when "name" is
                // absent.
                if (node.get("name") != null) {
                    return DataTransUtil.null2String(node.get("name"));
                } else {
                    return DataTransUtil.null2String(node.get("content"));
                }
            }).collect(Collectors.toList());

            nodeName.append(StringUtils.join(nodeNames, ","));
        }
        return nodeName.toString();
    }

    /**
     * Resolves a stored multi-data key to its node ids, then to node names in the current
     * workflow, joined by commas. It returns "" when the key is 0 or less or when no ids or nodes
     * are found.
     */
    private String getNodeNameByMultiKey(long multiKey, MultiDataSceneEnum dataSceneEnum, WeaUser user) {
        StringBuilder nodeName = new StringBuilder("");
        if (multiKey > 0) {
            List<Long> nodeIds = MultiDataUtilNew.getData(multiKey, dataSceneEnum, user);
            if (nodeIds.size() > 0) {
                List<WfpNodeBaseEntity> nodeEntities = nodeBaseDao.getNodeListByNodeIds(nodeIds, workflowId, user.getTenantKey(), user.getLanguageId());
                if (nodeEntities != null && nodeEntities.size() > 0) {
                    List<String> nodeNames = nodeEntities.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());
                    nodeName.append(StringUtils.join(nodeNames, ","));
                }
            }
        }
        return nodeName.toString();
    }

    /**
     * Gives a synced node its own copy of a node list with that node removed, stored under a new
     * key. For example, a key holding [4, 7] with target 4 yields a new key for [7]. A key of 0 or
     * less means no list, so it is returned unchanged.
     */
    private long getNewMultiKeyByOldKey(long oldKey, long targetNodeId, MultiDataSceneEnum dataSceneEnum, WeaUser user) {
        if (oldKey <= 0) {
            return oldKey;
        }
        List<Long> nodeIds = MultiDataUtilNew.getData(oldKey, dataSceneEnum, user);
        if (nodeIds.size() > 0) {
            nodeIds = nodeIds.stream().filter(id -> id != targetNodeId).collect(Collectors.toList());
        }
        return MultiDataUtilNew.addData(workflowId, nodeIds, dataSceneEnum, user);
    }

    /**
     * 更新提醒节点和默认节点两个多数据范围的值
     * **/
    private void updateNodeMultiDataKey(WfpNodeRejectEntity wfpNodeRejectEntity) {
        // Both copies use the node id already set on the entity, so callers must set the target
        // node before calling this.
        long newRejectRemindNodeKey = getNewMultiKeyByOldKey(wfpNodeRejectEntity.getRejectRemindNode(), wfpNodeRejectEntity.getNodeId(), MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user);
        wfpNodeRejectEntity.setRejectRemindNode(newRejectRemindNodeKey);
        long newDefaultNodeKey = getNewMultiKeyByOldKey(wfpNodeRejectEntity.getDefaultNodeValue(), wfpNodeRejectEntity.getNodeId(), MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
        wfpNodeRejectEntity.setDefaultNodeValue(newDefaultNodeKey);
    }
}
