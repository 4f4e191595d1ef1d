/*
 * MyBatis mapper for per-node flow-control settings, adding batch insert and update, a count and
 * two sync statements to the plain CRUD. The sync and node-id listing methods take a MyBatis-Plus
 * QueryWrapper bound as ew, so the caller builds the conditions and the mapping statement splices
 * them in.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeFlowControlSetDao {

    public long addFlowControlSet(WfpNodeFlowControlEntity nodeFlowControlEntity);

    public long batchInsertFlowControlSet(@Param("wfpNodeFlowControlEntities") List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities);

    public WfpNodeFlowControlEntity getFlowControlSet(@Param("workflowId")long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Differs from getFlowControlList below only by the extra langId argument, which the mapping
     * receives under that name.
     */
    public List<WfpNodeFlowControlEntity> getFlowControlSetList(@Param("workflowId")long workflowId, @Param("tenantKey") String tenantKey, @Param("langId") int langId);
    public List<WfpNodeFlowControlEntity> getFlowControlList(@Param("workflowId")long workflowId, @Param("tenantKey") String tenantKey);

    public long updateFlowControlSet(WfpNodeFlowControlEntity nodeFlowControlEntity);

    long deleteFlowControlSet(@Param("workflowId")long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public long batchUpdateFlowControlSet(@Param("wfpNodeFlowControlEntities") List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities);

    /**
     * The entity is bound as wfpNodeFlowControlEntity and the conditions as ew, so the statement
     * can read both.
     */
    void syncSet(@Param("wfpNodeFlowControlEntity") WfpNodeFlowControlEntity wfpNodeFlowControlEntity, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    long getFlowControlTotal(@Param("workflowId")long workflowId, @Param("tenantKey")String tenantKey);

    void syncArchiveSetToFlowControl(long workflowId, int branchId, String tenantKey);
}
