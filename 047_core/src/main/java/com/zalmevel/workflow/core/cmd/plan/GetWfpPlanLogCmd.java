/*
 * Returns the plan task log rows for one config id in the calling user's tenant by passing both
 * straight to the log DAO.
 */
package com.zalmevel.workflow.core.cmd.plan;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类说明：获取计划任务日志信息
 */
public class GetWfpPlanLogCmd extends AbstractCommonCommand<List<WfpPlanLogEntity>> {
    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;

    private long configId;
    private WeaUser user;
    
    /**
     * The boxed configId is unboxed into a primitive field, so a null argument throws a
     * NullPointerException at construction.
     */
    public GetWfpPlanLogCmd(Long configId,WeaUser user) {
		this.configId = configId;
		this.user = user;
	}
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPlanLogEntity> execute(CommandContext commandContext) {
		// Nothing is filtered or reshaped here; the list returned is whatever the DAO query
		// yields.
		return wfpPlanLogDao.selectWorkflowPlanLog(configId, user.getTenantKey());
    }
}
