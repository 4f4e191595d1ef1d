package com.zalmevel.workflow.engine.applyset.dao.transfer;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 退回设置：全局（wfp_apply_reject_set）与节点（wfp_node_reject_set）
 */
@Mapper
public interface NodeRejectSetDao {

    WfpNodeRejectEntity getGlobalNodeRejectSet(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addGlobalNodeRejectSetInfo(WfpNodeRejectEntity entity);

    long updateGlobalNodeRejectSet(WfpNodeRejectEntity entity);

    WfpNodeRejectEntity getNodeRejectSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId,
        @Param("tenantKey") String tenantKey);

    long addNodeRejectSetInfo(WfpNodeRejectEntity entity);

    long updateNodeRejectSetInfo(WfpNodeRejectEntity entity);

    boolean deleteNodeRejectSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId,
        @Param("tenantKey") String tenantKey);

    List<Long> getHasRejectSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    long syncSet(@Param("entity") WfpNodeRejectEntity entity, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);
}
