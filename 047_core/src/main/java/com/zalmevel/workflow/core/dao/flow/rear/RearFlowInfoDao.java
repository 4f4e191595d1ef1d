package com.zalmevel.workflow.core.dao.flow.rear;

import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearFlowInfoEntity;

@Mapper
public interface RearFlowInfoDao {

    long isExistData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateDeleteTypeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") int p2, @Param("p3") int p3);
    int batchInsert(@Param("rearFlowInfoEntities") List<RearFlowInfoEntity> rearFlowInfoEntities);
}
