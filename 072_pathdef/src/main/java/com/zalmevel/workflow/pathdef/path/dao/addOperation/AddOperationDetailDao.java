package com.zalmevel.workflow.pathdef.path.dao.addOperation;

import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Detail rows belong to one addOperationId and are inserted as a list in a single call. Most
 * deletes take updateTime and select rows by addOperationId, by a list of workflowIds, or by
 * workflowId with nodeId. realDeleteAddOperateDetail takes an isAll flag instead of a time, so it
 * differs in contract from the other deletes.
 */
@Mapper
public interface AddOperationDetailDao {

    /**
     * 批量插入到原始规则设置表
     * @param wfpAddOperateDetails 设置明细信息
     * @return int
     */
    int insertAddOperateDetail(List<WfpAddOperateDetailEntity> wfpAddOperateDetails);

    /**
     * 根据addOperationId查询原始规则详情表信息
     * @param addOperationId 主信息id
     * @param tenantKey 多租户
     * @return List<WfpAddOperateDetailEntity>
     */
    List<WfpAddOperateDetailEntity> getAddOperateDetail(
            @Param("addOperationId") long addOperationId,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据addOperationId删除原始规则表信息
     * @param addOperationId 主信息id
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperateDetail(
            @Param("addOperationId") long addOperationId,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据workflowIds删除原始规则表信息
     * @param workflowIds Ids
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperateDetailByWfIds(
            @Param("workflowIds") List<Long> workflowIds,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据addOperationId删除原始规则表信息
     * @param addOperationId id
     * @param isAll 是否全部
     * @param tenantKey 多租户
     * @return int
     */
    int realDeleteAddOperateDetail(
            @Param("addOperationId") long addOperationId,
            @Param("isAll") Boolean isAll,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据workflowId和nodeId删除原始规则表信息
     * @param workflowId 工作流ID
     * @param nodeId 节点ID
     * @param updateTime updateTime
     * @param tenantKey 多租户
     * @return int
     */
    int deleteAddOperationDetailByWorkflowId(
            @Param("workflowId") Long workflowId,
            @Param("nodeId") Long nodeId,
            @Param("updateTime") Timestamp updateTime,
            @Param("tenantKey") String tenantKey);

}
