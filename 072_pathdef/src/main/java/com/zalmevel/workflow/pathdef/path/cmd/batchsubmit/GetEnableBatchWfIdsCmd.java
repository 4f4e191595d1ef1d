/*
 * Returns the ids of a tenant's workflows that have one batch feature switched on, and
 * `switchType` picks which of three DAO queries runs. The one-argument constructor leaves
 * `switchType` at its default of 0, so that form of the command asks about batch submit. An
 * exception from the query is logged and not rethrown.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetEnableBatchWfIdsCmd extends AbstractCommonCommand<List<Long>> {

    private static Logger logger = LoggerFactory.getLogger(GetEnableBatchWfIdsCmd.class);

    /**
     * Passed to each query, so the results are limited to this tenant's workflows.
     */
    private String tenantKey;

    /**
     * 开关类型
     * <p>
     * 0:启用批量提交
     * 1:启用批量转办
     * 2:启用批量征询
     */
    private int switchType;

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    BatchSubmitDao batchSubmitDao;

    public GetEnableBatchWfIdsCmd(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public GetEnableBatchWfIdsCmd(String tenantKey, int switchType) {
        this.tenantKey = tenantKey;
        this.switchType = switchType;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Starting with an empty list means an unmatched `switchType` (e.g. 5) or a query that
        // throws still returns an empty list.
        List<Long> workflowIds = new ArrayList<Long>();
        try {
            switch (switchType) {
                case 0:
                    workflowIds = batchSubmitDao.getWorkflowIdsThatEnableIsOpen(tenantKey);
                    break;
                case 1:
                    workflowIds = batchSubmitDao.getWorkflowIdsThatTurnTodoIsOpen(tenantKey);
                    break;
                case 2:
                    workflowIds = batchSubmitDao.getWorkflowIdsThatConsultIsOpen(tenantKey);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            this.logger.error("get workflowIds error", e);
        }
        return workflowIds;
    }
}
