/*
 * Deletes time-limit reminders of a workflow. The comma-separated ids in "deleteIds" are first
 * checked against the user's rights. For each reminder, its reminder content is then removed, the
 * operator groups linked to the reminders are deleted through DoDeleteOperatorSetCmd, and the
 * reminder rows are batch-deleted for the tenant. A single reminder the user may not manage stops
 * the whole call before anything is removed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;
import com.zalmevel.workflow.pathdef.path.services.RemindConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除限时提醒
 */
public class DeleteLimitTimeRemindCmd extends AbstractCommand<Map<String, Object>> {
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;
    @Autowired
    PathAuthUtil pathAuthUtil;

    public DeleteLimitTimeRemindCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<String, Object>();
        boolean result = true;
        // 参数信息获取
        String deleteIds = DataTransUtil.null2String(params.get("deleteIds"));
        // A missing workflowid falls back to "0"; a value that is not a number makes Long.valueOf
        // throw before anything is deleted.
        String wfid = "0";
        if (null != params.get("workflowid")) {
            wfid = DataTransUtil.null2String(params.get("workflowid"));
        }
        Long workflowid = Long.valueOf(wfid);

        List<Long> remindIdList = new ArrayList<>();
        // Example: "12, 15" becomes [12, 15]. An empty string gives an empty list, and every step
        // below then runs with no ids. A part that is not a number throws NumberFormatException.
        if (deleteIds.length() > 0) {
            remindIdList = Arrays.stream(deleteIds.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
        }
        // Nothing is deleted when a reminder belongs to a workflow the user cannot manage, whatever
        // workflowid was sent.
        for (Long remindId : remindIdList) {
            // A reminder not found for this tenant does not stop the call; its id is still passed
            // on to the deletes.
            WfpLimitTimeDt remind = wfpLimitTimeDtDao.selectByIdAndTenantKey(remindId, tenantKey);
            if (remind != null && !pathAuthUtil.judgeAuth(remind.getWorkflowid(), user)) {
                apiData.put("result", false);
                return apiData;
            }
        }
        //删除提醒设置
        delContent(workflowid,remindIdList);
        // 删除撤销操作者设置
        List<Long> remindUserGroupId = wfpLimitTimeDtDao.getOvertimeRemindUserGroupIds(remindIdList,tenantKey);

        // The group ids are fetched before the reminder rows are batch-deleted. Each positive id
        // has its operator settings removed through the command executor.
        for(long groupId:remindUserGroupId){

            if (groupId <=0) { //可能没有设置操作者，无需删除
                continue;
            }
            DoDeleteOperatorSetCmd cmd = new DoDeleteOperatorSetCmd(groupId, OperatorSourceType.OVERTIME_OPERATOR.getType()+"", user);

            CommandExecutorUtil.execute(cmd);

        }
        // 删除提醒信息
        result =wfpLimitTimeDtDao.batchDeleteByIdAndTKey(3, DateTimeUtil.getCurrentDate(), remindIdList,tenantKey);

        apiData.put("result", result);
        return apiData;
    }
    /**
     * 删除提醒设置
     */
    void delContent(long workflowid,List<Long> remindIdList){
        // Content is matched by the workflowid parameter, not by the reminder's own workflow, with
        // each reminder id used as the reference.
        for (Long remindId : remindIdList) {
                RemindConfigService service = getService();
                WfpRemindContentQueryCondition condition = new WfpRemindContentQueryCondition();
                condition.setSceneEnum(WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND);
                condition.setWorkflowId(workflowid);
                condition.setRefId(remindId);
                service.deleteByCondition(condition) ;
        }
    }

    /**
     * Resolved for the user returned by OrgUtil.getCurrentUser() rather than the command's user,
     * and fetched again for every reminder.
     */
    public RemindConfigService getService(){
        return  ((RemindConfigService)ServiceUtil.getService(RemindConfigServiceImpl.class, OrgUtil.getCurrentUser()));
    }


}
