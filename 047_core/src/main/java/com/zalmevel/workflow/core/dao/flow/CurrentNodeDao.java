/*
 * Declares MyBatis statements over current-node rows of workflow requests. It inserts single rows
 * or batches, reads nodes or node ids by request, request list or node list, and changes delete
 * type or create/ET node ids. Every read and update binds a tenant key. Map-returning reads expose
 * column names or aliases as keys.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CurrentNodeDao {
    /**
     * This inserts a single row. batchInsert handles lists.
     */
    int insert(CurrentNodeEntity currentNode);

    /**
     * @Description 批量插入
     * @param currentNodes: 批量插入数据
     * @return int:受影响行数
     */
    int batchInsert(List<CurrentNodeEntity> currentNodes);

    /**
     * Returns an empty list, never null, when the request has no rows.
     */
    List<CurrentNodeEntity> findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    /**
     * The node ids are bound as nodeIdList. findNodeByRequestIdAndNodeId binds its list as
     * nodeIds, so the two statements cannot share SQL fragments that name the list.
     */
    List<CurrentNodeEntity> findByRequestIdAndNodeId(@Param("requestId") long requestId, @Param("nodeIdList") List<Long> nodeIdList, @Param("tenantKey") String tenantKey);

    /**
     * This is a single-row result. MyBatis returns null for no match and throws
     * TooManyResultsException if more than one row comes back.
     */
    CurrentNodeEntity findLastByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<Long> findNodeIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * Each map is one row, keyed by column names or aliases from the statement.
     */
    List<Map<String, Object>> findNodeIdByRequestIdBatch(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    /**
     * 查询请求节点信息(包括已删除)
     * @param requestIdList
     * @param tenantKey
     * @return
     */
    List<Map<String, Object>> findNodeIdByRequestIdBatchIncludeDelete(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    /**
     * 操作当前节点表的delete_type
     * @param requestId requestId
     * @param newDeleteType 新delete_type
     * @param updateTime 更新时间
     * @param tenantKey tenantKey
     * @param oldDeleteType 旧delete_type
     * @return 受影响行数
     */
    int updateDelTypeByRequestId(@Param("requestId")long requestId, @Param("updateTime") LocalDateTime updateTime,
        @Param("deleteType")int newDeleteType, @Param("tenantKey")String tenantKey,
        @Param("preDeleteType")int oldDeleteType);

    /**
     * The time argument is bound as now, while deleteByNodeId binds it as updateTime.
     */
    int deleteByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey,@Param("now")LocalDateTime now);

    /**
     * 根据requestid 和 node_id 逻辑删除
     *
     * @param requestId
     * @param nodeIds
     * @param tenantKey
     * @return int
     */
    int deleteByNodeId(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey,@Param("updateTime")LocalDateTime updateTime);

    /**
     * @Description 逻辑删除node_id 为字符串
     * @param requestId:
     * @param nodeIds: nodeIds
     * @param tenantKey:
     * @param now:
     * @return int
     */
    int deleteByNodeIds(@Param("requestId") long requestId, @Param("nodeIds") List<String> nodeIds, @Param("tenantKey") String tenantKey,@Param("now")LocalDateTime now);

    /**
     * Both node ids are primitive longs and are written as given.
     */
    int updateEtCreateNodeId(@Param("requestId")long requestId, @Param("createNodeId")long createNodeId,
                             @Param("etNodeId")long etNodeId, @Param("tenantKey")String tenantKey,@Param("now")LocalDateTime now);

    /**
     * 批量查询，排除已删除的
     *
     * @param requestIds
     * @param tenantKey
     */
    List<Map> findBatchNodeIdByRequestId(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * The Java argument oldNodeIds is bound as ids. deleteType is a primitive int.
     */
    int updateDeleteTypeById(@Param("ids") List<Long> oldNodeIds,@Param("tenantKey") String tenantKey,@Param("deleteType") int deleteType,@Param("now") LocalDateTime now);

    /**
     * This returns entities, unlike the map-returning batch reads above.
     */
    List<CurrentNodeEntity> findNodeByRequestIdAndNodeId(@Param("requestId") long requestId,
        @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);
}
