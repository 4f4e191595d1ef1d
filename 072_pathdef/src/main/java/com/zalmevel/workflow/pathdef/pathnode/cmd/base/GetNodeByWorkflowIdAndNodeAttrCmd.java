/*
 * Returns the nodes of one workflow that carry a given node attribute, passing the enum's code to
 * the DAO with the user's tenant and language.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeByWorkflowIdAndNodeAttrCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    @Autowired
    NodeBaseDao nodeBaseDao;
    private long workflowId;
    private WfpNodeAttr wfpNodeAttr;

    public GetNodeByWorkflowIdAndNodeAttrCmd(long workflowId, WfpNodeAttr wfpNodeAttr, WeaUser user) {
        this.workflowId = workflowId;
        this.wfpNodeAttr = wfpNodeAttr;
        this.user = user;
    }

    public GetNodeByWorkflowIdAndNodeAttrCmd(){
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // The enum is turned into its code here, so wfpNodeAttr must be set; the no-argument
        // constructor leaves it and user null and workflowId at 0, so these fields must be set
        // before execute.
        return nodeBaseDao.getNodeByWorkflowIdAndNodeAttr(workflowId, wfpNodeAttr.getCode(), user.getTenantKey(), user.getLanguageId());

    }

    public BizLogContext getLogContext() {
        return null;
    }
}
