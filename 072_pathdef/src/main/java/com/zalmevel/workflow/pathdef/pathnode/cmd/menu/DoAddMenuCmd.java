/*
 * Inserts one node menu and clears the cached menus of its node. execute fills id, create time,
 * tenant key and creator on the caller's entity. It writes through FreeNodeMenuDao when
 * NodeUtil.isFree accepts the node id, and through NodeMenuDao otherwise. It then deletes the
 * cache entry under the module key, "NODE_MENU" and the node id, and returns the same entity
 * carrying its new id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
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

public class DoAddMenuCmd extends AbstractCommonCommand<WfpNodeMenuEntity> {
    private WfpNodeMenuEntity wfpNodeMenuEntity;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;
    @Autowired
    BaseCache baseCache;


    public DoAddMenuCmd(WfpNodeMenuEntity wfpNodeMenuEntity, WeaUser user) {
        this.wfpNodeMenuEntity = wfpNodeMenuEntity;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;

    }

    @Override
    public WfpNodeMenuEntity execute(CommandContext commandContext) {
        // Unlike DoBatchAddMenuCmd, this command leaves updateTime unset.
        wfpNodeMenuEntity.setId(IdGenerator.generate());
        wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
        wfpNodeMenuEntity.setCreator(user.getUserId());
        // The same free test decides the DAO in DoDeleteMenuCmd, so a menu is removed through the
        // DAO it was added with.
        if (NodeUtil.isFree(wfpNodeMenuEntity.getNodeId())) {
            freeNodeMenuDao.addNodeMenuInfo(wfpNodeMenuEntity);
        } else {
            nodeMenuDao.addNodeMenuInfo(wfpNodeMenuEntity);
        }

        // The cache field is the node id as a string; DoBatchAddMenuCmd and DoDeleteMenuCmd clear
        // the same key triple.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(wfpNodeMenuEntity.getNodeId()));

        return wfpNodeMenuEntity;
    }
}
