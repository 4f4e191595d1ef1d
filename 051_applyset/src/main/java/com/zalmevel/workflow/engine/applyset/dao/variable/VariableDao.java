package com.zalmevel.workflow.engine.applyset.dao.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程变量（wfp_variable）
 */
@Mapper
public interface VariableDao {

    long addVariable(VariableEntity entity);

    long updateVariable(VariableEntity entity);

    long deleteVariable(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule,
        @Param("updateTime") LocalDateTime updateTime);

    VariableEntity getVariableById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    List<VariableEntity> batchGetVariableById(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey,
        @Param("sdkModule") int sdkModule);

    /** page may be null: then every matching row is returned. */
    List<VariableEntity> getVariableListByCondition(Page<VariableEntity> page, @Param("ew") QueryWrapper<VariableEntity> queryWrapper,
        @Param("languageId") int languageId);

    List<Long> getBeReferredVarIds(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule,
        @Param("belongSceneId") long belongSceneId);

    List<VariableEntity> getVariableList(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule,
        @Param("belongScene") int belongScene, @Param("belongSceneId") long belongSceneId);
}
