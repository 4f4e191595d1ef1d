/*
 * Reads and writes workflow plan log records. Insert, query, form, form-detail and delete calls
 * become commands run on the inherited commandExecutor, with the acting user passed into each. The
 * latest create time for a plan config is read straight from the DAO.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.plan.AddWfpPlanLogCmd;
import com.zalmevel.workflow.core.cmd.plan.DelPlanLogCmd;
import com.zalmevel.workflow.core.cmd.plan.GetWfpPlanLogCmd;
import com.zalmevel.workflow.core.cmd.plan.GetWfpPlanLogFormCmd;
import com.zalmevel.workflow.core.cmd.plan.GetWfpPlanLogFormDetailCmd;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;
import com.zalmevel.workflow.core.services.WfpPlanLogService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpPlanLogServiceImpl extends WeaService implements WfpPlanLogService {

    /**
     * Used only by getMaxCreateTime; every other method goes through commands.
     */
    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;



    @Override
    public WfpPlanLogEntity insertWfpPlanLog(WeaUser user,WfpPlanLogEntity wfpPlanLogEntity) {
        // The command receives both the entity and the user, and its returned entity is passed
        // back to the caller.
        return commandExecutor.execute(new AddWfpPlanLogCmd(wfpPlanLogEntity,user));
    }

    @Override
    public List<WfpPlanLogEntity> selectWorkflowPlanLog(WeaUser user, long configId) {
        return commandExecutor.execute(new GetWfpPlanLogCmd(configId,user));
    }

    @Override
    public WeaResult<Object> getPlanLogForm(WeaUser user, Map<String, Object> params) {
        return commandExecutor.execute(new GetWfpPlanLogFormCmd(params,user));
    }

    @Override
    public WeaResult<Object> getPlanLogFormDetail(WeaUser user, Map<String, Object> params) {
        return commandExecutor.execute(new GetWfpPlanLogFormDetailCmd(params,user));
    }

    @Override
    public WeaResult<Object> DelPlanLog(WeaUser user, Map<String, Object> params) {
        // Delete takes its parameters as a generic map and returns the command's WeaResult
        // unchanged.
        return commandExecutor.execute(new DelPlanLogCmd(params,user));
    }

    @Override
    public LocalDateTime getMaxCreateTime(long configId, String tenantKey) {
        // Calls the DAO directly with no command or user context, scoped only by config id and
        // tenant key.
        return wfpPlanLogDao.getMaxCreateTime(configId,tenantKey);
    }
}
