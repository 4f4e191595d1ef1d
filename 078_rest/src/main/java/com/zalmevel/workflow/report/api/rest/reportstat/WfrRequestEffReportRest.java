package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.workflow.common.dto.report.calculate.WfrOperateCountResultDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

/**
 * description:获取流程统计数据接口
 */
@Api("获取流程统计数据接口")
public interface WfrRequestEffReportRest {

    /**
     *  根据报表类型和当前人员查询是否含有报表查询权限
     */
    @ApiOperation("根据报表类型和当前人员查询是否含有报表查询权限")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "weaUser", value = "当前用户"),
            @ApiImplicitParam(name = "reporttype", value = "报表类型")})
    boolean checkReportTypeShowCmdByUserId(WeaUser weaUser, int reporttype);

    /**
     * 根据报表类型、当前人员（必须存在用户id和租户key），查询是否存在对应流程查看权限
     * @param user
     * 用户对象，用户对象为空、用户id为空、用户非在职、租户key为空，都直接无权限
     * @param reportTypeId
     * 报表类型，传0则全部配置进行校验。
     * 类型参见 com.zalmevel.workflow.report.effreport.entity.e9transfer.right.ReportTypeEnum 的typeid
     * @param requestId
     * 用于判断流程是否在指定共享级别和安全级别下
     * @return 是否存在权限
     */
    @ApiOperation("根据报表类型、当前人员（必须存在用户id和租户key），查询是否存在对应流程查看权限")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "weaUser", value = "用户对象，用户对象为空、用户id为空、用户非在职、租户key为空，都直接无权限"),
            @ApiImplicitParam(name = "reportTypeId", value = "报表类型，传0则全部配置进行校验。类型参见 com.zalmevel.workflow.report.effreport.entity.e9transfer.right.ReportTypeEnum 的typeid"),
            @ApiImplicitParam(name = "requestId", value = "用于判断流程是否在指定共享级别和安全级别下")})
    boolean checkReportWorkflowDisplayPermByUser(WeaUser user, int reportTypeId, long requestId);

    /**
     *  根据用户获取当前菜单权限（必须存在用户id和租户key）
     * @param weaUser  用户信息
     */
    @ApiOperation("根据用户获取当前菜单权限（必须存在用户id和租户key）")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "weaUser", value = "用户信息")})
    List<Long> getReportMenuPerm(WeaUser weaUser);

    /**
     * 同步更新自定义报表和工作流关系
     * @param reportId
     * 报表id
     * @param operate
     * 0 - 添加 ，1 - 删除
     * @param localDateTime
     * 报表新建的时间（用于分页）
     */
    @ApiOperation("同步更新自定义报表和工作流关系")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "reportId", value = "报表id"),
                                @ApiImplicitParam(name = "type", value = "0 - 添加 ，1 - 删除"),
                                @ApiImplicitParam(name = "localDateTime", value = "报表新建的时间（用于分页）"),
                                @ApiImplicitParam(name = "workflowId", value = "工作流ID"),
                                @ApiImplicitParam(name = "formId", value = "表单ID"),
                                @ApiImplicitParam(name = "weaUser", value = "用户信息")})
    Boolean updateReportSetInfo(Long reportId, int operate, Date localDateTime, Long workflowId, Long formId, WeaUser user);

    /**
     *  传递requestId集合获取其中wfc_operate表中操作者数量大于size的requestId及对应的数量
     */
    @ApiOperation("传递requestId集合获取其中wfc_operate表中操作者数量大于size的requestId及对应的数量")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "requestIds", value = "requestId集合"),
                                @ApiImplicitParam(name = "tenantKey", value = "租户"),
                                @ApiImplicitParam(name = "size", value = "指定数量")})
    List<WfrOperateCountResultDTO> getOptCountWithSizeLimit(List<Long> requestIds, String tenantKey, int size);

}
