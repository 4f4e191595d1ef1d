/*
 * Fetches one workflow's node reminder settings whose ids are in the given list, limited to the
 * user's tenant. It hands the workflow id, the ids and the tenant key to a single DAO query.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRemindNodeSetByIdsCmd extends AbstractCommonCommand<List<WfpRemindNodeSetEntity>> {

    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    private long workflowId;

    private List<Long> ids;

    public GetRemindNodeSetByIdsCmd(long workflowId, List<Long> ids, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
        this.ids = ids;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindNodeSetEntity> execute(CommandContext commandContext) {
        // Unlike GetNodeRemindSetDataCmd, this command returns the rows as the DAO gives them and
        // does not fill in reminder types or node names.
        return wfpRemindNodeSetDao.selectByWorkflowIdAndIds(workflowId, ids, user.getTenantKey());
    }
}
