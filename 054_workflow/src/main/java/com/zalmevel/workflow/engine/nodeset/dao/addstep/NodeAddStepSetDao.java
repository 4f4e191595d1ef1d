/*
 * MyBatis mapper for a workflow node's add-step settings. Single-node lookups and deletes are
 * keyed by workflow id, node id and tenant key. syncSet and getHasSetNodeIdList instead take a
 * MyBatis-Plus QueryWrapper bound as ew, which carries conditions built by the caller.
 */
package com.zalmevel.workflow.engine.nodeset.dao.addstep;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeAddStepSetDao {

	long addNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

	WfpNodeAddStepEntity getNodeAddStepSetInfo(@Param("workflowId") long workflowId,@Param("nodeId") long nodeId,@Param("tenantKey") String tenantKey);

	long updateNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

	/**
	 * Two named parameters are bound, so the mapped SQL must reach the entity as
	 * wfpNodeAddStepEntity and the wrapper's conditions through ew.
	 */
	void syncSet(@Param("wfpNodeAddStepEntity") WfpNodeAddStepEntity wfpNodeAddStepEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> ew);

	boolean deleteNodeAddStepSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    /**
     * Keyed by workflow and tenant only, with no node id, and the caller supplies the timestamp
     * bound as updateTime.
     */
    long deleteAddStepSetByWfId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime currentDateTime);

	/**
	 * Unlike the node-level statements, this lookup also takes a module number alongside the
	 * workflow id and tenant key.
	 */
	WfpBaseInfoEntity getBaseInfo(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("module") int module);

}
