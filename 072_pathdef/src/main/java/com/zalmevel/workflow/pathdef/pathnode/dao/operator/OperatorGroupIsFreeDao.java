package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 待流转数据表
 * @PackcgeName: com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao
 **/
@Mapper
public interface OperatorGroupIsFreeDao {

    /**
     * 保存待流转分组
     * @param operatorGroupEntity
     * @return
     */
    boolean saveOperatorGroupIsFree(OperatorGroupEntity operatorGroupEntity);

    /**
     *根据 流程id，节点id获取分组
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupIsFreeByWorkfflowIdAndNodeId(@Param(value = "workflowId") long workflowId,
                                                                           @Param(value = "nodeId") long nodeId,
                                                                           @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 根据节点id查询所有的分组
     * @param nodeId
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     */
    List<OperatorGroupEntity> getOperatorGroupIsFreeByNodeId(@Param(value = "nodeId") long nodeId,
                                                             @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 根据requestId删除分组
     * @param requestId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteOperatorGroup(@Param(value = "requestId") long requestId,
                                @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据节点id去获取所有待提交分组
     * @param workflowId
     * @param nodeId
     * @param sourceType
     * @param tenantKey
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupIsFreeByNodeIdSourceType(@Param(value = "workflowId") long workflowId,
                                                                       @Param(value = "nodeId") long nodeId,
                                                                       @Param(value = "sourceType") int sourceType,
                                                                       @Param(value = "tenantKey") String tenantKey);

    /**
     * 批量保存
     * @param operatorGroupEntityList
     * @return
     */
    boolean batchSaveOperatorGroupIsFree(@Param(value = "operatorGroupEntityList") List<OperatorGroupEntity> operatorGroupEntityList);

    /**
     * @Description 根据 待提交分组id查询待提交分组
     * @param groupId
     * @param tenantKey
     * @return OperatorGroupEntity
     */
    OperatorGroupEntity getOperatorGroupIsFreeByGroupId(@Param(value = "groupId") long groupId,
                                                        @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 修改待提交分组名称
     * @param groupId
     * @param groupName
     * @param updateTime
     * @param tenantKey
     * @return boolean
     */
    boolean updateOperatorGroupName(@Param(value = "groupId") long groupId,
                                    @Param(value = "groupName") String groupName,
                                    @Param(value = "updateTime") LocalDateTime updateTime,
                                    @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 根据节点id获取固定分组和自由流转分组
     * @param requestId
     * @param workflowId
     * @param nodeIds
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     */
    List<OperatorGroupEntity> getFixAndFreeAllOperatorGroupName(@Param(value = "requestId") long requestId,
                                                                @Param(value = "workflowId") long workflowId,
                                                                @Param(value = "nodeIds") List<Long> nodeIds,
                                                                @Param(value = "tenantKey") String tenantKey);

    /**
     * 删除分组和分组信息和操作者以及待提交分组数据
     * @param requestId 请求id
     * @param localDateTime 时间
     * @param tenantKey 租户key
     * @return boolean
     */
    boolean deleteOperatorGroupNoDataSrc(@Param("requestId") long requestId,
                                         @Param("updateTime") LocalDateTime localDateTime,
                                         @Param("tenantKey") String tenantKey);

    /**
     * 根据 requestId 查询
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<Long> getOperatorGroupIsFreeByRequestId(@Param("requestId") long requestId,
                                                 @Param("tenantKey") String tenantKey);

    /**
     * 根据多个分组id查询分组
     * @param groupIdList
     * @param tenantKey
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupByIds(@Param("groupIdList") List<Long> groupIdList,
                                                    @Param("tenantKey") String tenantKey);








}
