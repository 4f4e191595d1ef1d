/*
 * MyBatis mapper for draft opinion widget records within workflows, queried by workflow and widget
 * ids, counted, or paged. Deletes take an updateTime argument along with the ids, and the void
 * insert, update and delete methods report no row counts.
 */
package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetPage;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpDraftOpinionWidgetDao
 */
@Mapper
public interface WfpDraftOpinionWidgetDao {

    List<WfpDraftOpinionWidgetEntity> getByWfId(@Param("workflowId") long wfId, @Param("tenantKey") String tenantKey);


    List<WfpDraftOpinionWidgetEntity> getByWfidAndWidgetIds(@Param("workflowId") long wfId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey);

    long getCountByWfId(@Param("workflowId") long wfId, @Param("tenantKey") String tenantKey);

    /**
     * The MyBatis-Plus Page is bound under the name page; when the pagination interceptor is
     * active, its current page and size limit the rows returned.
     */
    List<WfpDraftOpinionWidgetEntity> listByPage(@Param("workflowId") long wfId,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param("page") Page<DraftOpinionWidgetPage> page);

    /**
     * Although it takes a single widget id, the result is a list, so several rows can come back
     * for one workflow and widget, and no match yields an empty list.
     */
    List<WfpDraftOpinionWidgetEntity> getByWfidAndWidgetId(@Param("workflowId") long wfId,
                                                           @Param("widgetId") long id,
                                                           @Param("tenantKey") String tenantKey);

    void insert(WfpDraftOpinionWidgetEntity wfpDraftOpinionWidgetEntity);

    void update(WfpDraftOpinionWidgetEntity wfpDraftOpinionWidgetEntity);

    void deleteByWfIdAndWidgetIds(@Param("workflowId") long wfId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    List<WfpDraftOpinionWidgetEntity> getByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /** The widgets of the given ids in any of the given workflows. */
    List<WfpDraftOpinionWidgetEntity> getByWfIdsAndWidgetIds(@Param("workflowIds") List<Long> workflowIds, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey);

    /**
     * Multi-workflow counterpart of deleteByWfIdAndWidgetIds, taking a list of workflow ids
     * instead of one workflow id plus widget ids.
     */
    void deleteByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

}
