package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 操作者设置Dao
 *
*/
@Mapper
public interface OperatorSetIsFreeDao {
    /**
     * 获取节点操作者信息
     * @param nodeId 节点ID
     * @param tenantKey 租户标识
     * @return 节点操作者列表
     */
    List<OperatorSetEntity> getOperatorSetIsFreeEntity(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取节点增加、修正操作者信息
     * @param nodeId 节点ID
     * @param type 操作者类型
     * @param tenantKey 租户标识
     * @return 操作者列表
     */
    List<OperatorSetEntity> getFixAndAddOperatorSetIsFreeEntity(@Param("nodeId") long nodeId, @Param("type") int type, @Param("tenantKey") String tenantKey);

    /**
     * 获取自由流程操作者列表
     * @param requestId 流程请求ID
     * @param tenantKey 租户标识
     * @return 操作者列表
     */
    List<OperatorSetEntity> getOperatorSetIsFreeEntityByReqeustId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 获取组详情操作者信息
     * @param groupDetailId 组详情ID
     * @param tenantKey 租户标识
     * @return 操作者
     */
    OperatorSetEntity getOperatorSetEntityByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * 保存操作者信息
     * @param operatorSetEntity 操作者实体
     * @return 是否成功
     */
    boolean saveOperatorSetIsFreeEntity(OperatorSetEntity operatorSetEntity);

    /**
     * 根据流程ID获取操作者组信息
     * @param workflowId 流程ID
     * @param tenantKey 租户标识
     * @return 组ID
     */
    List<Long> getOperatorSetEntityIsOpenByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程请求ID获取操作者组信息
     * @param requestId 流程请求ID
     * @param tenantKey 租户标识
     * @return 组ID
     */
    List<Long> getOperatorSetEntityIsOpenByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);


    /**
     * 获取节点超时时间的操作者信息
     * @param nodeId 节点ID
     * @param groupId 组ID
     * @param tenantKey 租户标识
     * @return 操作者列表
     */
    List<OperatorSetEntity> getOverTimeOperatorSet(@Param("nodeId") long nodeId, @Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 获取组列表
     * @param groupId 组ID
     * @param tenantKey 租户标识
     * @return 操作者列表
     */
    List<OperatorSetEntity> getIsOpenOperatorSetEntityByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 去除无用的contextid
     * @param groupDetailId 组ID
     * @param objectId 对象ID
     * @param updateTime 修改时间
     * @param tenantKey 租户
     * @return 修改结果
     */
    boolean updateIsOldObjIdContextId(@Param("groupDetailId") long groupDetailId, @Param("objectId") long objectId,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);


    /**
     * 获取公共组里的数据
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 列表
     */
    List<OperatorSetEntity> getPublicGroupOperatorSet(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求删除
     * @param requestId 请求
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteOperatorSetIsFreeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 批量保存
     * @param operatorSetEntityList  列表
     * @return 结果
     */
    boolean batchSaveOperatorSetIsFree(@Param("operatorSetEntityList") List<OperatorSetEntity> operatorSetEntityList);

    /**
     * 获取操作者组信息
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 列表
     */
    List<OperatorSetEntity> getOperatorSetEntityByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 获取操作者组信息
     * @param groupId 组ID
     * @param tenantKey 租户
     * @return 首个实体
     */
    OperatorSetEntity getFirstOperatorSetEntityByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * 删除操作者组信息
     * @param requestId 请求ID
     * @param updateTime 修改时间
     * @param tenantKey 租户
     * @return 结果
     */
    boolean deleteOperatorSetIsFreeByRequestIdNoDataSrc(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);
    /**
     * 获取指定操作者类型的组信息
     * @param nodeId 节点ID
     * @param type 操作者类型
     * @param isOpen 是否公用
     * @param tenantKey 租户
     * @return 操作者组列表
     */
    List<OperatorSetEntity> getOperatorSetByNodeType(@Param("nodeId") long nodeId, @Param("type") int type, @Param("isOpen") int isOpen, @Param("tenantKey") String tenantKey);

}
