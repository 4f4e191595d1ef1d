/*
 * Reads the four global settings that the overtime-node sync needs and packs them into one
 * SyncOvertimeQueryParams. These are the full-sync flag, the two start node ids and the last sync
 * time. Lookups run in a fixed order, and the first missing setting ends the method with a failure
 * that names that enum. The saved start ids come from HandleSyncOvertimeDataCmd, and the flag and
 * time come from MarkAsCompeleteCmd.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.global.GlobalConfigDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: LoadSyncOvertimeDataConfigCmd</p>
 * <p>Description: 加班节点数据同步上次处理配置</p>
 */
public class LoadSyncOvertimeDataConfigCmd extends AbstractCommand<WeaResult<SyncOvertimeQueryParams>>{
    @Autowired
    private GlobalConfigDao globalConfigDao;

    @Override
    public WeaResult<SyncOvertimeQueryParams> execute(CommandContext commandContext) {
        // Filled in one step at a time and returned only when all four settings were found.
        SyncOvertimeQueryParams queryParams = new SyncOvertimeQueryParams();

        try {
            // 路由到所有数据源
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

            List<GlobalConfigEntity> config = globalConfigDao.findConfig(GlobalConfigEnum.USE_OVERTIME_NODE_IS_SYNC_ALL);
            // A missing or empty result fails the whole load; where several rows come back, only
            // the first row's value is used.
            if(config==null||config.size()<=0){
                return WeaResult.fail(I18nUtil.getMsg(181966L,"获取{0}配置失败",user,GlobalConfigEnum.USE_OVERTIME_NODE_IS_SYNC_ALL.name()));
            }
            // Only the exact string "1" turns full sync on; any other stored value means an
            // incremental sync.
            boolean isSyncAll = "1".equals(DataTransUtil.null2String(config.get(0).getConfigValue()));
            queryParams.setSyncAll(isSyncAll);

            List<GlobalConfigEntity> wfpStartNodeConfig = globalConfigDao.findConfig(GlobalConfigEnum.USE_WFP_OVERTIME_NODE_SYNC_START_NODE_ID);
            if(wfpStartNodeConfig==null||wfpStartNodeConfig.size()<=0){
                return WeaResult.fail(I18nUtil.getMsg(181966L,"获取{0}配置失败",user, GlobalConfigEnum.USE_WFP_OVERTIME_NODE_SYNC_START_NODE_ID.name()));
            }
            // 0L is the fallback given to getLongValue for a value it cannot convert.
            long wfpStartNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(wfpStartNodeConfig.get(0).getConfigValue()),0L);
            queryParams.setStartWfpNodeId(wfpStartNodeId);

            List<GlobalConfigEntity> wfpfStartNodeConfig = globalConfigDao.findConfig(GlobalConfigEnum.USE_WFPF_OVERTIME_NODE_SYNC_START_NODE_ID);
            if(wfpfStartNodeConfig==null||wfpfStartNodeConfig.size()<=0){
                return WeaResult.fail(I18nUtil.getMsg(181966L,"获取{0}配置失败",user, GlobalConfigEnum.USE_WFPF_OVERTIME_NODE_SYNC_START_NODE_ID.name()));
            }
            // Same read as the other start id, for the sync-wfpf side that
            // HandleSyncOvertimeDataCmd chooses when isSyncWfpf is true.
            long wfpfStartNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(wfpfStartNodeConfig.get(0).getConfigValue()),0L);
            queryParams.setStartWfpfNodeId(wfpfStartNodeId);

            List<GlobalConfigEntity> lastTimeConfig = globalConfigDao.findConfig(GlobalConfigEnum.USE_OVERTIME_NODE_SYNC_LAST_TIME);
            if(lastTimeConfig==null||lastTimeConfig.size()<=0){
                return WeaResult.fail(I18nUtil.getMsg(181966L,"获取{0}配置失败",user, GlobalConfigEnum.USE_OVERTIME_NODE_SYNC_LAST_TIME.name()));
            }
            String timeStr = DataTransUtil.null2String(lastTimeConfig.get(0).getConfigValue());
            // An empty stored time leaves minDateTime unset instead of failing; a non-empty value
            // must be in the format DateTimeUtil.parse accepts, the same one MarkAsCompeleteCmd
            // writes with DateTimeUtil.format.
            if(!"".equals(timeStr)){
                queryParams.setMinDateTime(DateTimeUtil.parse(timeStr));
            }
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return WeaResult.success(queryParams);
    }
}
