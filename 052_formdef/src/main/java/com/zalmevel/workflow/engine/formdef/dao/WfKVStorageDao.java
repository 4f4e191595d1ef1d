/*
 * MyBatis mapper for key-value records attached to a target id and a WfKVStorageSceneEnum scene;
 * it adds, reads, deletes and updates them per tenant, and none of its methods takes a schema.
 */
package com.zalmevel.workflow.engine.formdef.dao;

import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfKeyValueEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfKVStorageDao {

    /**
     * With a single unannotated argument, the SQL reads the entity's properties by name directly.
     */
    long addKV(WfKVStorageEntity entity);
    long batchAddKV(@Param("kvlist") List<WfKVStorageEntity> kvlist);

    /**
     * Returns the lighter WfKeyValueEntity form, while getKVByTargetIdAndScene returns full
     * storage entities for the same filter.
     */
    List<WfKeyValueEntity> getSimpleKVByTargetIdAndScene(@Param("targetId") long id,
                                               @Param("scene") WfKVStorageSceneEnum scene,
                                               @Param("tenantKey") String tenantKey);

    List<WfKVStorageEntity> getKVByTargetIdAndScene(@Param("targetId") long id,
                                                    @Param("scene") WfKVStorageSceneEnum scene,
                                                    @Param("tenantKey") String tenantKey);
    WfKeyValueEntity getValueByTargetIdAndSceneAndKey(@Param("targetId") long id,
                                                       @Param("scene") WfKVStorageSceneEnum scene,
                                                       @Param("fieldKey") String fieldKey,
                                                       @Param("tenantKey") String tenantKey);

    /**
     * Filters by target ids and tenant only, with no scene.
     */
    List<WfKVStorageEntity> getKVByTargetIds(@Param("targetIds")List<Long> targetIds,
                                           @Param("tenantKey") String tenantKey);

    long deleteKVByTargetIdAndScene(@Param("targetId") long targetIds,
                                    @Param("scene") WfKVStorageSceneEnum scene,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("updateTime") LocalDateTime updateTime);

    long updateKV(WfKVStorageEntity entity);
    /**
     * Batch counterpart of updateKV, bound as kvlist like batchAddKV.
     */
    long batchUpdateKV(@Param("kvlist") List<WfKVStorageEntity> kvlist);
}
