package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 逐次会签设置Dao
 *
*/
@Mapper
public interface OperatorSupCycSetDao {

    /**
     * 获取会签设置
     * @param groupDetailId 组信息ID
     * @param tenantKey 租户标识
     * @return 会签设置实体
     */
    OperatorSupApproveSetEntity getOperatorSupApproveSetList(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点ID获取逐字会签设置
     * @param nodeId 节点ID
     * @param tenantKey 租户Key
     * @return 会签设置实体列表
     */
    List<OperatorSupApproveSetEntity> getOperatorSupApproveSetListByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 逐字会签节点起设置
     * @param operatorSupApproveSetEntity 逐字会签节点设置实体
     * @return 结果
     */
    boolean saveSupCycSet(OperatorSupApproveSetEntity operatorSupApproveSetEntity);

    /**
     * 更新逐字会签设置
     * @param operatorSupApproveSetEntity 逐字会签节点设置实体
     * @return 结果
     */
    boolean updateSupCycSet(OperatorSupApproveSetEntity operatorSupApproveSetEntity);

    /**
     * 删除
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSet(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param groupIds 组ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param groupDetailId 组ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param groupDetailIds 组ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByGroupDetailIds(@Param("groupDetailIds") List<Long> groupDetailIds, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param nodeId 节点ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据目标id获取逐字会签设置管理规则表
     * @param targetId 目标ID
     * @param tenantKey 租户
     * @return 会签设置实体列表
     */
    List<OperatorSupApproveSetEntity> getSupCycSetByTargetId(@Param("targetId") long targetId, @Param("tenantKey") String tenantKey);

    /**
     * 将会签逐字目标ID修改成新的目标ID
     * @param operatorSupApproveSetList 逐字会签设置管理实体列表
     * @return 修改是否成功
     */
    boolean updateBatchTargetIdSupCycSet(@Param("operatorSupApproveSetList") List<OperatorSupApproveSetEntity> operatorSupApproveSetList);

    /**
     * 同步更新返回数据的处理
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 集合
     */
    List<OperatorSupApproveSetEntity> getOperatorSupApproveSetListByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);


    /** Ids of the variables used as superior-cycle targets in the workflow (or the given public nodes). */
    List<Long> getVariableTargetIdsByWorkflowId(@Param("workflowId") long workflowId, @Param("pubNodeIds") List<String> pubNodeIds, @Param("tenantKey") String tenantKey);

    /** Group detail ids of the superior-cycle settings that use the variable (within the workflow / public nodes when given). */
    List<Long> getGroupDetailIdsByVarId(@Param("varId") long varId, @Param("workflowId") Long workflowId, @Param("pubNodeIds") List<Long> pubNodeIds, @Param("tenantKey") String tenantKey);
}
