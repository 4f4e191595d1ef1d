/*
 * Declares RPC operations for workflow custom reports. It covers two checks on the right to set up
 * reports, a check on opening a request's details from a report, saving or editing a report and
 * its share settings, and fetching a report's share SQL fragment with its base-condition fragment.
 * The save, edit and share-add operations are described as needing no authentication, so they
 * carry no permission check of their own.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.report.customreport.WfrCustomReportShareDTO;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport.WfrReportResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.report.wfrcustomreport.WfrCustomReportShareParamsReq;
import com.zalmevel.workflow.common.req.report.wfrcustomreport.WfrReportParamsReq;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

/**
 * RPC接口之  自定义报表服务接口
 */
@Api(value = "流程自定义报表相关信息RPC接口")
public interface WfrCustomReportRest {

    @ApiOperation(value = "判断当前用户是否有自定义报表的设置权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "weaUser",value = "当前用户")
    })
    boolean hasOperateCustomReportPermission(WeaUser weaUser);

    /**
     * This overload adds the form-relation entity, so the check can take into account which form
     * the report is tied to. It has the same description as the single-argument version.
     */
    @ApiOperation(value = "判断当前用户是否有自定义报表的设置权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "weaUser",value = "当前用户"),
            @ApiImplicitParam(name = "relateFormEntity",value = "表单关联信息")
    })
    boolean hasOperateCustomReportPermission(WeaUser weaUser,WfpRelateFormEntity relateFormEntity);

    @ApiOperation(value = "校验当前用户是否有 打开指定自定义报表下流程详情的权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "weaUser",value = "当前用户"),
            @ApiImplicitParam(name = "customReportId",value = "租户key"),
            @ApiImplicitParam(name = "requestId",value = "流程ID")
    })
    boolean checkCustomReportViewRequestPermByUser(WeaUser weaUser, long customReportId, long requestId);

    /**
     * One method covers both creating and editing a report, with isSaveMode passed alongside the
     * request and tenant key.
     */
    @ApiOperation(value = "自定义报表新建和编辑(无需鉴权)")
    WfrReportResultEntity customReportSaveAndEdit(WfrReportParamsReq reportParamsReq,long tenantKey,boolean isSaveMode);

    @ApiOperation(value = "添加自定义报表共享设置(无需鉴权)")
    Integer customReportShareAdd(WfrCustomReportShareParamsReq shareParams,long tenantKey,boolean isSaveMode);

    /**
     * Unlike the other methods, the DTO comes back wrapped in WeaResult, so callers must unwrap
     * it.
     */
    @ApiOperation(value = "获取对应自定义报表的共享SQL片段 和 基础条件片段")
    WeaResult<WfrCustomReportShareDTO> getCustomReportShareSQL(WfrCustomReportShareParamsReq shareParams,long tenantKey);
}
