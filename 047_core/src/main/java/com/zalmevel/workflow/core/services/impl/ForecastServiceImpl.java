/*
 * Serves forecast data for workflow requests. Each of the three methods wraps its arguments,
 * together with the inherited user, in a command and returns whatever the inherited command
 * executor yields. The methods keep no state of their own and add no checks.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.forecast.ForecastSettingVO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastDetailCmd;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastInfoCmd;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastSettingCmd;
import com.zalmevel.workflow.core.services.ForecastService;

import java.util.Map;

public class ForecastServiceImpl extends WeaService implements ForecastService {

    @Override
    public Map<String, Object> getForecastInfo(long requestId) {
        return commandExecutor.execute(new GetForecastInfoCmd(requestId,user));
    }

    @Override
    public Map<String, Object> getForecastDetail(Map<String, Object> params) {
        return commandExecutor.execute(new GetForecastDetailCmd(params,user));
    }

    @Override
    public ForecastSettingVO getForecastSetting(long requestId, long workflowId) {
        return commandExecutor.execute(new GetForecastSettingCmd(requestId,workflowId,user));
    }
}
