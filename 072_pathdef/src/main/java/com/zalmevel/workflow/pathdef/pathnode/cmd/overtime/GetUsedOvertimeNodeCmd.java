/*
 * Returns one page of workflow nodes that have enabled overtime settings for a tenant, for batch
 * synchronisation of those settings. During the query the tenant key is held in a thread local for
 * sharding. The finally block removes it, so it does not carry over into later work on the same
 * thread. isSyncWfpf chooses the query source, and the result carries the query parameters, a
 * hasMore flag, the rows and the total.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName GetUsedOvertimeNodeCmd
 * @Description 获取已启用的超时节点（批量同步超时设置）
 */
public class GetUsedOvertimeNodeCmd extends AbstractCommand<SyncOvertimeDatasEntity> {
    
    @Autowired
    private OvertimeSetDao overtimeSetDao;
    private SyncOvertimeQueryParams queryParams;
    public GetUsedOvertimeNodeCmd(SyncOvertimeQueryParams queryParams){
        this.queryParams=queryParams;
    }
    @Override
    public SyncOvertimeDatasEntity execute(CommandContext commandContext) {
        try {
            String tenantKey = queryParams.getTenantKey();
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            Page page=new Page(queryParams.getCurrentPage(),queryParams.getPageSize());
            QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
            List<UseOvertimeNodeEntity> usedOvertimeNode;
            // This branch filters on delete_type 0, isused 1 and the tenant through the wrapper;
            // the other branch passes an empty wrapper and gives the tenant key to the DAO
            // directly.
            if(queryParams.isSyncWfpf()){
                queryWrapper.eq("delete_type",0);
                queryWrapper.eq("isused",1);
                queryWrapper.eq("tenant_key",tenantKey);
                // A null result becomes an empty list, so the removal and the response below need
                // no null check.
                usedOvertimeNode = Optional.ofNullable(
                        overtimeSetDao.getWfpfUsedOvertimeNode(page,queryWrapper))
                        .orElse(new ArrayList<>());
            }else{
                usedOvertimeNode = Optional.ofNullable(
                        overtimeSetDao.getWfpUsedOvertimeNode(page,queryWrapper,tenantKey))
                        .orElse(new ArrayList<>());
            }
            // Rows without a tenant key are dropped after paging, so a page can hold fewer rows
            // than pageSize while the total still counts them.
            usedOvertimeNode.removeIf(item->StringUtils.isEmpty(item.getTenantKey()));
            // The total is read from the Page object that the paged query fills in.
            long total = page.getTotal();
            // More pages exist when the total exceeds the rows covered so far, e.g. total 25 on
            // page 2 of size 10 gives 25 > 20, true, while page 3 gives 25 > 30, false.
            boolean hasMore= total > queryParams.getCurrentPage()*queryParams.getPageSize();
            SyncOvertimeDatasEntity data = new SyncOvertimeDatasEntity(queryParams,
                    hasMore, usedOvertimeNode);
            data.setTotal(total);
            return data;
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }
}
