package com.zalmevel.workflow.engine.applyset.dao.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @Description 应用设置-操作类型配置
 */
@Component
@Mapper
public interface OperationTypeConfigDao {

    /**
     * @Description 获取所有自定义操作类型列表
     *
     * @Param [tenantKey, sdkModule]
     */
    List<WfpOperationTypeEntity> getCustomOperationTypes(@Param("tenantKey") String tenantKey,  @Param("sdkModule")int sdkModule);

    /**
     * @Description 批量保存自定义操作类型
     *
     * @Param [entityList]
     */
    boolean batchInsertOperationType(@Param("entityList") List<WfpOperationTypeEntity> entityList);

    /**
     * @Description 批量更新自定义操作类型
     *
     * @Param [entityList, tenantKey]
     */
    boolean batchUpdateOperationType(@Param("entityList") List<WfpOperationTypeEntity> entityList, @Param("tenantKey") String tenantKey);

    /**
     * @Description 批量删除自定义操作类型
     *
     * @Param [ids, tenantKey, updateTime]
     */
    boolean batchDeleteOperationType(@Param("ids") List<Long> ids,
        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * @Description 获取被使用的操作类型id
     *
     * @Param [tenantKey]
     */
    List<Integer> getUsedOperationType(@Param("tenantKey") String tenantKey);

}
