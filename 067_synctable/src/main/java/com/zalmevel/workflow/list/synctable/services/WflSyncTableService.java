/*
 * Contract for keeping the list module's to-do, done and base tables in step with workflow
 * changes. It covers deletion, full sync, incremental update, update with given values, base-info
 * update and correction by condition, plus two reads of to-do and done rows by condition. Each
 * sync method takes one SyncParamsDto, and the shown implementation reads only the fields each
 * operation needs.
 */
package com.zalmevel.workflow.list.synctable.services;

import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUserDataConditionDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.util.List;

/**
 * The six sync methods return void, so nothing about the outcome comes back to the caller. Only
 * the two sel methods hand back rows.
 */
public interface WflSyncTableService {
    /**
     * 待办已办删除同步
     *
     * @param syncParamsDto
     */
    void syncDelUserData(SyncParamsDto syncParamsDto);

    /**
     * 同步到列表的userdata
     *
     * @param syncParamsDto
     */
    void syncUserData(SyncParamsDto syncParamsDto);

    /**
     * 对userdata进行增量更新
     *
     * @param syncParamsDto
     */
    void syncUpdateUserData(SyncParamsDto syncParamsDto);

    /**
     * 对已办待办进行带值更新
     *
     * @param syncParamsDto
     */
    void syncUpdateUserDataWithValue(SyncParamsDto syncParamsDto);

    /**
     * 对base表的数据更新
     *
     * @param syncParamsDto
     */
    void syncBaseInfo(SyncParamsDto syncParamsDto);

    /**
     * 按条件校正列表sdk的userdata数据
     */
    void correctSdkUserData(SyncUserDataConditionDto syncUserDataConditionDto);

    /**
     * 根据条件Id获取指定的待办数据
     *
     * @param paramsDto
     * @return 返回待办的userData表
     */
    List<RequestListDataEntity> selTodoListDataByCondition(WflGetOrginUserDataParamsDto paramsDto);

    /**
     * 根据条件Id获取指定的已办数据
     *
     * @param paramsDto
     * @return 返回已办的userData表
     */
    List<RequestListDataEntity> selDoneListDataByCondition(WflGetOrginUserDataParamsDto paramsDto);
}
