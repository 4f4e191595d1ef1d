package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;

import java.util.List;
import java.util.Map;

/**
 * Workflow test records. getWorkflowTestCreatorSet has two forms: one takes only the workflow, the
 * other pages the creators by offset and limit. Batch delete takes ids as strings, while the
 * creator lookups take a boxed Long workflow id.
 */
public interface WorkflowTestInfoService {
    /**
     * 获取测试信息
     * @param params  参数
     * @return 返回结果
     */
    public Map<String, Object> getWorkflowTestInfo(Map<String, Object> params);

    /**
     * 获取测试信息列表
     * @param params  参数
     * @return 返回结果
     */
    public WeaTable<Map<String, Object>> getWorkflowTestInfoList(Map<String, Object> params);

    /**
     * 校验流程测试管理员权限
     * @return 返回结果
     */
    public Map<String, Boolean> checkWfTestManagerPermission();

    /**
     * 校验用户是否有创建权限
     * @param params  参数
     * @return 返回结果
     */
    public Map<String, Object> checkUserHasCreatePermission(Map<String, Object> params);

    /**
     * 批量删除测试信息
     * @param ids  ids
     * @return 返回结果
     */
    public Map<String, Object> batchdelWorkflowTestInfo(List<String> ids);

    /**
     * 清空所有测试信息
     * @param  params 参数
     * @return 返回结果
     */
    public Map<String, Object> clearAllWorkflowTestInfo(Map<String, Object> params);

    /**
     * 获取测试信息的创建人Id
     * @param  workflowId 流程Id
     * @return 返回结果
     */
    public Map<String, Object> getWorkflowTestCreatorSet(Long workflowId);

    /**
     * 批量获取创建人Id
     * @param  workflowId 流程Id
     * @param  offset 偏移量
     * @param  limit 条数
     * @return 返回结果
     */
    public Map<String, Object> getWorkflowTestCreatorSet(Long workflowId, int offset, int limit);

    /**
     * 获取搜索区定义
     * @return 返回结果
     */
    public WeaSearchCondition getSearchCondition();
}
