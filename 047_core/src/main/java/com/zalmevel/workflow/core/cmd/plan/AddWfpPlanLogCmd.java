/*
 * Inserts one plan task log row by stamping the caller's entity with a newly generated id, the
 * acting user as creator, a delete type of 0 and the user's tenant key. It then writes the entity
 * through the log DAO and returns it.
 */
package com.zalmevel.workflow.core.cmd.plan;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类说明：添加计划任务日志信息
 */
public class AddWfpPlanLogCmd extends AbstractCommonCommand<WfpPlanLogEntity> {
    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;

    private WfpPlanLogEntity logEntity;
    private WeaUser user;
    
    public AddWfpPlanLogCmd(WfpPlanLogEntity logEntity, WeaUser user) {
		this.logEntity = logEntity;
		this.user = user;
	}
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPlanLogEntity execute(CommandContext commandContext) {
    	// The entity passed to the constructor is changed in place, so the returned object is the
    	// same instance the caller already holds, now carrying the new id.
    	logEntity.setId(IdGenerator.generate());
    	logEntity.setCreator(user.getUserId());
    	logEntity.setDeleteType(0);
    	logEntity.setTenantKey(user.getTenantKey());
    	wfpPlanLogDao.insertWfpPlanLog(logEntity);
        return logEntity;
    }
}
