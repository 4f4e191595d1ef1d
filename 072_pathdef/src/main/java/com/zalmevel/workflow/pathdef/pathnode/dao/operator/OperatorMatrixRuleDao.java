package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>已存矩阵规则表</p>
 */
@Mapper
public interface OperatorMatrixRuleDao {

    /**
     * 根据单个矩阵id查询规则
     * @param optMatrixId 矩阵id
     * @return list
     */
    List<OperatorMatrixRuleEntity> getMatrixRuleByMatrixId(@Param(value = "optMatrixId") long optMatrixId,
                                                           @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据nodeId查询规则
     * @param nodeId 节点id
     * @return list
     */
    List<OperatorMatrixRuleEntity> getMatrixRuleByNodeId(@Param(value = "nodeId") long nodeId,
                                                         @Param(value = "tenantKey") String tenantKey);

    /**
     * 保存规则
     * @param operatorMatrixRuleEntityList 规则列表实体
     * @return long
     */
    long saveBatchMarixRule(@Param(value = "operatorMatrixRuleEntityList") List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList);

    /**
     * 根据矩阵id删除当前矩阵规则
     * @param optMatrixId 矩阵id
     * @return boolean
     */
    boolean deleteMarixRule(@Param(value = "optMatrixId") long optMatrixId,
                            @Param(value = "tenantKey") String tenantKey);


    /**
     * List form of deleteMarixRule, bound as optMatrixIds for the mapped SQL. Every id in the list
     * shares one tenantKey, so rules of different tenants need separate calls. Returns true once
     * any rule row changes, so a partial match still reports true; false means no row was touched.
     */
    boolean deleteMarixRules(@Param(value = "optMatrixIds") List<Long> optMatrixIds,
                             @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据nodeId删除当前矩阵规则
     * @param nodeId 节点id
     * @return boolean
     */
    boolean deleteMarixRuleByNodeId(@Param(value = "nodeId") long nodeId,
                                    @Param(value = "tenantKey") String tenantKey);


    /**
     * @Description 根据多个矩阵id查询规则
     * @param optMatrixIds optMatrixIds
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity>
     */
    List<OperatorMatrixRuleEntity> getMatrixRuleByMatrixIds(@Param(value = "optMatrixIds") List<Long> optMatrixIds,
                                                            @Param(value = "tenantKey") String tenantKey);


    /** Ids of the variables used as matrix target fields in the workflow (or the given public nodes). */
    List<Long> getVariableTargetFieldIdsByWorkflowId(@Param("workflowId") long workflowId, @Param("pubNodeIds") List<String> pubNodeIds, @Param("tenantKey") String tenantKey);

    /** Ids of the matrix settings that use the variable (within the workflow / public nodes when given). */
    List<Long> getMatrixIdsByByVarId(@Param("varId") long varId, @Param("workflowId") Long workflowId, @Param("pubNodeIds") List<Long> pubNodeIds, @Param("tenantKey") String tenantKey);
}
