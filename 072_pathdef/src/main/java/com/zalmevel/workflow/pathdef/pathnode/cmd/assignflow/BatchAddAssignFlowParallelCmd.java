/*
 * Saves parallel-routing settings from one node to several target nodes, one row per target, and
 * logs each new row. execute rejects non-positive workflow or node ids and an empty target string,
 * parses the comma-separated target ids, and then isAlone picks the path. doSaveAloneList writes
 * standalone rows with targetNodeId, and doSaveRelateList writes related rows with selectNodeId.
 * Both paths batch insert their rows, then call doWriteLog once per row with the source node's
 * name looked up a single time. doWriteLog reads isAlone again to choose which entity argument to
 * use, so the save path and that argument must match.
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
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpBatchAddParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量新增数据
 */
public class BatchAddAssignFlowParallelCmd extends AbstractCommonCommand<Boolean> {
    /**
     * 间隔符
     */
    private static final String SEPARATOR = ",";

    /**
     * 传入对象
     */
    private WfpBatchAddParallelDTO dto;

    @Autowired
    private AssignFlowParallelDtDao dtDao;

    @Autowired
    private AssignFlowParallelAloneDao aloneDao;

    /**
     * 流转范围（若是true，则为独立节点）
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
     * 构造方法
     *
     * @param dto     传入对象
     * @param user    操作人
     * @param isAlone 流转范围（若是true，则为独立节点）
     */
    public BatchAddAssignFlowParallelCmd(WfpBatchAddParallelDTO dto, WeaUser user, boolean isAlone) {
        // isAlone is fixed here and is read both in execute and in doWriteLog.
        this.dto = dto;
        this.user = user;
        this.isAlone = isAlone;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = dto.getWorkflowId();
        long nodeId = dto.getNodeId();
        // Zero or negative ids return false before anything is parsed or saved.
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }

        String nodeStr = DataTransUtil.null2String(dto.getTargetNodeIds());
        // 空字符串 不做处理
        if (nodeStr.isEmpty()) {
            // An empty target string returns false with nothing saved.
            return false;
        }

        // Each comma-separated piece is trimmed and parsed, so "12, 34" gives [12, 34] and "5,5"
        // gives two rows for node 5. split drops trailing empty pieces, so "12,34," still gives
        // two ids and "," gives an empty list. An inner empty or non-numeric piece, as in
        // "12,,34", makes parseLong throw NumberFormatException before any row is written.
        List<Long> targetNodeIds = Arrays.stream(nodeStr.split(SEPARATOR))
                .map(item -> Long.parseLong(item.trim()))
                .collect(Collectors.toList());

        if (isAlone) {
            // 并行到独立节点的设置
            doSaveAloneList(workflowId, nodeId, targetNodeIds);
        } else {
            // 并行到相互关联节点的设置
            doSaveRelateList(workflowId, nodeId, targetNodeIds);
        }
        // true is returned once the chosen save has run, including when the parsed list was empty;
        // the batchInsert results are not consulted.
        return true;
    }

    /**
     * 保存 并行到相互关联节点的设置
     *
     * @param workflowId    流程id
     * @param nodeId        当前节点id
     * @param targetNodeIds 待保存的节点id列表
     */
    private void doSaveRelateList(long workflowId, long nodeId, List<Long> targetNodeIds) {
        List<WfpAssignParallelDtEntity> addList = new ArrayList<>();
        for (long targetNodeId : targetNodeIds) {
            // The two-argument constructor takes the workflow and source node, and every target
            // gets its own generated id along with the same tenant, times and creator.
            WfpAssignParallelDtEntity addEntity = new WfpAssignParallelDtEntity(workflowId, nodeId);
            addEntity.setId(IdGenerator.generate());
            addEntity.setDeleteType(0);
            addEntity.setTenantKey(user.getTenantKey());
            addEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            addEntity.setCreator(user.getUserId());

            // In the related table the target node is kept in selectNodeId, and doWriteLog reads
            // it from there.
            addEntity.setSelectNodeId(targetNodeId);
            addList.add(addEntity);
        }

        // An empty list, as from a target string of ",", skips both the insert and the logs.
        if (addList.size() > 0) {
            // 保存到db
            dtDao.batchInsert(addList);

            // 写日志
            String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
            for (WfpAssignParallelDtEntity aloneEntity : addList) {
                // The standalone slot is passed as null, because doWriteLog reads only dtEntity
                // while isAlone is false.
                doWriteLog(aloneEntity, null, nodeId, nodeName);
            }
        }
    }


    /**
     * 保存 并行到独立节点的设置
     *
     * @param workflowId    流程id
     * @param nodeId        当前节点id
     * @param targetNodeIds 待保存的节点id列表
     */
    private void doSaveAloneList(long workflowId, long nodeId, List<Long> targetNodeIds) {
        List<WfpAssignParallelAloneEntity> addList = new ArrayList<>();
        for (long targetNodeId : targetNodeIds) {
            WfpAssignParallelAloneEntity addEntity = new WfpAssignParallelAloneEntity(workflowId, nodeId);
            addEntity.setId(IdGenerator.generate());
            addEntity.setDeleteType(0);
            addEntity.setTenantKey(user.getTenantKey());
            addEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            addEntity.setCreator(user.getUserId());

            // Standalone rows keep the target in targetNodeId rather than selectNodeId.
            addEntity.setTargetNodeId(targetNodeId);
            addList.add(addEntity);
        }

        if (addList.size() > 0) {
            // 保存到db
            aloneDao.batchInsert(addList);

            // 写日志
            String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
            for (WfpAssignParallelAloneEntity aloneEntity : addList) {
                // The related slot is null here, matching isAlone being true.
                doWriteLog(null, aloneEntity, nodeId, nodeName);
            }
        }
    }

    /**
     * 执行写日志操作
     *
     * @param dtEntity    待记录的行对象(相互关联节点)
     * @param aloneEntity 待记录的行对象(独立节点)
     * @param nodeId      当前节点id
     * @param nodeName    当前节点名
     */
    private void doWriteLog(WfpAssignParallelDtEntity dtEntity, WfpAssignParallelAloneEntity aloneEntity, long nodeId, String nodeName) {
        //写入流程路径设置 日志实体
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_PARALLEL);
        //1.1、节点ID
        logEntity.setTargetId(nodeId + "");
        //1.2、节点名称
        logEntity.setTargetName(nodeName);
        //2、操作类型
        logEntity.setOperateType(WfLogOperateType.ADD);
        // Only the argument matching isAlone is dereferenced; the other one is null from the
        // caller.
        if (isAlone) {
            // The target name is set after the insert, so it goes into the log values rather than
            // the stored row.
            aloneEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(aloneEntity.getTargetNodeId(), user));
            logEntity.setNewValues(aloneEntity);
        } else {
            dtEntity.setTargetNodeName(wfpNodeUtil.getNodeNameById(dtEntity.getSelectNodeId(), user));
            // 必须经过的节点处理
            long mustMultiKey = dtEntity.getMustMultiNode();
            // Only a positive key is resolved into node names; zero leaves the must-pass name
            // unset.
            if (mustMultiKey > 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(mustMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE, user);
                dtEntity.setMustNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
            }
            // 不可经过的节点处理
            long noMultiKey = dtEntity.getNoMultiNode();
            // The not-allowed nodes follow the same rule, using their own scene.
            if (noMultiKey > 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(noMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE, user);
                dtEntity.setNoNodeName(wfpAssignFlowUtil.getNodeNames(nodeIds, user));
            }
            logEntity.setNewValues(dtEntity);
        }
        //写入日志
        WfpLogUtil.writeLog(logEntity);
    }

}
