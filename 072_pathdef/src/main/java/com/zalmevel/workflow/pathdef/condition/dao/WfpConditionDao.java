/*
 * Declares a MyBatis mapper whose queries each bind a long id and a coreSchema name as named
 * parameters and return rows as column-name maps.
 */
package com.zalmevel.workflow.pathdef.condition.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis builds the implementation; the list methods yield one map per row, and the single-map
 * method yields at most one row.
 */
@Mapper
public interface WfpConditionDao {
    /**
     * 根据规则id获取E-Tell触发条件
     */
    List<Map<String,Object>> getETTriggerCondition(@Param("id")long targetId, @Param("coreSchema") String coreSchema);

    /**
     * 根据规则id获取E-Tell触发操作者集合
     */
    List<Map<String,Object>> getETOperatorCondition(@Param("id")long targetId, @Param("coreSchema") String coreSchema);

    /**
     * 根据路径条件id，获取E-Tell路径条件配置使用的规则设置
     */
    Map<String,Object> getETConditionId(@Param("id") long id, @Param("coreSchema") String coreSchema);
}
