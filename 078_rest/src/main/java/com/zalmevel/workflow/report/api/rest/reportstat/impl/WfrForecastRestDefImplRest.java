/*
 * Implements flow-time forecasting in downgrade form: it logs entry and returns a result built
 * through fail instead of a prediction.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.workflow.common.dto.report.effreport.forecast.WfrForecastResult;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrForecastRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfrForecastRestDefImplRest implements WfrForecastRest {

    private static final Logger logger = LoggerFactory.getLogger(WfrForecastRestDefImplRest.class);

    @Override
    public WfrForecastResult forecastFlowTimeV1(WfrForecastParamDto wfrForecastParamDto, WeaUser weaUser) {
        logger.info("WfrForecastRestDefImplRest.forecastFlowTimeV1 ==>> 进入数据预测 RPC 降级类..........");
        // Unlike the null returns in the other classes here, this gives callers a non-null object
        // carrying a fixed message, whatever parameters or user are passed.
        return new WfrForecastResult().fail("report forecast downgrade");
    }
}
