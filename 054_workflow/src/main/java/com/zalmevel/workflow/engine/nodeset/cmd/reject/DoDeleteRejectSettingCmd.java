/*
 * Deletes the reject setting of one node and returns the DAO's boolean result. A node that
 * NodeUtil.isFree reports as free is deleted by node id and tenant. Other nodes are deleted by
 * workflow id, node id and tenant. On both paths the node's NODE_REJECT cache entry is evicted
 * afterwards, whether or not a row was removed.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.reject;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FreeNodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteRejectSettingCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The workflow id is used only when the node is not free.
     */
    private long workflowId;
    private long nodeId;

    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;

    @Autowired
    BaseCache baseCache;

    public DoDeleteRejectSettingCmd(long workflowId, long nodeId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean isFree = NodeUtil.isFree(nodeId);
        boolean result;
        if (isFree) {
            // The tenant comes from the user passed to the constructor, so only that tenant's
            // setting is removed.
            result = freeNodeRejectSetDao.deleteNodeRejectSetInfo(nodeId, user.getTenantKey());
        } else {
            result = nodeRejectSetDao.deleteNodeRejectSetInfo(workflowId, nodeId, user.getTenantKey());
        }
        // The key is the decimal string of the node id; for example, 1024 becomes "1024".
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", nodeId + "");
        return result;
    }
}
