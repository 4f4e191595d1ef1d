/*
 * Implements the form widget data service by wrapping each call in a command object and running it
 * through the inherited command executor, passing along the inherited current user. The class
 * keeps no state of its own, so each method is a single command execution, and the opinion lookup
 * adds a small result map on top of it.
 */
package com.zalmevel.workflow.core.services.impl.widgetdata;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.widgetdata.SaveFormWidgetDataForBatchCmd;
import com.zalmevel.workflow.core.cmd.widgetdata.SaveOrUpdateFormWidgetDataCmd;
import com.zalmevel.workflow.core.cmd.widgetdata.SelectByRequestIdAndFieldIdCmd;
import com.zalmevel.workflow.core.cmd.widgetdata.SelectFormWidgetDataByRequestIdCmd;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.services.widgetdata.WfcFormWidgetDataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfcFormWidgetDataServiceImpl extends WeaService implements WfcFormWidgetDataService {

    private final Logger  logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public int saveOrUpdateFormWidgetData(WfcFormWidgetDataEntity formWidgetDataEntity){
        // The executor's result is cast to int to match the interface's row-count style return.
        return (int) commandExecutor.execute(new SaveOrUpdateFormWidgetDataCmd(formWidgetDataEntity, user));
    }

    @Override
    public int saveFormWidgetDataForBatch(List<WfcFormWidgetDataEntity> formWidgetDataEntityList) {
        return (int) commandExecutor.execute(new SaveFormWidgetDataForBatchCmd(formWidgetDataEntityList, user));
    }

    @Override
    public WfcFormWidgetDataEntity selectByRequestIdAndWidgetId(long requestId,long widgetId){
        return commandExecutor.execute(new SelectByRequestIdAndFieldIdCmd(requestId, widgetId, user));
    }
    @Override
    public Map<String, Object> getOpinionIdByRequestAndWidgetId(long requestId, long widgetId) {
        // Reuses the same command as selectByRequestIdAndWidgetId, with the widget id passed in
        // the second position.
        WfcFormWidgetDataEntity entity = commandExecutor.execute(new SelectByRequestIdAndFieldIdCmd(requestId, widgetId, user));
        Map<String, Object> result = new HashMap<>();
        // A missing row yields 0 rather than null, so with no stored data the map is {"opinionId":
        // 0}. Otherwise the widget's stored value is returned as is.
        result.put("opinionId", entity == null ? 0 : entity.getWidgetValue());
        return result;
    }

    @Override
    public List<WfcFormWidgetDataEntity> selectFormWidgetDataByRequestId(long requestId) {
        return commandExecutor.execute(new SelectFormWidgetDataByRequestIdCmd(requestId, user));
    }
}
