/*
 * Serves the public workflow request list API: each method returns either a list of request rows
 * or a count for the current user, filtered by the caller's paging and condition entities. Most
 * methods map a named list (to-do, done, mine, CC, draft, participant and so on) to a tab id from
 * RequestListInitDimensionTabEnum and hand it to getRequestListByTabId or getRequestCountByTabId.
 * Those two build the custom list or count command and run it through the inherited
 * commandExecutor with the inherited user. The remaining methods run dedicated commands directly,
 * and a few reshape the result: a list turned into its size, or rows turned into a
 * request-id-to-dimension map.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowTypeListPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.api.count.GetCreateStatisticsCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetCustomRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetMineRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.count.GetSubTodoRequestCountRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetAllRequestIdRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetAllRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetCreateRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetCreateRequestTypeRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetCustomRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetNewCommentRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetSubTodoRequestListRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetTodoRequestIdRestCmd;
import com.zalmevel.workflow.list.cmd.api.list.GetTodoRequestListWithNotPageCmd;
import com.zalmevel.workflow.list.services.RequestListPublicApiRestService;
import com.zalmevel.workflow.list.util.builder.RequestListRestParamBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, so every call depends only on its arguments and on the user and
 * commandExecutor inherited from WeaService.
 */
@SuppressWarnings("unchecked")
public class RequestListPublicApiRestServiceImpl extends WeaService implements RequestListPublicApiRestService {

    /**
     * 根据id和列表参数， 获取列表数据
     *
     * @param listParam
     * @param tabId
     * @return
     */
    @Override
    public List<RequestListDataApiEntity> getRequestListByTabId(RequestListParamApiEntity listParam, int tabId,
            RequestListConditionApiEntity conditionEntity) {
        // Shared path for every tab-based list method below: the command receives the tab id, the
        // paging parameters, the current user and the condition entity, so a change here affects
        // all of those wrappers at once.
        return commandExecutor
                .execute(new GetCustomRequestListRestCmd(tabId, listParam, user, conditionEntity));
    }

    /**
     * 根据id和列表参数， 获取列表总数据
     *
     * @param countParam
     * @param tabId
     * @return
     */
    @Override
    public Long getRequestCountByTabId(RequestCountParamApiEntity countParam, int tabId,
            RequestListConditionApiEntity conditionEntity) {
        // Count twin of getRequestListByTabId; wrappers pair the same tab id here and in the list
        // method, so a list and its count stay aligned only while both commands read the tab id
        // the same way.
        return commandExecutor
                .execute(new GetCustomRequestCountRestCmd(tabId, countParam, user, conditionEntity));
    }


    /**
     * 获取待办列表数据
     *
     * @param listParam
     * @return
     */
    @Override
    public List<RequestListDataApiEntity> getToDoWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid(), conditionEntity);
    }

    /**
     * 获取流程待办列表的汇总数据
     *
     * @param countParam
     * @return
     */
    @Override
    public Long getToDoWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getDoingWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_WAITHANDLE.getTabid(), conditionEntity);
    }

    @Override
    public Long getDoingWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_WAITHANDLE.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getToBeReadWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_VIEW.getTabid(), conditionEntity);
    }

    @Override
    public Long getToBeReadWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_VIEW.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getSubTodoWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return commandExecutor
                .execute(new GetSubTodoRequestListRestCmd(listParam, user, conditionEntity));
    }

    @Override
    public Long getSubTodoWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        // This count goes through GetSubTodoRequestCountRestCmd, while
        // getDirectSubTodoWorkflowRequestCount and getAllSubTodoWorkflowRequestCount go through
        // the generic tab count; results from the two paths come from different commands.
        return commandExecutor
                .execute(new GetSubTodoRequestCountRestCmd(countParam, user, conditionEntity));
    }

    @Override
    public Long getDirectSubTodoWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionApiEntity) {
        // Direct subordinates use the SUBORDINATE_DIRECT tab; the next method uses SUBORDINATE_ALL
        // for the wider set.
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.SUBORDINATE_DIRECT.getTabid(), conditionApiEntity);
    }

    @Override
    public Long getAllSubTodoWorkflowRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionApiEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.SUBORDINATE_ALL.getTabid(), conditionApiEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getBeRejectWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_BeReject.getTabid(), conditionEntity);
    }

    @Override
    public Long getBeRejectWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_BeReject.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getCcWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_CC.getTabid(), conditionEntity);
    }

    @Override
    public Long getCcWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_CC.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getForwardWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.TODO_FORWARD.getTabid(), conditionEntity);
    }

    @Override
    public Long getForwardWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.TODO_FORWARD.getTabid(),
                conditionEntity);
    }

    /**
     * All handled requests are the DONE_FLOWALL tab; the processed pair below narrows this to
     * DONE_FINISH.
     */
    @Override
    public List<RequestListDataApiEntity> getHandledWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getHandledWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid(),
                conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getHandledWorkflowRequestList4OA(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return null;
    }

    @Override
    public Long getHandledWorkflowRequestCount4OA(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return null;
    }

    /**
     * "Processed" maps to DONE_FINISH, a different tab from the handled list above.
     */
    @Override
    public List<RequestListDataApiEntity> getProcessedWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.DONE_FINISH.getTabid(), conditionEntity);
    }

    @Override
    public Long getProcessedWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.DONE_FINISH.getTabid(),
                conditionEntity);
    }

    /**
     * Requests the user started are the MINE_FLOWALL tab.
     */
    @Override
    public List<RequestListDataApiEntity> getMineWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getMineWorkflowRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid(), conditionEntity);
    }

    /**
     * This overload bypasses the tab path and runs GetMineRequestCountRestCmd, passing needDraft
     * through to that command.
     */
    @Override
    public Long getMineWorkflowRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionEntity, boolean needDraft) {
        return commandExecutor.execute(new GetMineRequestCountRestCmd(countParam, user, conditionEntity, needDraft));
    }

    /**
     * The ALL_FLOWALL tab covers all requests visible through the list module.
     */
    @Override
    public List<RequestListDataApiEntity> getAllWorkflowRequestList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam,
                RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getAllWorkflowRequestCount(RequestCountParamApiEntity countParam,
            RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(),
                conditionEntity);
    }

    /**
     * Returns workflow definitions rather than request rows; wfpCode is passed straight to the
     * command together with the current user.
     */
    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowList(RequestListParamApiEntity newFlowRestParam, int wfpCode) {
        return commandExecutor.execute(new GetCreateRequestListRestCmd(newFlowRestParam, user, wfpCode));
    }

    @Override
    public Long getCreateWorkflowCount(RequestCountParamApiEntity countParam, int wfpCode) {
        // Only the user id is copied from countParam into a fresh list parameter, so no other
        // field of countParam reaches the create-list command.
        RequestListParamApiEntity newFlowRestParam = RequestListRestParamBuilder.builder().setUserId(countParam.getUserId()).build();
        List<WfpBaseInfoEntity> createWorkflowList = getCreateWorkflowList(newFlowRestParam, wfpCode);
        // The count is the size of the full fetched list, widened from int to long; for example,
        // 12 workflows give 12L.
        return (long) createWorkflowList.size();
    }

    @Override
    public List<NewFlowTypeListPAEntity> getCreateWorkflowTypeList(RequestListParamApiEntity newFlowTypeRestParam,
            int wfpCode) {
        // Same inputs as getCreateWorkflowList, but this command returns the grouping into types.
        return commandExecutor.execute(new GetCreateRequestTypeRestCmd(newFlowTypeRestParam, user, wfpCode));
    }

    @Override
    public List<RequestListDataApiEntity> getTodoNewCommentRequestList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam, RequestListInitDimensionTabEnum.TODO_FEEDBACK.getTabid(), conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getDoneNewCommentRequestList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        return getRequestListByTabId(listParam, RequestListInitDimensionTabEnum.DONE_FEEDBACK.getTabid(), conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> findNewCommentByIdList(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        // Runs a dedicated new-comment command, not a tab id, and returns list rows.
        return commandExecutor
                .execute(new GetNewCommentRequestListRestCmd(listParam, user, conditionEntity));
    }

    @Override
    public List<RequestListDataApiEntity> getAllRequestListByParam(RequestListParamApiEntity listParam,
            RequestListConditionApiEntity conditionEntity) {
        // GetAllRequestListRestCmd is also the source for queryRequestFinishOrTodoMap, so both
        // read the same rows.
        return commandExecutor
                .execute(new GetAllRequestListRestCmd(listParam, user, conditionEntity));
    }

    @Override
    public Map<Long, String> queryRequestFinishOrTodoMap(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        List<RequestListDataApiEntity> voEntityList = commandExecutor.execute(new GetAllRequestListRestCmd(listParam, user, conditionEntity));
        // Sizing the map by the row count avoids rehashing while it fills; an empty result gives
        // an empty map.
        Map<Long, String> finishOrTodoMap = new HashMap<>(voEntityList.size());
        for (RequestListDataApiEntity voEntity : voEntityList) {
            // A row counts as to-do when its isremark code is below the OPERATED code; a value
            // equal to or above it counts as done.
            boolean isTodo = voEntity.getIsremark() < OperateRemarkEnum.OPERATED.getCode();
            // If two rows share a request id, the later row's dimension overwrites the earlier
            // one.
            finishOrTodoMap.put(voEntity.getRequestid(), isTodo ? RequestListDimensionEnum.TODO.getDimension() : RequestListDimensionEnum.DONE.getDimension());
        }
        return finishOrTodoMap;
    }

    /**
     * 获取待办流程列表(不区分流程)
     */
    @Override
    public List<RequestListDataApiEntity> getAllTodoList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionApiEntity) {
        // Unpaged to-do list across all workflows; this command takes the condition entity before
        // the user, unlike most commands here.
        return commandExecutor.execute(new GetTodoRequestListWithNotPageCmd(listParam, conditionApiEntity, user));
    }


    @Override
    public List<RequestListDataApiEntity> getDraftRequestList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        // Drafts are the DRAFT_FLOWALL tab; the count below uses the same tab.
        return getRequestListByTabId(listParam, RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getDraftRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionApiEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid(), conditionApiEntity);
    }

    @Override
    public List<RequestListFormStatisticsEntity> getCreateListStatistics(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionEntity) {
        // Returns per-form creation statistics from GetCreateStatisticsCmd; the count parameter
        // and condition feed that command directly.
        return commandExecutor.execute(new GetCreateStatisticsCmd(countParam, conditionEntity, user));
    }

    @Override
    public List<Long> getAllRequestIdList(List<Long> workflowIdList) {
        // A fresh parameter object carries only the workflow id filter; the current user reaches
        // the command as a separate argument.
        RequestListParamApiEntity listParam = new RequestListParamApiEntity();
        listParam.setWorkflowIds(workflowIdList);
        return commandExecutor.execute(new GetAllRequestIdRestCmd(listParam, user));
    }

    @Override
    public List<Long> getTodoRequestIdList(List<Integer> triggerSourceList) {
        RequestListParamApiEntity listParam = new RequestListParamApiEntity();
        // The user id is taken from the current user, so callers cannot ask for another user's
        // to-do ids; triggerSourceList goes to the command unchanged.
        listParam.setUserId(user.getUserId());
        return commandExecutor.execute(new GetTodoRequestIdRestCmd(listParam, user, triggerSourceList));
    }

    @Override
    public List<RequestListDataApiEntity> getParticipantWorkflowRequestList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        // Requests the user took part in are the PARTICIPANT_ALL tab.
        return getRequestListByTabId(listParam, RequestListInitDimensionTabEnum.PARTICIPANT_ALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getParticipantWorkflowRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.PARTICIPANT_ALL.getTabid(), conditionEntity);
    }

    @Override
    public List<RequestListDataApiEntity> getTenantWorkflowRequestList(RequestListParamApiEntity listParam, RequestListConditionApiEntity conditionEntity) {
        // The tenant-wide list maps to the MONITOR_ALL tab, and the count below uses the same tab.
        return getRequestListByTabId(listParam, RequestListInitDimensionTabEnum.MONITOR_ALL.getTabid(), conditionEntity);
    }

    @Override
    public Long getTenantWorkflowRequestCount(RequestCountParamApiEntity countParam, RequestListConditionApiEntity conditionEntity) {
        return getRequestCountByTabId(countParam, RequestListInitDimensionTabEnum.MONITOR_ALL.getTabid(), conditionEntity);
    }
}
