package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 待提交矩阵规则数据表
 * @PackcgeName: com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao
 **/
@Mapper
public interface OperatorMatrixRuleIsFreeDao {

    /**
     * 根据单个矩阵id查询规则
     *
     * @param optMatrixId 矩阵id
     * @return list
     */
    List<OperatorMatrixRuleEntity> getMatrixRuleByMatrixId(@Param(value = "optMatrixId") long optMatrixId,
                                                           @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据nodeId查询规则
     *
     * @param nodeId 节点id
     * @return list
     */
    List<OperatorMatrixRuleEntity> getMatrixRuleByNodeId(@Param(value = "nodeId") long nodeId,
                                                         @Param(value = "tenantKey") String tenantKey);

    /**
     * 保存规则
     *
     * @param operatorMatrixRuleEntitys 规则列表实体
     * @return long
     */
    long saveBatchMarixRule(List<OperatorMatrixRuleEntity> operatorMatrixRuleEntitys);

    /**
     * 根据矩阵id删除当前矩阵规则
     *
     * @param optMatrixId 矩阵id
     * @return boolean
     */
    boolean deleteMarixRule(@Param(value = "optMatrixId") long optMatrixId,
                            @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据requestId删除当前矩阵规则
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    boolean deleteMarixRuleByRequestId(@Param(value = "requestId") long requestId,
                                       @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据requestId删除当前矩阵规则
     *
     * @param requestId
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean deleteMarixRuleByRequestIdNoDataSrc(@Param(value = "requestId") long requestId,
                                                @Param(value = "updateTime") LocalDateTime updateTime,
                                       @Param(value = "tenantKey") String tenantKey);





}
