/*
 * MyBatis mapper for operator create settings and for the queries that list creatable workflows.
 * The list queries take a raw params map, so the keys the caller puts in must match what each
 * statement reads, and nothing checks them at compile time. The setting methods address
 * OperatorCreateEntity rows by id, group, group detail, workflow and node, data source or tenant.
 * The two update methods move from a source id to a target id.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCreateWorkflowDto;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorCreateEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperatorCreateDao {

    /**
     * 创建流程列表
     * 
     * @param params
     * @return
     */
    List<WfpBaseInfoEntity> getCreateWorkflowList(Map<String, Object> params);

    /**
     * 获取创建流程id的列表
     *
     * @param params
     * @return
     */
    List<WfpCreateWorkflowDto> getCreateWorkflowIdList(Map<String, Object> params);

    /**
     * Takes the same params map and returns the same DTO type as getCreateWorkflowIdList; which
     * rows come back is decided by its own statement.
     */
    List<WfpCreateWorkflowDto> getCreateWorkflowIdList1(Map<String, Object> params);

    /**
     * Same params map and DTO as getNotBelongCreateWorkflowIdList and getNotBelongNoPermission.
     */
    List<WfpCreateWorkflowDto> getNotBelongHasPermission(Map<String, Object> params);

    List<WfpCreateWorkflowDto> getNotBelongNoPermission(Map<String, Object> params);

    /**
     * 获取创建流程id的列表（没有指定的范围）
     *
     * @param params
     * @return
     */
    List<WfpCreateWorkflowDto> getNotBelongCreateWorkflowIdList(Map<String, Object> params);

    /**
     * Reads the create settings of one group detail. The update and single save below take the
     * entity whole and read its fields by plain name.
     */
    List<OperatorCreateEntity> getOperatorCreateByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    boolean updateOperatorCreateById(OperatorCreateEntity operatorCreateEntity);

    boolean saveOperatorCreate(OperatorCreateEntity operatorCreateEntity);

    /**
     * Batch insert bound as operatorCreateEntityList; true when at least one row is written.
     */
    boolean saveBatchOperatorCreate(@Param("operatorCreateEntityList") List<OperatorCreateEntity> operatorCreateEntityList);

    boolean deleteOperatorCreate(@Param("id") long id, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByGroupDetailId(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * Narrower than deleteOperatorCreateByGroupDetailId: only rows of the given type within that
     * group detail match.
     */
    boolean deleteOperatorCreateByGroupDetailIdAndType(@Param("groupDetailId") long groupDetailId, @Param("type") int type, @Param("tenantKey") String tenantKey);

    /**
     * Takes a source id, target id and type per tenant with no group detail.
     * updateBatchOperatorCreate also limits the change to the listed groupDetailIds.
     */
    boolean updateOperatorCreateByObjectId(@Param("sourceId") long sourceId, @Param("targetId") long targetId, @Param("type") int type, @Param("tenantKey") String tenantKey);

    List<OperatorCreateEntity> getOperatorCreateByObjectId(@Param("groupDetailId") long groupDetailId, @Param("sourceId") long sourceId, @Param("type") int type,
            @Param("tenantKey") String tenantKey);

    /**
     * dataSrc joins workflowId and nodeId in the key, and the delete below takes the same four
     * values.
     */
    List<OperatorCreateEntity> getOperatorCreateEntityByWfIdAndNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("dataSrc") int dataSrc,
            @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByWfIdAndNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("dataSrc") int dataSrc, @Param("tenantKey") String tenantKey);

    List<OperatorCreateEntity> getOperatorCreateEntityByTenantKey(@Param("dataSrc") int dataSrc, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByTenantKey(@Param("dataSrc") int dataSrc, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorCreateByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Takes dataSrc alone, without the tenantKey the other data-source deletes take, so the
     * statement receives no tenant to filter by.
     */
    boolean deleteOperatorCreateByDataSrc(@Param("dataSrc") int dataSrc);

    /**
     * Binds its id list as ids alongside a sourceId, within the tenant.
     */
    boolean deleteBatchOperatorCreateByGroupDetailIdAndContent(@Param("ids") List<Long> ids, @Param("sourceId") long sourceId, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新
     */
    boolean updateBatchOperatorCreate(@Param("groupDetailIds") List<Long> groupDetailIds, @Param("sourceId") long sourceId, @Param("sourceType") int sourceType, @Param("targetId") long targetId,
            @Param("tenantKey") String tenantKey);
}
