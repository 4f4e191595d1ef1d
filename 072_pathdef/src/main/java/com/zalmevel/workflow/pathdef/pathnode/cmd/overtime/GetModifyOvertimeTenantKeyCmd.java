/*
 * Lists the tenant keys whose overtime settings changed between the min and max times. syncWfpf
 * picks the free-flow query, otherwise the common one is used. The route thread local is set to
 * "allDS" before either query runs, and the finally block clears both the route and the tenant-key
 * thread locals, even when the query throws.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 *     获取变更的租户TenantKey
 * </p>
 */
public class GetModifyOvertimeTenantKeyCmd extends AbstractCommand<List<String>> {

    private Logger logger = LoggerFactory.getLogger(GetModifyOvertimeTenantKeyCmd.class);

    @Autowired
    private OvertimeSetDao overtimeSetDao;

    /**
     * 查询参数实体
     */
    private SyncOvertimeQueryParams queryParams;

    public GetModifyOvertimeTenantKeyCmd(SyncOvertimeQueryParams queryParams) {
        this.queryParams = queryParams;
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        try {
            // Set before the DAO call so the routing value applies to whichever query runs below.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            List<String> result;
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
            LocalDateTime minDateTime = queryParams.getMinDateTime();
            LocalDateTime maxDateTime = queryParams.getMaxDateTime();
            boolean syncWfpf = queryParams.isSyncWfpf();
            if (syncWfpf) {
                queryWrapper.apply("1=1");
                // 查询自由加班有变更的租户key
                result = overtimeSetDao.getModifyWfpfOvertimeTenantKey(minDateTime, maxDateTime);
            } else {
                // 查询公共加班有变更的租户key
                result = overtimeSetDao.getModifyWfpOvertimeTenantKey(minDateTime, maxDateTime);
            }
            return result;
        } finally {
            // Both thread locals are cleared so that a reused thread does not carry these values
            // into later work.
            ShardingUtil.removeTenantKeyThreadLocal();
            RouteDSThreadLocal.getRouteThreadLocal().remove();
        }
    }
}
