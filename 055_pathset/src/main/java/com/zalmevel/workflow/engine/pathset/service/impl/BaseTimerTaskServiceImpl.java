package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.workflow.engine.pathset.constant.WfpBaseTimerTaskStatusEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.AddBaseTimerTaskCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.BatchDiscardBaseTimerTaskCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.BatchDiscardTasksByWorkflowIdsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.BatchExecuteTasksByIdsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.BatchUpdateBaseTimerTaskCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.DiscardBaseTimerTaskCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetAddTaskFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetBaseTimerTaskInfoMapCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetBaseTimerTaskListCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetBatchEditTaskFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetEditTaskFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetHasAnyPathAuthCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetTaskSearchCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetTasksByTenantKeyCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetTasksByWfIdsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetTasksInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.GetWorkflowIdByTenantKeyCmd;
import com.zalmevel.workflow.engine.pathset.cmd.basetask.UpdateBaseTimerTaskCmd;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.engine.pathset.service.BaseTimerTaskService;

import java.util.List;
import java.util.Map;

/**
 * 流程基础设置 - 定时任务设置
 *
 */
public class BaseTimerTaskServiceImpl extends WeaService implements BaseTimerTaskService {

	/**
	 * 定时任务信息
	 *
	 * @return
	 */
	@Override
	public Map<Long, WfpBaseTimerTaskEntity> getBaseTimerTaskInfoMap(long workflowId, WeaUser user) {
		// The result is a map keyed by Long rather than a list, so each key can appear only once.
		return commandExecutor.execute(new GetBaseTimerTaskInfoMapCmd(workflowId, user));
	}


	/**
	 * 任务列表
	 *
	 * @param param
	 * @param user  用户信息
	 * @return 任务列表
	 */
	@Override
	public WeaTable<Map<String, Object>> getTaskList(Map<String, Object> param, WeaUser user) {
		// The raw parameter map goes to the command unchecked, so any paging or filter keys are
		// read there.
		return commandExecutor.execute(new GetBaseTimerTaskListCmd(param, user));
	}

	/**
	 * 新建定时任务
	 *
	 * @param baseTimerTaskDto
	 * @param user             用户
	 * @return 定时任务
	 */
	@Override
	public boolean addBaseTimerTask(WfpBaseTimerTaskDto baseTimerTaskDto, WeaUser user) {
		return commandExecutor.execute(new AddBaseTimerTaskCmd(baseTimerTaskDto, user));
	}

	/**
	 * 编辑定时任务
	 *
	 * @param baseTimerTaskDto
	 * @param user             用户
	 * @return 编辑定时任务
	 */
	@Override
	public boolean updateBaseTimerTask(WfpBaseTimerTaskDto baseTimerTaskDto, WeaUser user) {
		return commandExecutor.execute(new UpdateBaseTimerTaskCmd(baseTimerTaskDto, user));
	}

	/**
	 * 删除定时任务
	 *
	 * @param baseTimerTaskDto
	 * @param user             用户
	 * @return 删除定时任务
	 */
	@Override
	public boolean discardBaseTimerTask(WfpBaseTimerTaskDto baseTimerTaskDto, WeaUser user) {
		return commandExecutor.execute(new DiscardBaseTimerTaskCmd(baseTimerTaskDto, user));
	}

	/**
	 * 批量删除定时任务
	 *
	 * @param baseTimerTaskDto
	 * @param user             用户
	 * @return 删除任务
	 */
	@Override
	public boolean batchDiscardBaseTimerTask(WfpBaseTimerTaskDto baseTimerTaskDto, WeaUser user) {
		// This takes a single DTO like the one-task discard, and only the command differs. Which
		// tasks are discarded depends on what the DTO carries.
		return commandExecutor.execute(new BatchDiscardBaseTimerTaskCmd(baseTimerTaskDto, user));
	}


	/**
	 * 批量编辑定时任务
	 *
	 * @param baseTimerTaskDto
	 * @param user             用户
	 * @return 批量编辑任务
	 */
	@Override
	public boolean batchUpdateBaseTimerTask(WfpBaseTimerTaskDto baseTimerTaskDto, WeaUser user) {
		// As with batch discard, one DTO describes the whole batch edit.
		return commandExecutor.execute(new BatchUpdateBaseTimerTaskCmd(baseTimerTaskDto, user));
	}

	/**
	 * 新建定时任务
	 *
	 * @param user 用户
	 * @return 新建任务
	 */
	@Override
	public WeaForm getAddTaskForm(WeaUser user) {
		return commandExecutor.execute(new GetAddTaskFormCmd(user));
	}


	/**
	 * 编辑定时任务
	 *
	 * @param id
	 * @param user
	 * @return 编辑任务
	 */
	@Override
	public WeaForm getEditTaskForm(long id, WeaUser user) {
		return commandExecutor.execute(new GetEditTaskFormCmd(id, user));
	}


	/**
	 * 批量编辑定时任务
	 *
	 * @param user 用户
	 * @return 批量编辑任务
	 */
	@Override
	public WeaForm getBatchEditTaskForm(WeaUser user) {
		return commandExecutor.execute(new GetBatchEditTaskFormCmd(user));
	}


	/**
	 * 过滤条件
	 *
	 * @param belongType 所属类型
	 * @return 过滤条件
	 */
	@Override
	public WeaSearchCondition getSearchCondition(int belongType) {
		// No user parameter is passed, so this uses the inherited user field, not a
		// caller-supplied one.
		return commandExecutor.execute(new GetTaskSearchCmd(belongType, user));
	}

	/**
	 * 得到多个定时任务信息
	 *
	 * @param wfpBaseTimerTaskDto 定时任务信息
	 * @return 得到多个定时任务信息
	 */
	@Override
	public List<WfpBaseTimerTaskEntity> getTasksInfo(WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {
		// Also uses the inherited user field.
		return commandExecutor.execute(new GetTasksInfoCmd(wfpBaseTimerTaskDto, user));
	}

	/**
	 * 按流程id得到定时任务信息
	 *
	 * @param tenantKey
	 * @param module
	 * @param workflowIds  工作流ids
	 * @return 定时任务信息
	 */
	@Override
	public List<WfpBaseTimerTaskEntity> getTasksByWfIds(String tenantKey, int module, List<Long> workflowIds) {
		// No user is passed at all. The lookup is scoped only by tenantKey, module and the
		// workflow ids.
		return commandExecutor.execute(new GetTasksByWfIdsCmd(tenantKey, module, workflowIds));
	}

	/**
	 * 批量废弃定时任务——按流程id
	 *
	 * @param workflowIds 工作流ids
	 * @return 批量废弃定时任务——按流程id
	 */
	@Override
	public boolean batchDiscardTasksByWorkflowIds(List<Long> workflowIds) {
		// The caller passes no user, so the discard runs as the inherited user field.
		return commandExecutor.execute(new BatchDiscardTasksByWorkflowIdsCmd(workflowIds,user));
	}

	/**
	 * 人工执行定时任务-按任务id
	 *
	 * @param ids
	 * @return 人工执行
	 */
	@Override
	public boolean batchExecuteTasksByIds(List<Long> ids) {
		// Runs the tasks by id right away, outside their schedule, as the inherited user field.
		return commandExecutor.execute(new BatchExecuteTasksByIdsCmd(ids,user));
	}

	@Override
	public boolean batchExecuteTasksByIds(List<Long> ids, WfpBaseTimerTaskStatusEnum status) {
		return commandExecutor.execute(new BatchExecuteTasksByIdsCmd(ids, status, user));
	}

	/**
	 * 通过租户key得到流程 ID
	 *
	 * @param tenantKey 租户key
	 * @param module    模块
	 * @return id
	 */
	@Override
	public List<Long> getWorkflowIdByTenantKey(String tenantKey, int module) {
		// No user is passed. The result depends only on tenantKey and module.
		return commandExecutor.execute(new GetWorkflowIdByTenantKeyCmd(tenantKey, module));
	}


	/**
	 * 通过租户key和模块得到定时任务集合
	 *
	 * @param tenantKey 租户key
	 * @param module    模块
	 * @return 得到定时任务集合
	 */
	@Override
	public List<WfpBaseTimerTaskEntity> getTasksByTenantKey(String tenantKey, int module) {
		// Same scope as the lookup above, with no user involved.
		return commandExecutor.execute(new GetTasksByTenantKeyCmd(tenantKey, module));
	}

	/**
	 * 判断是否有任意路径权限
	 *
	 * @param id
	 * @param user  用户
	 * @return boolean
	 */
	@Override
	public boolean hasAnyPathAuth(long id, WeaUser user) {
		return commandExecutor.execute(new GetHasAnyPathAuthCmd(id, user));
	}
}
