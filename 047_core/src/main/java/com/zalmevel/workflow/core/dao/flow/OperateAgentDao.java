package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateAgentDao {

    List<OperateAgentEntity> findByBeAgentCIds(@Param("requestId") long requestId, @Param("allCids") List<Long> allCids, @Param("tenantKey") String tenantKey);
    OperateAgentEntity findBeAgentByAgentCid(@Param("requestId") long requestId, @Param("userId") long userId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    List<OperateAgentEntity> findAgentByBeAgentCid(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    List<OperateAgentEntity> findAgentByBeAgentCids(@Param("requestId") long requestId, @Param("newids") List<Long> newids, @Param("tenantKey") String tenantKey);
    List<OperateAgentEntity> findByAgentCIds(@Param("requestId") long requestId, @Param("newids") List<Long> newids, @Param("tenantKey") String tenantKey);
    int delAddDataById(@Param("agentIds") List<Long> agentIds, @Param("requestId") long requestId, @Param("localDateTime") LocalDateTime localDateTime, @Param("tenantKey") String tenantKey, @Param("p4") int p4);
    List<Long> findExceptionAgentCId();
    int updateManualUserSource(@Param("cidList") List<Long> cidList, @Param("currentDate") LocalDateTime currentDate);
    int batchInsert(@Param("operateAgentList") List<OperateAgentEntity> operateAgentList);
    List<OperateAgentEntity> findAgentByBeAgentUseridAndNodeId(@Param("requestId") long requestId, @Param("currenNodeId") long currenNodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findNoAgentOperateEntity(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAgentOperateEntity(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAgentOperate(@Param("requestId") long requestId, @Param("createTime") LocalDateTime createTime, @Param("tenantKey") String tenantKey);
    int insert(@Param("agentOperEntity") OperateAgentEntity agentOperEntity);

}
