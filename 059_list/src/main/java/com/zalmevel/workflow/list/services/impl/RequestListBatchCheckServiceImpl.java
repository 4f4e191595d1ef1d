/*
 * Computes, for each request list view, which rows allow a given batch operation, returning a
 * WeaTableAsyncPermission built by a list-specific command. Every method follows the same path: it
 * packs the rows, the request params, the current user inherited from WeaService and the batch
 * operation type into one command and runs it through commandExecutor. Most views pass
 * RequestListDataVoEntity rows; the monitor and supervise views pass RequestBaseInfoCheckEntity
 * rows and the recycle view passes WfRecycleListDataBaseEntity rows.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.listcheck.GetAllListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetAttentionListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetDoneListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetDraftListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetMineListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetMonitorListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetRecycleListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetShareListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetSubordinateListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetSuperviseListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetTodoListCheckCmd;
import com.zalmevel.workflow.list.services.RequestListBatchCheckService;

import java.util.List;
import java.util.Map;

public class RequestListBatchCheckServiceImpl extends WeaService implements RequestListBatchCheckService {

    @Override
    public WeaTableAsyncPermission getTodoListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                    RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetTodoListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    @Override
    public WeaTableAsyncPermission getDoneListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                    RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetDoneListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards the same four arguments to GetMineListCheckCmd, which holds the per-row rules.
     */
    @Override
    public WeaTableAsyncPermission getMineListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                    RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMineListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards to GetDraftListCheckCmd with the same arguments.
     */
    @Override
    public WeaTableAsyncPermission getDraftListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                     RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetDraftListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards to GetSubordinateListCheckCmd with the same arguments.
     */
    @Override
    public WeaTableAsyncPermission getSubordinateListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                           RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetSubordinateListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards to GetAllListCheckCmd with the same arguments.
     */
    @Override
    public WeaTableAsyncPermission getAllListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                   RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetAllListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards to GetShareListCheckCmd with the same arguments.
     */
    @Override
    public WeaTableAsyncPermission getShareListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params,
                                                     RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetShareListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Monitor rows are RequestBaseInfoCheckEntity rather than RequestListDataVoEntity, so the
     * caller must supply base-info entities here.
     */
    @Override
    public WeaTableAsyncPermission getMonitorListCheck(List<RequestBaseInfoCheckEntity> listDatas, Map<String, Object> params,
                                                       RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMonitorListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Recycle rows are WfRecycleListDataBaseEntity, the only view here with that row type.
     */
    @Override
    public WeaTableAsyncPermission getRecycleListCheck(List<WfRecycleListDataBaseEntity> listDatas, Map<String, Object> params,
                                                       RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetRecycleListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Forwards to GetAttentionListCheckCmd with the same arguments as the other view-object lists.
     */
    @Override
    public WeaTableAsyncPermission getAttentionListCheck(List<RequestListDataVoEntity> listDatas,
                                                       Map<String, Object> params, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetAttentionListCheckCmd(listDatas, params, this.user, batchOptType));
    }

    /**
     * Supervise rows share the monitor view's entity type; reqParam and batchType are forwarded in
     * the same positions as params and batchOptType elsewhere.
     */
    @Override
    public WeaTableAsyncPermission getSuperviseListCheck(List<RequestBaseInfoCheckEntity> data, Map<String, Object> reqParam, RequestListBatchOptTypeEnum batchType) {
        return commandExecutor.execute(new GetSuperviseListCheckCmd(data, reqParam, this.user, batchType));
    }

}
