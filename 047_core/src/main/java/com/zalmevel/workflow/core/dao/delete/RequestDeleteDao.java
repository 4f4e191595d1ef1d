/*
 * Declares MyBatis statements that set delete-type values on workflow request data for one tenant.
 * findRequestIds turns workflow ids into request ids, and the per-table updates take those request
 * ids. The operate-table update and the request-base methods take workflow ids directly. Every
 * per-table update binds the same five names: an id list, deleteType, updateTime, tenantKey and
 * needUpdateDeleteTypes.
 */
package com.zalmevel.workflow.core.dao.delete;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 工作流请求彻底删除-持久层
 */
@Mapper
public interface RequestDeleteDao {
    List<Long> findRequestIds(@Param("workflowIds") List<Long> workflowIds,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes, @Param("tenantKey") String tenantKey);

    /**
     * This update is keyed by workflow ids rather than request ids, so it does not need the output
     * of findRequestIds. If it is mapped as an update, the int is the number of rows changed.
     */
    int updateOperateDeleteTypeByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * This is the first of eight request-id updates with identical signatures. Each binds
     * requestIds, deleteType, updateTime, tenantKey and needUpdateDeleteTypes. They differ only in
     * the statement each name maps to.
     */
    int updateCurrentNodeDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * deleteType is a primitive int, so it can never be null. It is bound exactly as the caller
     * passes it, and this method does no range check on it.
     */
    int updateFlowInfoDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * updateTime comes from the caller rather than the database. If one pass over all these tables
     * uses a single LocalDateTime, every table can carry the same timestamp.
     */
    int updateForkInfoDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * The int result counts rows only for the table behind this one statement. Callers wanting a
     * total across tables must add the results of the separate calls themselves.
     */
    int updateOperateConsulDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * The requestIds list is bound whole under one name. How an empty or very long list is handled
     * depends entirely on the mapped SQL.
     */
    int updateOperateElDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * tenantKey is a plain String bound under the same name in every method here. The tenant scope
     * is therefore whatever the statement does with that value.
     */
    int updateOperateLogDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * This update has the same bindings as its siblings. Passing a different needUpdateDeleteTypes
     * list here than to the other tables is possible, because each call takes its own list.
     */
    int updateRelatedResDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * The int return follows MyBatis row-count rules only when the statement is mapped as an
     * update.
     */
    int updateReqBaseDtDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * This is the last request-id update. Like the seven before it, it takes no operator id,
     * unlike updateRequestBaseDeleteTypeByWorkflowIds, which binds one.
     */
    int updateRequestLogDeleteTypeByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("deleteType") int deleteType,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * @Description 后续请直接使用细分之后的删除方法updateRequestBaseDeleteTypeByWorkflowIds
     * @param workflowIds
     * @param tenantKey
     * @param needUpdateDeletes
     **/
    @Deprecated
    int deleteListData(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey,
        @Param("needUpdateDeleteTypes") List<Integer> needUpdateDeletes);

    /**
     * @Description 更新流程的删除标记
     * @param workflowIds
     * @param deleteType 删除标记
     * @param operatorId 操作者
     * @param updateTime 操作时间
     * @param tenantKey
     **/
    int updateRequestBaseDeleteTypeByWorkflowIds(@Param("workflowIds") List<Long> workflowIds,
        @Param("deleteType") int deleteType, @Param("operatorId") long operatorId,
        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * @Description 将流程的删除标记恢复为0
     * @param workflowIds
     * @param operatorId 操作者
     * @param updateTime 操作时间
     * @param tenantKey
     **/
    int recoveryRequestBaseDeleteTypeByWorkflowIds(@Param("workflowIds") List<Long> workflowIds,
        @Param("operatorId") long operatorId, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);
}
