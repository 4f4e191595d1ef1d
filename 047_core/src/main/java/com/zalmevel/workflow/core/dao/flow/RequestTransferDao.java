package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestTransferEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestTransferDao {

    List<RequestTransferEntity> getBatchTransfer(@Param("nextOperatorIds") List<Long> nextOperatorIds, @Param("requestCreateTime") LocalDateTime requestCreateTime, @Param("tenantKey") String tenantKey);
    int insert(@Param("transferEntity") RequestTransferEntity transferEntity);
}
