/*
 * MyBatis mapper over OperatorMatrixEntity rows: lookups by matrix id, group detail id, node id
 * and group id, one save and one update, and deletes by group id, group detail id or request id.
 * MyBatis builds the implementation from this interface and runs, for each method, the mapped
 * statement whose id is the method name, binding each @Param name as a placeholder there. Most
 * methods match OperatorMatrixDao by name, but none here takes a list, and every delete here
 * receives no updateTime.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 操作者矩阵数据表
 * @PackcgeName: com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao
 **/
@Mapper
public interface OperatorMatrixIsFreeDao {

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
     * 根据groupId删除矩阵
     * @param groupId 分组id
     * @return boolean
     */
    boolean deleteMatrix(@Param(value = "groupId") long groupId,
                         @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据分组详情id删除操作者矩阵
     * @param groupDetailId 分组详情id
     * @return boolean
     */
    boolean deleteMatrixByGroupDetailId(@Param(value = "groupDetailId") long groupDetailId,
                                        @Param(value = "tenantKey") String tenantKey);

    /**
     * Deletes by requestId with only tenantKey beside it. For an update or delete statement,
     * MyBatis turns the affected row count into this boolean: true only when at least one row
     * changed, false when none matched.
     */
    boolean deleteMatrixByRequestId(@Param(value = "requestId") long requestId,
                                        @Param(value = "tenantKey") String tenantKey);


    /**
     * Takes the same two arguments as deleteMatrixByRequestId and differs from it only in its
     * mapped statement. Unlike OperatorMatrixRuleIsFreeDao.deleteMarixRuleByRequestIdNoDataSrc, it
     * is given no updateTime.
     */
    boolean deleteMatrixByRequestIdNoDataSrc(@Param(value = "requestId") long requestId,
                                         @Param(value = "tenantKey") String tenantKey);


    /**
     * Takes one groupId, bound under that singular name, and returns whole entities, whereas
     * getMatrixByGroupId with the same arguments returns only matrix ids.
     */
    List<OperatorMatrixEntity> getMatrixByGroupIdList(@Param(value = "groupId") long groupId,
                                          @Param(value = "tenantKey") String tenantKey);



}
