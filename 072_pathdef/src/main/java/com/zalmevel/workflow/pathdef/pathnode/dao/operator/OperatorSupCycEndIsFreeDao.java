package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 逐次会签结束规则Dao
 *
*/
@Mapper
public interface OperatorSupCycEndIsFreeDao {

    /**
     * 获取会签结束规则
     * @param groupDetailId 组信息ID
     * @param tenantKey 租户标识
     * @return 会签结束规则实体列表
     */
    List<OperatorSupApproveEndEntity> getOperatorSupApproveEndList(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);


    /**
     * 逐字会签节点起设置
     * @param operatorSupApproveEndList 逐字会签节点设置列表
     * @return 结果id
     */
    long saveBatchSupCycEndSet(@Param("operatorSupApproveEndList") List<OperatorSupApproveEndEntity> operatorSupApproveEndList);

    /**
     * 删除
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 结果ID
     */
    long deleteSupCycEndSet(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);


    /**
     * 删除
     * @param groupDetailId 组ID
     * @param tenantKey 租户
     * @return 结果ID
     */
    long deleteSupCycEndSetByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求ID删除
     * @param requestId 请求ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycEndSetByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求ID删除
     * @param requestId 请求ID
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteSupCycEndSetByRequestIdNoDataSrc(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点ID获取逐字会签结束设置
     * @param nodeId 节点ID
     * @param tenantKey 租户Key
     * @return 会签结束规则实体列表
     */
    List<OperatorSupApproveEndEntity> getOperatorSupApproveEndListByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据组id获取数据
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 列表
     */
    List<OperatorSupApproveEndEntity> getOperatorSupApproveEndListByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);
}
