/*
 * MyBatis mapper with one update over log rows in a table chosen at call time.
 */
package com.zalmevel.workflow.core.dao.flow.log;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 操作日志
 */
@Mapper
public interface WfcCommonLogDao {

    /**
     * Table and column names are arguments, so one method can target several log tables; it
     * returns the affected row count.
     */
    int delCommonLogByTime(@Param("tableName") String tableName, @Param("columnName") String columnName,
                       @Param("delTime") LocalDateTime delTime, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType);
}
