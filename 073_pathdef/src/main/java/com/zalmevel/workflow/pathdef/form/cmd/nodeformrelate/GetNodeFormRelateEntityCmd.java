/*
 * Loads the node-form relation identified by workflow, node and related form in the user's tenant,
 * and returns it as the DAO gives it.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFormRelateEntityCmd extends AbstractCommonCommand<WfpNodeFormRelateEntity> {

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    private long workflowId;
    private long nodeId;
    /**
     * Id of the related form. Together with workflowId and nodeId, it selects the relation row.
     */
    private long relateFormId;

    public GetNodeFormRelateEntityCmd(long workflowId, long nodeId, long relateFormId, WeaUser user) {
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
    public WfpNodeFormRelateEntity execute(CommandContext commandContext) {
        // The DAO takes nodeId before workflowId, the reverse of the constructor's order, so the
        // two must not be swapped when this call is edited.
        return nodeFormRelateDao.selectNodeFormRelateEntity(this.nodeId, this.workflowId, this.relateFormId, this.user.getTenantKey());
    }
}
