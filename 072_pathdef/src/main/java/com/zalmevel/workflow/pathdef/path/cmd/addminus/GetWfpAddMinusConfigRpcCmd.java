/*
 * Returns a workflow's add/minus config for the user's tenant, or an init default when none is
 * stored, using the same lookup and fallback as the form command's data step.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addminus.AddMinusConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWfpAddMinusConfigRpcCmd extends AbstractCommonCommand<WfpAddMinusConfigEntity> {

    private long workflowId;

    @Autowired
    private AddMinusConfigDao addMinusConfigDao;

    public GetWfpAddMinusConfigRpcCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAddMinusConfigEntity execute(CommandContext commandContext) {
        WfpAddMinusConfigEntity result = addMinusConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        // With this fallback, callers get the init default instead of null when the workflow has
        // no stored row.
        if(result == null){
            result = WfpAddMinusConfigEntity.init(workflowId);
        }
        return result;
    }
}
