package com.zalmevel.workflow.core.dao.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleBo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface EmptyHandleLogDao {

    int insert(@Param("exceptionHandleBos") List<ExceptionHandleBo> exceptionHandleBos);
    List<ExceptionHandleBo> findExceptionHandleLog(@Param("logId") long logId, @Param("nodeId") long nodeId, @Param("index") int index, @Param("tenantKey") String tenantKey);

}
