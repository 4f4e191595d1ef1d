/*
 * Records and settles backup data for parallel branches inside a free-flow module during a
 * submission. execute validates the runtime data and, depending on runtimeData's
 * FreeFlowParallelTypeEnum, either inserts a backup row when entering the module or updates the
 * arrival round id when leaving it. It then lets markIsCompelete mark the pending rows as handled.
 * The instance flags isFLowMergeNode and isUpdateArrivalRoundId are set in execute and in
 * updateArrivalRoundId and read by the later helpers, so the helpers rely on being called in this
 * order. The result is false only for missing parameters on a non-merge submission, and the log's
 * end date is set on every path.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.parallel.FreeFlowParallelTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.FreeFlowParallelEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.selectflow.FreeFlowParallelDao;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 自由流程，自由并行分支数据处理：
 * 提交到自由模块时插入备份数据；
 * 离开自由模块时更新到达期数，并标记备份数据已处理
 */
public class HandleFreeFlowParallelInfoCmd extends RequestFlowCommonCommand<Boolean> {

    //本次提交是否已更新到达期数
    private boolean isUpdateArrivalRoundId;
    //是否提交到汇合节点
    private boolean isFLowMergeNode;

    /**
     * Stores, updates and marks the free-flow parallel backup rows.
     */
    @Autowired
    private FreeFlowParallelDao freeFlowParallelDao;

    public HandleFreeFlowParallelInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            List<RequestFlowInfoEntity> submitToSrcFlowInfos = runtimeData.getSubmitToSrcFlowInfos();
            List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
            // Parameters count as missing when there are no source flow infos, no next-node info,
            // no next node in the first entry, or no current node.
            boolean paramError = CollectionUtils.isEmpty(submitToSrcFlowInfos) ||
                    CollectionUtils.isEmpty(nextNodeInfo) || nextNodeInfo.get(0).getNextNode() == null
                    || runtimeData.getUserCurrentNode() == null;
            //流程提交到自由汇合节点 需要特殊处理
            isFLowMergeNode = runtimeData.isCanFlowToNextNode() && runtimeData.getCanFlowToMergeNode() != null
                    && runtimeData.getCanFlowToMergeNode() == false;
            // A submission to a free merge node proceeds even with missing parameters. This is why
            // updateArrivalRoundId returns early for merges, and why markIsCompelete does not read
            // the next node for them.
            if (paramError && !isFLowMergeNode) {
                flowLog.addExeCmdLog("paramError-unneedhandle");
                return false;
            }
            FreeFlowParallelTypeEnum freeFlowParallelTypeEnum = runtimeData.getFreeFlowParallelTypeEnum();
            // For any other enum value neither branch runs, and only markIsCompelete is attempted.
            if (freeFlowParallelTypeEnum == FreeFlowParallelTypeEnum.FLOW_TO_FREE_PATH_EXITS_BAKE_DATA) { //提交到自由模块 处理
                insertRalateData();
            } else if (freeFlowParallelTypeEnum == FreeFlowParallelTypeEnum.LEAVE_FREE_PATH_EXITS_BAKE_DATA) {
                updateArrivalRoundId();
            }
            markIsCompelete();
        } finally {
            // The end date is written even if a DAO call throws.
            flowLog.setEndDate(LocalDateTime.now());
        }
        return true;
    }

    //插入备份数据
    private void insertRalateData() {
        List<RequestFlowInfoEntity> submitToSrcFlowInfos = runtimeData.getSubmitToSrcFlowInfos();
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        FreeFlowParallelEntity freeFlowParallelEntity = new FreeFlowParallelEntity();
        freeFlowParallelEntity.setId(IdGenerator.generate());
        freeFlowParallelEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        freeFlowParallelEntity.setCreator(user.getUserId());
        freeFlowParallelEntity.setTenantKey(user.getTenantKey());
        freeFlowParallelEntity.setRequestId(runtimeData.getRequestId());
        // The backup row belongs to the parent node of the first next node, meaning the node that
        // owns the free module being entered.
        freeFlowParallelEntity.setParentNodeId(nextNodeInfo.get(0).getNextNode().getBaseInfo().getParentNodeId());
        freeFlowParallelEntity.setDataStatus(1);
        List<Long> flowInfoIdList = submitToSrcFlowInfos.stream().map(e -> e.getId()).collect(Collectors.toList());
        // Flow info ids are stored as one comma-joined string. For example, ids 11 and 12 become
        // "11,12".
        String ids = StringUtils.join(flowInfoIdList, ",");
        freeFlowParallelEntity.setFlowInfoIds(ids);
        freeFlowParallelEntity.setOperateLogId(runtimeData.getOperateLogId());
        freeFlowParallelDao.batchInsert(Arrays.asList(freeFlowParallelEntity));
    }

    //更新到达期数
    private void updateArrivalRoundId() {
        // A merge submission may lack next-node data, so no round update is attempted.
        if (isFLowMergeNode) {
            return;
        }
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        //从下一节点的操作者中取到达期数
        for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
            // 下一节点是当前节点所属自由模块的父节点
            if (userCurrentNode.getBaseInfo().getParentNodeId() == requestNextNodeInfoEntity.getNextNode().getId() &&
                    !CollectionUtils.isEmpty(requestNextNodeInfoEntity.getNodeOperators())) {
                // The round id is taken from the first operator of the next node that matches.
                long arrivalRoundId = requestNextNodeInfoEntity.getNodeOperators().get(0).getArrivalRoundId(); //期数
                freeFlowParallelDao.updateArrivalRoundId(runtimeData.getRequestId(),
                        runtimeData.getUserCurrentNode().getBaseInfo().getParentNodeId(), arrivalRoundId,
                        user.getTenantKey(), DateTimeUtil.getCurrentDate());
                // Setting this flag makes markIsCompelete return without marking, because this
                // submission has already settled the rows.
                isUpdateArrivalRoundId = true;
                // Only the first matching next node is used.
                break;
            }
        }
    }

    //标记备份数据已处理
    private void markIsCompelete() {
        //当前要提交的节点不是自由
        if (runtimeData.getUserCurrentNode() == null || !NodeUtil.isFree(runtimeData.getUserCurrentNode().getId())) {
            // Rows are only marked when the node being submitted from is a free node.
            return;
        }
        //本次流程没有提交到汇合节点
        if (!isFLowMergeNode) {
            WfpNodeBaseEntity nextNodeBase = runtimeData.getNextNodeInfo().get(0).getNextNode().getBaseInfo();
            if (!NodeUtil.isFree(runtimeData.getUserCurrentNode().getId()) || NodeUtil.isFree(nextNodeBase.getId())) {
                // For a non-merge submission, moving to another free node means the flow is still
                // inside the module, so nothing is marked.
                return;
            }
        }
        //如果本次提交已经更新节点的期数，则也不需要执行了
        if (isUpdateArrivalRoundId) {
            return;
        }
        //判断有没有需要更新的数据
        int count = freeFlowParallelDao.hadNeedUpdateData(runtimeData.getRequestId(),
                runtimeData.getUserCurrentNode().getBaseInfo().getParentNodeId(), user.getTenantKey());
        //标记数据已经处理过了
        if (count > 0) {
            // Rows are marked only when hadNeedUpdateData reports at least one pending row for
            // this request, parent node and tenant.
            freeFlowParallelDao.markIsCompeleted(runtimeData.getRequestId(),
                    runtimeData.getUserCurrentNode().getBaseInfo().getParentNodeId(), user.getTenantKey(),
                    DateTimeUtil.getCurrentDate());
        }
    }
}
