/*
 * Declares RPC notifications that keep the report module's intermediate calculation tables in step
 * with workflow changes, plus queries for per-request time-consumption results. Three overloads of
 * updateWorkflowTypeNotify describe a type change for listed workflows, for a whole type, and for
 * a batch moved to one new type. A hand-over notification does the same for requests passed from
 * one user to another. Every notification returns only a boolean, so callers learn success or
 * failure but not which items were affected.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import cn.hutool.core.lang.Pair;

import com.zalmevel.workflow.common.dto.report.calculate.WfrRequestFlowTimeResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.List;

@Api(value = "业务中间表计算 补偿监控RPC接口")
public interface WfrCalculateReportRest {

    @ApiOperation(value = "工作流类型变动 触发通知")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "oldTypeId",value = "原有工作流类型"),
            @ApiImplicitParam(name = "newTypeId",value = "新的工作流类型"),
            @ApiImplicitParam(name = "workflowIdList",value = "本次变动得工作流ID"),
            @ApiImplicitParam(name = "tenantKey",value = "租户信息")
    })
    boolean updateWorkflowTypeNotify(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey);

    /**
     * This overload takes no workflow list, so the change is described only by the old and new
     * type ids.
     */
    @ApiOperation(value = "流程类型变动 触发通知")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "oldTypeId",value = "原有工作流类型"),
            @ApiImplicitParam(name = "newTypeId",value = "新的工作流类型"),
            @ApiImplicitParam(name = "tenantKey",value = "租户信息")
    })
    boolean updateWorkflowTypeNotify(long oldTypeId, long newTypeId,String tenantKey);


    /**
     * This batch form passes no old type id, only the workflows and the type they now belong to.
     */
    @ApiOperation(value = "流程类型变动 触发通知 [批量触发]")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "workflowIdList",value = "本次变动得工作流ID"),
            @ApiImplicitParam(name = "newTypeId",value = "新的工作流类型"),
            @ApiImplicitParam(name = "tenantKey",value = "租户信息")
    })
    boolean updateWorkflowTypeNotify(List<Long> workflowIds, long newTypeId,String tenantKey);

    @ApiOperation(value = "验证用户是否有报表权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId",value = "用户ID")
    })
    boolean verifyUserReportPermission(long userId);


    /**
     * Both user ids and the affected request ids travel together, so one call covers one hand-over
     * between one pair of users.
     */
    @ApiOperation(value = "工作交接 触发通知")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fromUserId",value = "移交人"),
            @ApiImplicitParam(name = "toUserId",value = "接收人"),
            @ApiImplicitParam(name = "requestIds",value = "流程单id列表"),
            @ApiImplicitParam(name = "tenantKey",value = "租户信息")
    })
    boolean updateHandOverDataNotify(long fromUserId, long toUserId, List<Long> requestIds,String tenantKey);

    /**
     * Detailed approval operations are left out unless showOperates asks for them. The three flags
     * are boxed Boolean, and their descriptions give false as the default when a flag is omitted.
     */
    @ApiOperation(value = "获取流程单耗时等计算结果（不返回具体流程操作结果）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "requestIds",value = "流程ID"),
            @ApiImplicitParam(name = "tenantKey",value = "租户key"),
            @ApiImplicitParam(name = "weaUser",value = "当前用户"),
            @ApiImplicitParam(name = "showOperates",value = "展示审批操作 true/false 默认false"),
            @ApiImplicitParam(name = "showNodes",value = "展示节点信息 true/false 默认false"),
            @ApiImplicitParam(name = "showCalc",value = "展示计算过程 true/false 默认false")
    })
    List<WfrRequestFlowTimeResultDto> getRequestCalculateResult(List<Long> requestIds, String tenantKey, WeaUser weaUser, Boolean showOperates, Boolean showNodes, Boolean showCalc);

    /**
     * This overload adds two inputs. excludeDateTimes is a list of start/end pairs whose spans are
     * not counted, and crontabJobNowTime is the cut-off for measuring, described as defaulting to
     * the time of the call. Example: a request open from 09:00 to 17:00 with one excluded pair
     * 12:00–13:00 would, as described, count 7 hours.
     */
    @ApiOperation(value = "获取流程单耗时等计算结果（不返回具体流程操作结果）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "requestIds",value = "流程ID"),
            @ApiImplicitParam(name = "tenantKey",value = "租户key"),
            @ApiImplicitParam(name = "excludeDateTimes",value = "自定义排除的时间区间"),
            @ApiImplicitParam(name = "crontabJobNowTime",value = "计算耗时的截止时间点，默认为接口调用时间"),
            @ApiImplicitParam(name = "weaUser",value = "当前用户"),
            @ApiImplicitParam(name = "showOperates",value = "展示审批操作 true/false 默认false"),
            @ApiImplicitParam(name = "showNodes",value = "展示节点信息 true/false 默认false"),
            @ApiImplicitParam(name = "showCalc",value = "展示计算过程 true/false 默认false")
    })
    List<WfrRequestFlowTimeResultDto> getRequestCalculateResult(List<Long> requestIds, List<Pair<LocalDateTime, LocalDateTime>> excludeDateTimes, LocalDateTime crontabJobNowTime,String tenantKey, WeaUser weaUser, Boolean showOperates, Boolean showNodes, Boolean showCalc);

}
