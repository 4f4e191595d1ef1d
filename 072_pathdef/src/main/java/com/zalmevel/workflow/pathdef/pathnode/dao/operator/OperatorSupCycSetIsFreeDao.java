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
public interface OperatorSupCycSetIsFreeDao {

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
     * @param groupDetailId 组ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param requestId 请求ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 删除
     * @param requestId 请求ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycSetByRequestIdNoDataSrc(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据组id获取数据
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 列表
     */
    List<OperatorSupApproveSetEntity> getOperatorSupApproveSetListByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);
}
