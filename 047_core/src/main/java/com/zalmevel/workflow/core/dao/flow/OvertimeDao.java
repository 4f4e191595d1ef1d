package com.zalmevel.workflow.core.dao.flow;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.OperateOvtEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OvertimeDao {

    List<OvertimeOperateEntity> getCurrentNoSumitNodeAndOperatorBatch(@Param("notExistRequestIds") List<Long> notExistRequestIds, @Param("tenantKey") String tenantKey);
    List<OvertimeOperateEntity> findNodeOvertime(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<OvertimeOperateEntity> getOperatorDataByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int setOperateOvertimeInfo(@Param("type") int type, @Param("overtimeHandleMs") long overtimeHandleMs, @Param("p2") Long p2, @Param("needHandleList") List<Long> needHandleList, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    int setOperateOvtOvertimeInfo(@Param("type") int type, @Param("overtimeHandleMs") long overtimeHandleMs, @Param("p2") Long p2, @Param("needHandleList") List<Long> needHandleList, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    int updateRequestOvertimeBatch(@Param("requestList") List<Map<String, Object>> requestList, @Param("now") LocalDateTime now);
    int getUnOperateDataByNode(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    void initOvertimeInfo(@Param("p0") List<OperateOvtEntity> p0);
    List<Map<String, Object>> getOperateDataMap(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("idlist") List<Long> idlist);
    String getLastRemindDateTime(@Param("remindCid") long remindCid, @Param("tenantKey") String tenantKey);
    List<Long> selectDesignatedIntervenersUser(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    int clearRequestOvertimeByRequestId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);
    int clearRequestOperateOvertimeByRequestId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);
    int clearRequestOvertimeByNodeId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") LocalDateTime p2);
    int clearRequestOperateOvertimeByNodeId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);
    List<OvertimeOperateEntity> getAllOvertimeRequestIdNew(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("cstartDate") LocalDateTime cstartDate);
    boolean updateLastRemindDateTime(@Param("idlist") List<Long> idlist, @Param("lastRemindDatetime") String lastRemindDatetime, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    List<String> getAllOvertimeTenantKey(@Param("cstartDate") LocalDateTime cstartDate);
    List<OvertimeOperateEntity> getAlreadyOvertimeRequestInfo(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("cstartDate") LocalDateTime cstartDate, @Param("endDate") LocalDateTime endDate);
    List<OvertimeOperateEntity> getAllOvertimeRequestIdNew(@Param("page") Page<OvertimeOperateEntity> page, @Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("cstartDate") LocalDateTime cstartDate);
    List<OvertimeOperateEntity> getOvertimeRequestIdByNode(@Param("page") Page<OvertimeOperateEntity> page, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("cstartDate") LocalDateTime cstartDate);
    List<OvertimeOperateEntity> getOvertimeRequestIdByWorkflowId(@Param("page") Page<OvertimeOperateEntity> page, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("cstartDate") LocalDateTime cstartDate);
    List<Long> getNeedClearOvertimeRequestByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    int clearRequestOvertimeByRequestIds(@Param("requestIdsTemp") List<Long> requestIdsTemp, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);

}
