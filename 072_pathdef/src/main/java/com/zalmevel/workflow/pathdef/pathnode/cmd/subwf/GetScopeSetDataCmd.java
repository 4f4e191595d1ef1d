/*
 * Reads the scope settings that belong to one archive setting of a workflow, within the user's
 * tenant, and returns them in a success result. It runs a single DAO query with no parameter
 * checks. The save command uses the same query when it loads existing rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetScopeSetDataCmd extends AbstractCommonCommand<WeaResult<List<SubWfScopeSetEntity>>> {

    @Autowired
    SubWfArchiveSetDao archiveSetDao;

    private String workflowId;
    /**
     * Archive setting id kept as a string, which is the form the DAO query takes.
     */
    private String archiveSetId;


    public GetScopeSetDataCmd(String workflowId, String archiveSetId, WeaUser user) {
        this.workflowId = workflowId;
        this.archiveSetId = archiveSetId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<List<SubWfScopeSetEntity>> execute(CommandContext commandContext) {

        List<SubWfScopeSetEntity> scopeSet = archiveSetDao.findScopeSetData(workflowId, archiveSetId, user.getTenantKey());

        // The DAO result is wrapped without a null check, so a null list would sit inside a
        // success result.
        return WeaResult.success(scopeSet);

    }
}
