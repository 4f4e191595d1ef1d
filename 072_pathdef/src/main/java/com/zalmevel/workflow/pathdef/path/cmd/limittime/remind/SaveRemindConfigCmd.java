/*
 * Saves a limit-time reminder config by copying it onto a new WfpLimitTimeDt, then inserting or
 * updating depending on its id. Inserts get a generated id, tenant, creation time and creator.
 * Updates first read the stored row so the log can hold both versions. Either way an audit entry
 * is written and a map with the DAO result and the saved entity is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDtConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveRemindConfigCmd extends AbstractCommand<Map<String, Object>> {
    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    WfpLimitTimeDtConfigEntity wfpLimitTimeDtConfigEntity;

    WeaUser user;

    public SaveRemindConfigCmd(WfpLimitTimeDtConfigEntity wfpLimitTimeDtConfigEntity, WeaUser user) {
        this.wfpLimitTimeDtConfigEntity = wfpLimitTimeDtConfigEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();

        boolean result = true;
        WfpLimitTimeDt wfpLimitTimeDt = new WfpLimitTimeDt();

        // Spring copies each same-named readable property onto the new entity, so the id sent by
        // the caller decides between insert and update.
        BeanUtils.copyProperties(wfpLimitTimeDtConfigEntity, wfpLimitTimeDt);

        long id = wfpLimitTimeDt.getId();
        // An id of 0 or below, such as 0 for a new setting, gets a generated id before the insert.
        if (id <= 0) {
            wfpLimitTimeDt.setId(IdGenerator.generate());
            wfpLimitTimeDt.setTenantKey(user.getTenantKey());
            wfpLimitTimeDt.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpLimitTimeDt.setCreator(user.getUserId());

            result = wfpLimitTimeDtDao.insert(wfpLimitTimeDt);
            // The log is written whatever insert returned, and a null old value marks it as an
            // add.
            writeLog(wfpLimitTimeDt, null);
        } else {
            // The old row is read with the user's tenant. If none is found, oldValue is null and
            // writeLog records the change as an add, not an update.
            WfpLimitTimeDt oldValue = wfpLimitTimeDtDao.selectByIdAndTenantKey(id, user.getTenantKey());
            wfpLimitTimeDt.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Only the update time is set here; tenant, creator and creation time are whatever the
            // copied config carried.
            result = wfpLimitTimeDtDao.update(wfpLimitTimeDt);
            writeLog(wfpLimitTimeDt, oldValue);
        }
        apiData.put("result", result);
        apiData.put("entity", wfpLimitTimeDt);
        return apiData;
    }

    /**
     * 写日志
     */
    private void writeLog(WfpLimitTimeDt newValue, WfpLimitTimeDt oldValue) {
        // execute always passes a non-null newValue, so this guard never returns early on those
        // paths.
        if (oldValue == null && newValue == null) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.LiMIT_TIME_APPROVE_REMIND);
        logEntity.setTargetId(newValue.getWorkflowid() + "");

        // The workflow name looked up for the user serves as both the log target name and its
        // description.
        String workflowName = this.workflowPathUtil.getWorkflowName(newValue.getWorkflowid(), this.user.getUserId());
        logEntity.setTargetName(workflowName);
        logEntity.setOperatedesc(workflowName);
        logEntity.setOperateType((null == oldValue) ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);

        WfpLogCommonUtil.writeLog(logEntity);
    }
}
