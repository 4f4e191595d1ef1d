package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowTypeListPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;
import java.util.Map;

public interface RequestListPublicApiRestService {

    /**
     * 获取列表
     *
     * @param tabId
     * @param entity
     * @return {@link List <RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getRequestListByTabId(RequestListParamApiEntity entity, int tabId,RequestListConditionApiEntity condition);

    /**
     * 获取总数
     *
     * @param tabId
     * @return {@link Long}
     */
    Long getRequestCountByTabId(RequestCountParamApiEntity paramApiEntity,int tabId,RequestListConditionApiEntity condition);

    /**
     * 获取待办列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getToDoWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取待办总数
     *
     * @return {@link Long}
     */
    Long getToDoWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取办结列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getDoingWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取办结总数
     *
     * @return {@link Long}
     */
    Long getDoingWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取待阅列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getToBeReadWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取待阅总数
     *
     * @return {@link Long}
     */
    Long getToBeReadWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取下级待办列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getSubTodoWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取下级待办总数
     *
     * @return {@link Long}
     */
    Long getSubTodoWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取直接管理人员待办总数
     *
     * @return {@link Long}
     */
    Long getDirectSubTodoWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 全部管理人员待办总数
     *
     * @return {@link Long}
     */
    Long getAllSubTodoWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程退回列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getBeRejectWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程退回总数
     *
     * @return {@link Long}
     */
    Long getBeRejectWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程抄送列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getCcWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程抄送总数
     *
     * @return {@link Long}
     */
    Long getCcWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程转发列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getForwardWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程转发总数
     *
     * @return {@link Long}
     */
    Long getForwardWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程已办列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getHandledWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程已办总数
     *
     * @return {@link Long}
     */
    Long getHandledWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程OA已办列表
     *
     * @param entity
     * @param condition
     * @return
     */
    List<RequestListDataApiEntity> getHandledWorkflowRequestList4OA(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程OA已办总数
     *
     * @return
     */
    Long getHandledWorkflowRequestCount4OA(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取流程已处理列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getProcessedWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取流程已处理总数
     *
     * @return {@link Long}
     */
    Long getProcessedWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取我发起的流程列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getMineWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取我发起的流程总数
     *
     * @return
     */
    Long getMineWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取我发起的流程总数
     *
     * @param countAllUserRequest 是否计算所有人
     * @return {@link Long}
     */
    Long getMineWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition, boolean countAllUserRequest);

    /**
     * 获取所有流程列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getAllWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取所有流程总数
     *
     * @return {@link Long}
     */
    Long getAllWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);


    /**
     * 获取创建流程列表
     *
     * @param entity
     * @param tabId
     * @return
     */
    List<WfpBaseInfoEntity> getCreateWorkflowList(RequestListParamApiEntity entity, int tabId);

    /**
     * 获取创建流程总数
     *
     * @return {@link Long} 处理好的流程信息
     */
    Long getCreateWorkflowCount(RequestCountParamApiEntity paramApiEntity, int tabId);

    /**
     * 获取所有的创建
     *
     * @param entity     请求信息
     * @param tabId
     * @return {@link List}<{@link NewFlowTypeListPAEntity}>
     */
    List<NewFlowTypeListPAEntity> getCreateWorkflowTypeList(RequestListParamApiEntity entity, int tabId);

    /**
     * 获取Oa待办中有新点评的流程
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getTodoNewCommentRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取Oa已办中有新点评的流程
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getDoneNewCommentRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 通过传入的requestIds获取列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>} 带有requestid集合
     */
    List<RequestListDataApiEntity> findNewCommentByIdList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 查询所有请求列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getAllRequestListByParam(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 查询待办办结信息
     *
     * @param entity
     * @param condition
     * @return {@link Map<Long,String>}
     */
    Map<Long, String> queryRequestFinishOrTodoMap(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取待办中已办以下的数据
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getAllTodoList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取草稿列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getDraftRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 获取草稿总数
     *
     * @param paramApiEntity
     * @param condition 其他
     * @return {@link Long}
     */
    Long getDraftRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取归档表单列表统计
     *
     * @param paramApiEntity
     * @param condition
     * @return {@link List <RequestListFormStatisticsEntity>}
     */
    List<RequestListFormStatisticsEntity> getCreateListStatistics(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 获取标准化所有的请求
     *
     * @param status 状态
     * @return {@link List<Long>} 包含所有请求id
     */
    List<Long> getAllRequestIdList(List<Long> status);

    /**
     * 获取流程中心的待办
     *
     * @param status   状态 最低必须包括4
     * @return {@link List<Long>} 点过去的所有request id
     */
    List<Long> getTodoRequestIdList(List<Integer> status);

    /**
     * 查询参与流程列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getParticipantWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 查询参与总数
     *
     * @param paramApiEntity
     * @param condition
     * @return {@link Long}
     */
    Long getParticipantWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);

    /**
     * 查询辅助标签列表
     *
     * @param entity
     * @param condition
     * @return {@link List<RequestListDataApiEntity>}
     */
    List<RequestListDataApiEntity> getTenantWorkflowRequestList(RequestListParamApiEntity entity, RequestListConditionApiEntity condition);

    /**
     * 查询辅助标签总数
     *
     * @param paramApiEntity
     * @param condition
     * @return {@link Long}
     */
    Long getTenantWorkflowRequestCount(RequestCountParamApiEntity paramApiEntity, RequestListConditionApiEntity condition);
}
