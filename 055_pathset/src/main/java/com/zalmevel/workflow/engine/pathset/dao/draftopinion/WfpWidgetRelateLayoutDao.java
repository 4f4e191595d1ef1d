/*
 * MyBatis mapper for widget-to-layout relation records, looked up by layout, by workflow, or by
 * either together with one or many widget ids. The single-widget lookups return one entity and the
 * others return lists. Inserts add one record, and deletes target a workflow, a layout or both,
 * each with an updateTime.
 */
package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpWidgetRelateLayoutDao
 */
@Mapper
public interface WfpWidgetRelateLayoutDao {


    List<WfpWidgetRelateLayoutEntity> getByLayoutId(@Param("layoutId") long layoutId, @Param("tenantKey") String tenantKey);
    List<WfpWidgetRelateLayoutEntity> getByWfidAndLayoutId(@Param("workflowId") long workflowId,@Param("layoutId") long layoutId, @Param("tenantKey") String tenantKey);

    List<WfpWidgetRelateLayoutEntity> getByLayoutAndWidgetId(@Param("layoutId") long layoutId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey);

    List<WfpWidgetRelateLayoutEntity> getByWorkflowId(@Param("workflowId") long wfId, @Param("tenantKey") String tenantKey);

    /**
     * Overloads the list-returning method of the same name; MyBatis keys statements by interface
     * and method name, so both overloads resolve to one mapped statement, which sees either a
     * widgetIds or a widgetId parameter.
     */
    WfpWidgetRelateLayoutEntity getByLayoutAndWidgetId(@Param("layoutId") long layoutId, @Param("widgetId") long widgetId, @Param("tenantKey") String tenantKey);

    List<WfpWidgetRelateLayoutEntity> getByWfIdAndWidgetIds(@Param("workflowId") long workflowId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey);

    WfpWidgetRelateLayoutEntity getByWfIdAndWidgetId(@Param("workflowId") long workflowId, @Param("widgetId") long widgetId, @Param("tenantKey") String tenantKey);

    void insert(WfpWidgetRelateLayoutEntity wfpWidgetRelateLayoutEntity);

    void deleteByWfIdAndWidgetIds(@Param("workflowId") long workflowId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    void deleteByLayoutIdAndWidgetIds(@Param("layoutId") long layoutId, @Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    void deleteByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * The only method here with boxed Long ids, so null layout or workflow ids can reach the
     * statement instead of failing at the call site.
     */
    void deleteByLayoutIdAndWfId(@Param("layoutId") Long layoutId, @Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

}
