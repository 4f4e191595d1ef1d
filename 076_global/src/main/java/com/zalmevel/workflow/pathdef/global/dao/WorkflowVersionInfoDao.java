/*
 * MyBatis mapper for base information on workflows and their versions. It supports lookups by a
 * single workflow id, by the active workflow id, by lists of ids, and by node ids within a
 * workflow, plus a bulk status update. Every method filters by module, except the node lookup,
 * which takes a workflow id instead.
 */
package com.zalmevel.workflow.pathdef.global.dao;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Spring component and MyBatis mapper, so the proxy is injectable.
 */
@Component
@Mapper
public interface WorkflowVersionInfoDao {

    WfpBaseInfoEntity getBaseInfo(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey,
                                  @Param("module") int module);

    /**
     * Returns a list because one active workflow id can match several base-info rows.
     */
    List<WfpBaseInfoEntity> getBaseInfoByActiveWfId(@Param("activeWfId") long activeWfId, @Param("tenantKey") String tenantKey,
                                                    @Param("module") int module);

    List<WfpBaseInfoEntity> getBaseInfoByActiveWfIdAndDeleteType(@Param("activeWfId") long activeWfId,
                                                                 @Param("tenantKey") String tenantKey, @Param("module") int module,
                                                                 @Param("deleteType") Integer deleteType);

    /**
     * The return type is a primitive int. If the statement finds no row, MyBatis throws a binding
     * exception instead of returning 0.
     */
    int getWorkflowStatus(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey,
                          @Param("module") int module);

    List<WfpBaseInfoEntity> getBaseInfoByIds(@Param("workflowIds") List<Long> workflowIds,
                                             @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * The only lookup here without a tenantKey parameter.
     */
    WfpBaseInfoEntity getBaseInfoWithoutTenantKey(@Param("workflowId") long workflowId,
                                  @Param("module") int module);

    /**
     * Filters by node ids and by workflowId together.
     */
    List<WfpNodeBaseEntity> getNodeListByNodeIds(@Param("nodeIds") List<Long> nodeIds,
                                                 @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * MyBatis returns true for a boolean update only when at least one row changed. An empty
     * match, such as ids that do not exist, gives false rather than an error.
     */
    boolean batchUpdateStatus(@Param("workflowIds") List<Long> workflowIds, @Param("status") int status,
                              @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<Long> getAllVersionWfId(@Param("workflowIds") List<Long> workflowIds,
        @Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * Takes the same arguments as getAllVersionWfId above, but returns full entities instead of
     * ids.
     */
    List<WfpBaseInfoEntity> getAllVersionEntity(@Param("workflowIds") List<Long> workflowIds,
                                                @Param("tenantKey") String tenantKey, @Param("module") int module);
}
