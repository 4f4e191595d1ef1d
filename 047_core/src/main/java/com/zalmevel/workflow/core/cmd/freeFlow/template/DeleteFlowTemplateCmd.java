/*
 * Deletes free-flow templates named by a comma-separated id string on behalf of the current user.
 * The DAO first narrows the requested ids to those the user may delete, based on whether the user
 * holds the all-templates permission. Share-permission records for the remaining ids are removed,
 * and then the templates are deleted with the current time inside the user's tenant. The result is
 * always a success carrying an empty map, whether or not anything was deleted.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除模板
 */
public class DeleteFlowTemplateCmd extends AbstractAgentCmd<WeaResult<Object>> {

	
	@Autowired
	private FreeFlowTemplateDao freeFlowTemplateDao;
	@Autowired
	private AuthorityService authorityService;
	@Autowired
	private PermissionShareService permissionShareService;
	
	private String deleteIds;
	
	public DeleteFlowTemplateCmd(String deleteIds, WeaUser user){
		this.deleteIds = deleteIds;
		this.params = this.params;
		this.user = user;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {

		Map<String,Object> apiData = new HashMap<>();
		
		// An empty string still splits into one empty element, so the DAO receives a one-item list
		// rather than an empty one.
		String[] deleteIdArr = this.deleteIds.split(",");
		List deleteIdList = Arrays.asList(deleteIdArr);
		
		boolean hasPublicTemplateEditRight = authorityService.checkPermissionSet("workflow_FreeFlowTemp", "workflow_allFreeFlowTemplateList", user.getUserId());
		// The list is replaced by the DAO's result, so only ids that pass the permission and
		// tenant check reach the share cleanup and delete below.
		deleteIdList = freeFlowTemplateDao.getDeleteTemplateIds(deleteIdList, hasPublicTemplateEditRight, user.getUserId(), user.getTenantKey());
		if(deleteIdList != null && deleteIdList.size() > 0) {
			// The table and permission keys match those registered by
			// DoInitTemplateSharePermissionCmd, so only the share rows of this template module are
			// found.
			List<PermissionShareBean> permissions = permissionShareService.getBySourceIds(deleteIdList,user.getTenantKey(),"wfc_freeflow_tp","wfc_frf");
			List<Long> deleteShareIds = permissions.stream().map(BaseEntity::getId).collect(Collectors.toList());
			if(deleteShareIds != null && deleteShareIds.size() > 0) {
				// Share rows are removed before the templates themselves, and only when at least
				// one share row exists.
				permissionShareService.delete(deleteShareIds, "wfc_freeflow_tp", "wfc_frf");
			}
			LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
			freeFlowTemplateDao.deleteFlowTemplatesByIds(deleteIdList, currentDate, user.getTenantKey());
		}
		
		// apiData is never filled, so callers get an empty map even when ids were filtered out or
		// deleted.
		return WeaResult.success(apiData);
	}


}
