package com.zalmevel.workflow.list.dao.openapi;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListWorkflowStatisticsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import java.util.List;
import java.util.Set;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestListRestDao {

    Long selectDoneCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    List<RequestListWorkflowStatisticsEntity> getCreateListStatistics(@Param("ew") Wrapper<List<RequestListFormStatisticsEntity>> ew);

    Long selectAllCount(@Param("ew") Wrapper<Long> ew, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareTotalPermissionSql") String shareTotalPermissionSql, @Param("customBindSql") String customBindSql, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    Long selectTodoCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    Long selectMineCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    Long selectSubTodoCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("formFilterSql") String formFilterSql);

    Long selectParticipantCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("formFilterSql") String formFilterSql);

    Long selectTenantWorkflowRequestCount(@Param("ew") Wrapper<Long> ew, @Param("hasBindRequest") boolean hasBindRequest, @Param("formFilterSql") String formFilterSql);

    Long selectDraftCount(@Param("ew") Wrapper<Long> ew);

    List<RequestListDataApiEntity> selectTodoRequestIdList(@Param("ew") Wrapper<Long> ew);

    List<RequestListDataApiEntity> selectDoneList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("hasBindRequest") boolean hasBindRequest, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataApiEntity> selectMineList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("customBindSql") String customBindSql, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataApiEntity> selectSubTodoList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("userId") Long userId, @Param("page") IPage<RequestListDataApiEntity> page, @Param("customBindSql") String customBindSql, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("orderDaoParams") RequestOrderDaoParams orderDaoParams, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataApiEntity> selectTodoList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("hasBindRequest") boolean hasBindRequest, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("orderDaoParams") RequestOrderDaoParams orderDaoParams, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataApiEntity> selectAllTodoList(@Param("ew") Wrapper<RequestListDataApiEntity> ew);

    List<RequestListDataApiEntity> selectChangeFlowList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("tenantKey") String tenantKey, @Param("changeType") String changeType, @Param("startTime") String startTime, @Param("endTime") String endTime);

    List<RequestListDataApiEntity> selectAllList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("customBindSql") String customBindSql, @Param("iutDaoParam") RequestIutDaoParam iutDaoParam, @Param("formFilterSql") String formFilterSql);

    List<Long> selectAllRequestIdList(@Param("ew") Wrapper<Long> ew, @Param("shareSql") String shareSql, @Param("userId") Long userId, @Param("userIdSet") Set<Long> userIdSet);

    List<RequestListDataApiEntity> selectParticipantList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("customBindSql") String customBindSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataApiEntity> selectTenantWorkflowRequestList(@Param("ew") Wrapper<RequestListDataApiEntity> ew, @Param("page") IPage<RequestListDataApiEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("customBindSql") String customBindSql, @Param("formFilterSql") String formFilterSql);
}
