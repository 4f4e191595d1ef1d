/*
 * Fetches one page of request base records for archiving, for a set of workflow ids. Execution
 * first normalises its inputs: it optionally expands the ids to all versions over RPC, defaults
 * the page size and chooses the lower time bound. It then queries RequestBaseDao with the data
 * source switched to the slave, and always clears that switch afterwards.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetArchivistRequestBaseByWorkflowIdCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetArchivistRequestBaseByWorkflowIdCmd.class);

    private List<Long> workflowIds;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private LocalDateTime lastSelectDate;
    private int pageSize;
    private boolean hasVersion;


    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    @Resource
    private RequestBaseDao requestBaseDao;

    public GetArchivistRequestBaseByWorkflowIdCmd(List<Long> workflowIds, LocalDateTime startDate,
            LocalDateTime endDate, LocalDateTime lastSelectDate, int pageSize, boolean hasVersion,
            WeaUser user) {
        // Null ids become an empty list, which makes execute return an empty result at once.
        this.workflowIds = Optional.ofNullable(workflowIds).orElse(new ArrayList<>());
        this.startDate = startDate;
        this.endDate = endDate;
        this.lastSelectDate = lastSelectDate;
        this.pageSize = pageSize;
        this.hasVersion = hasVersion;
        this.user = user;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        logger.info("-----> GetArchivistRequestBaseByWorkflowIdCmd param startDate= {},endDate = {},lastSelectDate = {},pageSize = {},hasVersion = {},workflowIds = {}",
                startDate, endDate, lastSelectDate, pageSize, hasVersion, Arrays.asList(workflowIds));
        // Returning here on an empty list skips both the RPC call and the database query.
        if (workflowIds.size() == 0) {
            return new ArrayList<>();
        }
        // With hasVersion set, the RPC result replaces the caller's ids, so the query covers every
        // version of each workflow.
        if (hasVersion){workflowIds = this.wfpPathRest.getAllVersionWfId(workflowIds, user.getTenantKey()); }

        // Zero or negative page sizes fall back to 10.
        if (pageSize <= 0) {
            pageSize = 10;
        }

        // The later of lastSelectDate and startDate becomes the lower bound, so a stale cursor
        // never reaches back before startDate. startDate itself is not passed to the DAO, and when
        // it is null, lastSelectDate is used as given, possibly null.
        if (startDate != null) {
            if (lastSelectDate != null) {
                lastSelectDate = lastSelectDate.isAfter(startDate) ? lastSelectDate : startDate;
            } else {
                lastSelectDate = startDate;
            }
        }

        try {
            // The slave switch wraps only this query, and the finally block removes it even when
            // the query throws.
            MasterSlaveDatabaseUtil.switchSlave();
            return requestBaseDao.findArchivistFlowByWorkflowIds(workflowIds, endDate, lastSelectDate, pageSize,
                    user.getTenantKey());
        } finally {
            MasterSlaveDatabaseUtil.removeMasterSlave();
        }
    }
}
