/*
 * Reads, creates, updates and deletes the archive setting of a workflow by wrapping each call's
 * arguments in a command run by the inherited commandExecutor. Unlike the sibling services, every
 * method takes a WeaUser parameter named user. That parameter shadows any inherited user field, so
 * the commands run for the user the caller passes in.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.archive.AddArchiveSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.archive.DeleteArchiveSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.archive.GetArchiveSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.archive.UpdateArchiveSetCmd;
import com.zalmevel.workflow.pathdef.path.services.ArchiveSetService;

import java.util.Map;

/**
 * @description: [ 存档设置  接口实现 ]
 */
public class ArchiveSetServiceImpl extends WeaService implements ArchiveSetService {
    @Override
    public WfpArchiveEntity getArchiveSet(long workflowId, WeaUser user) {
        // Get and delete are keyed by workflowId alone, while add and update pass a whole
        // WfpArchiveEntity. A null user argument is not checked here and goes to the command as
        // is.
        return commandExecutor.execute(new GetArchiveSetCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> addArchiveSet(WfpArchiveEntity wfpArchiveEntity, WeaUser user) {
        return commandExecutor.execute(new AddArchiveSetCmd(wfpArchiveEntity, user));
    }

    @Override
    public Map<String, Object> updateArchiveSet(WfpArchiveEntity wfpArchiveEntity, WeaUser user) {
        return commandExecutor.execute(new UpdateArchiveSetCmd(wfpArchiveEntity, user));
    }

    @Override
    public Map<String, Object> deleteArchiveSet(long workflowId, WeaUser user) {
        return commandExecutor.execute(new DeleteArchiveSetCmd(workflowId, user));
    }
}
