/*
 * Turns a request-list API parameter object into conditions on a shared QueryWrapper.
 * handleRestParam applies the user filter, the inherited form, workflow, merge-show and need-os
 * steps, and the request id filters. It then applies the open-API search conditions: flow status,
 * creator, creator department, submit and finish time ranges, and request name. Only the inherited
 * form and workflow steps use the tableAlias argument; every other column here is written with the
 * fixed alias t1, so the query must name the list table t1. Each condition is added only when its
 * input is non-empty.
 */
package com.zalmevel.workflow.list.cmd.api.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.ConditionOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.DateTimeOpenApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListRestParamHandler extends BaseRestParamHandler{

    public static final String CREATE_CHANGE_TYPE = "create";

    public static final String UPDATE_CHANGE_TYPE = "update";

    public static final String DELETE_CHANGE_TYPE = "delete";

    /**
     * FINISH and NOT_FINISH are the keywords looked for in the condition entity's flowStatus list;
     * any other value in that list is ignored.
     */
    public static final String FINISH = "finish";//结束

    public static final String NOT_FINISH = "notfinish";


    public <T> void handleRestParam(QueryWrapper<T> queryWrapper, WeaUser user, RequestListParamApiEntity listParam, String tableAlias){
        // Part-time-job mode filters on user_master_id instead of userid; in both modes a single
        // userId takes precedence over the userIds list.
        if(listParam.isInCludePTJob()){
            // include part-time jobs by matching the master user id
            handleUserMasterId(queryWrapper, listParam.getUserId(), listParam.getUserIds());
        }else{
            handleUserId(queryWrapper, listParam.getUserId(), listParam.getUserIds());
        }
        super.handleFormId(queryWrapper, listParam.getFormId(), listParam.getFormIds(), tableAlias, user);
        super.handleWorkflowId(queryWrapper, listParam.getWorkflowIds(), tableAlias, user);
        super.handleMergeShow(queryWrapper, listParam.isMergeShow(), listParam.getUserId());
        super.handleNeedOs(queryWrapper, listParam.isNeedOs());
        // The id list and the single requestId are independent, so when both are given both
        // clauses apply and the single id must also appear in the list.
        handleRequestIdList(queryWrapper, listParam.getRequestIdList());
        queryWrapper.eq(listParam.getRequestId() != null, "t1.requestid", listParam.getRequestId());
        handleConditionOpenApiParam(queryWrapper, listParam.getConditionOpenApiEntity(), user);
    }

    private <T> void handleConditionOpenApiParam(QueryWrapper<T> queryWrapper, ConditionOpenApiEntity conditionOpenApiEntity, WeaUser user) {

        if(conditionOpenApiEntity == null){
            return ;
        }
        List<String> flowStatus = conditionOpenApiEntity.getFlowStatus();
        if(flowStatus != null && flowStatus.size()>0){
            //修改流程状态条件
            List<Integer> flowStatusCodeList = new ArrayList<>();
            // finish maps to the two archive codes and notfinish to the approval, reject and
            // pending-approve codes; with both keywords present the IN lists all five codes.
            if(flowStatus.contains(FINISH)){
                flowStatusCodeList.addAll(Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(),RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
            }
            if(flowStatus.contains(NOT_FINISH)){
                flowStatusCodeList.addAll(Arrays.asList(RequestFlowStatusEnum.APPROVAL.getCode(),RequestFlowStatusEnum.REJECT.getCode(),RequestFlowStatusEnum.PENDING_APPROVE.getCode()));
            }
            // If flowStatus holds only unrecognised keywords, the code list is empty and no status
            // condition is added, so the filter is dropped rather than matching nothing.
            queryWrapper.in(flowStatusCodeList.size()>0,"t1.flowstatus",flowStatusCodeList);
        }
        List<Long> flowCreator = conditionOpenApiEntity.getFlowCreator();
        //修改创建人条件
        WorkflowPageUtil.wrapperIn(flowCreator!= null && flowCreator.size()>0,queryWrapper,"t1.creater",flowCreator, true);

        List<Long> flowCreatorDepartment = conditionOpenApiEntity.getFlowCreatorDepartment();
        //修改创建人单位条件
        WorkflowPageUtil.wrapperIn(flowCreatorDepartment!= null && flowCreatorDepartment.size()>0,queryWrapper,"t1.creatordept",flowCreatorDepartment, true);

        //根据流程提交时间
        DateTimeOpenApiEntity flowSubmitTime = conditionOpenApiEntity.getFlowSubmitTime();
        if(flowSubmitTime != null){
            // On Oracle the formatted text is converted with TO_DATE using the pattern yyyy/MM/dd
            // HH24:mi:ss, so formaDateTime must produce text in that shape; other databases
            // compare the column to the formatted string directly.
            if("oracle".equals(DatabaseUtil.getDatabaseId())){
                // Each bound is added only when its formatted value is non-empty, so a range with
                // just a start time is open-ended above, and one with just an end time is
                // open-ended below.
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime())), "t1.createdatetime >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime()));
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime())), "t1.createdatetime <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime()));
            }else{
               queryWrapper.ge(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime())), "t1.createdatetime", RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime()));
               queryWrapper.le(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime())), "t1.createdatetime", RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime()));
            }

        }

        DateTimeOpenApiEntity flowFinishTime = conditionOpenApiEntity.getFlowFinishTime();
        // The finish-time range follows the same database split and bound rules as the submit
        // time, applied to finishdatetime.
        if(flowFinishTime != null){
            if("oracle".equals(DatabaseUtil.getDatabaseId())){
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime())), "t1.finishdatetime >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime()));
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime())), "t1.finishdatetime <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime()));
            }else{
                queryWrapper.ge(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime())), "t1.finishdatetime", RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime()));
                queryWrapper.le(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime())), "t1.finishdatetime", RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime()));
            }
        }



        List<String> flowNameList = conditionOpenApiEntity.getFlowName();
        if(!CollectionUtils.isEmpty(flowNameList)){
            // All names go into one parenthesised group so that the OR between them stays inside
            // it and does not loosen the conditions added before the group.
            queryWrapper.nested(queryWrapper1 -> {
                for (String flowName : flowNameList) {
                    if(StringUtils.isNotEmpty(flowName)){
                        // Calling or() before each non-empty name joins the name matches with OR
                        // inside the group; empty names are skipped entirely.
                        queryWrapper1.or();
                        RequestListSearchAdUtil.handleRequestNameQuery(flowName, "like", queryWrapper1, user, "t1");
                    }
                }
            });

        }

    }

    private <T> void handleRequestIdList(QueryWrapper<T> queryWrapper, List<Long> requestIdList) {

        // A null or empty list adds no IN condition.
        WorkflowPageUtil.wrapperIn(requestIdList != null && requestIdList.size()>0,queryWrapper,"t1.requestid",requestIdList, true);

    }

    private <T> void handleUserId(QueryWrapper<T> queryWrapper, Long userId, List<Long> userIds){
        if(userId!=null){
            queryWrapper.eq("t1.userid", userId);
        }else if(userIds!=null){
            WorkflowPageUtil.wrapperIn(userIds.size()>0,queryWrapper,"t1.userid",userIds, true);
        }
    }

    /**
     * Same precedence as handleUserId, applied to the user_master_id column.
     */
    private <T> void handleUserMasterId(QueryWrapper<T> queryWrapper, Long userId, List<Long> userIds){
        if(userId!=null){
            queryWrapper.eq("t1.user_master_id", userId);
        }else if(userIds!=null){
            WorkflowPageUtil.wrapperIn(userIds.size()>0,queryWrapper,"t1.user_master_id",userIds, true);
        }
    }
}
