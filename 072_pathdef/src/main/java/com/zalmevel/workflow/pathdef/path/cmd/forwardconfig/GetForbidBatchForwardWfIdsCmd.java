/*
 * Computes, for one tenant, the workflow ids whose forward setting has belong type 1 and that are
 * not in the forbid-batch-open set. It makes up to three DAO queries in a fixed order and may
 * return after the second.
 */
package com.zalmevel.workflow.pathdef.path.cmd.forwardconfig;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.forwardconfig.ForwardConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取belongType为1且未开启禁止批量转发的流程id集合
 */
public class GetForbidBatchForwardWfIdsCmd extends AbstractCommonCommand<List<Long>> {

    private static Logger logger = LoggerFactory.getLogger(GetForbidBatchForwardWfIdsCmd.class);
    private String tenantKey;

    @Autowired
    ForwardConfigDao forwardConfigDao;

    public GetForbidBatchForwardWfIdsCmd(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> forbidWfIds = new ArrayList<>();
        List<Long> companyWfIds = new ArrayList<>();
        List<Long> personalWfIds = new ArrayList<>();
        List<Long> companyReduceForbidWfIds = new ArrayList<>();

        try {
            // Ids whose forbid-batch switch is open; these are removed from the belong type 1 ids
            // below.
            forbidWfIds = forwardConfigDao.getWorkflowIdsThatForbidIsOpen(tenantKey);

            personalWfIds = forwardConfigDao.getWorkflowIdsByBelongType(tenantKey, 0);
            // When both the forbid list and the belong type 0 list are empty, an empty list is
            // returned without querying belong type 1, so in that case no ids come back even if
            // belong type 1 rows exist.
            if (forbidWfIds.size() == 0 && personalWfIds.size() == 0) {
                return new ArrayList<>();
            }
            companyWfIds = forwardConfigDao.getWorkflowIdsByBelongType(tenantKey, 1);

            if (companyWfIds.size() > 0) {
                // A separate local is needed because forbidWfIds is reassigned above and the
                // lambda can only capture effectively final variables.
                List<Long> finalForbidWfIds = forbidWfIds;
                // Example: belong type 1 ids [1, 2, 3] with forbid ids [2] give [1, 3]; order
                // follows companyWfIds, and contains scans the forbid list once per element.
                companyReduceForbidWfIds = companyWfIds.stream().filter(item -> !finalForbidWfIds.contains(item)).collect(Collectors.toList());
            }
        } catch (Exception e) {
            // Errors are logged and rethrown so the caller does not mistake them for an empty result.
            logger.error("get forbidWfIds error", e);
            throw new RuntimeException("get forbidWfIds error", e);
        }
        // Stays an empty list when there are no belong type 1 ids.
        return companyReduceForbidWfIds;
    }
}
