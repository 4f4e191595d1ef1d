/*
 * Holds the result of a workflow statistics query: one WeaTable with the table data and a map of
 * StatisticsData keyed by string. Neither field has a default, so each stays null until its setter
 * runs. Getters hand back the stored objects themselves rather than copies.
 */
package com.zalmevel.workflow.common.entity.report.appformstat;

import com.zalmevel.common.component.table.WeaTable;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * @DESCRIPTION: 审批流统计数据实体
 */
@ApiModel(description = "审批流统计数据实体")
public class AppFormStatReportData implements Serializable {

    @ApiModelProperty("封装的审批流统计表格数据")
    private WeaTable AppFormStatReportDataTable;


    @ApiModelProperty("封装的审批流统计 统计数据")
    private Map<String, StatisticsData> statisticsDatas;


    public WeaTable getAppFormStatReportDataTable() {
        return AppFormStatReportDataTable;
    }

    public void setAppFormStatReportDataTable(WeaTable appFormStatReportDataTable) {
        AppFormStatReportDataTable = appFormStatReportDataTable;
    }

    public Map<String, StatisticsData> getStatisticsDatas() {
        return statisticsDatas;
    }

    public void setStatisticsDatas(Map<String, StatisticsData> statisticsDatas) {
        this.statisticsDatas = statisticsDatas;
    }
}
