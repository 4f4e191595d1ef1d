/*
 * MyBatis mapper for WfpHistoryRecordEntity rows, read and written per workflow within a tenant or
 * by primary key. batchUpdDelType sets one delete type across many workflow ids in a single call,
 * stamped with the caller's time.
 */
package com.zalmevel.workflow.pathdef.path.dao.historyrecord;

import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface HistoryRecordDao {
    /**
     * 删除
     *
     * @param updateTime
     * @param workflowId
     * @param tenantKey
     * @return
     */
    int deleteByWorkflowId(LocalDateTime updateTime, Long workflowId, String tenantKey);

    int insert(WfpHistoryRecordEntity wfpHistoryRecordEntity);

    int insertSelective(WfpHistoryRecordEntity wfpHistoryRecordEntity);

    /**
     * Unlike the workflow lookups, it takes no tenant key, so callers pass only the id. It returns
     * null when no row matches.
     */
    WfpHistoryRecordEntity selectByPrimaryKey(Long id);

    /**
     * 根据工作流查询
     * @param workflowId
     * @return
     */
    WfpHistoryRecordEntity selectByWorkflowId(Long workflowId, String tenantKey);

    int updateByPrimaryKeySelective(WfpHistoryRecordEntity wfpHistoryRecordEntity);

    /**
     * It has the same single-entity signature as updateByPrimaryKeySelective. The int is the
     * affected row count, 0 when nothing matched.
     */
    int updateMultiByPrimaryKeySelective(WfpHistoryRecordEntity wfpHistoryRecordEntity);


    /**
     * 根据工作流删除
     * @param updateTime
     * @param workflowIds
     * @param delType
     * @param tenantKey
     * @return
     */
    boolean batchUpdDelType(@Param("updateTime") LocalDateTime updateTime,
                            @Param("workflowIds") List<Long> workflowIds, @Param("delType") int delType,
                            @Param("tenantKey") String tenantKey);
}
