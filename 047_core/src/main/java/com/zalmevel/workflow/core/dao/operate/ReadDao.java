/*
 * MyBatis mapper that reads operate entities for a set of requests and one receiving user, and
 * writes a list back under a tenant.
 */
package com.zalmevel.workflow.core.dao.operate;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 阅读状态数据层
 */
@Mapper
public interface ReadDao {
    /**
     * 据流程ID和接受人ID获取阅读实体
     *
     * @param requestIds 流程实例ID集合
     * @param userId     接收人ID
     * @param tenantKey  租户标识
     * @return 与条件匹配的阅读实体
     */

    List<OperateEntity> findByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * Returns the affected row count for the whole list update.
     */
    int updateOperate(@Param("operateEntityList") List<OperateEntity> operateEntityList, @Param("tenantKey") String tenantKey);


}
