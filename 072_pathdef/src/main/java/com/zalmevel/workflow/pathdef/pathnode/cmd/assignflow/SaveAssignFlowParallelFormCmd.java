/*
 * Saves the parallel-form settings of one workflow node, turning the request DTO into an entity
 * and either inserting a new row or updating the row already stored for that workflow, node and
 * tenant. The two comma-separated node-id strings are parsed into lists, each list is stored
 * through MultiDataUtilNew under its own scene, and only the returned key is kept on the entity.
 * On update the existing keys are reused, so the stored lists are replaced in place. Before
 * logging, both entities get node-name strings for their lists, and doWriteLog records an ADD or
 * UPDATE entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 一、流程路径 - 分配流程 - 并行配置 - 并行表单
 *
 */
public class SaveAssignFlowParallelFormCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Splits the node-id strings; items are trimmed before parsing, so "12, 15" gives [12, 15].
     */
    private static final String SEPARATOR = ",";

    /**
     * Request data for one save; execute reads ids and lists from it.
     */
    private WfpAssignFlowParallelDTO wfpAssignFlowParallelDTO;

    @Autowired
    private AssignFlowParallelDao assignFlowParallelDao;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;

    /**
     * The inherited user supplies the tenant key, the creator id and the context for every
     * stored-list call and name lookup.
     */
    public SaveAssignFlowParallelFormCmd(WfpAssignFlowParallelDTO wfpAssignFlowParallelDTO, WeaUser user) {
        this.wfpAssignFlowParallelDTO = wfpAssignFlowParallelDTO;
        this.user = user;
    }

    /**
     * Returns no context; the log entry for this command is written by doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = wfpAssignFlowParallelDTO.getWorkflowId();
        long nodeId = wfpAssignFlowParallelDTO.getNodeId();
        // A zero or negative id ends the command with false before anything is read or written.
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }
        // 已有的并行配置
        WfpAssignParallelEntity oldEntity = assignFlowParallelDao.getInfo(workflowId, nodeId, user.getTenantKey());

        // 新数据
        WfpAssignParallelEntity newEntity = new WfpAssignParallelEntity();
        // Copies the properties that match; the two multi-node keys are set separately below from
        // the stored-list keys.
        BeanUtils.copyProperties(wfpAssignFlowParallelDTO, newEntity);
        // The boolean flag is stored as an int column.
        newEntity.setEnableAutoFlow(BoolTransUtil.toInt(wfpAssignFlowParallelDTO.isEnableAutoFlow()));
        // 必须为一条处理完成的节点
        String mustNodeIdStr = DataTransUtil.null2String(wfpAssignFlowParallelDTO.getMustMultiNode());
        List<Long> mustNodeIds = new ArrayList<>();
        // A null or empty string leaves the list empty; an item that is not a number makes
        // parseLong throw and stops the save before any write.
        if (!"".equals(mustNodeIdStr)) {
            mustNodeIds = Arrays.stream(mustNodeIdStr.split(SEPARATOR)).map(item -> {
                return Long.parseLong(item.trim());
            }).collect(Collectors.toList());
        }
        // 节点组全部完成后自动流转
        String srcNodeIdStr = DataTransUtil.null2String(wfpAssignFlowParallelDTO.getConditionMultiNode());
        List<Long> srcNodeIds = new ArrayList<>();
        if (!"".equals(srcNodeIdStr)) {
            srcNodeIds = Arrays.stream(srcNodeIdStr.split(SEPARATOR)).map(item -> {
                return Long.parseLong(item.trim());
            }).collect(Collectors.toList());
        }

        // No existing row, so a new one is inserted.
        if (oldEntity == null) {
            // 新增
            if (mustNodeIds.size() > 0) {
                // 必须为一条处理完成的节点
                long foreignKey = MultiDataUtilNew.addData(workflowId, mustNodeIds, MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, user);
                // Only a non-empty list gets a stored list and a key on the new row.
                newEntity.setMustMultiNode(foreignKey);
            }
            if (srcNodeIds.size() > 0) {
                // 节点组全部完成后自动流转
                long foreignKey = MultiDataUtilNew.addData(workflowId, srcNodeIds, MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, user);
                newEntity.setConditionMultiNode(foreignKey);
            }
            // A new row gets a generated id, deleteType 0, the caller's tenant and user as
            // creator, and the same time for create and update.
            newEntity.setId(IdGenerator.generate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(user.getUserId());
            assignFlowParallelDao.insert(newEntity);
        } else {
            // 更新
            // 写日志 关联多选字段用旧数据的值
            newEntity.setId(oldEntity.getId());
            // Keeps the stored row's id and tenant so updateById targets that row.
            newEntity.setTenantKey(oldEntity.getTenantKey());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

            // 必须为一条处理完成的节点
            long oldMustMultiKey = oldEntity.getMustMultiNode();
            // A positive key means a stored list exists. Its old ids are read and turned into
            // names for the old log value first, because updateData then overwrites that list
            // under the same key.
            if (oldMustMultiKey > 0) {
                List<Long> oldIds = MultiDataUtilNew.getData(oldMustMultiKey, MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, user);
                // 写日志前 将旧值设为节点名称字符串
                oldEntity.setMustMultiNodeLog(wfpAssignFlowUtil.getNodeNames(oldIds, user));
                // 更新
                MultiDataUtilNew.updateData(workflowId, oldMustMultiKey, mustNodeIds, MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, user);
                // The key does not change; only the list behind it does.
                newEntity.setMustMultiNode(oldMustMultiKey);
            } else {
                // 新增
                long newKey = MultiDataUtilNew.addData(workflowId, mustNodeIds, MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, user);
                // When there was no stored list, a new one is added and its key is put on the row.
                newEntity.setMustMultiNode(newKey);
            }

            // 节点组全部完成后自动流转
            long oldSrcMultiKey = oldEntity.getConditionMultiNode();
            // Same steps as above for the nodes whose completion triggers automatic flow.
            if (oldSrcMultiKey > 0) {
                List<Long> oldIds = MultiDataUtilNew.getData(oldSrcMultiKey, MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, user);
                // 写日志前 将旧值设为节点名称字符串
                oldEntity.setConditionMultiNodeLog(wfpAssignFlowUtil.getNodeNames(oldIds, user));
                // 更新
                MultiDataUtilNew.updateData(workflowId, oldSrcMultiKey, srcNodeIds, MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, user);
                newEntity.setConditionMultiNode(oldSrcMultiKey);
            } else {
                // 新增
                long newKey = MultiDataUtilNew.addData(workflowId, srcNodeIds, MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, user);
                newEntity.setConditionMultiNode(newKey);
            }
            
            // Writes the merged entity over the existing row.
            assignFlowParallelDao.updateById(newEntity);
        }
        
        // Names for the new lists are set after saving, so the log shows node names rather than
        // keys; old names were set in the update branch.
        newEntity.setMustMultiNodeLog(wfpAssignFlowUtil.getNodeNames(mustNodeIds, user));
        newEntity.setConditionMultiNodeLog(wfpAssignFlowUtil.getNodeNames(srcNodeIds, user));
        // oldEntity is still null on the insert path, which makes the log an ADD entry.
        doWriteLog(oldEntity, newEntity, nodeId);
        return true;
    }

    /**
     * Builds one log entry targeting the node id and its name. Only an UPDATE entry carries old
     * values, so an ADD entry has new values alone.
     */
    private void doWriteLog(WfpAssignParallelEntity oldEntity, WfpAssignParallelEntity newEntity, long nodeId) {
        WfLogOperateType operateType = oldEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE;
        // 写日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_PARALLEL);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(wfpNodeUtil.getNodeNameById(nodeId, user));
        logEntity.setOperateType(operateType);
        if (operateType == WfLogOperateType.UPDATE) {
            logEntity.setOldValues(oldEntity);
        }
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }
}
