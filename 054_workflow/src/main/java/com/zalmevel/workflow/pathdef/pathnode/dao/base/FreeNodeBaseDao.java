package com.zalmevel.workflow.pathdef.pathnode.dao.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自由节点（请求内临时增加的节点，id 为负数）的基础信息Dao。自由节点属于一个请求（requestId），
 * 按节点id与租户查询。
 */
@Mapper
public interface FreeNodeBaseDao {

    long addNodeBaseInfo(WfpNodeBaseEntity wfpNodeBaseEntity);

    long addNodeBaseInfoForAppendEnd(WfpNodeBaseEntity wfpNodeBaseEntity);

    long batchAddNodeInfo(@Param("entityList") List<WfpNodeBaseEntity> wfpNodeBaseEntityList);

    WfpNodeBaseEntity getNodeBaseInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    WfpNodeBaseEntity getNodeBaseInfoById(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getNodeListByNodeIds(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getNodeListByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getAllNodeListByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getAllFreeNodeBaseContainDel(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getEtFlowNodeListByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getFreeNode(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getFreeNodeByCondition(@Param("condition") Map<String, Object> condition);

    List<WfpNodeBaseEntity> getNodeInfoByCustom(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    List<WfpNodeBaseEntity> getNodeBaseInfoByRequestIdAndNodeType(@Param("requestId") long requestId, @Param("nodeType") int nodeType, @Param("tenantKey") String tenantKey);

    WfpNodeBaseEntity getNodeBaseInfoByRequestIdAndSourceNodeId(@Param("requestId") long requestId, @Param("sourceNodeId") long sourceNodeId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getNodeByWorkflowIdAndNodeAttr(@Param("workflowId") long workflowId, @Param("nodeAttr") int nodeAttr, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getNodeByWorkflowIdAndRequestIdAndNodeAttr(@Param("workflowId") long workflowId, @Param("requestId") long requestId, @Param("nodeAttr") int nodeAttr, @Param("tenantKey") String tenantKey);

    int getCountNodeByWorkflowIdAndRequestIdAndNodeAttr(@Param("workflowId") long workflowId, @Param("requestId") long requestId, @Param("nodeAttr") int nodeAttr, @Param("tenantKey") String tenantKey);

    /**
     * Boxed: null when the request has no free node yet.
     */
    Float getMaxOrderIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    WfpNodeBaseEntity getForkEndNodeByForkStart(@Param("nodeId") long nodeId, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getForkMiddleByNodeId(@Param("requestId") long requestId, @Param("middleNodeId") long middleNodeId, @Param("tenantKey") String tenantKey);

    List<WfpNodeBaseEntity> getForkStartAndForkEndByNodeId(@Param("requestId") long requestId, @Param("middleNodeId") long middleNodeId, @Param("tenantKey") String tenantKey);

    int getForkNodeCount(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<Long> getHasForkNodeByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    int getNotCalBranchStartNodeCount(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    int getNotCalGroupIdNodeCount(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<Long> getRangeNodeIds(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * The wrapper carries every condition, tenant included; a null page reads all rows.
     */
    List<WfpNodeBaseEntity> searchNodeByCondition(Page<WfpNodeBaseEntity> pageInfo, @Param("ew") QueryWrapper<WfpNodeBaseEntity> queryWrapper);

    long updateNodeBaseInfo(WfpNodeBaseEntity wfpNodeBaseEntity);

    long batchUpdateNodeBaseInfo(@Param("entityList") List<WfpNodeBaseEntity> entityList, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long batchUpdateNodeOrder(@Param("orderMap") Map<Long, Integer> orderMap, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    boolean updateBranchStartNodeIdForMap(@Param("nodeMap") Map<Long, Long> nodeMap, @Param("tenantKey") String tenantKey);

    boolean updateNodeBranchStartByRequestId(@Param("requestId") long requestId, @Param("branchstartnodeid") long branchstartnodeid, @Param("tenantKey") String tenantKey);

    boolean updateNodeGroupId(@Param("nodeIds") List<Long> nodeIds, @Param("groupid") long groupid, @Param("tenantKey") String tenantKey);

    long deleteNodeBaseInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long batchDeleteNodeBase(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long batchDeleteNodeByRequestIdAndNodeIds(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteNodeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteAddStepNodeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    int selectNodeErrTenantKeyCount(@Param("requestId") long requestId, @Param("flowSchema") String flowSchema);

    long updateNodeTenantKey(@Param("requestId") long requestId, @Param("flowSchema") String flowSchema);
}
