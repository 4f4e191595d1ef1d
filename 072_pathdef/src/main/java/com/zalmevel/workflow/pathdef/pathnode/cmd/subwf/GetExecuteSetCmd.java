/*
 * Loads, by workflow id, the sub-workflow settings that apply on the move from the current node
 * set to the next node set within the user's tenant. It then adds field context to them through
 * WfpSubWfSetUtil for that user. It follows the request-keyed command but calls
 * SubWfSetDao.getExecuteSubWfSet on the workflow definition.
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

public class GetExecuteSetCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {

    @Autowired
    SubWfSetDao             subWfSetDao;

    @Autowired
    WfpSubWfSetUtil         subWfSetUtil;

    private long            workflowId;

    private WeaUser         user;

    private Set<Long>       currentNodeIds;

    private Set<Long>       nextNodeIds;

    public GetExecuteSetCmd(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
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
        // A workflow id of -1 returns null with no DAO call and no enrichment, so callers must
        // handle null as well as an empty list.
        if (workflowId == -1L) {
            return null;
        }
        List<SubWfSetEntity> subWfSets = subWfSetDao.getExecuteSubWfSet(workflowId, currentNodeIds, nextNodeIds, user.getTenantKey());
        // The user is read here and for the tenant key above, so it must be non-null when execute
        // runs.
        subWfSets = subWfSetUtil.addFieldContext(subWfSets, user);
        return subWfSets;
    }
}
