package com.zalmevel.workflow.core.dao.flow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationDetailEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SelectFlowDestinationDao {

    int deleteDestination(@Param("destinationEntity") SelectFlowDestinationEntity destinationEntity);
    int deleteDestinationDetail(@Param("destinationEntity") SelectFlowDestinationEntity destinationEntity);
    IPage<SelectFlowDestinationEntity> getDestinationData(@Param("page") IPage<SelectFlowDestinationEntity> page, @Param("ew") QueryWrapper<SelectFlowDestinationEntity> queryWrapper, @Param("userId") Long userId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
    int addDestination(@Param("destinationEntity") SelectFlowDestinationEntity destinationEntity);
    int addDestinationDetail(@Param("addDetails") List<SelectFlowDestinationDetailEntity> addDetails);
    List<SelectFlowDestinationDetailEntity> getDetailByDestinationId(@Param("destinationId") long destinationId, @Param("tenantKey") String tenantKey);
}
