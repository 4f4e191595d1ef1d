/*
 * Fetches one page of overtime-node data for a single tenant from the workflow_engine RPC service.
 * The tenant key from the query params is set on the thread-local for the call. A full sync asks
 * for used nodes and an incremental sync asks for modified nodes. The thread-local is removed in
 * finally, so an RPC error still clears it before the error reaches the caller.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.SyncRuningDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;

/**
 * <p>Title: PageQueryAllUsedOvertimeNodeCmd</p>
 * <p>Description: 分页查询有使用加班节点数据</p>
 */
public class PageQueryAllUsedOvertimeNodeCmd extends AbstractCommand<WeaResult<SyncOvertimeDatasEntity>> {
    @RpcReference(group = "workflow_engine")
    private OvertimeSetRest overtimeSetRest;

    private SyncOvertimeQueryParams queryParams;

    /**
     * Keeps only the query params from the running entity; the tenant key and sync mode are read
     * from them at execute time, not here.
     */
    public PageQueryAllUsedOvertimeNodeCmd(SyncRuningDataEntity runingDataEntity){
        this.queryParams = runingDataEntity.getQueryParams();
    }

    @Override
    public WeaResult<SyncOvertimeDatasEntity> execute(CommandContext commandContext) {
        SyncOvertimeDatasEntity syncOvertimeDatasEntity;
        try {
            ShardingUtil.setTenantKeyThreadLocal(queryParams.getTenantKey());
            if(queryParams.isSyncAll()){
                // Full sync asks for every used overtime node, with no filter on changes.
                syncOvertimeDatasEntity = overtimeSetRest.getUsedOvertimeNodeCmd(queryParams);
            }else {
                // Incremental sync asks only for nodes the service reports as modified under the
                // given params.
                syncOvertimeDatasEntity = overtimeSetRest.getModifyOvertimeNodeCmd(queryParams);
            }
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return WeaResult.success(syncOvertimeDatasEntity);
    }
}
