/*
 * Declares the RPC contract for workflow statistics: list data for a statistics report, the
 * advanced-search condition for one workflow, aggregate values of one form field, and a
 * tenant-wide field-permission map. Only signatures and Swagger descriptions are given, so the
 * behaviour comes from whichever class implements the interface. Tenant keys are typed differently
 * across methods: a long in getReportStatListData and a String in getAllFieldPermissionInfo.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.report.appformstat.AppFormStatReportData;
import com.zalmevel.workflow.common.entity.report.appformstat.AppFormStatReportDataParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "获取流程统计数据RPC接口")
public interface WfcReportStatRest {

    @ApiOperation(value = "获取流程统计数据")
    AppFormStatReportData getReportStatListData(AppFormStatReportDataParam dataParam,long tenantKey);

    @ApiOperation(value = "获取流程统计高级搜索")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "workflowId", value = "工作流ID"),
            @ApiImplicitParam(name = "userId", value = "用户ID")
    })
    WeaSearchCondition getAppFormReportDataCondition(long workflowId, long userId);

    /**
     * The description says a missing formId or fieldId returns empty data rather than an error,
     * which is why both are boxed Long and may be null. Its description also says conditionType
     * falls back to "and" when omitted.
     */
    @ApiOperation(value = "根据对应条件 获取指定表单的字段【最大，最小，总数，平均值】 <span color=\"red\">注：若传入的formId,fieldId参数为空，则结果直接返回空数据</span>")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formId",value = "表单ID"),
            @ApiImplicitParam(name = "fieldId",value = "字段ID"),
            @ApiImplicitParam(name = "filterFormDatas",value = "表单条件"),
            @ApiImplicitParam(name = "conditionType",value = "过滤类型，and或or [不传默认and]"),
            @ApiImplicitParam(name = "employee",value = "当前用户")
    })
    Map<String, Object> findFieldCalculateByCondition(Long formId,Long fieldId,List<FilterFormDataParam> filterFormDatas,String conditionType,SimpleEmployee employee);


    @ApiOperation(value = "获取指定租户下所有工作流统计--字段权限设置集合")
    Map<Long,Long> getAllFieldPermissionInfo(String tenantKey,long currentEmployeeId);

}
