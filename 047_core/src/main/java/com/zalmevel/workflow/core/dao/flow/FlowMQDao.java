package com.zalmevel.workflow.core.dao.flow;

import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlowMQDao {

    List<Long> findAllOperateIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") int p2, @Param("p3") int p3, @Param("pageSize") int pageSize);
    int countAllOperateIdByRequestId(@Param("targetId") Long targetId, @Param("tenantKey") String tenantKey, @Param("p2") int p2);

}
