/*
 * Inserts one sync log row and returns success if the insert does not throw. The row gets a new
 * id, the current time as create and update time, the fixed tenant key "all_teams" and creator -1.
 * The log type, operate id and text come from the constructor. The insert runs with routing set to
 * all data sources, and the tenant thread-local is removed in finally.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalSyncLogEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalSyncLodEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.global.GlobalSyncLogDao;

import java.time.LocalDateTime;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: SaveSyncLogCmd</p>
 * <p>Description: 保存同步日志数据</p>
 */
public class SaveSyncLogCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    private GlobalSyncLogDao syncLogDao;
    private GlobalSyncLogEnum logType;
    /**
     * Stored as is in the row's operate id; this class gives it no meaning.
     */
    private long operateId;
    private String logDesc;

    public SaveSyncLogCmd(long operateId,GlobalSyncLogEnum logType,String logDesc){
        this.operateId = operateId;
        this.logType = logType;
        this.logDesc = logDesc;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            // 路由到所有数据源
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            GlobalSyncLodEntity syncLodEntity = new GlobalSyncLodEntity();
            syncLodEntity.setId(IdGenerator.generate());
            // create and update time come from two separate now() calls, so they can differ
            // slightly.
            syncLodEntity.setCreateTime(LocalDateTime.now());
            syncLodEntity.setUpdateTime(LocalDateTime.now());
            // A fixed tenant key is used rather than any tenant key on the thread, so every log
            // row lands under the same key.
            syncLodEntity.setTenantKey("all_teams");
            syncLodEntity.setLogType(logType);
            syncLodEntity.setOperateId(operateId);
            syncLodEntity.setLogText(logDesc);
            syncLodEntity.setCreator(-1L);
            syncLogDao.insert(syncLodEntity);
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }

        return WeaResult.success("success");
    }
}
