package com.zalmevel.workflow.pathdef.global.dao;

import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiDataEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Multi-value data of a business row (wfp_multidata): values under a foreign key and scene.
 */
@Mapper
public interface MultiDataDao {

    List<WfMultiDataEntity> selectByForeignKeyAndSceneId(@Param("foreignKey") long foreignKey, @Param("sceneId") int sceneId,
                                                         @Param("tenantKey") String tenantKey);

    boolean batchAddMultiData(@Param("list") List<WfMultiDataEntity> list);

    /** Deletes the key's values of the scene; true once done, also for a key that holds none (a setting saved with no values chosen). */
    default boolean deleteByForeignKeyAndSceneId(long foreignKey, int sceneId, LocalDateTime updateTime, String tenantKey) {
        deleteValuesByForeignKeyAndSceneId(foreignKey, sceneId, updateTime, tenantKey);
        return true;
    }

    int deleteValuesByForeignKeyAndSceneId(@Param("foreignKey") long foreignKey, @Param("sceneId") int sceneId,
                                           @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean batchDeleteByForeignKeys(@Param("foreignKeys") List<Long> foreignKeys, @Param("sceneId") int sceneId,
                                     @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
