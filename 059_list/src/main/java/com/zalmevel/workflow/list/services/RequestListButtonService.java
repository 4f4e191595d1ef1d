package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonConfigEntity;

import java.util.Map;

/**
 * Each method returns the button configuration of one list view. Only getRequestListButton and
 * getMobileListButton take a userId, so the other lists build their buttons from params alone.
 */
public interface RequestListButtonService {

    /**
     * 获取菜单+列表的topData
     * @param params
     * @param userId
     * @return
     */
    RequestListButtonConfigEntity getRequestListButton(Map<String, Object> params, Long userId);

    /**
     * 获取回收列表的按钮
     * @param params
     * @return
     */
    RequestListButtonConfigEntity getRecycleListButton(Map<String, Object> params);

    /**
     * 获取监控列表的按钮
     * @param params
     * @return
     */
    RequestListButtonConfigEntity getMonitorListButton(Map<String, Object> params);

    /**
     * 获取打印列表的按钮
     * @param params
     * @return
     */
    RequestListButtonConfigEntity getBatchPrintListButton(Map<String, Object> params);

    /**
     * 获取归档列表的按钮
     * @param params
     * @return
     */
    RequestListButtonConfigEntity getBatchToDocListButton(Map<String, Object> params);

    /**
     * 获取智能流程列表的按钮
     * @param params
     * @return
     */
    RequestListButtonConfigEntity getSmartProcessListButton(Map<String, Object> params);


    /**
     * 需要额外处理APP端的搜索按钮
     * @param params
     * @param userId
     * @return
     */
    RequestListButtonConfigEntity getMobileListButton(Map<String, Object> params, Long userId);

}
