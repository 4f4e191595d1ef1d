/*
 * Deletes overtime settings, together with their reminders and reminder operator groups, from a
 * parameter map. It then writes delete logs, re-syncs the node and resets its running tasks.
 * isBatch selects the mode. "0" deletes every batch-saved setting, skips logs and skips the sync
 * and reset. "1" skips logs and resets tasks on each node in syncNodes. Any other value logs each
 * deletion and resets the single workflowId/nodeId from params. The settings and reminders are
 * read before deletion, so they are still there to be logged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量删除设置的加时设置
 *
 */
public class DeleteOvertimeCmd extends AbstractOvertimeCmd<Map<String, Object>> {

    /**
     * Remote workflow-engine service, used only to reset the tasks of nodes whose overtime
     * changed.
     */
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;

    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;

    @Autowired
    WorkflowOvertimeSetUtil overtimeSetUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * params must contain deleteIds and may contain isBatch, nodeId, workflowId and, when isBatch
     * is "1", syncNodes.
     */
    public DeleteOvertimeCmd (Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;

    }

    /**批量设置 默认数据来源 */
    public static final int BATCH_OVERTIME_SET_DATA_SRC = 11;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;

        // Missing keys become empty strings, so an absent deleteIds skips all deletion below.
        String deleteIds = DataTransUtil.null2String(params.get("deleteIds"));
        String isBatch = DataTransUtil.null2String(params.get("isBatch"));
        long nodeIdParam = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        List<OvertimeSetEntity> deleteOvertime = new ArrayList<OvertimeSetEntity>();
        List<OvertimeRemindEntity> deleteOvertimeRemind = new ArrayList<OvertimeRemindEntity>();

        // Example: deleteIds "5,7" with isBatch "" loads settings 5 and 7, deletes them by ID,
        // then deletes their reminders and writes logs.
        if (deleteIds.length() > 0) {

            // Keeps the raw string IDs, which go straight to the delete and reminder lookup calls.
            List deleteIdList = Arrays.asList(deleteIds.split(","));

            for (Object deleteId : deleteIdList) {
                // Loads each setting before deletion, so logging and rule-ID collection below
                // still have its data.
                deleteOvertime.add(overtimeSetDao.getOvertimeSetById(DataTransUtil.getLongValue(deleteId), tenantKey));
            }

            //全部删除
            if ("0".equals(isBatch)) {
                // Ignores the listed IDs and deletes every setting whose data source is
                // BATCH_OVERTIME_SET_DATA_SRC.
                result = overtimeSetDao.deleteBatchOvertimeByIds(3, currentDateTime, BATCH_OVERTIME_SET_DATA_SRC, tenantKey);
            } else {
                result = overtimeSetDao.deleteOvertimeByIds(3, currentDateTime, deleteIdList, tenantKey);
            }

            //删除除相关提醒设置
            List<Long> remindIdList = overtimeRemindDao.getOvertimeRemindIdsOvertimeId(deleteIdList, tenantKey);
            // Snapshots each reminder first, so it can be logged after its rows are deleted.
            if (remindIdList != null && remindIdList.size() > 0) {
                for(long deleteId : remindIdList) {
                    deleteOvertimeRemind.add(overtimeRemindDao.getOvertimeRemindSet(deleteId, tenantKey));
                }

                List<Long> remindUserGroupId = overtimeRemindDao.getOvertimeRemindUserGroupIds(remindIdList,tenantKey);
                //删除加班设置-操作者
                if (remindUserGroupId != null && remindUserGroupId.size() > 0) {
                    for(long groupId : remindUserGroupId) {
                        // A group ID of zero or less means the reminder has no recipient group, so
                        // there is nothing to delete.
                        if (groupId <= 0){
                            continue;
                        }
                        // Uses a separate command through CommandExecutorUtil to remove each
                        // group's overtime-source operator settings.
                        CommandExecutorUtil.execute(new DoDeleteOperatorSetCmd(groupId, OperatorSourceType.OVERTIME_OPERATOR.getType() + "", user));
                    }
                }

                // The reminders' result is not folded into result, which only reflects the setting
                // deletion.
                overtimeRemindDao.deleteOvertimeRemind(3, currentDateTime, remindIdList, tenantKey);
                overtimeRemindDao.deleteOvertimeRemindTxt(3, currentDateTime, remindIdList, tenantKey);
            }
        }

        List<Long> deleteRuleIds = new ArrayList<>();

        // Both batch modes suppress per-item logging. Only the single-delete path writes logs.
        boolean batch = "1".equals(isBatch) || "0".equals(isBatch);

        if (deleteOvertime.size()>0){
            for (OvertimeSetEntity overtimeSetEntity : deleteOvertime) {
                //不是批量保存的时候才写日志
                if (!batch && overtimeSetEntity != null && comInfoUtil.getWfpNodeBaseComInfo(overtimeSetEntity.getNodeId(), user) != null){
                    wfpOvertimeLogUtil.writeOvertimeLog(overtimeSetEntity,null, WfLogOperateType.DELETE, user);
                }
                // Collects positive rule IDs and returns them in deleteRuleIds, for the caller to
                // use.
                if (overtimeSetEntity != null && overtimeSetEntity.getRuleId() > 0) {
                    deleteRuleIds.add(overtimeSetEntity.getRuleId());
                }
            }
        }
        apiData.put("deleteRuleIds", deleteRuleIds);

        //不是批量保存的时候才写日志
        if (!batch && deleteOvertimeRemind.size()>0){
            for (OvertimeRemindEntity overtimeRemindEntity : deleteOvertimeRemind){
                if (overtimeRemindEntity != null && comInfoUtil.getWfpNodeBaseComInfo(overtimeRemindEntity.getNodeId(), user) != null) {
                    wfpOvertimeLogUtil.writeOvertimeReminLog(overtimeRemindEntity,null, WfLogOperateType.DELETE, user);
                }
            }
        }

        // The "0" mode has no single node to refresh, so sync and task reset run only in the other
        // modes.
        if (!"0".equals(isBatch)) {
            overtimeSetUtil.syncOvertimeNode(Arrays.asList(nodeIdParam), user);
        }

        if (!"0".equals(isBatch)) {

            if ("1".equals(isBatch)) {

                // In mode "1", syncNodes must be a List of WfpNodeBaseEntity placed in params by
                // the caller. Each node's tasks are reset on its own workflow.
                List<WfpNodeBaseEntity> syncNodes = (List<WfpNodeBaseEntity>) params.get("syncNodes");

                for (WfpNodeBaseEntity syncNode : syncNodes) {
                    long workflowId = syncNode.getWorkflowId();
                    long nodeId = syncNode.getId();
                    wfcOperateDataRest.resetTaskByNodeidInThread(workflowId, nodeId, user.getTenantKey());
                }
            } else {
                long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
                long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
                // Resets tasks only when the node still exists.
                if (comInfoUtil.getWfpNodeBaseComInfo(nodeId, user) != null) {
                    wfcOperateDataRest.resetTaskByNodeidInThread(workflowId, nodeId, user.getTenantKey());
                }
            }
        }
        apiData.put("result", result);

        return apiData;
    }
}
