package com.zalmevel.workflow.pathdef.dao;

import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Field mapping rules (wfp_field_mapping). A mapping is the group of rules sharing one foreign key (the mapping
 * id); deletes mark rows deleted.
 */
@Mapper
public interface FieldMappingDao {

    /** The rules of the mapping (foreign key) in the tenant, in order. */
    List<FieldMappingEntity> getFieldMappingEntity(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /** The rules of the mappings (foreign keys) in the tenant. */
    List<FieldMappingEntity> getFieldMappingEntityByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    int saveFieldMappingEntity(FieldMappingEntity fieldMappingEntity);

    int batchSaveFieldMappingEntity(@Param("list") List<FieldMappingEntity> list);

    int updateFieldMappingEntity(FieldMappingEntity fieldMappingEntity);

    /** Deletes the rules of the mapping (foreign key). */
    int deleteFieldMappingEntity(@Param("id") Long id, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /** Deletes the rules of the mappings (foreign keys). */
    int deleteByForeignKeyList(@Param("foreignKeys") List<Long> foreignKeys, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
