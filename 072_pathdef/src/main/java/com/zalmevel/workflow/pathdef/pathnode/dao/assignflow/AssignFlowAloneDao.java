/*
 * MyBatis mapper for the per-target assign-flow rows of a workflow node, which can be read by id,
 * by node, by several nodes or by one target node. Every read and update is scoped by tenantKey.
 * Every write except batchInsert also receives an updateTime. The @Param names are the
 * placeholders the mapper XML binds to, so renaming one breaks the matching statement.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.assignflow;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AssignFlowAloneDao {

    WfpAssignFlowAloneEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<WfpAssignFlowAloneEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * Declared to return a single entity for a workflow, node and target node triple. If the
     * statement yields more than one row, MyBatis throws instead of picking one.
     */
    WfpAssignFlowAloneEntity geByTargetNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("targetNodeId") long targetNodeId, @Param("tenantKey") String tenantKey);

    List<WfpAssignFlowAloneEntity> geByNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<WfpAssignFlowAloneEntity> geByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);


    /**
     * A boolean return from a MyBatis write reports whether at least one row was affected, so
     * false means no row with that id matched in this tenant.
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Takes no tenantKey or updateTime parameter, unlike the other writes, so any tenant or time
     * values must come from each entity in the list.
     */
    boolean batchInsert(@Param("entityList") List<WfpAssignFlowAloneEntity> entityList);

    boolean batchUpdate(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpAssignFlowAloneEntity> entityList, @Param("tenantKey") String tenantKey);

    boolean batchDeleteById(@Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    boolean updateReceiverRangeKey(@Param("id") long id, @Param("receiverRangeKey") long receiverRangeKey, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);


    /**
     * Scoped by workflowId as well as the node id list, so several nodes' rows can be cleared with
     * one statement.
     */
    boolean deleteByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
