package com.zalmevel.workflow.list.api.defimpl.listData;

import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.list.api.rest.listData.WflStopWfSettingRest;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Default implementation of WflStopWfSettingRest. Neither method reads tenantKey or userId.
 */
public class WflStopWfSettingDefImplRest implements WflStopWfSettingRest {

    /**
     *  获取正在停用的流程id
     * @param tenantKey 租户key
     * @param userId 用户id
     * @param workflowIds 指定流程会id
     * @return 流程停用状态表dto的实体类
     */
    @Override
    public List<WfStopStatusSetEntity>  selectStopFlowingWfIds(List<Long> workflowIds, String tenantKey, long userId){
        // Returns null, not an empty list, for any workflowIds.
        return null;
    }

    /**
     *  批量设置流程的停用
     * @param workflowIds 流程主键id
     * @param changeTime 变更时间
     * @param status 停用状态
     * @param userId 用户id
     * @return
     */
    @Override
    public int changeWfStopStatus(List<Long> workflowIds, LocalDateTime changeTime, boolean status, long userId){
        // Always reports 0, and neither changeTime nor status is applied.
        return 0;
    }
}
