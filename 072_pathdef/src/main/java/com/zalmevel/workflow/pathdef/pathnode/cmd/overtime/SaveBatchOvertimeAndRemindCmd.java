/*
 * Applies a batch change to node overtime settings in one call. First it removes the settings of
 * the given node ids together with their reminders, reminder texts and reminder operator groups.
 * Then it inserts the new reminder rows and texts, and then the new overtime settings. Deleted and
 * added node ids are passed together to a single sync call. The engine's task overtime is reset
 * per deleted setting and per added setting. Any exception skips the remaining steps and is
 * reported in the returned map under msg and exception with result false; deleteRuleIds appears
 * only when deletions were requested.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveBatchOvertimeAndRemindCmd extends AbstractOvertimeCmd<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveBatchOvertimeAndRemindCmd.class);
    private List<OvertimeSetEntity> addOvertimeSets;
    private List<OvertimeRemindEntity> addOvertimeRemindSets;
    /**
     * These are node ids, not setting ids; the setting ids are looked up from them before anything
     * is removed.
     */
    private List<Long> deleteOvertimeNodeIds;

    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;
    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;
    @Autowired
    WorkflowOvertimeSetUtil overtimeSetUtil;

    /**
     * Any of the three lists may be null or empty; each step below checks its own list and is
     * skipped when there is nothing to do.
     */
    public SaveBatchOvertimeAndRemindCmd(List<OvertimeSetEntity> addOvertimeSets, List<OvertimeRemindEntity> addOvertimeRemindSets, List<Long> deleteOvertimeNodeIds, WeaUser user) {
        this.addOvertimeSets = addOvertimeSets;
        this.addOvertimeRemindSets = addOvertimeRemindSets;
        this.user = user;
        this.deleteOvertimeNodeIds = deleteOvertimeNodeIds;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;
        List<Long> syncNodeIds = new ArrayList<>();
        try {
            if (deleteOvertimeNodeIds != null && deleteOvertimeNodeIds.size() > 0) {
                // 获取加班设置id
                syncNodeIds.addAll(deleteOvertimeNodeIds);
                // Every lookup in this block goes through these setting ids, so the lookups must
                // run before the delete calls below change the rows they read.
                List<Long> overtimeIds = overtimeSetDao.getOvertimeNodeByNodeId(deleteOvertimeNodeIds);
                // 删除提醒知会脚本
                // 提醒id
                List<Long> remindIds = overtimeRemindDao.getOvertimeRemindIdsOvertimeId(overtimeIds, tenantKey);
                // 提醒知会数据集id
                List<Long> remindUserGroupId = overtimeRemindDao.getOvertimeRemindUserGroupIds(remindIds, tenantKey);
                if (remindUserGroupId != null && remindUserGroupId.size() > 0) {
                    for (Long l : remindUserGroupId) {
                    	long groupId=l;
                        // Group ids of zero or below are skipped; each positive one is removed
                        // through DoDeleteOperatorSetCmd with the overtime operator source type
                        // passed as a string.
                        if (groupId <= 0) {
                            continue;
                        } else {
                            CommandExecutorUtil.execute(new DoDeleteOperatorSetCmd(groupId, OperatorSourceType.OVERTIME_OPERATOR.getType() + "", user));
                        }
                    }
                }
                List<OvertimeSetEntity> deleteOvertime = new ArrayList<>();
                // The full setting rows are fetched before deletion so their workflow id, node id
                // and rule id are still available for the reset loop below.
                List<OvertimeSetEntity> overtimeSetByIds = overtimeSetDao.getOvertimeSetByIds(overtimeIds, tenantKey);
                if (!CollectionUtils.isEmpty(overtimeSetByIds)) {
                    deleteOvertime.addAll(overtimeSetByIds);
                }
                // 删除提醒数据
                overtimeRemindDao.deleteOvertimeRemind(3, currentDateTime, remindIds, tenantKey);
                overtimeRemindDao.deleteOvertimeRemindTxt(3, currentDateTime, remindIds, tenantKey);
                // 删除加班设置数据
                overtimeSetDao.deleteOvertimeByIds(3, currentDateTime, overtimeIds, tenantKey);
                // 被删除的加班设置所关联的加班规则id
                List<Long> deleteRuleIds = new ArrayList<>();
                if (deleteOvertime.size() > 0) {
                    for (OvertimeSetEntity overtimeSetEntity : deleteOvertime) {
                        if (overtimeSetEntity != null) {
                            // 1.1.1程序端重置加班工时
                        	long workflowId=overtimeSetEntity.getWorkflowId();
                        	long nodeId=overtimeSetEntity.getNodeId();
                            // Reset is requested once per deleted setting, so a node with two
                            // deleted settings is reset twice.
                            wfcOperateDataRest.resetTaskByNodeidInThread(workflowId, nodeId, user.getTenantKey());
                            // Only positive rule ids are collected, duplicates kept; example:
                            // deleted settings with rule ids 0, 8, 8 give deleteRuleIds [8, 8].
                            if (overtimeSetEntity.getRuleId() > 0) {
                                deleteRuleIds.add(overtimeSetEntity.getRuleId());
                            }
                        }
                    }
                }
                apiData.put("deleteRuleIds", deleteRuleIds);
            }
            if (addOvertimeRemindSets != null && addOvertimeRemindSets.size() > 0) {
                // 1.2新增提醒脚本
                WorkflowPageUtil.wrapperInsertPageExecute(addOvertimeRemindSets, tempList -> {
                    overtimeRemindDao.insertBatchOvertimeRmind(tempList);
                }, 60);

                WorkflowPageUtil.wrapperInsertPageExecute(addOvertimeRemindSets, tempList -> {
                    overtimeRemindDao.insertBatchOvertimeRmindTxt(tempList);
                }, 200);
            }

            if (addOvertimeSets != null && addOvertimeSets.size() > 0) {
                WorkflowPageUtil.wrapperInsertPageExecute(addOvertimeSets, tempList -> {
                    overtimeSetDao.insertBatchOvertime(tempList);
                }, 60);
                // A set collapses duplicate node ids among the new settings before they join the
                // sync list.
                Set<Long> addOvertimeNodeIds = addOvertimeSets.stream().map(e -> e.getNodeId()).collect(Collectors.toSet());
                syncNodeIds.addAll(addOvertimeNodeIds);

            }
            // Runs even when no node ids were gathered, and only after all deletes and inserts
            // have been done.
            overtimeSetUtil.syncOvertimeNode(syncNodeIds, user);
            // 1.8程序端重置加班工时
            if (addOvertimeSets != null) {
                for (OvertimeSetEntity addOvertimeSet : addOvertimeSets) {
                    // Unlike the set used for syncing, this loop resets once per added setting,
                    // repeats included.
                    wfcOperateDataRest.resetTaskByNodeidInThread(addOvertimeSet.getWorkflowId(), addOvertimeSet.getNodeId(), tenantKey);
                }
            }
        }catch (Exception e){
            // Because every step sits in this one try, a failure in any step skips all steps after
            // it, including sync and reset.
            log.error("err",e);
            result=false;
            apiData.put("msg",e.getMessage());
            apiData.put("exception",e);
        }
        apiData.put("result", result);
        return apiData;
    }
}
