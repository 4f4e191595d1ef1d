package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.util.Map;

/**
 * 获取各个流程列表的数量
 */
public interface RequestListCountService {

    /**
     * 获取待办流程数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getTodoListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 已办
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getDoneListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 我的请求
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getMineListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 草稿
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getDraftListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程下属
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getSubordinateListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 专门给第三方使用的获取下属的数据
     * 只有在这个接口，能拿到代理人id。第三方这里可能调用这个方法，可以把代理人的id传过来
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getTargetSubordinateListCount(long agentId, RequestListParamVoEntity requestListParamVo);




    /**
     * 所有流程列表数据
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getAllListCount(RequestListParamVoEntity requestListParamVo);


    /**
     * 批量打印
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getBatchPrintListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 批量归档的中的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getBatchToDocListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 智能流程列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getSmartProcessListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 分享列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getShareListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 关注流程列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getAttentionCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程回收列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getRecycleCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程监控列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getMonitorCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程督办列表的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getSuperviseListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程即将到达的数量
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getComingListCount(RequestListParamVoEntity requestListParamVo);

    /**
     * 流程即将到达的统计数
     * @param requestListParamVo
     * @return
     */
    Map<String, Object> getComingListStatistics(RequestListParamVoEntity requestListParamVo);
}
