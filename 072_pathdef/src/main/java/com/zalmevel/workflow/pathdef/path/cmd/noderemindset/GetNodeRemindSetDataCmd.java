/*
 * Loads a workflow's node reminder settings for the user's tenant and prepares each one for
 * display before returning the same list. For each entity, the stored SMS and email flags become a
 * list of reminder type codes. The node name is fetched through WfpComInfoUtil by node id.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeRemindSetDataCmd extends AbstractCommonCommand<List<WfpRemindNodeSetEntity>> {

    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    private long workflowId;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    public GetNodeRemindSetDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindNodeSetEntity> execute(CommandContext commandContext) {
        List<WfpRemindNodeSetEntity> wfpRemindNodeSetEntities = wfpRemindNodeSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        for (WfpRemindNodeSetEntity entity : wfpRemindNodeSetEntities) {
            // Each entity gets a fresh list. With both flags set it holds the SMS code and then
            // the email code as strings; with neither set it stays empty.
            List<String> remindType = new ArrayList<>();
            if (BoolTransUtil.toBool(entity.getSmsRemind())) {
                remindType.add(WfpRemindTypeEnum.SMS.getType() + "");
            }
            if (BoolTransUtil.toBool(entity.getEmailRemind())) {
                remindType.add(WfpRemindTypeEnum.EMAIL.getType() + "");
            }
            entity.setReminders(remindType);
            // This is one lookup per row, so the cost grows with the number of settings; the
            // entity's node name is copied from the returned node record.
            WfpNodeBaseEntity wfpNodeBaseComInfo = wfpComInfoUtil.getWfpNodeBaseComInfo(entity.getNodeId(), user);
            entity.setNodeName(wfpNodeBaseComInfo.getNodeName());
        }
        return wfpRemindNodeSetEntities;
    }
}
