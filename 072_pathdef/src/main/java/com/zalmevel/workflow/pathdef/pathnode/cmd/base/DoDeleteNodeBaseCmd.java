/*
 * Deletes one node base record and logs the removal with the record's previous values. execute
 * routes by NodeUtil.isFree(nodeid). Free nodes are read and deleted through the free-node DAO.
 * Regular nodes are read with the user's language id, deleted through the regular DAO, and then
 * their cache entry is evicted. The result is true when the delete reported a nonzero row count.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteNodeBaseCmd extends AbstractCommonCommand<Boolean>{


    private long workflowid;
    private long nodeid;

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean bln=false;
        boolean isFree=NodeUtil.isFree(nodeid);
        WfpNodeBaseEntity oldValue = null;
        if(isFree){
            // The old values are read before the delete so that the log can record them.
            oldValue =freeNodeBaseDao.getNodeBaseInfoById(nodeid,user.getTenantKey());
            // The row count becomes a boolean, so deleting a node that is already gone gives
            // false.
            bln=freeNodeBaseDao.deleteNodeBaseInfo(nodeid,user.getTenantKey(), DateTimeUtil.getCurrentDate())!=0;
            // This branch logs and returns directly, and no node cache entry is evicted for free
            // nodes.
            WfpNodeUtil.writeNodeBaseLog(oldValue,null);
            return bln;
        }else{
            oldValue =nodeBaseDao.getNodeBaseInfoById(nodeid,user.getTenantKey(),user.getLanguageId());
            bln=nodeBaseDao.deleteNodeBaseInfo(nodeid,user.getTenantKey(), DateTimeUtil.getCurrentDate())!=0;
            // The node's cache entry is evicted after the delete, so cached reads no longer return
            // the removed node.
            comInfoUtil.removeWfpNodeCacheById(nodeid);
            WfpNodeUtil.writeNodeBaseLog(oldValue ,null);
        }



        return bln;
    }

    public DoDeleteNodeBaseCmd(long workflowid,long nodeid, WeaUser user){
        this.workflowid=workflowid;
        this.nodeid=nodeid;
        this.user=user;
    }

    public DoDeleteNodeBaseCmd(){}

    /**
     * Returns no log context; the removal is logged explicitly in execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
