package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

/**
 * 获取各类型流程列表数据接口
 */
public interface RequestListBatchDataService {

    /**
     * 获取待办的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getTodoListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取已办的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getDoneListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取我的请求的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getMineListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取草稿的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getDraftListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取下属的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getSubordinateListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 专门给第三方使用的获取下属的数据
     * 只有在这个接口，能拿到代理人id。第三方这里可能调用这个方法，可以把代理人的id传过来
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getTargetSubordinateListData(long agentId, RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取全部的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getAllListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取分享的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getShareListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取回收的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getRecycleListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取监控的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getMonitorListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取相关的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getAttentionListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 获取督办的数据
     * @param param
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableEntity getSuperviseBatchListData(RequestListParamVoEntity param, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

}
