/*
 * Rewrites the workflow type stored in the request list data tables, with upType choosing among
 * three update paths. "batchUpWfType" sets the new type for every workflow id in workflowIdList
 * within the single table type upTableType. "delType" replaces oldTypeIds with newTypeIds within
 * upTableType. Any other value, including the null left by the four-argument constructor, walks
 * workflowIdList and updates table types 0 through 3 for each id. The constructor used decides
 * which fields hold values, so it also decides which path can run.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 矫正列表数据表中的流程类型 RequestListCorrectWfTypeCmd
 *
 */
public class RequestListCorrectWfTypeCmd extends AbstractRequestListBuildDataCmd<Map<String, Object>> {
    /**
     * Left at 0 by the first constructor, which is meant for the batch path and does not read it.
     */
    private long oldTypeIds;
    private long newTypeIds;
    private List<Long> workflowIdList;
    private String tenantKey;

    private String upType;

    private int upTableType;

    public RequestListCorrectWfTypeCmd(long newTypeIds, List<Long> workflowIdList, String tenantKey, int upTableType, String upType) {
        this.newTypeIds = newTypeIds;
        this.workflowIdList = workflowIdList;
        this.tenantKey = tenantKey;
        this.upTableType = upTableType;
        this.upType = upType;
    }

    public RequestListCorrectWfTypeCmd(long oldTypeIds, long newTypeIds, List<Long> workflowIdList, String tenantKey) {
        this.oldTypeIds = oldTypeIds;
        this.newTypeIds = newTypeIds;
        this.workflowIdList = workflowIdList;
        this.tenantKey = tenantKey;
    }

    public RequestListCorrectWfTypeCmd(long oldTypeIds, long newTypeIds, String tenantKey, String upType, int upTableType) {
        this.oldTypeIds = oldTypeIds;
        this.newTypeIds = newTypeIds;
        this.tenantKey = tenantKey;
        this.upType = upType;
        this.upTableType = upTableType;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiDatas = new HashMap<>();

        // The constant is written first, so a null upType falls through to the per-workflow loop
        // instead of throwing.
        if ("batchUpWfType".equals(upType)) {
            // 按流程ID批量更新指定表的流程类型
            requestListBuildDataDao.updateWfTypeBatchByWfIds(workflowIdList, tenantKey, newTypeIds, upTableType, DateTimeUtil.getCurrentDate());
            // The value is the table type followed by a fixed message, for example "2,更新结束。" when
            // upTableType is 2.
            apiDatas.put("result:batchUpWfType", upTableType + ",更新结束。");
            return apiDatas;
        } else if ("delType".equals(upType)) {
            //全部根据旧流程类型更新
            requestListBuildDataDao.updateWfTypeByOldType(oldTypeIds, newTypeIds, tenantKey, upTableType, DateTimeUtil.getCurrentDate());
            // This path returns an empty map with no "result" entry, unlike the other two paths.
            return apiDatas;
        }

        for (Long workflowId : workflowIdList) {
            // Ids of zero or below are skipped, so a list of [5, 0, 8] updates only 5 and 8.
            if (DataTransUtil.getLongValue(workflowId) <= 0) {
                continue;
            }

            // 依次更新表类型 0~3 中的流程类型
            requestListBuildDataDao.updateWfType(oldTypeIds, newTypeIds, workflowId, tenantKey, 0, DateTimeUtil.getCurrentDate());
            requestListBuildDataDao.updateWfType(oldTypeIds, newTypeIds, workflowId, tenantKey, 1, DateTimeUtil.getCurrentDate());
            requestListBuildDataDao.updateWfType(oldTypeIds, newTypeIds, workflowId, tenantKey, 2, DateTimeUtil.getCurrentDate());
            requestListBuildDataDao.updateWfType(oldTypeIds, newTypeIds, workflowId, tenantKey, 3, DateTimeUtil.getCurrentDate());
        }

        // This is reached only on the loop path, and it reports true without looking at how many
        // rows each update touched.
        apiDatas.put("result", Boolean.valueOf(true));
        return apiDatas;
    }
}
