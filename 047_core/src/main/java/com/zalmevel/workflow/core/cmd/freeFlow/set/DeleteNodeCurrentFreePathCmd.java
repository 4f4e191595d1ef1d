/*
 * Deletes the free path currently attached to a request's free start node, then updates the delete
 * type of that path's node property records by its id. It returns true only when both DAO calls
 * finish without an exception. Invalid ids, a missing user or no current path give false, and any
 * exception is logged rather than rethrown.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除自由流程
 *
 */
public class DeleteNodeCurrentFreePathCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(DeleteNodeCurrentFreePathCmd.class);

    private long reqeustId;

    private long freeStartNodeId;

    @Autowired
    FreePathDao freePathDao;
    @Autowired
    FreeNodePropDao freeNodePropDao;

    public DeleteNodeCurrentFreePathCmd(long reqeustId, long freeStartNodeId, WeaUser user) {
        this.reqeustId = reqeustId;
        this.freeStartNodeId = freeStartNodeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The user must be non-null because every DAO call needs its tenant key, and ids of zero
        // or less are rejected before any lookup.
        if (reqeustId <= 0 || freeStartNodeId <= 0 || user == null) {
            return false;
        }
        try {
            // A null result means no free path is current for this start node, so nothing is
            // deleted.
            WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(reqeustId, user.getTenantKey(),freeStartNodeId);
            if (freePath==null){
                return false;
            }
            // The path is deleted first, stamped with the current local time, and its property
            // records are updated afterwards. Both calls share the try block, so an exception from
            // either returns false.
            freePathDao.deleteFreePath(freePath.getId(), user.getTenantKey(), LocalDateTime.now());
            // 根据 freePathId 修改 freeNodeProp
            freeNodePropDao.updateDeleteTypeByFreePathId(freePath.getId(), reqeustId, user.getTenantKey());
        } catch (Exception e) {
            logger.error("delete free path requestId:{}", reqeustId, e);
            return false;
        }
        return true;
    }

    public long getReqeustId() {
        return reqeustId;
    }

    public void setReqeustId(long reqeustId) {
        this.reqeustId = reqeustId;
    }

    public long getFreeStartNodeId() {
        return freeStartNodeId;
    }

    public void setFreeStartNodeId(long freeStartNodeId) {
        this.freeStartNodeId = freeStartNodeId;
    }
}
