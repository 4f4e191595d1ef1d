/*
 * Holds hex colour strings for forecast flow charts: forecast nodes use one colour for fill and
 * stroke, while NOT_FOUNT nodes get a white fill with a grey outline.
 */
package com.zalmevel.workflow.common.constant.forecast;

/**
 * 预测流程图常量类
 *
 */
public class ForecastConstant {

    public static final String FORECAST_NODE_FILL_COLOR = "#8CDDD7";

    public static final String FORECAST_NODE_STROKE_COLOR = "#8CDDD7";

    public static final String FORECAST_LINK_COLOR = "#1BD1C5";

    public static final String NOT_FOUNT_NODE_FILL_COLOR = "#FFFFFF";

    public static final String NOT_FOUNT_NODE_STROKE_COLOR = "#C8C8C8";

}
