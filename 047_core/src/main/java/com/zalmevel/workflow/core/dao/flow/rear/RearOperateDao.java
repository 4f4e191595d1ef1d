package com.zalmevel.workflow.core.dao.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RearOperateDao {

    int updateDeleteTypeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") int p2, @Param("p3") int p3);
    int isUnRearFlowSkip(@Param("requestId") Long requestId, @Param("nodeId") long nodeId, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    List<RearOperateEntity> findRearFlowDatByDataType(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("code") int code, @Param("nodeIds") List<Long> nodeIds);
    List<OperateEntity> findUnOperateData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("rearOperateData") List<RearOperateEntity> rearOperateData);

}
