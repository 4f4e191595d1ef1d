/*
 * Declares one MyBatis statement that takes a table name, a data id and a condition string, and
 * returns an int.
 */
package com.zalmevel.workflow.core.dao.condition;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfcConditionDao {
    int execCompareSql (@Param("tableName") String tableName, @Param("dataId") long dataId, @Param("sqlWhere") String sqlWhere);
}
