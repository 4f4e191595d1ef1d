package com.zalmevel.workflow.engine.version.dao;

import com.zalmevel.workflow.common.entity.version.CreateNewVersionMappingLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 创建新版本 映射日志 dao
 */
@Mapper
@Component
public interface CreateNewVersionMappingLogDao {

    /**
     * 插入数据
     * @param createNewVersionMappingLog
     * @return 返回插入数据条数
     */
    int insert(CreateNewVersionMappingLog createNewVersionMappingLog);

    /**
     * 批量插入数据
     *
     * @param createNewVersionMappingLogs
     * @return 返回插入数据条数
     */
    int batchInsertLogs(@Param("records") List<CreateNewVersionMappingLog> createNewVersionMappingLogs);

}
