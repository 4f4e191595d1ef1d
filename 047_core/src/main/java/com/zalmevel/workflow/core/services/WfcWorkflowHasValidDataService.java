/*
 * Declares how per-workflow flags recording whether creation or deletion records exist are
 * recalculated and read in batch. Flags are keyed by workflow id and selected by a type or column
 * string.
 */
package com.zalmevel.workflow.core.services;

import java.util.List;
import java.util.Map;

public interface WfcWorkflowHasValidDataService {

    /**
     * @Description: 重新计算流程是否存在创建、删除轨迹
     */
    int calculateValid(long workflowId, String type);

    /**
     * @Description: 更新创建标识
     */
    int calculateValidCreate(long workflowId, String id);

    /**
     * @Description: 更新删除标识
     */
    int calculateValidDelete(long workflowId, String id);

    /**
     * @Description: 获取流程创建轨迹的标识
     */
    Map<Long, Boolean> getValid(List<Long> workflowIdList, String valideColumn);
}
