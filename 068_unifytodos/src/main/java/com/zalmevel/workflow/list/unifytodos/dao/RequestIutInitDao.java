package com.zalmevel.workflow.list.unifytodos.dao;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 聚合初始化：按模块清理接收数据
 */
@Mapper
public interface RequestIutInitDao {

    int clearSysInfo(@Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    int clearWorkflowInfo(@Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    int clearRequestBaseInfo(@Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    int clearTodoInfo(@Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    int clearDoneInfo(@Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
