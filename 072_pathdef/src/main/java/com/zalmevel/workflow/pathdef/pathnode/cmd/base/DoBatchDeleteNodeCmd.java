/*
 * Deletes several nodes at once and then clears the whole node cache. isFree() and isNotFree()
 * each scan nodeIds with NodeUtil.isFree. If every id is free, a paged bulk delete runs scoped by
 * requestId; if none is, it runs scoped by workflowid. A mixed list falls back to one delete per
 * node, keyed by node id and tenant. The method returns true whenever it completes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchDeleteNodeCmd extends AbstractCommonCommand<Boolean>{

    private long workflowid;
    private long requestId;
    private List<Long> nodeIds;

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    public DoBatchDeleteNodeCmd(long workflowid,long requestId,List<Long> nodeIds, WeaUser user){
        this.workflowid=workflowid;
        this.requestId=requestId;
        this.nodeIds=nodeIds;
        this.user=user;
    }

    public DoBatchDeleteNodeCmd(){}

    @Override
    public Boolean execute(CommandContext commandContext) {

        // With an empty nodeIds list isFree() returns true, so this branch runs with nothing to
        // delete.
        if(isFree()){
            WorkflowPageUtil.wrapperPageExecute(nodeIds, tempList->freeNodeBaseDao.batchDeleteNodeByRequestIdAndNodeIds(requestId, tempList, user.getTenantKey(),
                    DateTimeUtil.getCurrentDate()));
        }else if(isNotFree()){
            WorkflowPageUtil.wrapperPageExecute(nodeIds, tempList->nodeBaseDao.batchDeleteNodeByWorkflowIdAndNodeIds(workflowid, tempList, user.getTenantKey(),
                    DateTimeUtil.getCurrentDate()));
        }else{
            // Only a mixed list reaches this loop: each id is routed on its own, and each delete
            // takes a fresh current date.
            for(long nodeId:nodeIds){
                boolean isFree=NodeUtil.isFree(nodeId);
                if(isFree){
                    freeNodeBaseDao.deleteNodeBaseInfo(nodeId,user.getTenantKey(), DateTimeUtil.getCurrentDate());
                }else{
                    nodeBaseDao.deleteNodeBaseInfo(nodeId,user.getTenantKey(), DateTimeUtil.getCurrentDate());
                }
            }
        }
        // The entire node cache is cleared after every branch, rather than evicting single ids.
        comInfoUtil.removeWfpNodeAllCache();
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Stops at the first id that is not free and returns false; returns true when all ids are free
     * or the list is empty.
     */
    private boolean isFree(){
        for(long nodeId:nodeIds){
            boolean isFree= NodeUtil.isFree(nodeId);
            if(!isFree){
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isFree(): false at the first free id, and true for an empty list, although
     * isFree() is checked first.
     */
    private boolean isNotFree(){
        for(long nodeId:nodeIds){
            boolean isFree= NodeUtil.isFree(nodeId);
            if(isFree){
                return false;
            }
        }
        return true;
    }

}
