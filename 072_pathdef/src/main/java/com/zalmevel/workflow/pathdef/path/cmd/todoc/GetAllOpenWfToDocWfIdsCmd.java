/*
 * Returns, for one tenant, the workflow ids produced by the DAO query getAllOpenWfToDocWfIds, with
 * no caching and no further filtering.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllOpenWfToDocWfIdsCmd extends AbstractCommonCommand<List<Long>> {

    @Autowired
    private WfpWorkflowToDocDao wfpWorkflowToDocDao;

    private String tenantKey;

    /**
     * The tenant key is fixed at construction, and no user is set on this command.
     */
    public GetAllOpenWfToDocWfIdsCmd(String tenantKey){
        this.tenantKey = tenantKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // The DAO's list is returned as is.
        return wfpWorkflowToDocDao.getAllOpenWfToDocWfIds(this.tenantKey);
    }
}
