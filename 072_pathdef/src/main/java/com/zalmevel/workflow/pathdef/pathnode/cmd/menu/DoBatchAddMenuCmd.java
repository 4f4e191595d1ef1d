/*
 * Inserts a list of node menus in pages and clears the cached menus of their node. execute first
 * sets ids and audit fields on every entry. It then picks the DAO from the first entry's node id
 * alone: if NodeUtil.isFree accepts it, the whole list goes to FreeNodeMenuDao, otherwise to
 * NodeMenuDao. That first entry's node id is also the only cache field cleared.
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
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchAddMenuCmd extends AbstractCommonCommand<List<WfpNodeMenuEntity>> {
    private List<WfpNodeMenuEntity> wfpNodeMenuEntityList;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;
    @Autowired
    BaseCache baseCache;

    public DoBatchAddMenuCmd(List<WfpNodeMenuEntity> wfpNodeMenuEntityList, WeaUser user) {
        this.wfpNodeMenuEntityList = wfpNodeMenuEntityList;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
       // Ids and audit fields are set on the caller's entities, so the returned list holds the
       // same objects with ids filled.
       for(WfpNodeMenuEntity wfpNodeMenuEntity:wfpNodeMenuEntityList){
           // Each entry gets its own generated id, and the tenant key and creator come from the
           // user, replacing any value the caller set.
           wfpNodeMenuEntity.setId(IdGenerator.generate());
           wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
           wfpNodeMenuEntity.setCreator(user.getUserId());
           wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
           wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
       }

        // With an empty list, isFree is never called and the NodeMenuDao branch is taken.
        boolean isFree = wfpNodeMenuEntityList.size() > 0 && NodeUtil.isFree(wfpNodeMenuEntityList.get(0).getNodeId());
        if (isFree) {
            // WorkflowPageUtil receives the list and the number 100 and calls the lambda with a
            // list (tempList). Each such call is one batchAddNodeMenuInfo.
            WorkflowPageUtil.wrapperInsertPageExecute(wfpNodeMenuEntityList, (tempList) -> {
                freeNodeMenuDao.batchAddNodeMenuInfo(tempList);
            }, 100);
        } else {
            WorkflowPageUtil.wrapperInsertPageExecute(wfpNodeMenuEntityList, (tempList) -> {
                nodeMenuDao.batchAddNodeMenuInfo(tempList);
            }, 100);
        }

        // The size check protects get(0), so an empty list clears no cache.
        if(wfpNodeMenuEntityList.size()>0) {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MENU", DataTransUtil.null2String(wfpNodeMenuEntityList.get(0).getNodeId()));
        }

        return wfpNodeMenuEntityList;
    }
}
