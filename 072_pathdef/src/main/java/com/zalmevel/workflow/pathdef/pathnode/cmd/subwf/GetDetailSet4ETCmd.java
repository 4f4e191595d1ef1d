/*
 * Loads the ET detail setting for a trigger node of a workflow. The trigger node id is resolved
 * through the free-node table to its source node id, and that id keys the ET setting lookup. A
 * missing setting is replaced by a new empty entity, so the caller still gets an object that
 * WfpSubWfSetUtil has enriched with field context.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDetailSet4ETCmd extends AbstractCommonCommand<WeaResult<SubWfDetailSetEntity>> {
    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    FreeNodeBaseDao wfpFreeNodeBaseDao;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;
    /**
     * A value of -1 makes execute return without querying anything.
     */
    private long workflowId;
    private long triNodeId;
    private WeaUser user;

    public GetDetailSet4ETCmd(long workflowId, long triNodeId, WeaUser user){
        this.workflowId =workflowId;
        this.triNodeId = triNodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<SubWfDetailSetEntity> execute(CommandContext commandContext) {
        // Returns null itself rather than a WeaResult, so callers must handle a null response for
        // this id.
        if (workflowId == -1) {
            return null;
        }

        // The free-node record supplies the source node id; the ET setting is stored against the
        // source node, not against the trigger node id.
        WfpNodeBaseEntity nodeBase = wfpFreeNodeBaseDao.getNodeBaseInfoById(triNodeId, user.getTenantKey());
        SubWfDetailSetEntity detailSet = subWfSetDao.getDetailSet4ET(workflowId, nodeBase.getSourceNodeid(), user.getTenantKey());
        if (detailSet == null) {
            // An empty entity stands in for "no setting", so addFieldContext always has a target.
            detailSet = new SubWfDetailSetEntity();
        }
        subWfSetUtil.addFieldContext(workflowId, detailSet, user);
        return WeaResult.success(detailSet);
    }


}
