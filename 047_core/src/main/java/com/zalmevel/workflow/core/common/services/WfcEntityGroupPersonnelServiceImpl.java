/*
 * Exposes workflow request operators as entity group personnel. Both methods delegate to commands
 * run by CommandExecutorUtil. One returns the current user's module roles for an entity, the other
 * a page of operators filtered by role names. The entityId string is converted to a Long for the
 * paging command and for the sharding key.
 */
package com.zalmevel.workflow.core.common.services;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.common.mybatis.permission.transfer.service.EntityGroupPersonnelService;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestOperatorPageCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestOperatorRoleCmd;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service(value="workflow_EntityGroupPersonnelService")
public class WfcEntityGroupPersonnelServiceImpl implements EntityGroupPersonnelService {

	@Override
	public List<ModuleRoleResponse> getModuleRole(String module, String entityId, String tenantKey,Long currentUserId) {
		// Arguments pass through unchanged, with entityId kept as a string.
		return CommandExecutorUtil.execute(new GetRequestOperatorRoleCmd(module,entityId,tenantKey,currentUserId));
	}

	@Override
	public Page<EntityGroupPersonnelResponse> get(String module, String entityId, List<String> roles, String tenantKey, int pageNum, int pageSize) {

		//设置分表
		RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(entityId));

		// pageNum and pageSize go unchanged to the command, which returns the mybatis-plus Page.
		return CommandExecutorUtil.execute(new GetRequestOperatorPageCmd(tenantKey, roles, DataTransUtil.getLongValue(entityId), pageNum, pageSize));
	}
}
