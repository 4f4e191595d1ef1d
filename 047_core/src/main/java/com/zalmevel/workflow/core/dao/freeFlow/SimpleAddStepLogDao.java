package com.zalmevel.workflow.core.dao.freeFlow;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SimpleAddStepLogDao {

    WfcSimpleAddStepLogEntity findLastAddStepLog(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    int delete(@Param("id") Long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime);
    WfcSimpleAddStepLogEntity findValidData(@Param("requestId") long requestId, @Param("userCurrentNodeId") long userCurrentNodeId, @Param("tenantKey") String tenantKey);
    int update(@Param("simpleAddStepLog") WfcSimpleAddStepLogEntity simpleAddStepLog);
    int insert(@Param("simpleAddStepLog") WfcSimpleAddStepLogEntity simpleAddStepLog);

}
