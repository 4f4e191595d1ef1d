/*
 * Declares the MyBatis mapper for per-workflow resource share settings, with every call scoped to
 * one tenant key. MyBatis builds the implementation from @Mapper and binds each @Param name to a
 * placeholder in the statement mapped to that method, so renaming an @Param value breaks that
 * binding.
 */
package com.zalmevel.workflow.engine.pathset.dao.resourceshare;

import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpResourceShareConfigDao {

    /**
     * The single-object return makes MyBatis yield null when no row matches and fail when more
     * than one row comes back.
     */
    WfpResourceShareConfigEntity getResourceShareConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * The workflowIds list is bound as one collection parameter, so a single call reads the
     * configs of many workflows in the same tenant.
     */
    List<WfpResourceShareConfigEntity> batchGetResourceShareConfig(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    long addResourceShareConfig(WfpResourceShareConfigEntity resourceShareConfigEntity);

    long updateResourceShareConfig(WfpResourceShareConfigEntity resourceShareConfigEntity);

    /**
     * 删除
     * @param deleteTime
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    boolean deleteByWorkflowIds(@Param("deleteTime") LocalDateTime deleteTime,
                                @Param("workflowIds") List<Long> workflowIds,
                                @Param("tenantKey") String tenantKey);

}
