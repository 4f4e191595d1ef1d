/*
 * Reads, renders and saves a workflow's parallel shunt settings, each step run as a command
 * through the inherited executor. The form is built in two steps: the stored entity is loaded,
 * then passed to the form command.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.shunt.GetParallelShuntConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.shunt.GetParallelShuntConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.shunt.SaveParallelShuntConfigCmd;
import com.zalmevel.workflow.engine.pathset.service.ParallelShuntConfigService;

/**
 * 并行分流设置
 *
 **/
public class ParallelShuntConfigServiceImpl extends WeaService implements ParallelShuntConfigService {
	/**
	 * 获取流程并行分流设置
	 *
	 * @param workflowId
	 * @return
	 */
	@Override
	public WfpParallelShuntConfigEntity getParallelShuntConfig(long workflowId) {
		// Uses the inherited user field, since this method takes no user parameter.
		return commandExecutor.execute(new GetParallelShuntConfigCmd(workflowId, user));
	}

	/**
	 * 获取流程并行分流配置单个表单内容
	 *
	 * @param workflowId
	 * @return
	 */
	@Override
	public WeaForm getParallelShuntConfigForm(long workflowId, WeaUser user) {
		// Here the user parameter shadows the inherited field, so both commands run for the
		// caller's user.
		WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = commandExecutor.execute(new GetParallelShuntConfigCmd(workflowId, user));
		return commandExecutor.execute(new GetParallelShuntConfigFormCmd(wfpParallelShuntConfigEntity, user));
	}

	/**
	 * 持久化流程并行分流设置
	 *
	 * @param wfpParallelShuntConfigEntity
	 * @return
	 */
	@Override
	public Boolean saveParallelShuntConfig(WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity, WeaUser user) {
		// The Boolean is passed back exactly as the save command returns it.
		return commandExecutor.execute(new SaveParallelShuntConfigCmd(wfpParallelShuntConfigEntity, user));
	}
}
