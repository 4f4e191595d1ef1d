/*
 * Holds the request options shared by forecast calls: whether non-working time is left out and
 * which periods the history is drawn from; WfrForecastParamDto extends it.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "预测接口请求参数基础对象")
public class WfrForecastParamBasicDto implements Serializable {

    @ApiModelProperty("是否排除非工作时间")
    private Boolean excludeNonWorkTime;

    /**
     * Year, quarter and month values are told apart by digit count, four, five or six digits;
     * leaving the list unset means the full range.
     */
    @ApiModelProperty("日期范围，支持年 yyyy、季 yyyy[1|2|3|4]、月 yyyyMM；不指定则为全量")
    private List<Integer> timeScopes;

    public Boolean getExcludeNonWorkTime() {
        return excludeNonWorkTime;
    }

    public void setExcludeNonWorkTime(Boolean excludeNonWorkTime) {
        this.excludeNonWorkTime = excludeNonWorkTime;
    }

    public List<Integer> getTimeScopes() {
        return timeScopes;
    }

    public void setTimeScopes(List<Integer> timeScopes) {
        this.timeScopes = timeScopes;
    }
}
