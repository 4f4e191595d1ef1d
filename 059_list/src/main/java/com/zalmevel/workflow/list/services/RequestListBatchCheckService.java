package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程中心 - 如果网络内流程列表全部都有批量按钮的权限检测
 */
public interface RequestListBatchCheckService {

    /**
     * 检验待办列表可进行的批量操作
     * @param dataList 流程最后返回的dataList
     * @param params  传值含有userid ，user，languageid等
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getTodoListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 已办
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getDoneListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 我的请求
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getMineListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 草稿
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getDraftListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 下属
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getSubordinateListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 全部
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getAllListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 分享
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getShareListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 监控
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getMonitorListCheck(List<RequestBaseInfoCheckEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 回收
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getRecycleListCheck(List<WfRecycleListDataBaseEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 相关
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getAttentionListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);

    /**
     * 督办
     * @param dataList
     * @param params
     * @param reqListBatchOptTypeEnum
     * @return
     */
    WeaTableAsyncPermission getSuperviseListCheck(List<RequestBaseInfoCheckEntity> dataList, Map<String, Object> params, RequestListBatchOptTypeEnum reqListBatchOptTypeEnum);
}
