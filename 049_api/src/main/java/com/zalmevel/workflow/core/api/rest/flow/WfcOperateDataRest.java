/*
 * Declares the remote contract for reading and changing workflow operation data: flow chart
 * operator views, checks on whether workflow paths can be deleted, approval counts, deleting and
 * restoring approvals by workflow, recalculating overtime and time-limit tasks, permission checks,
 * and operator lists and filtering. The interface holds no state, so every call passes its own ids
 * together with the acting user, given as a WeaUser, a SimpleEmployee or a raw userId. Several
 * operations come in overloads that differ only by an extra userId or a status string.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.limittime.LimitTimeTaskParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.core.overtime.OvertimeTaskParams;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcOperateEntityDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "流程操作，操作者相关接口")
public interface WfcOperateDataRest {

    /**
     * Returns the whole chart for one workflow status id, resolved for the given viewer.
     */
    @ApiOperation(value = "获取流程图展示需要的操作者信息")
    public ChartInfoEntity getChartNodeInfo(long workflowStatusId, long userId);

    /**
     * This lookup and the next share the key of workflowStatusId, nodeId and nodeIdStatus; this
     * one returns the node's state and the next returns its operator groups.
     */
    @ApiOperation(value = "获取单个节点的状态信息")
    public ChartNodeEntity getChartNodeByNodeId(long workflowStatusId, long nodeId, long nodeIdStatus);

    @ApiOperation(value = "获取流程图节点操作者信息")
    public ChartNodeOperatorGroupEntity getChartNodeOperator(long workflowStatusId, long nodeId, long nodeIdStatus);

    /**
     * The result is keyed by request id, so callers can look up each requested id in one call.
     */
    @ApiOperation(value = "流程计划创建出的获取状态")
    public Map<Long,WfpPlanLogRequestStutasEnum> getPlanLogRequestStutas(List<Long> requestIds, WeaUser user);

    /**
     * This overload and the next are deprecated; the overloads that also take a status string are
     * declared further down without the mark.
     */
    @ApiOperation(value = "判断流程路径是否可以删除(单个)")
    @Deprecated
    public boolean judgeCanDeleteWorkflowSingle(long workflowId);

    @ApiOperation(value = "判断流程路径是否创建出流程")
    @Deprecated
    public boolean hadCreateRequestData(long workflowId);

    /**
     * Returns the subset of the given workflow ids that may be deleted; the second overload adds a
     * userId to the check.
     */
    @ApiOperation(value = "过滤出能删除的流程id")
    public List<Long> filterOutCanDeleteWorkflow(List<Long> workflowIds);
    @ApiOperation(value = "过滤出能删除的流程id")
    public List<Long> filterOutCanDeleteWorkflow(List<Long> workflowIds, long userId);

    /**
     * Each map in the list is one row of input; the outcome is wrapped in a WeaResult rather than
     * thrown.
     */
    @ApiOperation(value = "根据et数据生成wfc_flow_info")
    public WeaResult<Object> generateFlowInfoData(List<Map<String, Object>> jsonArray);

    /**
     * The entity is identified by the EntityType and id pair, and the operator is the employee
     * asking.
     */
    @ApiOperation(value = "获取查阅情况")
    public Map<String, List<SimpleEmployee>> getReadInfo(EntityType entityType, Long entityId, SimpleEmployee operator);

    @ApiOperation(value = "获取能查阅这条流程的所有人")
    public List<SimpleEmployee> getCanViewRequestUserInfo(EntityType entityType, Long entityId,SimpleEmployee operator);


    /**
     * The list overload without a status counts across all the given workflows; the overload with
     * a status string narrows the count to that status.
     */
    @ApiOperation(value = "获取某条审批流的审批总数")
    public int getCountByWorkflowId(long workflowId);

    @ApiOperation(value = "获取多条审批流的审批总数")
    public int getCountByWorkflowIds(List<Long> workflowIds);

    @ApiOperation(value = "获取多条审批流的审批总数")
    public int getCountByWorkflowIds(List<Long> workflowIds ,String status);

    /**
     * Each delete and recover method takes the acting userId and reports success as a boolean; the
     * recycle-bin variant removes flow data permanently.
     */
    @ApiOperation(value = "根据审批流删除该审批流下所有审批")
    public boolean deleteFlowByWorkflowId(long workflowId, long userId);

    @ApiOperation(value = "根据审批流删除该审批流下所有审批")
    public boolean deleteFlowByWorkflowIds(List<Long> workflowIds, long userId);

    @ApiOperation(value = "从回收站删除审批时，彻底删除流程数据")
    public boolean deleteRecycleFlowByWorkflowIds(List<Long> workflowIds, long userId);

    @ApiOperation(value = "根据审批流还原该审批流下所有审批")
    public boolean recoverFlowByWorkflowIds(List<Long> workflowIds, long userId);

    /**
     * The client IP is passed in explicitly because the interface has no request context of its
     * own.
     */
    @ApiOperation(value = "重算前端流程的超时任务")
    public WeaResult<Object> resetRequestOvertimeTask(OvertimeTaskParams overtimeTaskParams, String clientIP);

    @ApiOperation(value = "重算节点超时")
    public boolean resetTaskByNodeidInThread(long requestId, long nodeId, String clientIP);

    @ApiOperation(value = "重算节点超时")
    public boolean syncOvertimeNode(List<UseOvertimeNodeEntity> syncArgs, WeaUser operator);

    /**
     * Callers must handle a null result, which means the current node has no overtime.
     */
    @ApiOperation(value = "获取流程当前节点的超时时间，没有超时则返回null")
    public LocalDateTime getRequestOvertime(long requestid, WeaUser user);

    @ApiOperation(value = "获取流程这个节点是否有操作者")
    public boolean hadOperate(long requestId, long nodeId, WeaUser user);


    @ApiOperation(value = "获取流程系统字段数据")
    public List<WfpConformanceSetRpcEntity> getSystemContexts(long formId, WeaUser user);

    /**
     * The map is keyed by request id, giving one print decision per requested id.
     */
    @ApiOperation(value = "批量打印权限判断")
    public Map<Long,Boolean> verifyPrint(WeaUser user,List<Long> requestIds);

    /**
     * The flag decides whether the check is written to the operation log; the result holds one DTO
     * per checked request.
     */
    @ApiOperation(value = "流程监控中暂停撤销启用权限判断")
    public List<WfcVerifyStopCancelOpenResultDto> verifyStopCancelOpen(WeaUser user, List<Long> requestIds, boolean opearteLogFlag);

    @ApiOperation(value = "获取操作者数据，如果remarkEnumList为空，就获取全部数据")
    public List<WfcOperateEntityDto> getOperateList(WeaUser user, long requestId, List<OperateRemarkEnum> remarkEnumList);

    @ApiOperation(value = "判断消息是否要标记成已处理")
    public boolean msgNeedToDone(long userId, long requestId, long nodeId);

    /**
     * Status-aware replacements for the deprecated single-argument checks above.
     */
    @ApiOperation(value = "判断流程路径是否可以删除(单个)")
    public boolean judgeCanDeleteWorkflowSingle(long workflowId, String status) ;

    @ApiOperation(value = "判断流程路径是否创建出流程")
    public boolean hadCreateRequestData(long workflowId, String status);

    /**
     * The contain flag and remark string together select which operators of the node are returned.
     */
    @ApiOperation(value = "获取流程节点已操作过的操作者")
    public List<Long> getNodeOperate(long nodeId, long requestId, boolean contain, String remark);

    /**
     * The runtime data is bound as the request body and the user as a path variable, and both the
     * node definition and the candidate operator list are used for filtering.
     */
    @ApiOperation(value = "排除过滤人员（包含计算代理、交办等数据）")
    public OperatorFilterResultEntity operatorFilter(@RequestBody RequestRuntimeDataEntity requestRuntimeDataEntity, WfpNodeEntity node, List<OperatorInfoEntity> operatorFilter, @PathVariable WeaUser user);

    @ApiOperation(value = "重算流程限时任务")
    public WeaResult<Object> resetWorkflowLimitTimeTask(LimitTimeTaskParamEntity paramEntity);
}
