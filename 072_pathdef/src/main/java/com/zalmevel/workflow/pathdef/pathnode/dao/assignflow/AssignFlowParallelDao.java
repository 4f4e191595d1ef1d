/*
 * MyBatis mapper for a node's single parallel-assignment record: one read per workflow and node
 * pair, plus a single insert and an update by id that bind directly to the entity's properties.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.assignflow;

import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AssignFlowParallelDao {

    WfpAssignParallelEntity getInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    boolean insert(WfpAssignParallelEntity wfpAssignParallelEntity);

    boolean updateById(WfpAssignParallelEntity wfpAssignParallelEntity);


}
