/*
 * Asks the workflow_engine service which tenant keys have overtime-node data to sync, with routing
 * set to all data sources. For a full sync it first clears both date bounds on the params object
 * it was given, so the tenant query has no time limit. An incremental sync passes the bounds
 * unchanged. The returned list is not wrapped in a WeaResult, so callers get the service's list
 * directly.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.SyncRuningDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;

import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;

/**
 * <p>Title: QueryAllNeedSyncTenantKeyCmd</p>
 * <p>Description: 查询有更新加班节点记录的tenantKey</p>
 */
public class QueryAllNeedSyncTenantKeyCmd extends AbstractCommand<List<String>> {
    @RpcReference(group = "workflow_engine")
    private OvertimeSetRest overtimeSetRest;
    @RpcReference
    protected RemoteTenantService remoteTenantService;

    private SyncOvertimeQueryParams queryParams;

    public QueryAllNeedSyncTenantKeyCmd(SyncRuningDataEntity runingDataEntity){
        this.queryParams = runingDataEntity.getQueryParams();
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        List<String> result;
        try {
            // 路由到所有数据源
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            if(queryParams.isSyncAll()){
                // Clearing changes the params object held from the running entity, so later
                // readers of that same object also see no date bounds.
                queryParams.setMaxDateTime(null);
                queryParams.setMinDateTime(null);
                result = overtimeSetRest.getModifyOvertimeTenantKey(queryParams);
            }else {
                // Same remote call as the full-sync branch; only the date bounds on the params
                // differ.
                result = overtimeSetRest.getModifyOvertimeTenantKey(queryParams);
            }
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return result;
    }

}
