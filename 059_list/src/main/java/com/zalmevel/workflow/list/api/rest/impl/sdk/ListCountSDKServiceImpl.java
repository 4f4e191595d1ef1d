/*
 * Answers count queries for workflow request lists on behalf of other modules. Each count method
 * packs the mergeShow, needOs and employee id values into a RequestCountParamSDKEntity, hands it
 * with the caller's filter conditions and the current user to the matching ListSDK count call, and
 * unwraps the count from that result. A success code from ListSDK becomes a plain Long result; any
 * other code becomes a failure with an empty message, so the SDK's own message is not passed on.
 * Data-search statistics go straight to the BPM statistic service.
 */
package com.zalmevel.workflow.list.api.rest.impl.sdk;

import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountGetDto;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountResultDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountParamSDKEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.sdk.ListCountSDKService;
import com.zalmevel.workflow.list.services.impl.bpmstat.WflBpmDataStatisticServiceImpl;
import com.zalmevel.workflow.list.util.ListSDK;

import org.springframework.stereotype.Service;

@Service("workflowList_ListCountSDKService")
public class ListCountSDKServiceImpl implements ListCountSDKService {

    @Override
    public WeaResult<Long> getTodoRequestCount(SimpleEmployee employee, boolean mergeShow, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        // The count is taken for the employee's id, while the user context given to ListSDK is the
        // one returned by OrgUtil.getCurrentUser(), not one built from the employee, so the two
        // may differ. A null employee fails here with a NullPointerException.
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(mergeShow, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> toDoRequestCount =
                ListSDK.getToDoWorkflowRequestCount(countParam, conditionEntity, OrgUtil.getCurrentUser());
        // Only a code equal to the SUCCESS code unwraps getData().getCount(). For example, a
        // failure result from ListSDK turns into WeaResult.fail with an empty message.
        if(toDoRequestCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(toDoRequestCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<Long> getDoneRequestCount(SimpleEmployee employee, boolean mergeShow, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        // Same flow as the to-do count, sent to ListSDK's handled-request count.
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(mergeShow, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> doneRequstCount =
                ListSDK.getHandledWorkflowRequestCount(countParam, conditionEntity, OrgUtil.getCurrentUser());
        if(doneRequstCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(doneRequstCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<Long> getMineRequestCount(SimpleEmployee employee, boolean mergeShow, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(mergeShow, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> mineRequestCount =
                ListSDK.getMineWorkflowRequestCount(countParam, conditionEntity, OrgUtil.getCurrentUser());
        if(mineRequestCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(mineRequestCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<Long> getAllRequestCount(SimpleEmployee employee, boolean mergeShow, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(mergeShow, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> allRequestCount =
                ListSDK.getAllWorkflowRequestCount(countParam, conditionEntity, OrgUtil.getCurrentUser());
        if(allRequestCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(allRequestCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<Long> getCustomRequestCount(SimpleEmployee employee, int tabid, boolean mergeShow, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(mergeShow, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> customRequestCount =
                ListSDK.getRequestCountByTabId(countParam, tabid, conditionEntity, OrgUtil.getCurrentUser());
        if(customRequestCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(customRequestCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<Long> getSubTodoRequestCount(SimpleEmployee employee, boolean needOs, RequestListConditionApiEntity conditionEntity) {
        RequestCountParamSDKEntity countParam = new RequestCountParamSDKEntity(false, needOs, employee.getId());
        WeaResult<RequestCountInfoSDKEntity> subTodoRequestCount =
                ListSDK.getSubTodoWorkflowRequestCount(countParam, conditionEntity, OrgUtil.getCurrentUser());
        if(subTodoRequestCount.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(subTodoRequestCount.getData().getCount());
        }
        return WeaResult.fail("");
    }

    // 暂未实现
    @Override
    public WeaResult<Long> getCreateWorkflowCount(SimpleEmployee employee) {
        return null;
    }

    @Override
    public DataSearchCountResultDto getDataSearchCountResult(DataSearchCountGetDto dataSearchCountGetDto) {
        // Unlike the count methods, the statistic service is fetched without a user, and its
        // result is returned as is, with no code check or wrapping.
        return ServiceUtil.getService(WflBpmDataStatisticServiceImpl.class).getDataSearchCountResult(dataSearchCountGetDto);
    }
}
