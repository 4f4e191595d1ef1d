/*
 * Passes the deletion condition, the current date and the user's tenant key to a single DAO batch
 * update of print-template delete types. It returns the DAO's boolean result. A null condition,
 * user or tenant key, or a null or empty workflow id list, is logged and returns false without
 * calling the DAO.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;
import com.zalmevel.workflow.pathdef.form.entity.PrintTemplDelCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdPrintTempDelTypeCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchUpdPrintTempDelTypeCmd.class);

    private PrintTemplDelCondition condition;

    @Autowired
    private WfPrintTemplateDao printTemplateDao;

    public BatchUpdPrintTempDelTypeCmd(PrintTemplDelCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The tenant key is checked up front because the DAO call takes it as a direct argument.
        if (condition == null || user == null || user.getTenantKey() == null) {
            LOGGER.error("condition is null or user is null or user.tenantKey is null");
            return false;
        }

        // Checked separately so the log names which input was missing; callers cannot tell either
        // false apart from a false DAO result.
        if (condition.getWorkflowIds() == null || condition.getWorkflowIds().isEmpty()) {
            LOGGER.error("condition.workflowIds is null or enpty");
            return false;
        }

        return printTemplateDao.batchUpdPrintTempDelType(condition, DateTimeUtil.getCurrentDate(), user.getTenantKey());
    }
}
