/*
 * Records the end of a sync run. A manual run returns at once and changes no config and no log.
 * Any other run writes "1" to the full-sync flag when the run was a full sync, and always saves
 * the run's start time as the last sync time. It then stamps the end time on the run's execution
 * log.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.SyncRuningDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.global.GlobalConfigDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: MarkAsCompeleteCmd</p>
 * <p>Description: 标记同步加班节点完成事件</p>
 */
public class MarkAsCompeleteCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    private GlobalConfigDao globalConfigDao;

    private SyncRuningDataEntity runingDataEntity;

    public MarkAsCompeleteCmd(SyncRuningDataEntity runingDataEntity){
        this.runingDataEntity = runingDataEntity;
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Returns before the try block, so a manual run also leaves the execution log's end time
        // unset.
        if(runingDataEntity.isManualCall()){           // 手动同步的数据不用更新配置中同步的时间
            return WeaResult.success(I18nUtil.getMsg(181967L,"手动调用，不记录修改配置",user));
        }
        // 同步完成后，更新配置数据
        try {
            // 路由到所有数据源
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            SyncOvertimeQueryParams queryParams = runingDataEntity.getQueryParams();
            boolean syncAll = queryParams.isSyncAll();
            if (syncAll) {
                // Writes "1", the exact value LoadSyncOvertimeDataConfigCmd compares the flag
                // against.
                globalConfigDao.updateValue(GlobalConfigEnum.USE_OVERTIME_NODE_IS_SYNC_ALL,"1");
            }
            // Saves the run's start time, not the current time, as the value
            // LoadSyncOvertimeDataConfigCmd later reads back into minDateTime.
            String timeStr = DateTimeUtil.format(runingDataEntity.getStartDateTime());
            globalConfigDao.updateValue(GlobalConfigEnum.USE_OVERTIME_NODE_SYNC_LAST_TIME,timeStr);
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        // The end time is set only after the config writes finish; if a write throws, the log gets
        // no end time.
        runingDataEntity.getCmdExecuteLogEntity().setEnd(LocalDateTime.now());
        long id = runingDataEntity .getQueryParams().isSyncWfpf()?-999L:1000L;
        return WeaResult.success("success");
    }
}
