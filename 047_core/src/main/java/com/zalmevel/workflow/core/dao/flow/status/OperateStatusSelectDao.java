package com.zalmevel.workflow.core.dao.flow.status;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.core.entity.flow.view.ViewOperatorDataEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;
import com.baomidou.mybatisplus.core.conditions.Wrapper;

@Mapper
public interface OperateStatusSelectDao {

    List<OperateEntity> selectChartNodePageOperator(@Param("page") Page<Long> page, @Param("queryWrapper") QueryWrapper queryWrapper, @Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("operateStatus") String operateStatus, @Param("tenantKey") String tenantKey);
    int selectAllOperatorCountByStatus(@Param("requestId") long requestId, @Param("searchNodeId") long searchNodeId, @Param("searchUserId") long searchUserId, @Param("status") String status, @Param("tenantKey") String tenantKey, @Param("requestAllValidNode") List<Long> requestAllValidNode);
    List<OperateEntity> selectAllOperatorList(@Param("requestId") long requestId, @Param("searchNodeId") long searchNodeId, @Param("searchUserId") long searchUserId, @Param("status") String status, @Param("tenantKey") String tenantKey, @Param("requestAllValidNode") List<Long> requestAllValidNode);
    List<OperateEntity> selectOperatorListByPage(@Param("requestId") long requestId, @Param("searchNodeId") long searchNodeId, @Param("searchUserId") long searchUserId, @Param("startIndex") int startIndex, @Param("pageSize") int pageSize, @Param("status") String status, @Param("tenantKey") String tenantKey, @Param("requestAllValidNode") List<Long> requestAllValidNode);
    List<ViewOperatorDataEntity> selectOperatorData(@Param("requestId") long requestId, @Param("searchNodeId") long searchNodeId, @Param("searchUserId") long searchUserId, @Param("status") String status, @Param("receiveDatetime") LocalDateTime receiveDatetime, @Param("tenantKey") String tenantKey);
    int selectOperatorDataCount(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("searchUserId") long searchUserId, @Param("p3") String p3, @Param("startDateTime") LocalDateTime startDateTime, @Param("endDateTime") LocalDateTime endDateTime, @Param("tenantKey") String tenantKey);
    List<OperateEntity> selectChartNodeOperator(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    int selectChartNodeOperatorCountByStatus(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("p2") long p2, @Param("operateRound") Integer operateRound, @Param("p4") String p4, @Param("tenantKey") String tenantKey);
    int selectNodeOperatorCountFilterIdByStatus(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("p2") long p2, @Param("operateRound") int operateRound, @Param("p4") String p4, @Param("tenantKey") String tenantKey, @Param("filterIds") List<Long> filterIds);

}
