/*
 * Reads the list title level rows set up for one workflow, limited to the user's tenant, and
 * returns the DAO's list as it is.
 */
package com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.ListtitleLevelDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetListtitleLevelCmd extends AbstractCommonCommand<List<WfpListtitleLevelEntity>> {

    private long workflowId;

    private long levelId;

    @Autowired
    ListtitleLevelDao wfpListtitleLevelDao;

    public GetListtitleLevelCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    /**
     * The no-argument constructor leaves workflowId at 0 and the user unset, yet execute reads the
     * tenant key from the user.
     */
    public GetListtitleLevelCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpListtitleLevelEntity> execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // The tenant key is passed with the workflow id, so the query can keep the result to the
        // user's tenant.
        return wfpListtitleLevelDao.selectByWorkflowId(workflowId,currentTenantKey);

    }
}
