/*
 * Marks the import approval settings of several workflows with a new delete-type value in one
 * batch update scoped to the caller's tenant. The current time and the given field value are
 * handed to the DAO along with the ids. The constructor only stores its inputs, and execute
 * validates them before any database call.
 */
package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdImportDelTypeCmd extends AbstractCommonCommand<Boolean> {

    private List<Long> workflowIds;
    private Long notNeedToReportField;
    @Autowired
    private WfpImportApprovalSetDao wfpImportApprovalSetDao;

    public BatchUpdImportDelTypeCmd(List<Long> workflowIds,Long notNeedToReportField,WeaUser user){
      this.workflowIds=workflowIds;
        this.notNeedToReportField=notNeedToReportField;
      this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
       // An empty or null workflow list, a missing user or a missing tenant key returns false
       // without calling the DAO, so the batch update never runs without a tenant key.
       if(workflowIds==null || workflowIds.isEmpty()||user==null||user.getTenantKey()==null){
           return false;
       }
        return wfpImportApprovalSetDao.batchUpdDelType(LocalDateTime.now(),workflowIds,notNeedToReportField,user.getTenantKey());
    }
}
