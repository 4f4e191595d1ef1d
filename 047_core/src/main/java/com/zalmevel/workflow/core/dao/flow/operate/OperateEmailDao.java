package com.zalmevel.workflow.core.dao.flow.operate;

import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateEmailDao {

    List<OperateEmailEntity> findByRequestLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    int update(@Param("value") OperateEmailEntity value);
    int deleteByIds(@Param("p0") List<Long> p0, @Param("requestId") long requestId, @Param("p2") LocalDateTime p2, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    int batchInsert(@Param("insertOperateEmailEntities") List<OperateEmailEntity> insertOperateEmailEntities);
    List<OperateEmailEntity> findByRequestIdForOperateLog(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateIsOperated(@Param("requestId") long requestId, @Param("operateId") long operateId, @Param("operateEmail") String operateEmail, @Param("p3") int p3, @Param("requestLogId") long requestLogId, @Param("p5") LocalDateTime p5, @Param("tenantKey") String tenantKey);
    List<OperateEmailEntity> findByOperateId(@Param("requestId") long requestId, @Param("operateId") long operateId, @Param("tenantKey") String tenantKey);

}
