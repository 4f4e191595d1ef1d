/*
 * Command that removes the variable mappings of a batch of workflows for the caller's tenant and
 * returns the row count the DAO reports. One current timestamp is passed with the whole batch. The
 * single DAO call runs inside a try, so a failure ends the command with an exception rather than a
 * count.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAllVarMappingByWfIdCmd extends AbstractCommonCommand<Long> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteAllVarMappingByWfIdCmd.class);



    /**
     * Every workflow in this list is handled by one DAO call, and the list is passed through
     * unchanged.
     */
    private List<Long> workflowIds;

    @Autowired
    private VariableMappingDao variableMappingDao;

    public DeleteAllVarMappingByWfIdCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {

        // Any exception is logged and passed on to the caller, so a failure is not mistaken for
        // workflows that had no mappings.
        try {
            // The long row count from the DAO is boxed to the command's Long result.
            long row = variableMappingDao.deleteVariableMappingByWfId(workflowIds, user.getTenantKey(), LocalDateTime.now());
            return row;
        } catch (Exception e) {
            logger.error("删除变量映射关系error", e);
            // wrapRuntime returns a RuntimeException unchanged and wraps any other exception in
            // one. The throw then rethrows either kind without a checked-exception declaration.
            throw ExceptionUtil.wrapRuntime(e);
        }


    }
}
