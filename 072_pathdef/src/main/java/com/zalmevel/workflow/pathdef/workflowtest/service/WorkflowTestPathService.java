package com.zalmevel.workflow.pathdef.workflowtest.service;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;

import java.util.Map;

/**
 * @description 流程测试路径列表Service
 */
public interface WorkflowTestPathService {
	/**
	 * 中文注释：流程测试路径列表
	 * @param params
	 * @return
	 */
	WeaTable<Map<String,Object>> getTestPathList(Map<String,Object> params);

	/**
	 * 中文注释：高级搜索fields接口
	 * @param src
	 * @return
	 */
	WeaSearchCondition getSearchCondition(String src);

	/**
	 * 中文注释：校验测试权限
	 * @param workflowId
	 * @return
	 */
	Map<String,Object> checkWorkflowTestPermission(long workflowId);
}
