/*
 * Fetches one page of overtime-node rows that changed between the min and max times for one
 * tenant. syncWfpf picks the free-flow query, otherwise the common one is used. The tenant key
 * sits in a thread local during the query and is removed in finally. Rows without a tenant key are
 * dropped, and two batched lookups then build sets of "nodeId_tenantKey" keys that mark each row
 * as used or deleted. The result holds the page rows, the total and whether more pages follow;
 * runs over 8 seconds are logged along with the step timings.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取变更的公共加班和自由加班节点数据
 */
public class GetModifyOvertimeNodeCmd extends AbstractCommand<SyncOvertimeDatasEntity> {

    private Logger logger = LoggerFactory.getLogger(GetModifyOvertimeNodeCmd.class);

    @Autowired
    private OvertimeSetDao overtimeSetDao;

    /**
     * 查询参数实体
     */
    private SyncOvertimeQueryParams queryParams;

    /**
     * Largest number of node ids sent to one DAO lookup; getDataList also falls back to it.
     */
    private int maxCount = 250;

    public GetModifyOvertimeNodeCmd(SyncOvertimeQueryParams queryParams) {
        // Collects the step timings that are logged when the run is slow.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.queryParams = queryParams;
    }

    @Override
    public SyncOvertimeDatasEntity execute(CommandContext commandContext) {
        try{
            long start = System.currentTimeMillis();
            // 设置租户key
            String tenantKey = queryParams.getTenantKey();
            // Must be set before the DAO calls so that they run for this tenant; the finally block
            // clears it even when a query throws.
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            // The total is read back from this page object after the query to work out hasMore.
            Page page = new Page(queryParams.getCurrentPage(), queryParams.getPageSize());
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
            LocalDateTime minDateTime = queryParams.getMinDateTime();
            LocalDateTime maxDateTime = queryParams.getMaxDateTime();
            boolean syncWfpf = queryParams.isSyncWfpf();
            List<UseOvertimeNodeEntity> usedOvertimeNode;
            if (syncWfpf) {
                queryWrapper.apply("1=1");
                // 查询变更的自由加班节点信息
                usedOvertimeNode = overtimeSetDao.getModifyWfpfOvertimeNode(page, queryWrapper, minDateTime, maxDateTime, tenantKey);
            } else {
                // 查询变更的公共加班节点信息
                usedOvertimeNode = overtimeSetDao.getModifyWfpOvertimeNode(page, queryWrapper, minDateTime, maxDateTime, tenantKey);
            }
            long t1 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("分页获取数据耗时：" + (t1-start));
            // 未配置租户的过滤掉
            usedOvertimeNode.removeIf(item -> StringUtils.isEmpty(item.getTenantKey()));

            // 公共加班中已被使用的节点，以 nodeId_tenantKey 放入到Set中
            Set<String> usedWfpNode = getUsedOvertimeWfpNode(usedOvertimeNode);
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("getUsedOvertimeWfpNode耗时：" + (t2-t1));

            // 自由加班查询出来未被删除的节点，以 nodeId_tenantKey 放入到Set中
            Set<String> hadOvertimeFreeNode = getHadOvertimeFreeNode(usedOvertimeNode);
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("getHadOvertimeFreeNode耗时：" + (t3-t2));

            for (UseOvertimeNodeEntity useOvertimeNodeEntity : usedOvertimeNode) {
                long nodeId = useOvertimeNodeEntity.getNodeId();
                String key = nodeId + "_" + useOvertimeNodeEntity.getTenantKey();
                // 自由流程
                if (nodeId < 0) {
                    useOvertimeNodeEntity.setIsUsed(1);
                    // 自由加班节点删除后，不在自由节点集合中时
                    if (!hadOvertimeFreeNode.contains(key)) {
                        useOvertimeNodeEntity.setDeleteType(3);
                    }
                } else { // 公共流程
                    // Common nodes are flagged only when the used-node lookup returned their key;
                    // otherwise isUsed is left as the query set it.
                    if ( usedWfpNode.contains(key)) {
                        useOvertimeNodeEntity.setIsUsed(1);
                    }
                }
            }
            long total = page.getTotal();
            // For example, a total of 120 with page size 50 gives true on page 2 (120 > 100) and
            // false on page 3 (120 > 150).
            boolean hasMore = total > queryParams.getCurrentPage() * queryParams.getPageSize();
            SyncOvertimeDatasEntity data = new SyncOvertimeDatasEntity(queryParams, hasMore, usedOvertimeNode);
            data.setTotal(total);
            long end = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("总耗时：" + (end-start));
            cmdExecuteLog.getExeCmdData().put("queryParams", queryParams);

            // 如果大于8秒打印日志
            if ((end - start) > 8000) {
                logger.info("GetModifyOvertimeNodeCmd耗时大于8s：" + JSON.toJSONString(cmdExecuteLog));
            }
            return data;
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }

    /**
     * Takes distinct positive node ids from rows with requestId 0 or less and looks them up in
     * batches of maxCount, passing no tenant key. A null DAO result counts as an empty list.
     */
    public Set<String> getUsedOvertimeWfpNode(List<UseOvertimeNodeEntity> usedOvertimeNode) {
        Set<String> result = new HashSet<>();
        List<Long> wfpNodes = usedOvertimeNode.stream().filter(e -> e.getRequestId() <= 0 && e.getNodeId() > 0).map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
        List<List<Long>> dataList = getDataList(wfpNodes, this.maxCount);
        for (List<Long> data : dataList) {
            Set<String> usedWfpNode = Optional.ofNullable(overtimeSetDao.hadIsusedWfpOvertime(data, null))
                    .orElse(new ArrayList<>())
                    .stream()
                    .map(e -> e.getNodeId() +"_" + e.getTenantKey()).collect(Collectors.toSet());
            result.addAll(usedWfpNode);
        }
        return result;
    }

    /**
     * Takes distinct negative node ids and looks them up in batches, using the tenant from
     * queryParams. The keys returned are the free nodes that still exist.
     */
    public Set<String> getHadOvertimeFreeNode(List<UseOvertimeNodeEntity> usedOvertimeNode) {
        Set<String> result = new HashSet<>();
        List<Long> nodeIds = usedOvertimeNode.stream().filter(e -> e.getNodeId() < 0).map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
        List<List<Long>> dataList = getDataList(nodeIds, this.maxCount);
        for (List<Long> data : dataList) {
            Set<String> usedETNode = Optional.ofNullable(overtimeSetDao.hadIsusedWfpfOvertime(data, this.queryParams.getTenantKey()))
                    .orElse(new ArrayList<>()).stream().map(e -> e.getNodeId() + "_" + e.getTenantKey()).collect(Collectors.toSet());
            result.addAll(usedETNode);
        }
        return result;
    }

    /**
     * <p>
     *     防止一次请求处理数据太多，拆分拆分获取数据
     * </p>
     * @param params 待拆分的数据
     * @param oneCount 每组的数量，小于等于0时使用maxCount
     * @param <T> 数据类型
     * @return 拆分后的数据分组
     */
    public <T> List<List<T>> getDataList(List<T> params, int oneCount) {
        // A batch size of 0 or less falls back to maxCount.
        oneCount = oneCount <= 0 ? this.maxCount : oneCount;
        List<List<T>> datalist = new ArrayList<>();
        List<T> tempList = new ArrayList<>();
        for (int i = 0; i < params.size(); i++) {
            T param = params.get(i);
            tempList.add(param);
            // A batch is closed when it is full or at the last element. For example, 600 ids with
            // size 250 give batches of 250, 250 and 100; an empty input gives no batches, so no
            // DAO call is made.
            if (tempList.size() >= oneCount || i == params.size() - 1) {
                datalist.add(tempList);
                tempList = new ArrayList<>();
            }
        }
        return datalist;
    }

}
