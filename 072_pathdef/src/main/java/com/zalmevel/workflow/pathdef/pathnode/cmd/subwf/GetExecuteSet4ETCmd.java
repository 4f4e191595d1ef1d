/*
 * Loads the sub-workflow settings that apply when a request moves from its current nodes to its
 * next nodes, within the user's tenant, and adds field context to them for that user. execute
 * queries SubWfSetDao by request id and passes the rows through WfpSubWfSetUtil.addFieldContext. A
 * request id of -1 returns null at once, with no query.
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

public class GetExecuteSet4ETCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {

    @Autowired
    SubWfSetDao             subWfSetDao;

    @Autowired
    WfpSubWfSetUtil         subWfSetUtil;

    private long            requestId;

    private WeaUser         user;

    private Set<Long>       currentNodeIds;

    private Set<Long>       nextNodeIds;

    public GetExecuteSet4ETCmd(long requestId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
        this.requestId = requestId;
        this.currentNodeIds = currentNodeIds;
        this.nextNodeIds = nextNodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<SubWfSetEntity> execute(CommandContext commandContext) {
        // A request id of -1 yields null rather than an empty list, so callers must null-check
        // before iterating.
        if (requestId == -1L) {
            return null;
        }
        List<SubWfSetEntity> subWfSets = subWfSetDao.getExecuteSubWfSet4ET(requestId, currentNodeIds, nextNodeIds, user.getTenantKey());
        // The list addFieldContext returns replaces the DAO result, so callers see only the
        // enriched list.
        subWfSets = subWfSetUtil.addFieldContext(subWfSets, user);
        return subWfSets;
    }
}
