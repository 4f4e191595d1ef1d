/*
 * Rewrites the current-node rows of a workflow request during one flow step. It first reads the
 * request's current nodes, then removes finished nodes (or all of them when a fork branch
 * resolves), then inserts one row per resolved next node, and finally reads the rows again. Each
 * delete and each insert is also sent as a sync-table message through WfcSyncTableUtil. The before
 * and after reads are compared in initModifyData, which turns the difference into DELETE and ADD
 * id lists and appends them to the runtime data's core-table old data.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.ReqFlowRollBackTemplateDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新当前节点运行时定义
 */
public class UpdateCurrentNodeCmd extends RequestFlowCommonCommand<Boolean> {
    // 操作日志数据层
    @Autowired
    private OperateDao operateDao;
    // 当前节点数据操作层
    @Autowired
    CurrentNodeDao currentNodeDao;
    // 路径归宿
    @Autowired
    RequestConsulUtil requestConsulUtil;
    // 流程工具类
    @Autowired
    RequestFlowUtil requestFlowUtil;

    /**
     * The runtime data is handed to the superclass, and execute later reads the request id, flow
     * flags and next-node list from it.
     */
    public UpdateCurrentNodeCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    /**
     * Returns false only on the early exit below; otherwise it returns true, even when no row was
     * deleted or inserted.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // 不可流转至下一节点，且既非创建也非选择下一节点流转时，直接退出
        if (!runtimeData.isCanFlowToNextNode()
                && !runtimeData.getRequestParamData().isCreate()
                && runtimeData.getFlowType() != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            flowLog.addExeCmdLog("不可流转至下一节点，无需更新当前节点数据");
            return false;
        }
        new HashMap<>();
        // This snapshot must be taken before any delete or insert, or initModifyData could not see
        // which rows disappeared.
        List<CurrentNodeEntity> updateBeforeCurrentNodes = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
        // 更新当前节点数据 1.待删除当前节点 2.保存新增节点
        if (runtimeData.isCanFlowToNextNode()) {
            // 当前节点办理完成判断
            boolean currentNodeOPeratorIsDone = requestFlowUtil.currentNodeOPeratorIsDone(runtimeData);
            if (runtimeData.isCanFlowToNextNode() && currentNodeOPeratorIsDone) {
                // 当前节点离开事件
                runtimeData.setLeveCurrentNode(true);
            }
            // Deletion only happens on a real forward flow, so a create or select-next-node call
            // that cannot flow onward only adds rows.
            this.deleteCurrentNOde(nextNodeInfos, currentNodeOPeratorIsDone);
        }
        if (nextNodeInfos != null && nextNodeInfos.size() > 0) {
            List<CurrentNodeEntity> list = new ArrayList<>();
            for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
                WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
                // Entries without a resolved node are skipped, so the list can end up empty; in
                // that case nothing is inserted and no sync message is sent.
                if (nextNode == null) {
                    continue;
                }
                CurrentNodeEntity currentNode = new CurrentNodeEntity();
                // Every new row gets a fresh generated id and is tied to this step's operate log
                // id.
                currentNode.setId(IdGenerator.generate());
                currentNode.setRequestId(runtimeData.getRequestId());
                currentNode.setNodeId(nextNode.getId());
                currentNode.setNodeType(nextNode.getNodeType());
                currentNode.setTenantKey(user.getTenantKey());
                currentNode.setCreator(user.getUserId());
                currentNode.setCreateTime(DateTimeUtil.getCurrentDate());
                currentNode.setOperateLogId(runtimeData.getOperateLogId());
                list.add(currentNode);
            }
            if (list.size() > 0) {
                // The count returned by batchInsert is what gets logged below, not the size of the
                // list.
                int result = currentNodeDao.batchInsert(list);
                //创建新的同步表对象
                SyncTableDto insertSyncTableDto = CurrentNodeSyncTransEntity.getInsertSyncTableDto(list, user.getTenantKey(), runtimeData.getWorkflowId());
                //插入同步表记录
                WfcSyncTableUtil.sendSyncTableDataMsg(insertSyncTableDto);
                flowLog.addExeCmdLog("本次插入当前节点数量：" + result);

            }
        }
        // Rereads the rows after both the delete and the insert so that the comparison covers the
        // whole step.
        List<CurrentNodeEntity> updateAfterCurrentNodes = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
        // 初始化修改数据
        this.initModifyData(updateBeforeCurrentNodes, updateAfterCurrentNodes);
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return true;
    }

    /**
     * 流转时删除当前节点
     *
     * @param nextNodeInfos
     * @param currentNodeOPeratorIsDone
     */
    private void deleteCurrentNOde(List<RequestNextNodeInfoEntity> nextNodeInfos, boolean currentNodeOPeratorIsDone) {
        // The user's current node must be set, because its attribute is read without a null check.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // Example: the user is on a FORK_MIDDLE node with a single next node that is neither
        // FORK_MIDDLE nor a free-path target, so every current node is removed; with two next
        // nodes, only the completed ones are removed.
        boolean needDelAllCurrentNode = false;

        // 如果原节点是中间节点，判断是否需删除所有的当前节点
        if (userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            Boolean canFlowToMergeNode = runtimeData.getCanFlowToMergeNode();
            // 能流转至合并节点则删除所有的当前节点
            if (canFlowToMergeNode != null && canFlowToMergeNode) {
                needDelAllCurrentNode = true;
            }
            // 只存在一条下一节点，且不是中间节点也不是流转至自由节点时删除所有当前节点
            else if (nextNodeInfos.size() == 1) {
                RequestNextNodeInfoEntity nextNodeInfo = nextNodeInfos.get(0);
                WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
                if (nextNode != null) {
                    // 是否是中间流转至自由节点的
                    boolean isFlowToFreePath = FreePathUtil.isMiddleNodeFlowToFreePath(userCurrentNode, nextNode);
                    if (nextNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE && !isFlowToFreePath) {
                        needDelAllCurrentNode = true;
                    }
                }
            }
        }
        //本次需要删除的当前节点数量
        int deleteCount = 0;
        //需删除所有当前节点
        if (needDelAllCurrentNode) {
            //当前请求路径归宿
            requestConsulUtil.toVoidConsul(runtimeData.getRequestId(), runtimeData.getCurrentDatetime(), user);
            // One timestamp is shared by the delete and the sync record, so that both describe the
            // same moment.
            LocalDateTime now = runtimeData.getCurrentDatetime();
            //删除当前节点
            deleteCount = currentNodeDao.deleteByRequestId(runtimeData.getRequestId(), user.getTenantKey(), now);
            //创建新的同步表对象
            CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(runtimeData.getRequestId(),
                    runtimeData.getWorkflowId(), 3, now, user.getTenantKey());
            SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
            //插入sync_trans表
            WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
        } else {
            //办理完成的当前节点id
            List<Long> completeCurrentNodeIds = runtimeData.getCompleteCurrentNodeIds();
            // 流转由干预条件生成的下一节点的情况下,不追加用户当前节点id
            boolean isInterventLine = completeCurrentNodeIds.size() > 0 && runtimeData.getFlowType() == RequestFlowTypeEnum.INTERVENTION;
            // Example: with no collected ids and the operators done, the list becomes
            // [userNodeId]. With an intervention flow that already holds [5], it stays [5]. If the
            // id is already present, it is not added twice.
            if (!isInterventLine && currentNodeOPeratorIsDone && completeCurrentNodeIds.indexOf(userCurrentNode.getId()) == -1) {
                completeCurrentNodeIds.add(userCurrentNode.getId());
            }
            // An empty list means nothing is removed and deleteCount stays 0.
            if (completeCurrentNodeIds.size() > 0) {
                //归并当前节点
                requestConsulUtil.toVoidConsul(runtimeData.getRequestId(), userCurrentNode.getId(), runtimeData.getCurrentDatetime(), user, false);
                // 只删除办理完成的当前节点
                deleteCount = currentNodeDao.deleteByNodeId(runtimeData.getRequestId(), completeCurrentNodeIds, user.getTenantKey(), runtimeData.getCurrentDatetime());
                //创建新的同步表对象
                CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(runtimeData.getRequestId(),
                        runtimeData.getWorkflowId(), 3, runtimeData.getCurrentDatetime(), user.getTenantKey());
                // Setting the node ids limits this sync message to the deleted nodes, whereas the
                // branch above sends it for the whole request.
                currentNodeSyncTransEntity.setNodeIds(completeCurrentNodeIds);
                SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
                //插入sync_trans表
                WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
            }
        }
        // Logs 0 when neither branch deleted anything.
        flowLog.addExeCmdLog("本次流转删除当前节点数据为：" + deleteCount);
    }

    /**
     * Only rows with deleteType 0 take part on either side of the comparison.
     */
    private void initModifyData(List<CurrentNodeEntity> updateBeforeCurrentNodes, List<CurrentNodeEntity> updateAfterCurrentNodes) {
        List<Long> oldIds = updateBeforeCurrentNodes.stream().filter(item -> item.getDeleteType() == 0).map(item -> item.getId()).collect(Collectors.toList());
        List<Long> newIds = updateAfterCurrentNodes.stream().filter(item -> item.getDeleteType() == 0).map(item -> item.getId()).collect(Collectors.toList());
        // 删除的数据
        List<Long> oldUpdateIds = oldIds.stream().filter(item -> newIds.indexOf(item) == -1).collect(Collectors.toList());
        // 新增的数据
        List<Long> newAddIds = newIds.stream().filter(item -> oldIds.indexOf(item) == -1).collect(Collectors.toList());

        // Categories with no ids are left out of the map.
        Map<DataModifyTypeEnum, List<Long>> modifyKeys = new HashMap<>();
        if (oldUpdateIds.size() > 0) {
            modifyKeys.put(DataModifyTypeEnum.DELETE, oldUpdateIds);
        }

        if (newAddIds.size() > 0) {
            modifyKeys.put(DataModifyTypeEnum.ADD, newAddIds);
        }

        // A template is appended even when the map is empty, for instance when no row changed.
        ReqFlowRollBackTemplateDataEntity rollBackTemplate = new ReqFlowRollBackTemplateDataEntity();
        rollBackTemplate.setTableName(OperationTableEnum.CURRENT_NODE);
        rollBackTemplate.setTenantKey(user.getTenantKey());
        rollBackTemplate.setModifyKeys(modifyKeys);
        // Records the changed ids under the CURRENT_NODE table name, together with the tenant key,
        // in the runtime's list of core-table old data.
        runtimeData.getCoreTableOldData().add(rollBackTemplate);
    }
}
