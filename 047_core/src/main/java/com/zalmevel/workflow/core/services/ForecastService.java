/*
 * Declares three forecast lookups: info from a single long value, details from a parameter map,
 * and settings keyed by two long values.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.forecast.ForecastSettingVO;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 流程预算Provider
 */
@Service
public interface ForecastService {
    Map<String, Object> getForecastInfo(long param);

    Map<String, Object> getForecastDetail(Map<String, Object> param);

    ForecastSettingVO getForecastSetting(long param1, long param2);
}
