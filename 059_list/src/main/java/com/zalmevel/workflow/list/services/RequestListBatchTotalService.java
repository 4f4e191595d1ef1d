package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.util.Map;

/**
 * 获取各个流程列表的数量
 */
public interface RequestListBatchTotalService {

    /**
     * 获取待办的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getTodoListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取已办的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getDoneListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取我请求的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getMineListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取草稿的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getDraftListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取下属的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getSubordinateListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取全部的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getAllListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取分享的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getShareListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取监控的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getMonitorListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取回收的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getRecycleListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取相关的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getAttentionListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取督办的总数量
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    Map<String, Long> getSuperviseBatchListTotal(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

}
