package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>已存数据表</p>
 */
@Mapper
public interface OperatorGroupDao {

    /**
     * 根据流程id,节点id查询分组
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return 分组列表
     */
    List<OperatorGroupEntity> getOperatorGroupByWorkfflowIdAndNodeId(@Param(value = "workflowId") long workflowId,
                                                                     @Param(value = "nodeId") long nodeId,
                                                                     @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据流程id查询分组
     * @param workflowId 流程id
     * @param deleteType
     * @param tenantKey
     * @return 分组id
     */
    List<Long> getOperatorGroupByWorkflowId(@Param(value = "workflowId") long workflowId,
                                            @Param(value = "deleteType") Long deleteType,
                                            @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据分组id查询分组
     * @param groupId
     * @param tenantKey
     * @return 分组
     */
    OperatorGroupEntity getOperatorGroupById(@Param(value = "groupId") long groupId,
                                             @Param(value = "tenantKey") String tenantKey);


    /**
     * Takes the same arguments as getOperatorGroupById. MyBatis picks the statement by method
     * name, so this name must stay matched to its mapped statement id. As with any single-row
     * MyBatis select, no match gives null and more than one match throws TooManyResultsException,
     * so callers must handle null.
     */
    OperatorGroupEntity getOperatorGroupByIdIncludeDelete(@Param(value = "groupId") long groupId,
                                                          @Param(value = "tenantKey") String tenantKey);


    /**
     * @Description 根据分组id查询分组
     * @param groupIds
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     */
    List<OperatorGroupEntity> getOperatorGroupByIdsIncludeDelete(@Param(value = "groupIds") List<Long> groupIds, @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 保存分组
     * @param operatorGroupEntity
     * @return boolean
     */
    boolean saveOperatorGroup(OperatorGroupEntity operatorGroupEntity);

    /**
     * @Description 修改分组
     * @param operatorGroupEntity
     * @return boolean
     */
    boolean updateOperatorGroup(OperatorGroupEntity operatorGroupEntity);

    /**
     * @Description 修改分组名称
     * @param groupId
     * @param groupName
     * @param tenantKey
     * @return boolean
     */
    boolean updateOperatorGroupName(@Param(value = "groupId") long groupId,
                                    @Param(value = "groupName") String groupName,
                                    @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 单个删除分组
     * @param groupId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteOperatorGroup(@Param(value = "groupId") long groupId,
                                @Param(value = "tenantKey") String tenantKey);


    boolean batchDeleteOperatorGroup(@Param("groupIds") List<Long> groupIds,
                                     @Param("tenantKey") String tenantKey);


    /**
     * @Description 根据节点Id查询分组
     * @param nodeId
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     */
    List<OperatorGroupEntity> getOperatorGroupByNodeId(@Param(value = "nodeId") long nodeId, @Param(value = "tenantKey") String tenantKey);

    /**
     * 获取分组新接口
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @param sourceType 分组sourceType
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupByNodeIdSourceType(@Param(value = "workflowId") long workflowId,
                                                                 @Param(value = "nodeId") long nodeId,
                                                                 @Param(value = "sourceType") int sourceType,
                                                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * @Description 根据节点id和分组sourceType查询分组
     * @param nodeId
     * @param sourceType
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     */
    List<OperatorGroupEntity> getOperatorGroupByNodeIdSourceType1(@Param(value = "nodeId") long nodeId,
                                                                  @Param(value = "sourceType") int sourceType,
                                                                  @Param(value = "tenantKey") String tenantKey);

    /**
     * 单个逻辑删除节点分组
     * @param nodeId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteOperatorGroupByNodeId(@Param(value = "nodeId") long nodeId,
                                        @Param(value = "tenantKey") String tenantKey);

    /**
     *  获取流程节点的提交节点分组
     * @param requestId
     * @param workflowId
     * @param nodeIds
     * @param tenantKey
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupByReqIdAndWfId(@Param("requestId") long requestId,
                                                             @Param("workflowId") long workflowId,
                                                             @Param("nodeIds") List<Long> nodeIds,
                                                             @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据多个节点id获取分组信息
     * @param nodeIdList
     * @return
     */
    List<OperatorGroupEntity> getOperatorGroupByNodeIds(@Param("nodeIdList") List<Long> nodeIdList,
                                                        @Param(value = "tenantKey") String tenantKey);


    /**
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity>
     * @Description 根据来源id和分组的sourceType，获取分组
     * @Param [sourceId, sourceType]
     */
    List<OperatorGroupEntity> getOperatorGroupBySourceId(@Param(value = "sourceId") long sourceId,
                                                         @Param(value = "sourceType") int sourceType,
                                                         @Param(value = "tenantKey") String tenantKey);

    /**
     * Binds its list as groupIdList, while getOperatorGroupByIdsIncludeDelete binds groupIds. Each
     * statement must use its own name, so SQL copied between the two needs the parameter renamed.
     * MyBatis returns an empty list, not null, when no row matches.
     */
    List<OperatorGroupEntity> getOperatorGroupByIds(@Param("groupIdList") List<Long> groupIdList, @Param(value = "tenantKey") String tenantKey);





}
