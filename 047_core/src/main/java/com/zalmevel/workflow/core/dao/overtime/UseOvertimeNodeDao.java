package com.zalmevel.workflow.core.dao.overtime;

import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UseOvertimeNodeDao {

    int deleteByNodeIds(@Param("deleteOvertimeNodeIds") List<Long> deleteOvertimeNodeIds, @Param("requestId") long requestId, @Param("now") LocalDateTime now, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("overtimeNodeEntities") List<UseOvertimeNodeEntity> overtimeNodeEntities);
    List<UseOvertimeNodeEntity> hadDataNode(@Param("nodeIds") List<Long> nodeIds, @Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);
    int batchUpdate(@Param("modifyData") List<UseOvertimeNodeEntity> modifyData);

}
