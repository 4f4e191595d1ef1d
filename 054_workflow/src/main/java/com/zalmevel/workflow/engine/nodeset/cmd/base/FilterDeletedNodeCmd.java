/*
 * Filters a list of node ids down to the ones that still exist as undeleted nodes of one workflow
 * for the caller's tenant. Ids are split by NodeUtil.isFree into free and fixed groups, and each
 * group is queried against its own DAO with the same tenant, delete_type 0 and workflowid
 * conditions. The result lists the surviving fixed ids first, ordered by orderid, and then the
 * surviving free ids, ordered by create_time and then id. Input ids that are not found are
 * dropped. Input and result are logged only when logTenantUtil enables printing for the tenant.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the subset of nodeIds that passed the existence filter, in query order
 * rather than input order.
 */
public class FilterDeletedNodeCmd extends AbstractCommonCommand<List<Long>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private List<Long> nodeIds;

    private long requestId;

    private long workflowId;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    private LogTenantUtil logTenantUtil;



    /**
     * The user goes into the inherited user field, and execute reads its tenant key for both
     * queries and the log check, so it must not be null.
     */
    public FilterDeletedNodeCmd(List<Long> nodeIds, long requestId, long workflowId, WeaUser user) {
        this.nodeIds = nodeIds;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }



    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {

        // A null or empty input returns a new empty mutable list without touching the database.
        if (nodeIds == null || nodeIds.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> result = new ArrayList<>();
        List<Long> entityList = new ArrayList<>();
        // The two filters are complementary, so each id lands in exactly one of freeNodeIds or
        // fixNodeIds.
        List<Long> freeNodeIds = nodeIds.stream()
                .filter(id -> NodeUtil.isFree(id))
                .collect(Collectors.toList());
        List<Long> fixNodeIds = nodeIds.stream()
                .filter(id -> !NodeUtil.isFree(id))
                .collect(Collectors.toList());

        // Each query runs only when its group is non-empty, so an all-free input never queries the
        // fixed-node table, and the reverse holds too.
        if (fixNodeIds.size() > 0){
            QueryWrapper<Map<String, Object>> fixQueryWrapper = new QueryWrapper<>();
            fixQueryWrapper.eq("tenant_key", user.getTenantKey());
            fixQueryWrapper.eq("delete_type", 0);
            fixQueryWrapper.eq("workflowid", workflowId);
            WorkflowPageUtil.wrapperIn(fixQueryWrapper, "id", fixNodeIds);
            fixQueryWrapper.orderByAsc("orderid");
            // Fixed ids are appended before free ids, so callers see that grouping in the result.
            result.addAll(nodeBaseDao.getRangeNodeIds(fixQueryWrapper));
        }

        if (freeNodeIds.size() > 0){
            QueryWrapper<Map<String,Object>> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("tenant_key", user.getTenantKey());
            freeQueryWrapper.eq("delete_type", 0);
            freeQueryWrapper.eq("workflowid", workflowId);
            WorkflowPageUtil.wrapperIn(freeQueryWrapper, "id", freeNodeIds);
            // Free nodes are ordered by creation time, and id breaks ties between nodes created at
            // the same time.
            freeQueryWrapper.orderByAsc("create_time", "id");
            result.addAll(freeNodeBaseDao.getRangeNodeIds(freeQueryWrapper));
        }



        // Logging depends on the tenant, so the id lists are printed only for tenants that
        // logTenantUtil selects.
        boolean needPrint = logTenantUtil.needPrint(user.getTenantKey());
        if (needPrint){
            logger.info("workflowId:{},requestId:{},nodeId:{},result:{}",workflowId,requestId,nodeIds,result);
        }

        return result;
    }

}
