/*
 * Returns the stored title-format items for one workflow and tenant as the DAO gives them, with no
 * subcompany filtering, no default fill-in and no sorting.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDefTitleFormatNoDefaultCmd extends AbstractCommonCommand<List<WfpDefTitleFormatEntity>> {

    /**
     * Workflow whose stored items are read, set only by the two-argument constructor.
     */
    private long workflowId;

    @Autowired
    DeftitleFormatDao deftitleFormatDao;
    @Override
    public List<WfpDefTitleFormatEntity> execute(CommandContext commandContext) {
        // The tenant key comes from the user set in the constructor, so the no-argument
        // constructor leaves execute without it.
        String currentTenantKey = this.user.getTenantKey();
        List<WfpDefTitleFormatEntity> wfpDefTitleFormatEntities = deftitleFormatDao
            .selectByWorkflowId(workflowId,currentTenantKey);
        wfpDefTitleFormatEntities = deftitleFormatDao
            .selectByWorkflowId(workflowId,currentTenantKey);
        // An empty stored set is passed back as it is, unlike GetDefTitleFormatCmd, which would
        // swap in defaults.
        return wfpDefTitleFormatEntities;
    }


    public GetDefTitleFormatNoDefaultCmd(long workflowId, WeaUser weaUser){
        this.workflowId=workflowId;
        this.user=weaUser;
    }

    public GetDefTitleFormatNoDefaultCmd(){

    }

    public BizLogContext getLogContext() {
        return null;
    }
}
