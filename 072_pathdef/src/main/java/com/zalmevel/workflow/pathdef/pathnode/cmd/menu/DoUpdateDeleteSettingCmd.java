/*
 * Saves the edited delete settings of a workflow node. When both the workflow id and the node id
 * are non-zero, it stamps the current time and the user's tenant key onto the given entity, writes
 * it through NodeDeleteSetDao and returns that same entity.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeDeleteSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateDeleteSettingCmd extends AbstractCommonCommand<WfpNodeDeleteEntity> {
    private WfpNodeDeleteEntity wfpNodeDeleteEntity;

    @Autowired
    NodeDeleteSetDao nodeDeleteSetDao;
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public DoUpdateDeleteSettingCmd(WfpNodeDeleteEntity wfpNodeDeleteEntity, WeaUser weaUser) {
        this.wfpNodeDeleteEntity = wfpNodeDeleteEntity;
        this.user = weaUser;
    }


    @Override
    public WfpNodeDeleteEntity execute(CommandContext commandContext) {
        // A zero workflow id or node id means the entity identifies no node, so nothing is written
        // and null is returned.
        if (wfpNodeDeleteEntity.getWorkflowId()==0 || wfpNodeDeleteEntity.getNodeId()==0)return null;
        wfpNodeDeleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeDeleteEntity.setTenantKey(user.getTenantKey());
        nodeDeleteSetDao.updateNodeDeleteSetInfo(wfpNodeDeleteEntity);
        return wfpNodeDeleteEntity;
    }
}
