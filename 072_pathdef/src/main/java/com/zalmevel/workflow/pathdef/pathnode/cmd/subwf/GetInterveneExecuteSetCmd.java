/*
 * Returns the intervention sub-workflow settings for a workflow's move between the given current
 * and next node sets, within the user's tenant. Unlike the other execute-set commands, it adds no
 * field context: the entities come back exactly as SubWfSetDao.getInterveneExecuteSubWfSet loads
 * them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class GetInterveneExecuteSetCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {

    @Autowired
    SubWfSetDao             subWfSetDao;

    @Autowired
    WfpSubWfSetUtil         subWfSetUtil;

    private long            workflowId;

    private WeaUser         user;

    private Set<Long>       currentNodeIds;

    private Set<Long>       nextNodeIds;

    public GetInterveneExecuteSetCmd(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
        this.workflowId = workflowId;
        this.currentNodeIds = currentNodeIds;
        this.nextNodeIds = nextNodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<SubWfSetEntity> execute(CommandContext commandContext) {
        // A workflow id of -1 returns null without querying, so callers must treat null apart from
        // an empty list.
        if (workflowId == -1L) {
            return null;
        }
        // The user supplies only the tenant key here and must be non-null.
        return subWfSetDao.getInterveneExecuteSubWfSet(workflowId, currentNodeIds, nextNodeIds, user.getTenantKey());
    }
}
