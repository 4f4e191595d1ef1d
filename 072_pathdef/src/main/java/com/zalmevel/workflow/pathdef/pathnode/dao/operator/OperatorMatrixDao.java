package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>已存操作者矩阵表</p>
 */
@Mapper
public interface OperatorMatrixDao {

    /**
     * 根据主键查询矩阵
     * @param matrixId 主键
     * @return 矩阵实体
     */
    OperatorMatrixEntity getMatrixById(@Param(value = "matrixId") long matrixId,
                                       @Param(value = "tenantKey") String tenantKey);

    /**
     * 保存矩阵
     * @param operatorMatrixEntity
     * @return
     */
    boolean saveMatrix(OperatorMatrixEntity operatorMatrixEntity);

    /**
     * @Description 一次性修改矩阵
     * @param operatorMatrixEntity
     * @return boolean
     */
    boolean updateMatrix(OperatorMatrixEntity operatorMatrixEntity);

    /**
     * 根据分组详情id查询矩阵
     * @param groupDetailId 分组详情id
     * @return 矩阵实体
     */
    OperatorMatrixEntity getMatrixByGroupDetailId(@Param(value = "groupDetailId") long groupDetailId,
                                                  @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据节点查询矩阵
     * @param nodeId 节点id
     * @return 矩阵list
     */
    List<OperatorMatrixEntity> getMatrixByNodeId(@Param(value = "nodeId") long nodeId,
                                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据流程分组id获取矩阵id
     * @param groupId 分组id
     * @return 矩阵id列表
     */
    List<Long> getMatrixByGroupId(@Param(value = "groupId") long groupId,
                                  @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据流程分组ids获取矩阵id
     * @param groupIds 分组id
     * @return 矩阵id列表
     */
    List<Long> getMatrixByGroupIds(@Param(value = "groupIds") List<Long> groupIds,
                                   @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据groupId删除矩阵
     * @param groupId 分组id
     * @return boolean
     */
    boolean deleteMatrix(@Param(value = "groupId") long groupId,
                         @Param(value = "updateTime") LocalDateTime updateTime,
                         @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据groupIds删除矩阵
     * @param groupIds 分组ids
     * @return boolean
     */
    boolean deleteMatrixByGroupIds(@Param(value = "groupIds") List<Long> groupIds,
                                   @Param(value = "updateTime") LocalDateTime updateTime,
                                   @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据分组详情id删除操作者矩阵
     * @param groupDetailId 分组详情id
     * @return boolean
     */
    boolean deleteMatrixByGroupDetailId(@Param(value = "groupDetailId") long groupDetailId,
                                        @Param(value = "updateTime") LocalDateTime updateTime,
                                        @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据分组详情ids删除操作者矩阵
     * @param groupDetailIds 分组详情ids
     * @return boolean
     */
    boolean deleteMatrixByGroupDetailIds(@Param(value = "groupDetailIds") List<Long> groupDetailIds,
                                         @Param(value = "updateTime") LocalDateTime updateTime,
                                         @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据nodeId删除矩阵
     * @param nodeId 节点id
     * @return boolean
     */
    boolean deleteMatrixByNodeId(@Param(value = "nodeId") long nodeId,
                                 @Param(value = "updateTime") LocalDateTime updateTime,
                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据groupId查询矩阵
     * @param groupId
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity>
     */
    List<OperatorMatrixEntity> getMatrixByGroupIdAllData(@Param(value = "groupId") long groupId,
                                                         @Param(value = "tenantKey") String tenantKey);

    /**
     * 保存批量操作者矩阵
     * @param operatorMatrixEntityList
     * @return boolean
     */
    boolean saveBatchMatrix(@Param(value = "operatorMatrixEntityList") List<OperatorMatrixEntity> operatorMatrixEntityList);


    /**
     * 根据detailIds查询所有的矩阵
     * @param groupDetailIds
     * @return
     */
    List<OperatorMatrixEntity> getMatrixByGroupDetailIds(@Param(value = "groupDetailIds") List<Long> groupDetailIds,
                                                         @Param(value = "tenantKey") String tenantKey);






    /** Group detail ids of the given matrix settings. */
    List<Long> getGroupDetailIdByMatrixIds(@Param("matrixIds") List<Long> matrixIds, @Param("tenantKey") String tenantKey);
}
