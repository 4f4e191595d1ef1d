/*
 * Clears the remind content settings of workflows whose form is being unbound, together with the
 * multilingual texts attached to them, and records one delete log per affected workflow. unBind
 * first reads the existing remind rows, so their row ids and workflow ids are in hand before the
 * delete call. The row ids then drive cleanMultiLang, and the distinct workflow ids drive
 * doWriteLog. The steps share only the loaded list and the user, whose tenant key scopes the read
 * and the delete.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanRemindSetImpl implements FormUnBindService {

    @Autowired
    private WfpRemindContentDao remindContentDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        // An empty id list ends the call with nothing read or changed; the list itself must not be
        // null.
        if (workflowIds.size() <= 0) return;
        WeaUser user = params.getUser();
        List<WfpRemindContentEntity> oldList = remindContentDao.selectByWorkflowIds(workflowIds, user.getTenantKey());
        // No remind rows means no delete, no multilingual cleanup and no log entries.
        if (oldList.size() <= 0) return;
        remindContentDao.deleteByWorkflowIds(DateTimeUtil.getCurrentDate(), workflowIds, user.getTenantKey());
        // Ids of the remind rows, used as multilingual target ids; they come from the list loaded
        // before the delete.
        List<Long> targetIds = oldList.stream().map(item -> item.getId()).collect(Collectors.toList());
        cleanMultiLang(targetIds, user);
        // Distinct keeps one log per workflow: rows belonging to workflows 7, 7 and 9 give [7, 9].
        List<Long> deleteWfIds = oldList.stream().map(item -> item.getWorkflowId()).distinct().collect(Collectors.toList());
        doWriteLog(deleteWfIds, user);
    }

    /**
     * Removes the multilingual entries for the email content name, email title, SMS content name
     * and system content name fields of the given remind rows.
     */
    private void cleanMultiLang(List<Long> targetIds, WeaUser user) {
        wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, targetIds, user);
        wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, targetIds, user);
        wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, targetIds, user);
        wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, targetIds, user);
    }

    private void doWriteLog(List<Long> workflowIds, WeaUser user) {
        Map<String, Object> oldValues = new HashMap<>();
        // One message map is built once and shared as the old values of every log entry written
        // below.
        oldValues.put("msg", SystemEnv.getHtmlLabelName(220267L, "工作流切换表单，清除提醒内容设置!"));
        for (long workflowId : workflowIds) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
            logEntity.setTargetId(workflowId + "");
            // Each workflow needs base info here, since its name is read from the result without a
            // null check.
            WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOldValues(oldValues);
            logEntity.setNewValues(new HashMap<>());
            WfpLogUtil.writeLog(logEntity, user);
        }
    }
}
