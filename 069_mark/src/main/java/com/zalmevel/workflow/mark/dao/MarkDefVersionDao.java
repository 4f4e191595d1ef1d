/*
 * MyBatis mapper for mark-definition version records. It looks records up by definition id or by
 * version id, and inserts them singly or in a batch. Both lookups are scoped by tenantKey.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkDefVersionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 查询历史版本标记DAO
 */
@Mapper
@Component
public interface MarkDefVersionDao {

    /**
     * 根据标记定义获取标记定义版本信息
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    MarkDefVersionEntity getMarkDefVersionByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * Returns a list, unlike the lookup by markDefId, so one version id may match several rows.
     */
    List<MarkDefVersionEntity> getMarkDefVersionByMarkDefVersionId(@Param("markVersionId") long markId, @Param("tenantKey") String tenantKey);

    /**
     * The result is a boxed Boolean; unboxing it directly would throw if it were null.
     */
    Boolean addMarkDefVersionEntity(@Param("markDefVersionEntity") MarkDefVersionEntity markDefVersionEntity);

    /**
     * Batch form of the single insert, with the list bound as markDefVersionEntityList.
     */
    Boolean addMarkDefVersionEntityList(@Param("markDefVersionEntityList") List<MarkDefVersionEntity> markDefVersionEntityList);

}
