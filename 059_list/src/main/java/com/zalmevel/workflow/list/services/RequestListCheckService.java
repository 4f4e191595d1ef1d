package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程中心-权限检查
 * 包含右键权限检查
 */
public interface RequestListCheckService {

    /**
     * 获取待办流程列表的右键权限判断
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getTodoListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 已办流程列表的右键权限判断
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getDoneListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 我的请求流程列表的右键权限获取
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getMineListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 草稿流程列表的右键权限获取
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getDraftListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 获取下属流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getSubordinateListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 全部流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getAllListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 归档流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getBatchToDocListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 打印流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getBatchPrintListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 分享流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getShareListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 监控流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getMonitorListCheck(List<RequestBaseInfoCheckEntity> dataList, Map<String, Object> params);

    /**
     * 回收流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getRecycleListCheck(List<WfRecycleListDataBaseEntity> dataList, Map<String, Object> params);

    /**
     * 关注流程的编辑权限
     * @param dataList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getAttentionListCheck(List<RequestListDataVoEntity> dataList, Map<String, Object> params);

    /**
     * 督办流程的编辑权限
     * @param requestBaseInfoCheckEntityList
     * @param params
     * @return
     */
    WeaTableAsyncPermission getSuperviseListCheck(List<RequestBaseInfoCheckEntity> requestBaseInfoCheckEntityList, Map<String, Object> params);

}
