package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.util.Map;

/**
 * 获取左侧列表总数
 */
public interface RequestListTotalService {

    /**
     * 待办列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getTodoListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 已办列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getDoneListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 我的请求列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getMineListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 草稿列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getDraftListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 下属列表总数
     *
     * @param requestListParamVoEntity
     * @param loginId
     * @return
     */
    Map<String, Long> getSubordinateListTotal(RequestListParamVoEntity requestListParamVoEntity, Long loginId);

    /**
     * 下属列表总数
     *
     * @param targetId
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getTargetSubordinateListTotal(long targetId, RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 全部事项列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getAllListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 批量打印列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getBatchPrintListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 批量转文档列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getBatchToDocListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 智能流程列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getSmartProcessListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 共享列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getShareListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 监控列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getMonitorListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 回收站列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getRecycleListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 重要流程列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getAttentionListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 联络单列表总数
     *
     * @param targetId
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getLiaisonListTotal(long targetId, RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 督办列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getSuperviseListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 资源待办列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getResourceTodoListTotal(RequestListParamVoEntity requestListParamVoEntity);

    /**
     * 即将到来列表总数
     *
     * @param requestListParamVoEntity
     * @return
     */
    Map<String, Long> getComingListTotal(RequestListParamVoEntity requestListParamVoEntity);
}
