/*
 * MyBatis mapper for the assign-flow setting of a node, which is read as one entity per workflow
 * and node pair or by id. Single inserts and updates pass the entity itself. The two batch updates
 * receive a shared updateTime and tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.assignflow;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AssignFlowDao {

    WfpAssignFlowEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Returns one entity; more than one matching row makes MyBatis throw.
     */
    WfpAssignFlowEntity getInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    boolean insert(WfpAssignFlowEntity wfpAssignFlowEntity);

    boolean updateById(WfpAssignFlowEntity wfpAssignFlowEntity);

    boolean batchInsert(@Param("entityList") List<WfpAssignFlowEntity> entityList);

    boolean batchUpdateBaseInfo(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpAssignFlowEntity> entityList, @Param("tenantKey") String tenantKey);

    /**
     * Shares its signature with batchUpdateBaseInfo; which columns each one writes is set by its
     * XML statement.
     */
    boolean batchUpdateCommonInfo(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpAssignFlowEntity> entityList, @Param("tenantKey") String tenantKey);
}
