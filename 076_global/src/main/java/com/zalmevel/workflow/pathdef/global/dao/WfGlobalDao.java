package com.zalmevel.workflow.pathdef.global.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Table and column names are passed as strings, so one mapper serves any table. The insert rows
 * are LinkedHashMaps, which keep their values in insertion order; keep that order matching
 * columnList. selectTableColumn takes no tenant key. updateCustomColumnsById takes an
 * already-built column-value string for one id.
 */
@Component
@Mapper
public interface WfGlobalDao {

    /**
     *
     * 批量插入数据
     * @param tableName
     * @param columns
     * @param dataList
     * @return
     */
    boolean batchInsert(@Param("tableName") String tableName, @Param("columnList") List<String> columns,
        @Param("dataList") List<LinkedHashMap<String, Object>> dataList);

    /**
     * This inserts a single row, bound as "line", under the same column-list rule as batchInsert.
     */
    boolean singleInsert(@Param("tableName") String tableName, @Param("columnList") List<String> columns,
        @Param("line") LinkedHashMap<String, Object> line);

    /**
     * 获取表的列信息
     *
     * @param tableName
     * @return
     */
    List<DBTableColumnEntity> selectTableColumn(@Param("tableName") String tableName);

    /**
     * 根据自定义条件查询
     *
     * @param tableName
     * @param columnStr
     * @param columnKey
     * @param columnValue
     * @param tenantKey
     * @param otherCondition
     * @return
     */
    List<Map<String, Object>> selectByCondition(@Param("tableName") String tableName,
        @Param("columnStr") String columnStr, @Param("conditionColumn") String columnKey,
        @Param("conditionValue") Long columnValue, @Param("tenantKey") String tenantKey,
        @Param("otherCondition") String otherCondition);

    /**
     * 根据自定义条件查询
     *
     * @param tableName
     * @param columnStr
     * @param columnKey
     * @param valueList
     * @param tenantKey
     * @param otherCondition
     * @return
     */
    List<Map<String, Object>> selectByConditions(@Param("tableName") String tableName,
        @Param("columnStr") String columnStr, @Param("conditionColumn") String columnKey,
        @Param("conditionValueList") List<Long> valueList, @Param("tenantKey") String tenantKey,
        @Param("otherCondition") String otherCondition);

    /**
     * 根据自定义条件查询一组数据
     *
     * @param tableName
     * @param columnStr
     * @param ew
     * @return
     */
    List<Map<String, Object>> selectByCustom(@Param("tableName") String tableName,
        @Param("columnStr") String columnStr, @Param("ew") QueryWrapper<Map<String, Object>> ew,
        @Param("oderByString") String oderByString);

    /**
     * 根据条件修改指定列信息
     *
     * @param tableName
     * @param update
     * @param id
     * @return
     */
    boolean updateCustomColumnsById(@Param("tableName") String tableName, @Param("columnValue") String update,
            @Param("id") long id, @Param("tenantKey") String tenantKey);

}
