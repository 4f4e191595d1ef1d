package com.zalmevel.workflow.core.dao.flow;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateDelLogDao {

    int insert(@Param("list") List<Long> list, @Param("localDateTime") LocalDateTime localDateTime, @Param("userId") Long userId, @Param("p3") int p3);
    List<Integer> findDelOperateByRequest(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

}
