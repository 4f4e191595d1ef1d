/*
 * Computes the WeaTableAsyncPermission for rows already loaded into a request list by running one
 * check command per list view through commandExecutor, with the rows, the caller's params and the
 * current user from WeaService. Most views pass RequestListDataVoEntity rows, while monitor and
 * supervise take RequestBaseInfoCheckEntity and recycle takes WfRecycleListDataBaseEntity, so
 * callers must supply the row type of that view. No method here branches, filters the rows or
 * reads params; each result comes straight from its command.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.listcheck.GetAllListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetAttentionListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetBatchPrintListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetBatchToDocListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetDoneListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetDraftListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetMineListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetMonitorListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetRecycleListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetShareListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetSubordinateListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetSuperviseListCheckCmd;
import com.zalmevel.workflow.list.cmd.listcheck.GetTodoListCheckCmd;
import com.zalmevel.workflow.list.services.RequestListCheckService;

import java.util.List;
import java.util.Map;

public class RequestListCheckServiceImpl extends WeaService implements RequestListCheckService {
    /**
     * Arguments go in the order rows, params, user, which differs from the data and total
     * services, where the user follows the parameter entity.
     */
    @Override
    public WeaTableAsyncPermission getTodoListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetTodoListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getDoneListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetDoneListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getMineListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetMineListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getDraftListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetDraftListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getSubordinateListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetSubordinateListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getAllListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetAllListCheckCmd(listDatas, params, user));
    }

    /**
     * The batch-to-doc and batch-print checks use the same row type as the ordinary views, not a
     * separate batch entity.
     */
    @Override
    public WeaTableAsyncPermission getBatchToDocListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetBatchToDocListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getBatchPrintListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetBatchPrintListCheckCmd(listDatas, params, user));
    }

    @Override
    public WeaTableAsyncPermission getShareListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetShareListCheckCmd(listDatas, params, user));
    }

    /**
     * Monitor rows are RequestBaseInfoCheckEntity rather than RequestListDataVoEntity, so rows
     * from another view's list cannot be passed here without conversion.
     */
    @Override
    public WeaTableAsyncPermission getMonitorListCheck(List<RequestBaseInfoCheckEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetMonitorListCheckCmd(listDatas, params, user));
    }

    /**
     * Recycle rows have their own entity type, WfRecycleListDataBaseEntity, rather than the shared
     * list row type.
     */
    @Override
    public WeaTableAsyncPermission getRecycleListCheck(List<WfRecycleListDataBaseEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetRecycleListCheckCmd(listDatas, params, user));
    }

    /**
     * Attention rows use the common list row type, even though the data service fetches attention
     * data through a separate command.
     */
    @Override
    public WeaTableAsyncPermission getAttentionListCheck(List<RequestListDataVoEntity> listDatas, Map<String, Object> params) {
        return commandExecutor.execute(new GetAttentionListCheckCmd(listDatas, params, user));
    }

    /**
     * Shares the RequestBaseInfoCheckEntity row type with the monitor check. Its parameters are
     * named data and reqParam but play the same roles as listDatas and params above.
     */
    @Override
    public WeaTableAsyncPermission getSuperviseListCheck(List<RequestBaseInfoCheckEntity> data, Map<String, Object> reqParam) {
        return commandExecutor.execute(new GetSuperviseListCheckCmd(data, reqParam, user));
    }
}
