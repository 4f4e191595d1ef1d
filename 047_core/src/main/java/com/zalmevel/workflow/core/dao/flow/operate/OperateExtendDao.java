package com.zalmevel.workflow.core.dao.flow.operate;

import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateExtendDao {

    List<OperateExtendEntity> selectDataByOperateId(@Param("requestId") long requestId, @Param("operateIds") List<Long> operateIds, @Param("tenantKey") String tenantKey);
    List<OperateExtendEntity> selectDataByLeader(@Param("requestId") long requestId, @Param("leaderId") long leaderId, @Param("fromOperateLogId") long fromOperateLogId, @Param("optGroupDetailId") long optGroupDetailId, @Param("tenantKey") String tenantKey);
    int deleteByoperateIds(@Param("deleteOperateId") List<Long> deleteOperateId, @Param("p1") LocalDateTime p1, @Param("tenantKey") String tenantKey, @Param("p3") int p3);
    int batchInsert(@Param("operateExtendEntities") List<OperateExtendEntity> operateExtendEntities);
    List<Long> selectNodeIdsByLeader(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

}
