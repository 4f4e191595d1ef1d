/*
 * MyBatis mapper for widget-to-form relation records, read by form id or by one or many widget
 * ids, written one entity at a time, and deleted in bulk by widget ids with an updateTime.
 */
package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateFormEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpWidgetRelateFormDao
 */
@Mapper
public interface WfpWidgetRelateFormDao {

    List<WfpWidgetRelateFormEntity> getByFormId(@Param("formId") long formId, @Param("tenantKey") String tenantKey);

    /**
     * A single widget id returns one entity: null when none matches, and an exception if more than
     * one relation row matches.
     */
    WfpWidgetRelateFormEntity getByWidgetId(@Param("widgetId") long widgetId, @Param("tenantKey") String tenantKey);

    List<WfpWidgetRelateFormEntity> getByWidgetIds(@Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey);

    void insert(WfpWidgetRelateFormEntity wfpWidgetRelateFormEntity);

    void update(WfpWidgetRelateFormEntity wfpWidgetRelateFormEntity);

    void deleteByWidgetIds(@Param("widgetIds") List<Long> widgetIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

}
