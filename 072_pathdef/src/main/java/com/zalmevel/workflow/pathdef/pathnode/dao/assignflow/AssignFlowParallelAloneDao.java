/*
 * MyBatis mapper for the per-item rows of a node's parallel assignment. It lists rows by workflow
 * and node, reads them by id, inserts and updates them in batches, and deletes them by id list.
 * All calls except batchInsert carry a tenantKey, and writes except batchInsert carry an
 * updateTime.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.assignflow;

import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AssignFlowParallelAloneDao {

    List<WfpAssignParallelAloneEntity> getDataList(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    boolean batchInsert(@Param("entityList") List<WfpAssignParallelAloneEntity> entityList);

    boolean batchUpdate(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpAssignParallelAloneEntity> entityList, @Param("tenantKey") String tenantKey);

    /**
     * Passes workflowId and nodeId alongside the id list, so the statement can limit the deletion
     * to that node's rows.
     */
    boolean batchDeleteByIds(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);


    /**
     * Reads a batch of rows by id within one tenant; it pairs with selectById for the single-row
     * case.
     */
    List<WfpAssignParallelAloneEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    WfpAssignParallelAloneEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);
}
