package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.appmenu.WorkflowAppMenuGroupEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程审批
 */
public interface ApprovalSetService {
	/**
	 * 获取流程审批菜单
	 */
	List<Map<String, Object>> getApprovalSet();

	/**
	 * 获取流程菜单
	 */
	List<WorkflowAppMenuGroupEntity> getWorkflowAppMenu();
}
