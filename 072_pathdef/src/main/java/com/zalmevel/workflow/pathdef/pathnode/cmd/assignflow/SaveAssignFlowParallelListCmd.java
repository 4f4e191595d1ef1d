/*
 * Saves the edited rows of a node's parallel list, writing either to the alone table or to the
 * relate (dt) table, as isAlone selects. execute keeps only the submitted rows whose id is listed
 * in changeRows, then passes them to one of the two save methods. The alone path loads each row by
 * id, copies its flow and back-condition fields and batch-updates them. The relate path loads the
 * old rows in pages and syncs each row's must and no node lists through handleMultiData before a
 * batch update. Every saved row gets its own UPDATE log entry, with node names filled in before it
 * is written.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelListDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 一、流程路径 - 分配流程 - 并行配置 - 关联型、独立型
 *
 */
public class SaveAssignFlowParallelListCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Splits changeRows and the must and no node strings.
     */
    private static final String SEPARATOR = ",";

    private WfpAssignFlowParallelListDTO listDTO;

    @Autowired
    private AssignFlowParallelDtDao dtDao;

    @Autowired
    private AssignFlowParallelAloneDao aloneDao;

    /**
     * Chooses the table and also which entity pair doWriteLog reads, so each caller of doWriteLog
     * must pass the pair matching this flag.
     */
    private boolean isAlone;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The inherited user supplies the tenant key and the context for lookups and stored-list
     * calls.
     */
    public SaveAssignFlowParallelListCmd(WfpAssignFlowParallelListDTO listDTO, WeaUser user, boolean isAlone) {
        this.listDTO = listDTO;
        this.user = user;
        this.isAlone = isAlone;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = listDTO.getWorkflowId();
        long nodeId = listDTO.getNodeId();
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }
        List<Map<String, Object>> datas = listDTO.getDatas();
        // Nothing to save, so false.
        if (datas == null || datas.size() == 0) {
            return false;
        }
        List<Long> changeIds = new ArrayList<>();
        // Items here are parsed without trimming, so the string must hold plain ids such as "5,9".
        if (!"".equals(listDTO.getChangeRows())) {
            changeIds = Arrays.stream(listDTO.getChangeRows().split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
        }
        if (changeIds.size() == 0) {
            return false;
        }
        // 被修改的行
        List<Long> finalChangeIds = changeIds;
        // Keeps only the changed rows. For example, changeRows "5,9" with submitted rows 5, 7 and
        // 9 leaves rows 5 and 9.
        datas = datas.stream().filter(item -> {
            return finalChangeIds.contains(DataTransUtil.getLongValue(DataTransUtil.null2String(item.get("id"))));
        }).collect(Collectors.toList());
        // None of the submitted rows was marked changed.
        if (datas.size() == 0) {
            return false;
        }

        // Both branches end in true, even when every row is skipped inside.
        if (isAlone) {
            doSaveAloneList(workflowId, nodeId, datas);
        } else {
            doSaveRelateList(workflowId, nodeId, datas);
        }
        return true;
    }

    /**
     * Each row is read separately by id and tenant. Rows not found, or without a positive
     * targetNode, are neither updated nor logged.
     */
    private void doSaveAloneList(long workflowId, long nodeId, List<Map<String, Object>> datas) {
        List<WfpAssignParallelAloneEntity> updateList = new ArrayList<>();
        String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
        for (Map<String, Object> data : datas) {
            long id = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("id")));
            WfpAssignParallelAloneEntity oldEntity = aloneDao.selectById(id, user.getTenantKey());
            if (oldEntity == null) {
                continue;
            }

            WfpAssignParallelAloneEntity updateEntity = new WfpAssignParallelAloneEntity();
            updateEntity.setId(id);
            // 目标节点
            long targetNode = DataTransUtil.getLongValue(data.get("targetNode"));
            // The target node is only checked here; it is not copied to updateEntity.
            if (targetNode <= 0) {
                continue;
            }
            // 处理方式
            int flowType = DataTransUtil.getIntValue(data.get("flowType"));
            updateEntity.setFlowType(flowType);
            // 默认流转
            int flowTypeDefault = DataTransUtil.getIntValue(data.get("flowTypeDefault"));
            updateEntity.setFlowTypeDefault(flowTypeDefault);

            // 默认回退条件
            int backCondition = DataTransUtil.getIntValue(data.get("backCondition"));
            updateEntity.setBackCondition(backCondition);
            // 必须
            int backConditionNum = DataTransUtil.getIntValue(data.get("backConditionNum"));
            updateEntity.setBackConditionNum(backConditionNum);
            updateList.add(updateEntity);
            // Each row is logged before the batch update runs. The log target is the row's own
            // node id, but the name is that of the command's node.
            doWriteLog(oldEntity, updateEntity, null, null, oldEntity.getNodeId(), nodeName);
        }
        if (updateList.size() > 0) {
            // Runs one batch update with a single timestamp, and only when at least one row passed
            // the checks.
            aloneDao.batchUpdate(DateTimeUtil.getCurrentDate(), updateList, user.getTenantKey());
        }
    }

    /**
     * Reads all old rows first, then syncs each row's must and no lists and batch-updates the
     * rows.
     */
    private void doSaveRelateList(long workflowId, long nodeId, List<Map<String, Object>> datas) {
        String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
        List<Long> ids = datas.stream().map(item -> {
            return DataTransUtil.getLongValue(DataTransUtil.null2String(item.get("id")));
        }).collect(Collectors.toList());
        // 获取旧数据
        List<WfpAssignParallelDtEntity> oldList = new ArrayList<>();
        // Fetches the ids in chunks through wrapperPageExecute, collecting the results into
        // oldList. The map that follows lets each submitted row find its old entity by id.
        WorkflowPageUtil.wrapperPageExecute(ids, tempList -> {
            List<WfpAssignParallelDtEntity> tempOldList = dtDao.selectByIds(tempList, user.getTenantKey());
            oldList.addAll(tempOldList);
        });
        Map<Long, WfpAssignParallelDtEntity> entityMap = new HashMap<>();
        for (WfpAssignParallelDtEntity entity : oldList) {
            entityMap.put(entity.getId(), entity);
        }

        List<WfpAssignParallelDtEntity> updateList = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            long id = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("id")));
            WfpAssignParallelDtEntity oldEntity = entityMap.get(id);
            if (oldEntity == null) {
                continue;
            }
            // Rows without a positive selectNode are skipped, like rows with no stored match.
            long selectNode = DataTransUtil.getLongValue(data.get("selectNode"));
            if (selectNode <= 0) {
                continue;
            }
            // 添加关联型配置的日志
            appendLogInfo(oldEntity);

            // appendLogInfo has just captured the old names. It must run before handleMultiData
            // below, which may overwrite or delete the stored lists those names come from.
            WfpAssignParallelDtEntity updateEntity = new WfpAssignParallelDtEntity();
            updateEntity.setId(id);
            // 必须
            String mustNodes = DataTransUtil.null2String(data.get("mustNodes"));
            // handleMultiData returns the key to store: the old key, a new one, or -1.
            long newKey = handleMultiData(workflowId, oldEntity.getMustMultiNode(), mustNodes, MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE);
            updateEntity.setMustMultiNode(newKey);
            // 无需
            String noNodes = DataTransUtil.null2String(data.get("noNodes"));
            long newNoKey = handleMultiData(workflowId, oldEntity.getNoMultiNode(), noNodes, MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE);
            updateEntity.setNoMultiNode(newNoKey);
            updateList.add(updateEntity);

            // Passes only the dt pair; the alone pair is null, which fits because isAlone is false
            // on this path.
            doWriteLog(null, null, oldEntity, updateEntity, oldEntity.getNodeId(), nodeName);
        }
        if (updateList.size() > 0) {
            // Only the must and no keys are set on the update entities, together with their ids.
            dtDao.batchUpdate(DateTimeUtil.getCurrentDate(), updateList, user.getTenantKey());
        }
    }

    /**
     * Fills display names on a relate entity: the target node name from selectNodeId, and must and
     * no node names read from the stored lists. A key of zero or less leaves that name unset.
     */
    private void appendLogInfo(WfpAssignParallelDtEntity entity) {
        entity.setTargetNodeName(wfpNodeUtil.getNodeNameById(entity.getSelectNodeId(), user));
        long mustMultiKey = entity.getMustMultiNode();
        if (mustMultiKey > 0) {
            List<Long> nodeIds = MultiDataUtilNew.getData(mustMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE, user);
            entity.setMustNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
        }
        long noMultiKey = entity.getNoMultiNode();
        if (noMultiKey > 0) {
            List<Long> nodeIds = MultiDataUtilNew.getData(noMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE, user);
            entity.setNoNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
        }
    }

    /**
     * Four cases. A positive key with ids updates that list and keeps the key; a positive key with
     * an empty string deletes the list and returns -1. With no key, ids create a new list and
     * return its key, while an empty string returns -1. For example, key 0 and "4,8" add [4, 8].
     */
    private long handleMultiData(long workflowId, long foreignKey, String newDatas, MultiDataSceneEnum sceneEnum) {
        if (foreignKey > 0) {
            if (!"".equals(newDatas)) {
                List<Long> nodeIds = Arrays.stream(newDatas.split(SEPARATOR)).map(item -> {
                    return Long.parseLong(item.trim());
                }).collect(Collectors.toList());
                MultiDataUtilNew.updateData(workflowId, foreignKey, nodeIds, sceneEnum, user);
                return foreignKey;
            } else {
                MultiDataUtilNew.deleteData(foreignKey, sceneEnum, user);
                // -1 marks that no stored list remains, so appendLogInfo skips it later.
                return -1;
            }
        } else {
            if (!"".equals(newDatas)) {
                List<Long> nodeIds = Arrays.stream(newDatas.split(SEPARATOR)).map(item -> {
                    return Long.parseLong(item.trim());
                }).collect(Collectors.toList());
                long newKey = MultiDataUtilNew.addData(workflowId, nodeIds, sceneEnum, user);
                return newKey;
            }
        }
        return -1;
    }

    /**
     * Always logs an UPDATE. The isAlone flag chooses which entity pair is read, so the other pair
     * may be null.
     */
    private void doWriteLog(WfpAssignParallelAloneEntity oldAloneEntity, WfpAssignParallelAloneEntity newAloneEntity,
                            WfpAssignParallelDtEntity oldDtEntity, WfpAssignParallelDtEntity newDtEntity,
                            long nodeId, String nodeName) {
        // 写日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_PARALLEL);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // Alone entities get their target node names looked up here, on both old and new values.
        if (isAlone) {
            // 添加目标节点名称
            oldAloneEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(oldAloneEntity.getTargetNodeId(), user));
            logEntity.setOldValues(oldAloneEntity);
            newAloneEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(newAloneEntity.getTargetNodeId(), user));
            logEntity.setNewValues(newAloneEntity);
        } else {
            // The old relate entity already holds its names, set by appendLogInfo before the lists
            // were changed.
            logEntity.setOldValues(oldDtEntity);
            // 添加目标节点名称、必须、无需节点名称字符串
            appendLogInfo(newDtEntity);
            newDtEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(newDtEntity.getSelectNodeId(), user));
            logEntity.setNewValues(newDtEntity);
        }
        // Writes one log entry for this row.
        WfpLogUtil.writeLog(logEntity);
    }
}
