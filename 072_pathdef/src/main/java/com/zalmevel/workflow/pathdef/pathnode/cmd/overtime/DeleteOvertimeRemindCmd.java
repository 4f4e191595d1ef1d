/*
 * Deletes overtime reminders by the comma-separated IDs in params. It first removes each
 * reminder's operator group settings, then snapshots the reminders, deletes the reminder rows and
 * their text, and logs each deletion. The returned map holds one result flag, which is true only
 * if both reminder deletes succeed.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除超时提醒设置
 *
 */
public class DeleteOvertimeRemindCmd extends AbstractOvertimeCmd<Map<String, Object>> {

    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * params must contain deleteIds as a comma-separated ID string.
     */
    public DeleteOvertimeRemindCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;

        String deleteIds = DataTransUtil.null2String(params.get("deleteIds"));

        List<OvertimeRemindEntity> deleteOvertimeRemind = new ArrayList<OvertimeRemindEntity>();

       List<Long> remindIdList = new ArrayList<>();

        // Example: "3, 4" becomes [3, 4], because each piece is trimmed. A non-numeric piece makes
        // Long.parseLong throw. An empty deleteIds leaves the list empty, and the DAO calls below
        // still run with it.
        if (deleteIds.length() > 0) {
            remindIdList =Arrays.stream(deleteIds.split(","))
                    .map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
        }
            //删除加班设置-操作者
            List<Long> remindUserGroupId = overtimeRemindDao.getOvertimeRemindUserGroupIds(remindIdList,tenantKey);
            // Group IDs of zero or less mean no recipient group, so they are skipped.
            for(long groupId : remindUserGroupId) {
                if (groupId <= 0){
                    continue;
                }

                CommandExecutorUtil.execute(new DoDeleteOperatorSetCmd(groupId, OperatorSourceType.OVERTIME_OPERATOR.getType() + "", user));

            }
            // Reads each reminder before the delete below, so the log still has its node and
            // settings.
            for(long deleteId : remindIdList) {
                deleteOvertimeRemind.add(overtimeRemindDao.getOvertimeRemindSet(deleteId, tenantKey));
            }
            //删除提醒设置
            result = overtimeRemindDao.deleteOvertimeRemind(3, currentDateTime, remindIdList, tenantKey);
            // The text delete runs first inside the expression, so it executes even when the main
            // delete failed. result is true only if both succeed.
            result = overtimeRemindDao.deleteOvertimeRemindTxt(3, currentDateTime, remindIdList, tenantKey) && result;


        if (deleteOvertimeRemind.size()>0){
            for (OvertimeRemindEntity overtimeRemindEntity : deleteOvertimeRemind){
                // Logs only reminders whose node still exists in the node cache.
                if (overtimeRemindEntity != null && comInfoUtil.getWfpNodeBaseComInfo(overtimeRemindEntity.getNodeId(), user) != null){
                    wfpOvertimeLogUtil.writeOvertimeReminLog(overtimeRemindEntity,null, WfLogOperateType.DELETE, user);
                }
            }
        }


        apiData.put("result", result);

        return apiData;
    }
}
