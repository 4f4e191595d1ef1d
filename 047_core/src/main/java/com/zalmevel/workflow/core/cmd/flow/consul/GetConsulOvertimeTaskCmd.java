/*
 * Builds the list of consult tasks that are due for overtime handling, for a request, a batch and
 * a tenant. Each matching consult log becomes a ConsulOverTimeEntity that carries the absolute
 * epoch-millisecond time at which overtime handling is due: the log's operate time plus its day,
 * hour and minute limits. Only the first log returned for each batch id is used, so the DAO's
 * result order decides which limits apply. With no tenant key, the query is routed through "allDS"
 * on the slave, and those thread-locals are cleared in finally.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulOverTimeEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetConsulOvertimeTaskCmd extends AbstractCommand<List<ConsulOverTimeEntity>> {

    private static Logger logger = LoggerFactory.getLogger(GetConsulOvertimeTaskCmd.class);
    /**
     * These are the filters handed to the overtime log query; execute may turn an empty tenantKey
     * into null.
     */
    private long requestId;
    private long batchId;
    private String tenantKey;

    @Autowired
    private OperateConsulDao operateConsulDao;

    public GetConsulOvertimeTaskCmd(long requestId, long batchId, String tenantKey){
        this.requestId = requestId;
        this.batchId = batchId;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<ConsulOverTimeEntity> execute(CommandContext commandContext) {
        List<ConsulOverTimeEntity> consulOverTimeEntities = new ArrayList<>();
        // An empty tenant key becomes null, so the DAO gets null and the cross-data-source branch
        // below is taken.
        tenantKey = "".equals(tenantKey) ? null : tenantKey;
        try {
            if (tenantKey == null || "".equals(tenantKey)) {
                // These routing and slave thread-locals must be undone in the finally block, which
                // uses the same condition.
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                MasterSlaveDatabaseUtil.switchSlave();
            }
            List<OperateConsulLogEntity> consulLogEntities = operateConsulDao.findOverTimeConsulLogList(requestId, batchId, tenantKey);
            // The set is keyed by batch id; the first log seen for a batch wins and later logs of
            // that batch are skipped.
            Set batchIdSet = new HashSet();
            for(OperateConsulLogEntity logEntity : consulLogEntities){
                if (batchIdSet.contains(logEntity.getBatchId())) {
                    continue;
                }
                int limitDay = logEntity.getLimitDay();
                int limitHour = logEntity.getLimitHour();
                int limitMinute = logEntity.getLimitMinute();
                // The L suffixes keep the arithmetic in long. Example: 1 day, 2 hours, 30 minutes
                // gives (86400 + 7200 + 1800) * 1000 = 95,400,000 ms.
                long addTime = (limitDay * 24L * 3600L + limitHour * 3600L + limitMinute * 60L) * 1000L;
                // Despite its name, this is an absolute epoch time in milliseconds, not a delay.
                long overtimeHandleDelayMs = DateTimeUtil.localDateTimeToDate(logEntity.getOperateDateTime()).getTime() + addTime;
                ConsulOverTimeEntity consulOverTimeEntity = new ConsulOverTimeEntity();
                consulOverTimeEntity.setRequestId(logEntity.getRequestId());
                consulOverTimeEntity.setNodeId(logEntity.getNodeId());
                consulOverTimeEntity.setBatchId(logEntity.getBatchId());
                consulOverTimeEntity.setTenantKey(logEntity.getTenantKey());
                consulOverTimeEntity.setUser(OrgUtil.getUser(logEntity.getUserId()));
                consulOverTimeEntity.setOvertimeHandleMs(overtimeHandleDelayMs);
                consulOverTimeEntities.add(consulOverTimeEntity);
                batchIdSet.add(logEntity.getBatchId());
            }
        } finally {
            // tenantKey is not changed inside try, so this matches the check above and removes
            // only what was set there.
            if (tenantKey == null || "".equals(tenantKey)) {
                ShardingUtil.removeTenantKeyThreadLocal();
                MasterSlaveDatabaseUtil.removeMasterSlave();
            }
        }
        return consulOverTimeEntities;
    }
}
