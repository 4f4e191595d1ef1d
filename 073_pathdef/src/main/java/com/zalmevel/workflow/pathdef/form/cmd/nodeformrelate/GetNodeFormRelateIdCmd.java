/*
 * Looks up the id of the node-form relation for a workflow, node and related form in the user's
 * tenant. A missing result is turned into -1.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFormRelateIdCmd extends AbstractCommonCommand<Long> {

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    private long workflowId;
    private long nodeId;
    private long relateFormId;

    public GetNodeFormRelateIdCmd(long workflowId, long nodeId, long relateFormId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.relateFormId = relateFormId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // As in the entity query, the DAO takes nodeId first and workflowId second.
        Long res = nodeFormRelateDao.selectNodeFormRelateByNodeIdWfIdAndRelateFormId(this.nodeId, this.workflowId, this.relateFormId, this.user.getTenantKey());

        // A null from the DAO becomes -1L, so callers test for -1 instead of null. A found id, for
        // example 42, passes through unchanged.
        return res != null ? res : -1L;
    }
}
