package com.zalmevel.workflow.core.dao.flowlog;

import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MinusOperatorLogDao {

    int updateDeleteTypeByIds(@Param("requestId") long requestId, @Param("p1") String[] p1, @Param("localDateTime") LocalDateTime localDateTime, @Param("p3") int p3, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    List<WfcMinusOperatorLogEntity> findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    WfcMinusOperatorLogEntity getMinusApprovalLog(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

}
