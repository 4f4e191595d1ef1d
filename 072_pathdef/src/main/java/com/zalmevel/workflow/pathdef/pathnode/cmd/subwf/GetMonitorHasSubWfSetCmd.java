/*
 * Tells whether a monitored request has at least one sub-workflow setting on the nodes it has
 * already been through. execute first asks the workflow engine over RPC (SubRequestRest) for the
 * request's operated node ids. It then runs a one-row paged query on SubWfSetDao for the workflow,
 * those nodes and the user's tenant. Any returned row means true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMonitorHasSubWfSetCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    @RpcReference(group = "workflow_engine")
    SubRequestRest subRequestRest;

    private long workflowId;

    private long requestId;


    /**
     * requestId comes before workflowId in the arguments. Swapping them compiles without error,
     * because both are long.
     */
    public GetMonitorHasSubWfSetCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        // The user is stored in the inherited user field. It supplies both the RPC identity and
        // the tenant key.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // If either id is -1, the command returns false without making the RPC call or the query.
        if (workflowId == -1L || requestId == -1L) {
            return false;
        }
        WeaResult<Set<Long>> operatedNodeId = subRequestRest.getOperatedNodeId(requestId, user);
        // The node-id set is taken from the RPC result's data and passed to the DAO as is.
        Set<Long> nodeIds = operatedNodeId.getData();
        // Page 1 with size 1 fetches at most one record, which is enough to prove that a setting
        // exists and keeps the query small.
        Page page = new Page(1, 1);
        Page<SubWfSetEntity> result = subWfSetDao.getMonitorSubWfSetWithPage(workflowId, nodeIds, user.getTenantKey(), page);
        List<SubWfSetEntity> subWfSetEntities = result.getRecords();
        // True exactly when the single-row page holds a record.
        return !subWfSetEntities.isEmpty();
    }
}
