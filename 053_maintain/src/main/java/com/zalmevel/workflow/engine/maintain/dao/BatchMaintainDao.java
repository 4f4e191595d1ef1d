/*
 * MyBatis mapper for batch maintenance across several tables, where the table name, condition
 * column and tenant key are passed in as strings on each call rather than fixed per entity. The
 * read methods resolve which rows are affected: workflow IDs from a MyBatis-Plus condition
 * wrapper, or row counts and primary keys for one or many condition values. The write methods then
 * change those rows, either all at once by a shared list of condition values or line by line, each
 * matched on its own workflowid.
 */
package com.zalmevel.workflow.engine.maintain.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface BatchMaintainDao {
    /**
     * The wrapper is bound under "ew", the parameter name MyBatis-Plus uses for wrapper-built
     * WHERE conditions.
     */
    List<Long> selectWfIdsByCusCondition(@Param("ew")QueryWrapper<Long> queryWrapper);

    /**
     * Counts matches for a single condition value; selectPrimaryKeys takes the same arguments but
     * returns the matching keys instead of a count.
     */
    int selectCountByValue(@Param("tableName") String tableName,@Param("conditionColumn") String conditionColumn,
                           @Param("conditionValue") Long conditionValue,@Param("tenantKey") String tenantKey,
                           @Param("otherCondition")String otherCondition);

    List<Long> selectPrimaryKeys(@Param("tableName") String tableName,@Param("conditionColumn") String conditionColumn,
                           @Param("conditionValue") Long conditionValue,@Param("tenantKey") String tenantKey,
                           @Param("otherCondition")String otherCondition);

    /**
     * List form of the count, without the extra free-text condition that the single-value queries
     * accept.
     */
    int selectCountByValues(@Param("tableName") String tableName,@Param("conditionColumn") String conditionColumn,
                            @Param("conditionValueList") List<Long> conditionValueList,@Param("tenantKey") String tenantKey);

    /**
     * Takes the columns to write as an ordered map, so the column order stays the order of
     * insertion.
     */
    boolean batchUpdate(@Param("tableName") String tableName,@Param("data")LinkedHashMap<String, Object> data,
                        @Param("conditionColumn") String conditionColumn,@Param("conditionValueList") List<Long> conditionValueList,
                        @Param("tenantKey") String tenantKey,
                        @Param("otherCondition")String otherCondition);

    /**
     * Calls run one after another, so if one throws, the earlier updates have already been issued
     * unless a caller's transaction rolls them back; a null list throws NullPointerException.
     */
    default boolean batchUpdateByWorkflowId(@Param("tableName") String tableName,@Param("dataList")List<LinkedHashMap<String, Object>> dataList,
                                    @Param("tenantKey") String tenantKey) {
        // One UPDATE per line (the database takes one statement per call); each line is matched on
        // its own workflowid and may carry its own set of columns.
        int rows = 0;
        for (LinkedHashMap<String, Object> data : dataList) {
            rows += updateByWorkflowId(tableName, data, tenantKey);
        }
        // Counts are summed over all lines: three maps updating 0, 2 and 0 rows give 2 and return
        // true, while an empty list gives 0 and returns false.
        return rows > 0;
    }

    int updateByWorkflowId(@Param("tableName") String tableName, @Param("data") LinkedHashMap<String, Object> data,
                           @Param("tenantKey") String tenantKey);
}
