package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import java.io.Serializable;

/**
 * Forecast result of one request. No caller reads or writes a member yet.
 */
public class WfrForecastResultRequestDto implements Serializable {
}
