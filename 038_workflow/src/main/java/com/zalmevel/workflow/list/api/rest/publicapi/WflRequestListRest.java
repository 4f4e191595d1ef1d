/*
 * Declares the public contract for reading workflow request lists and their counts for a
 * SimpleEmployee. Most queries come in pairs that take the same RequestListConditionApiEntity
 * filter. The list method adds pageIndex and pageSize and returns
 * WeaResult<List<RequestListInfoPAEntity>>, and the count method returns
 * WeaResult<RequestCountInfoPAEntity>, so a page and its total come from one filter. Other groups
 * cover workflows a user may create, lookups by request, form or workflow id, drafts, and monitor
 * and tenant-wide views. A few methods return data without a WeaResult wrapper.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflTodoStatInfoRes;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflUserDataCountParamsDto;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflUserDataCountResDto;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowListCountPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowListInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowTypeListPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestCountInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

@Api(value = "列表对外接口")
public interface WflRequestListRest {

    /**
     * Tab lookup by dimensionId and tabId with a pageSize but no page index. The overload below
     * takes neither a tabId nor a pageSize argument and carries its list settings in
     * RequestListParamApiEntity instead.
     */
    @ApiOperation(value = "根据 维度标识和tabId来获取tab页数据")
    public WeaResult<List<RequestListInfoPAEntity>> getRequestListByTabId(SimpleEmployee user, int dimensionId, int tabId, int pageSize, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "根据 维度标识和tabId来获取tab页数据")
    public WeaResult<List<RequestListInfoPAEntity>> getRequestListByTabId(SimpleEmployee user, int dimensionId, RequestListConditionApiEntity conditionParam, RequestListParamApiEntity listParam);

    /**
     * Count counterpart of the tab lookup, with its options in a RequestCountParamApiEntity rather
     * than as separate tab arguments.
     */
    @ApiOperation(value = "根据 维度标识和tabId来获取tab页数量")
    public WeaResult<RequestCountInfoPAEntity> getRequestCountByTabId(SimpleEmployee user, int dimensionId, RequestListConditionApiEntity conditionParam, RequestCountParamApiEntity countParam);

    /**
     * This overload takes neither dimensionId nor tabId, so only pageSize and the condition reach
     * the implementation.
     */
    @ApiOperation(value = "根据 维度标识和tabId来获取tab页数量")
    public WeaResult<RequestCountInfoPAEntity> getRequestCountByTabId(SimpleEmployee user, int pageSize, RequestListConditionApiEntity conditionParam);

    /**
     * Opens a run of list/count pairs with identical shapes: to-do, doing, to-be-read, rejected,
     * cc, forwarded, handled, processed and mine. pageIndex and pageSize are plain ints, so their
     * base and limits are set by the implementation.
     */
    @ApiOperation(value = "获取待办流程数据")
    WeaResult<List<RequestListInfoPAEntity>> getToDoWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取待办流程数量")
    WeaResult<RequestCountInfoPAEntity> getToDoWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取待处理流程列表")
    WeaResult<List<RequestListInfoPAEntity>> getDoingWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取待处理流程数量")
    WeaResult<RequestCountInfoPAEntity> getDoingWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取待阅的流程数据")
    WeaResult<List<RequestListInfoPAEntity>> getToBeReadWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取待阅流程数量")
    WeaResult<RequestCountInfoPAEntity> getToBeReadWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取被退回的流程数据")
    WeaResult<List<RequestListInfoPAEntity>> getBeRejectWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取被退回的流程数量")
    WeaResult<RequestCountInfoPAEntity> getBeRejectWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取抄送流程列表")
    WeaResult<List<RequestListInfoPAEntity>> getCcWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取抄送流程数量")
    WeaResult<RequestCountInfoPAEntity> getCcWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取转发流程列表")
    WeaResult<List<RequestListInfoPAEntity>> getForwardWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取转发流程数量")
    WeaResult<RequestCountInfoPAEntity> getForwardWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    /**
     * The handled pair and the 4OA pair below have identical signatures, so callers choose the
     * behavior by which method they call, not by any argument.
     */
    @ApiOperation(value = "获取已办列表数据可设置是否包含异构数据")
    WeaResult<List<RequestListInfoPAEntity>> getHandledWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取已办列表数量可设置是否包含异构数据")
    WeaResult<RequestCountInfoPAEntity> getHandledWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取已办列表数据，不包含异构数据")
    WeaResult<List<RequestListInfoPAEntity>> getHandledWorkflowRequestList4OA(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取已办列表数量，不包含异构数据")
    WeaResult<RequestCountInfoPAEntity> getHandledWorkflowRequestCount4OA(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取办结列表数据")
    WeaResult<List<RequestListInfoPAEntity>> getProcessedWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取办结列表数量")
    WeaResult<RequestCountInfoPAEntity> getProcessedWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取我的请求列表数据")
    WeaResult<List<RequestListInfoPAEntity>> getMyWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取我的请求列表数量")
    WeaResult<RequestCountInfoPAEntity> getMyWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    /**
     * Overload that adds an isCache flag; the two-argument form above has no such flag, so its
     * caching is fixed by the implementation.
     */
    WeaResult<RequestCountInfoPAEntity> getMyWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam, boolean isCache);

    /**
     * Direct-subordinate to-do count; getAllSubTodoRequestCount below is its counterpart for all
     * subordinates, and neither has a list method in this interface.
     */
    WeaResult<RequestCountInfoPAEntity> getDirectSubTodoRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    WeaResult<RequestCountInfoPAEntity> getAllSubTodoRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取全部流程列表")
    WeaResult<List<RequestListInfoPAEntity>> getAllWorkflowRequestList(SimpleEmployee user, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取全部流程数量")
    WeaResult<RequestCountInfoPAEntity> getAllWorkflowRequestCount(SimpleEmployee user, RequestListConditionApiEntity conditionParam);

    /**
     * The three create-side methods share (user, projectId) and return new-flow entities rather
     * than request entities. The count and the type list are separate calls, not derived from this
     * list.
     */
    @ApiOperation(value = "获取指定user可创建的流程数据列表")
    WeaResult<List<NewFlowListInfoPAEntity>> getCreateWorkflowList(SimpleEmployee user, int projectId);

    @ApiOperation(value = "获取指定user可创建的流程数据数量")
    WeaResult<NewFlowListCountPAEntity> getCreateWorkflowCount(SimpleEmployee user, int projectId);

    @ApiOperation(value = "获取指定user可创建的流程类型列表")
    WeaResult<List<NewFlowTypeListPAEntity>> getCreateWorkflowTypeList(SimpleEmployee user, int projectId);

    /**
     * The user is passed twice, as userId with tenantKey and as a SimpleEmployee, and the result
     * is a plain list of request ids.
     */
    @ApiOperation(value = "传入requestid集合和用户id、租户key，返回有新反馈的流程id集合")
    WeaResult<List<Long>> findNewCommentByIdList(List<Long> requestIdList, Long userId, String tenantKey, SimpleEmployee simpleEmployee);

    /**
     * isDeleted is a primitive boolean, so every caller must state whether deleted records are
     * included.
     */
    @ApiOperation(value = "传入requestid集合、租户key、是否包含已删除数据, 批量查询审批信息实例")
    WeaResult<List<RequestListInfoPAEntity>> findRequestListByIds(List<Long> formIds, String tenantKey, boolean isDeleted, SimpleEmployee simpleEmployee);

    /**
     * Answers the to-do question for a single request as a Boolean. queryRequestFinishOrTodoMap
     * below answers it for many ids at once, returning a map keyed by id with a String status.
     */
    @ApiOperation(value = "传入requestid， 和人员，查询此流程是否在人员待办")
    WeaResult<Boolean> findRequestIsTodo(Long requestId, SimpleEmployee user);

    @ApiOperation(value = "传入审批id的集合 及 人员实例，返回审批的状态（已完成 or 待办）")
    WeaResult<Map<Long, String>> queryRequestFinishOrTodoMap(List<Long> approvalIds, SimpleEmployee user);

    /**
     * Both sum methods take a list named workflowIds, and only the method name decides whether
     * those ids are matched as form ids or as workflow ids.
     */
    WeaResult<Long> findRequestTodoSumByFormId(SimpleEmployee user, List<Long> workflowIds);

    WeaResult<Long> findRequestTodoSumByWorkflowId(SimpleEmployee user, List<Long> workflowIds);

    /**
     * Date-range queries come in four forms, by form id or by workflow id, each with and without
     * pageIndex and pageSize. The forms without page arguments put no page bound on the result.
     */
    WeaResult<List<RequestListInfoPAEntity>> queryRequestByFormIdAndDate(List<Long> formmodeIds, LocalDateTime startDate, LocalDateTime endDate, SimpleEmployee simpleEmployee);

    WeaResult<List<RequestListInfoPAEntity>> queryRequestByWorkflowIdAndDate(List<Long> workflowIds, LocalDateTime startDate, LocalDateTime endDate, SimpleEmployee simpleEmployee);

    WeaResult<List<RequestListInfoPAEntity>> queryRequestByFormIdAndDate(List<Long> formmodeIds, LocalDateTime startDate, LocalDateTime endDate, SimpleEmployee simpleEmployee, int pageIndex, int pageSize);

    WeaResult<List<RequestListInfoPAEntity>> queryRequestByWorkflowIdAndDate(List<Long> workflowIds, LocalDateTime startDate, LocalDateTime endDate, SimpleEmployee simpleEmployee, int pageIndex, int pageSize);

    /**
     * Unlike the condition-based to-do pair, these take only the employee, with the list adding a
     * free-text searchKey. The count comes back as a bare Long rather than a
     * RequestCountInfoPAEntity.
     */
    WeaResult<Long> getTodoRequestCount(SimpleEmployee employee);

    WeaResult<List<RequestListInfoPAEntity>> getTodoRequestList(SimpleEmployee employee, String searchKey, int pageIndex, int pageSize);

    /**
     * Returns a bare List<Long> without a WeaResult wrapper, so a failure cannot be reported
     * through a result object; ModuleType selects which module's data ids are returned.
     */
    List<Long> queryTodoModuleDataIds(SimpleEmployee employee, ModuleType moduleType);

    /**
     * Statistics, drafts and the draft count all take hiddenWorkflowIdList, a list of workflow ids
     * kept separate from the condition entity.
     */
    WeaResult<List<RequestListFormStatisticsEntity>> getMyCreateStatistics(SimpleEmployee employee, List<Long> hiddenWorkflowIdList, RequestListConditionApiEntity conditionParam);

    WeaResult<List<RequestListInfoPAEntity>> getDraftListData(SimpleEmployee employee, List<Long> hiddenWorkflowIdList, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    WeaResult<RequestCountInfoPAEntity> getDraftListCount(SimpleEmployee employee, List<Long> hiddenWorkflowIdList, RequestListConditionApiEntity conditionParam);

    @ApiOperation(value = "获取直接参与的流程数据")
    WeaResult<List<RequestListInfoPAEntity>> getParticipantWorkflowRequestList(SimpleEmployee employee, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize);

    @ApiOperation(value = "获取直接参与的流程数量")
    WeaResult<RequestCountInfoPAEntity> getParticipantWorkflowRequestCount(SimpleEmployee employee, RequestListConditionApiEntity conditionParam);

    /**
     * The monitor and tenant-wide methods share one shape and add a
     * RequestListFormFilterApiEntity. By their descriptions the monitor pair checks permissions
     * and the tenant pair does not, so the two are not interchangeable.
     */
    @ApiOperation(value = "获取用户监控列表数据(带权限校验)")
    WeaResult<List<RequestListInfoPAEntity>> getMonitorWorkflowRequestList(SimpleEmployee employee, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize, RequestListFormFilterApiEntity requestListFormFilter);

    @ApiOperation(value = "获取符合条件的租户内所有流程数据(不带权限校验)")
    WeaResult<List<RequestListInfoPAEntity>> getTenantWorkflowRequestList(SimpleEmployee employee, RequestListConditionApiEntity conditionParam, int pageIndex, int pageSize, RequestListFormFilterApiEntity requestListFormFilter);

    @ApiOperation(value = "获取用户监控列表数量(带权限校验)")
    WeaResult<RequestCountInfoPAEntity> getMonitorWorkflowRequestCount(SimpleEmployee employee, RequestListConditionApiEntity conditionParam, RequestListFormFilterApiEntity requestListFormFilter);

    @ApiOperation(value = "获取符合条件的租户内所有流程数量(不带权限校验)")
    WeaResult<RequestCountInfoPAEntity> getTenantWorkflowRequestCount(SimpleEmployee employee, RequestListConditionApiEntity conditionParam, RequestListFormFilterApiEntity requestListFormFilter);

    /**
     * Configuration comes back as an untyped Map<String, Object> whose keys are set by the
     * implementation.
     */
    @ApiOperation(value = "获取列表模块的配置信息")
    Map<String, Object> getListConfigInfo();

    /**
     * The to-do and done page reads take a single WflGetOrginUserDataParamsDto and return
     * RequestListDataEntity rows directly, without WeaResult.
     */
    @ApiOperation(value = "分页获取待办数据")
    List<RequestListDataEntity> selOrginTodoDataList(WflGetOrginUserDataParamsDto reqDto);

    @ApiOperation(value = "分页获取已办数据")
    List<RequestListDataEntity> selOrginDoneDataList(WflGetOrginUserDataParamsDto reqDto);

    /**
     * Aggregated counts use dedicated DTOs; getTodoOverViewInfo below is the only method in this
     * interface that identifies the user with a WeaUser.
     */
    @ApiOperation(value = "获取流程待办、已办、我发起的异构系统及聚合数据数量统计")
    WflUserDataCountResDto getIutAndSdkDataCount(WflUserDataCountParamsDto reqDto);

    @ApiOperation(value = "获取流程概览，待办相关信息")
    WflTodoStatInfoRes getTodoOverViewInfo(OverViewCountReq req, WeaUser user);
}
