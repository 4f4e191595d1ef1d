/*
 * Loads the archive setting of one workflow for the user's tenant. When none is stored, it returns
 * an unsaved default entity instead of null, so callers always receive an object.
 */
package com.zalmevel.workflow.pathdef.path.cmd.archive;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetArchiveSetCmd extends AbstractCommonCommand<WfpArchiveEntity>{

    private long workflowId;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;

    public GetArchiveSetCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpArchiveEntity execute(CommandContext commandContext) {

        WfpArchiveEntity wfpArchiveEntity = archiveSetDao.getArchiveSet(workflowId, user.getTenantKey());
        // The default sets only the two flags, allowIntervene 1 and allowTackback 0. No id,
        // workflow id or tenant key is assigned here, so it does not stand for a stored row.
        if(wfpArchiveEntity == null){
            wfpArchiveEntity =  new WfpArchiveEntity();
            wfpArchiveEntity.setAllowIntervene(1);
            wfpArchiveEntity.setAllowTackback(0);
        }
        return wfpArchiveEntity;
    }
}
