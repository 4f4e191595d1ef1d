package com.zalmevel.workflow.verification.dao;

import com.zalmevel.workflow.common.entity.smart.WfcSmartLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 智能审批校验日志 (wfc_smart_log). Lists are newest first.
 */
@Mapper
public interface WfcSmartLogDao {

    int batchInsertSmartLogEntity(@Param("list") List<WfcSmartLog> list);

    /** The user's logs of the request at the node. */
    List<WfcSmartLog> getSmartLogListByRequestId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /** The user's logs of the request at the node marked as the last check (is_last_times = 1). */
    List<WfcSmartLog> getSmartLogListByLastTimes(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<WfcSmartLog> getSmartLogListByRuleSetId(@Param("smartBaseId") long smartBaseId, @Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<WfcSmartLog> getSmartLogListByBusinessId(@Param("businessId") long businessId, @Param("tenantKey") String tenantKey);

    List<WfcSmartLog> getSmartLogListByBusinessIds(@Param("businessIds") List<Long> businessIds, @Param("tenantKey") String tenantKey);
}
