/*
 * Updates an existing node's flow-control entity that the caller supplies, sending it to a
 * separate DAO when the node is a free node. execute stamps the update time and the user's tenant
 * key on the entity and asks NodeUtil whether the node is free. It then passes the entity to
 * FreeNodeFlowControlSetDao or NodeFlowControlSetDao and returns that DAO's row count under the
 * key "row".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateNodeFlowControlSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;

    /**
     * execute changes this entity in place, overwriting its updateTime and tenantKey before the
     * update.
     */
    private WfpNodeFlowControlEntity wfpNodeFlowControlEntity;


    public UpdateNodeFlowControlSetCmd(WfpNodeFlowControlEntity wfpNodeFlowControlEntity, WeaUser user) {
        this.wfpNodeFlowControlEntity = wfpNodeFlowControlEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        NodeUtil.isFree(wfpNodeFlowControlEntity.getNodeId());
        wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The tenant key always comes from the user and replaces any value the caller set.
        wfpNodeFlowControlEntity.setTenantKey(user.getTenantKey());
        long row;
        // The free-node check chooses the DAO; both branches receive the same entity.
        if(NodeUtil.isFree(wfpNodeFlowControlEntity.getNodeId()))
            row = freeNodeFlowControlSetDao.updateFlowControlSet(wfpNodeFlowControlEntity);
        else
            row = nodeFlowControlSetDao.updateFlowControlSet(wfpNodeFlowControlEntity);
        Map<String, Object> result = new HashMap<>();
        // The row count returned by the chosen DAO is stored as a long.
        result.put("row",row);
        return result;
    }
}
