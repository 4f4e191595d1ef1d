/*
 * Deletes one menu from a node and clears that node's cached menus. execute asks NodeUtil.isFree
 * about the node id and deletes through FreeNodeMenuDao or NodeMenuDao. Both calls are keyed by
 * node id, menu id and tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteMenuCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    private long nodeId;
    private long menuId;
    @Autowired
    BaseCache baseCache;

    public DoDeleteMenuCmd(long nodeId, long menuId, WeaUser user) {
        this.nodeId = nodeId;
        this.menuId = menuId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // This is the same test DoAddMenuCmd uses, so the delete goes to the DAO the menu was
        // inserted through.
        boolean isFree = NodeUtil.isFree(nodeId);
        boolean result;
        if (isFree) {
            result = freeNodeMenuDao.deleteNodeMenuInfo(nodeId, menuId, user.getTenantKey());
        } else {
            result = nodeMenuDao.deleteNodeMenuInfo(nodeId, menuId, user.getTenantKey());
        }

        // The cache is cleared even when the DAO returns false, and that Boolean is then returned
        // unchanged.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId));

        return result;
    }
}
