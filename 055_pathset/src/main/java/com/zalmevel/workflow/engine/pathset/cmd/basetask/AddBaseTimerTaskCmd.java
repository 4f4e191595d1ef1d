/*
 * Creates status-change timer tasks for a batch of workflows chosen in a browser field. It
 * validates the DTO, then builds one entity per selected workflow that the user passes the path
 * auth check for, using the shared task time and type. It logs each entity, then bulk-inserts the
 * list through a paging helper. Workflows that fail the auth check are left out without an error.
 * Once validation passes, the method returns true even if no entity was built.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddBaseTimerTaskCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(AddBaseTimerTaskCmd.class);

    private WfpBaseTimerTaskDto wfpBaseTimerTaskDto;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    public AddBaseTimerTaskCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
        this.wfpBaseTimerTaskDto = wfpBaseTimerTaskDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A negative task type, a null or empty selection, or a missing time rejects the request
        // with false; task type 0 is accepted.
        if (wfpBaseTimerTaskDto.getTaskType() < 0 || wfpBaseTimerTaskDto.getTimerTaskWfBrowser() == null
                || wfpBaseTimerTaskDto.getTimerTaskWfBrowser().isEmpty() || wfpBaseTimerTaskDto.getTaskTime() == null) {
            log.info("添加工作流状态变更计划失败，参数异常！wfpBaseTimerTaskDto:{}", wfpBaseTimerTaskDto.toString());
            return false;
        }

        List<WfpBaseTimerTaskEntity> wfpBaseTimerTaskEntities = new ArrayList<>();
        WfpBaseTimerTaskEntity resultEntity;
        // One timestamp is shared as create and update time by every entity in the batch.
        LocalDateTime dateTime = DateTimeUtil.getCurrentDate();
        for (int i = 0; i < wfpBaseTimerTaskDto.getTimerTaskWfBrowser().size(); i++) {
            resultEntity = new WfpBaseTimerTaskEntity();
            // Each selection entry is a map whose "id" is turned into a string and parsed; a
            // non-numeric id throws NumberFormatException, and since inserts come only after the
            // loop, nothing is inserted.
            long workflowId = Long.parseLong(String.valueOf(((Map) wfpBaseTimerTaskDto.getTimerTaskWfBrowser().get(i)).get("id")));
            // Only workflows that pass this check get a task; the others are skipped.
            if (pathAuthUtil.judgeAuth(workflowId, user)) {
                String workflowName = String.valueOf(((Map) wfpBaseTimerTaskDto.getTimerTaskWfBrowser().get(i)).get("name"));

                // The time must match "yyyy-MM-dd HH:mm" exactly; seconds or a different separator
                // cause a DateTimeParseException, which aborts the whole batch before any insert.
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                LocalDateTime taskTime = LocalDateTime.parse(wfpBaseTimerTaskDto.getTaskTime(), dateTimeFormatter);
                resultEntity.setTaskTime(taskTime);
                resultEntity.setTaskType(wfpBaseTimerTaskDto.getTaskType());
                // New tasks start with status 0 and delete type 0.
                resultEntity.setTaskStatus(0);
                resultEntity.setId(IdGenerator.generate());

                resultEntity.setCreator(user.getUserId());
                // The creator is also recorded as the editor on creation.
                resultEntity.setEditor(user.getUserId());
                resultEntity.setTenantKey(user.getTenantKey());
                resultEntity.setCreateTime(dateTime);
                resultEntity.setUpdateTime(dateTime);
                resultEntity.setDeleteType(0);


                resultEntity.setWorkflowId(workflowId);
                resultEntity.setWorkflowName(workflowName);

                // Logging runs per entity inside the loop, before the batch insert runs.
                doWriteLog(resultEntity, WfLogOperateType.ADD);
                wfpBaseTimerTaskEntities.add(resultEntity);
            }
        }
        // The paging helper is given a page size of 100 and a lambda that passes each sub-list it
        // receives to batchInsertBaseTimerTask.
        WorkflowPageUtil.wrapperInsertPageExecute(wfpBaseTimerTaskEntities, tempList -> baseTimerTaskDao.batchInsertBaseTimerTask(tempList), 100);
        return true;
    }

    /**
     * Writes an ADD log with no old value. The target id is the tenant key, and the name comes
     * from the workflow base info rather than the name sent by the browser.
     */
    private void doWriteLog(WfpBaseTimerTaskEntity wfpBaseTimerTaskEntity, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_BASE_TIMERTASK);
        logEntity.setTargetId(wfpBaseTimerTaskEntity.getTenantKey());
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(wfpBaseTimerTaskEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperatedesc(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(type);
        logEntity.setOldValues(null);
        logEntity.setNewValues(wfpBaseTimerTaskEntity);

        WfpLogCommonUtil.writeLog(logEntity);
    }
}
