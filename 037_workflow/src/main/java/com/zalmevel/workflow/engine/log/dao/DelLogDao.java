package com.zalmevel.workflow.engine.log.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 删除日志 (the log of deleted flow items).
 */
@Mapper
public interface DelLogDao {

    /**
     * One page of the log rows that the wrapper's conditions select.
     */
    List<WfpDelLogEntity> getWfpDelLogData(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * Marks the entity's log rows of its tenant deleted; true when a row changed.
     */
    boolean deleteWfpDelLog(WfpDelLogDelEntity wfpDelLogDelEntity);

    /** Marks the delete records of the given workflows (of one log scene) as deleted. */
    int deleteDelLogByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey,
                                  @Param("updateTime") LocalDateTime updateTime, @Param("logScene") int logScene);

    /** The ids among the given workflows that already have a delete record of the log scene. */
    List<Long> selectWfIdsByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey,
                                        @Param("logScene") int logScene);

    /** Inserts the delete records. */
    int batchAddDelLog(@Param("list") List<WfpDelLogEntity> list);

    /** Writes one delete-log row (a deleted node, link ...). */
    int addDelLog(WfpDelLogEntity delLogEntity);

    /** Marks as deleted the delete-log rows of a node (when the node is restored). */
    int deleteDelLogByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /** Names of the deleted nodes logged for a public flow segment. */
    List<String> getDeleteNodeNameBySegmentId(@Param("segmentId") long segmentId, @Param("tenantKey") String tenantKey);

    /** Names of the deleted nodes logged for a workflow. */
    List<String> getDeleteNodeNameByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /** One page of the deleted nodes (restorable) matching the wrapper. */
    List<com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeRecycleEntity> getDeletedNodeList(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> queryWrapper);
}
