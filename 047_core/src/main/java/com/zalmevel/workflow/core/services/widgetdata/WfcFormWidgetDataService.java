/*
 * Contract for custom form widget data. It covers a single save-or-update, a batch insert, a
 * lookup by request and widget id, an opinion id lookup built on that lookup, and a list of all
 * rows for one request.
 */
package com.zalmevel.workflow.core.services.widgetdata;

import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.util.List;
import java.util.Map;

/**
 * @Description : 表单自定义控件数据处理
 **/
public interface WfcFormWidgetDataService {

    /**
     * 新增或更新表单自定义控件数据
     */
    int saveOrUpdateFormWidgetData(WfcFormWidgetDataEntity formWidgetDataEntity);

    /**
     * 新增表单自定义控件数据
     */
    int saveFormWidgetDataForBatch(List<WfcFormWidgetDataEntity> formWidgetDataEntityList);


    /**
     * 查询表单自定义控件数据
     */
    WfcFormWidgetDataEntity selectByRequestIdAndWidgetId(long requestId, long widgetId);

    /**
     * 查询表单默认意见控件的意见ID
     */
    Map<String, Object> getOpinionIdByRequestAndWidgetId(long requestId, long widgetId);

    /**
     * Returns all widget data rows for one request, whereas selectByRequestIdAndWidgetId narrows
     * the result to one widget.
     */
    List<WfcFormWidgetDataEntity> selectFormWidgetDataByRequestId(long requestId);
}
