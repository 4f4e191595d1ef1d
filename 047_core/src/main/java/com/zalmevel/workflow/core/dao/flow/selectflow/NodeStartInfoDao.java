package com.zalmevel.workflow.core.dao.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NodeStartInfoDao {

    List<NodeStartInfoEntity> selectDataByArrivalRoundId(@Param("requestId") long requestId, @Param("arrivalRoundId") long arrivalRoundId, @Param("tenantKey") String tenantKey);
    int batchUpdate(@Param("nodeStartInfoEntityList") List<NodeStartInfoEntity> nodeStartInfoEntityList);
    int updateDeleteTypeByIds(@Param("requestId") long requestId, @Param("p1") String[] p1, @Param("localDateTime") LocalDateTime localDateTime, @Param("p3") int p3, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    List<NodeStartInfoEntity> selectDataByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<NodeStartInfoEntity> findByNodeId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("insertNodeStartInfo") List<NodeStartInfoEntity> insertNodeStartInfo);
    int hadValidData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    void markInvalidByRequestId(@Param("requestId") long requestId, @Param("p1") int p1, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);

}
