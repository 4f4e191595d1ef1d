/*
 * Updates one node menu setting and returns it as read back from storage. Menus of free nodes, as
 * NodeUtil.isFree decides from the node id, are written and reread through FreeNodeMenuDao, and
 * all others through NodeMenuDao. Either way, the NODE_MENU cache entry for that node is evicted
 * between the write and the reread.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批节点 更新菜单设置
 */
public class DoUpdateMenuCmd extends AbstractCommonCommand<WfpNodeMenuEntity>{
    private WfpNodeMenuEntity wfpNodeMenuEntity;

    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;
    @Autowired
    BaseCache baseCache;

    public DoUpdateMenuCmd(WfpNodeMenuEntity wfpNodeMenuEntity, WeaUser user) {
        this.wfpNodeMenuEntity = wfpNodeMenuEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpNodeMenuEntity execute(CommandContext commandContext) {
        // Both the node id and the menu id must be set; otherwise nothing is written and null is
        // returned.
        if (wfpNodeMenuEntity.getNodeId()==0 || wfpNodeMenuEntity.getId()==0) {
            return null;
        }

        boolean isFree = NodeUtil.isFree(wfpNodeMenuEntity.getNodeId());
        // A free node menu also needs a request id, so a free node with request id 0 is rejected
        // with null before any write.
        if (isFree && wfpNodeMenuEntity.getRequestId() == 0) {
            return null;
        }

        wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMenuEntity.setTenantKey(user.getTenantKey());

        if (isFree) {
            freeNodeMenuDao.updateNodeMenuInfo(wfpNodeMenuEntity);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(wfpNodeMenuEntity.getNodeId())); //清除缓存信息
            return freeNodeMenuDao.getNodeMenuInfoById(wfpNodeMenuEntity.getId(), user.getTenantKey());
        }

        nodeMenuDao.updateNodeMenuInfo(wfpNodeMenuEntity);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(wfpNodeMenuEntity.getNodeId())); //清除缓存信息

        // The reread row is returned rather than the passed entity, so callers see what was
        // stored.
        return nodeMenuDao.getNodeMenuInfoById(wfpNodeMenuEntity.getId(), user.getTenantKey());
    }
}
