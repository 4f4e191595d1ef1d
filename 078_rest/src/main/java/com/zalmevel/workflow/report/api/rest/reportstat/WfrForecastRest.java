/*
 * Declares a single RPC operation that forecasts elapsed time for approval workflows, at the level
 * of a whole flow, an approval or a node, as the interface description states. All forecast inputs
 * travel in one parameter DTO, the user is passed separately, and the answer comes back as a
 * WfrForecastResult.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.workflow.common.dto.report.effreport.forecast.WfrForecastResult;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

/**
 * @desc 审批流程 / 审批流-审批-节点 预测服务接口
 */
@Api(value = "审批流程 审批流-审批-节点 耗时预测RPC接口")
public interface WfrForecastRest {

    @ApiOperation(value = "通用预测方法")
    @ApiImplicitParams(
        {
           @ApiImplicitParam(name = "wfrForecastParamDto",value ="预测接口请求参数对象"),
           @ApiImplicitParam(name = "weaUser",value ="用户信息")
        }
    )
    WfrForecastResult forecastFlowTimeV1(WfrForecastParamDto wfrForecastParamDto, WeaUser weaUser);
}
