/*
 * Routes reads, writes and deletes of a node's free-node extension configuration through commands
 * run by the inherited executor with the inherited user. Add and update share one save command, so
 * whether a record is new or existing is decided by that command and the entity it receives.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DeleteFreeNodeExtendConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetFreeNodeExtendConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SaveFreeNodeExtendConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.FreeNodeExtendConfigService;

import java.util.Map;

public class FreeNodeExtendConfigServiceImpl extends WeaService implements FreeNodeExtendConfigService{

	/**
	 * 获取自由节点扩充配置
	 * @param nodeId 节点ID
	 * @return
	 */
	@Override
	public WfpFreeNodeExtendConfigEntity getFreeNodeExtendConfig(long nodeId) {
		return commandExecutor.execute(new GetFreeNodeExtendConfigCmd(nodeId, user));
	}
	
	/**
	 * 新增自由节点扩充配置
	 * @param entity
	 * @return
	 */
	@Override
	public Map<String, Object> addFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity entity) {
		// Uses the same command as updateFreeNodeExtendConfig, and nothing here marks the call as
		// an insert.
		return commandExecutor.execute(new SaveFreeNodeExtendConfigCmd(entity, user));
	}
	
	/**
	 * 更新自由节点扩充配置
	 * @param entity
	 * @return
	 */
	@Override
	public Map<String, Object> updateFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity entity) {
		return commandExecutor.execute(new SaveFreeNodeExtendConfigCmd(entity, user));
	}

	/**
	 * 删除自由节点扩充配置
	 * @param nodeId 节点ID
	 * @return
	 */
	@Override
	public Map<String, Object> deleteFreeNodeExtendConfig(long nodeId) {
		// Deletion is keyed by node ID alone, and the command's result map is returned unchanged.
		return commandExecutor.execute(new DeleteFreeNodeExtendConfigCmd(nodeId, user));
	}
}
