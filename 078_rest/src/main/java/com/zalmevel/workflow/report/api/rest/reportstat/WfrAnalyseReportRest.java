/*
 * Declares one RPC check: whether a user may open the details of a given workflow request from
 * within a specific analysis report. The answer is a plain boolean, so a denial carries no reason.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

@Api(value = "流程报表分析相关信息RPC接口")
public interface WfrAnalyseReportRest {

    @ApiOperation(value = "校验当前用户是否有 打开指定报表分析下流程详情的权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "weaUser",value = "用户信息"),
            @ApiImplicitParam(name = "analyseReportId",value = "报表分析ID"),
            @ApiImplicitParam(name = "requestId",value = "流程ID")
    })
    boolean checkAnalyseReportViewRequestPermByUser(WeaUser weaUser, long analyseReportId, long requestId);
}
