package com.zalmevel.workflow.core.dao.flow;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperatorStatusDao {

    int updateUserOperateDateTime(@Param("userId") long userId, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);
    int updateUserFirstViewDateTime(@Param("userId") long userId, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);
    int updateUserViewDateTime(@Param("userId") long userId, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("tenantKey") String tenantKey);
    int updateUserIsremarks(@Param("userId") long userId, @Param("todoNoSubmitRemark") List<Integer> todoNoSubmitRemark, @Param("code") int code, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);

}
