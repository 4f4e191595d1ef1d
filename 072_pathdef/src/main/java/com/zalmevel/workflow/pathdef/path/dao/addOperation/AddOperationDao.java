package com.zalmevel.workflow.pathdef.path.dao.addOperation;

import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Every lookup and delete here is scoped by tenantKey. The delete methods also pass an updateTime
 * along with the id, the workflowId or the list of workflowIds. getSameNameCount takes a boxed id,
 * while the workflowId it takes is primitive, so a caller must always supply a workflowId.
 * getEtConditionKey additionally takes a schema name and returns a boxed Long.
 */
@Mapper
public interface AddOperationDao {

    /**
     * 增加操作主信息
     * @param wfpAddOperationEntity 实体信息
     * @return int
     */
    int insertAddOperation(WfpAddOperationEntity wfpAddOperationEntity);

    /**
     * 更新API规则执行顺序
     * @param wfpAddOperations 实体信息
     * @return int
     */
    int updateAddOperationOrder(List<WfpAddOperationEntity> wfpAddOperations);

    /**
     * 更新API规则
     * @param wfpAddOperationEntity 实体信息
     * @return int
     */
    int updateAddOperation(WfpAddOperationEntity wfpAddOperationEntity);


    /**
     * 更新conditionKey
     * @param wfpAddOperationEntity 实体信息
     * @return int
     */
    int updateAddOperationConditionKey(WfpAddOperationEntity wfpAddOperationEntity);

  
    List<WfpAddOperationEntity> getAddOperationForRest( WfpAddOperationEntity wfpAddOperationEntity );
    /**
     * 获取新增操作明细信息
     * @param workflowId 流程id
     * @param id id
     * @param triggerMode 触发方式
     * @param tenantKey 多租户
     * @return List<WfpAddOperationEntity>
     */
    List<WfpAddOperationEntity> getAddOperation(
            @Param("workflowId") Long workflowId,
            @Param("id") Long id,
            @Param("triggerMode") Integer triggerMode,
            @Param("tenantKey") String tenantKey);


    /**
     * 通过conditionKey获取新增操作明细信息
     * @param conditionKey conditionKey
     * @param tenantKey 多租户
     * @return WfpAddOperationEntity
     */
    WfpAddOperationEntity getAddOperationIdByConditionKey(
            @Param("conditionKey") long conditionKey,
            @Param("tenantKey") String tenantKey);

    /**
     * 删除新增操作主要信息
     * @param id id
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperation(
            @Param("id") long id,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);


    /**
     * 删除新增操作主要信息
     * @param workflowIds workflowIds
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperationByWfIds(
            @Param("workflowIds") List<Long> workflowIds,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);

    /**
     * 通过workflowId删除新增操作主要信息
     * @param workflowId 流程id
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperationByWorkflowId(
            @Param("workflowId") long workflowId,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);

    /**
     * 判断相同规则名称个数
     * @param addOperationName 规则名称
     * @param id id
     * @param workflowId 流程id
     * @param tenantKey 多租户
     * @return int
     */
    int getSameNameCount(
            @Param("addOperationName") String addOperationName,
            @Param("id") Long id,
            @Param("workflowId") long workflowId,
            @Param("tenantKey") String tenantKey);


    /**
     * 获取conditionKey
     * @param entityId entityId
     * @param tenantKey 多租户
     * @param schema schema
     * @return Long
     */
    Long getEtConditionKey(
            @Param("entityId") Long entityId,
            @Param("tenantKey") String tenantKey,
            @Param("schema") String schema);

}
