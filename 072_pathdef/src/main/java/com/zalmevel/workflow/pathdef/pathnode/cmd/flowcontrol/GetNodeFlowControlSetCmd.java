/*
 * Resolves the takeback setting that applies to one node, regular or free, and always returns a
 * non-null entity. The node base record is read first, from the free-node DAO or from the cached
 * node info, because a free node's datasrc decides which setting row is used. The result is
 * normalized so that after-view takeback implies before-view takeback, then stamped with the
 * requested node id, and the elapsed time is logged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点收回设置信息
 */
public class GetNodeFlowControlSetCmd extends AbstractCommonCommand<WfpNodeFlowControlEntity>
{
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private long workflowId;
    private long nodeId;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;

    
    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;
    
    public GetNodeFlowControlSetCmd(long workflowId, long nodeId, WeaUser user){
    	this.workflowId = workflowId;
    	this.nodeId = nodeId;
    	this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public WfpNodeFlowControlEntity execute(CommandContext commandContext)
    {    	
    	WfpNodeFlowControlEntity wfpNodeFlowControlEntity;
    	
    	// Start time for the elapsed-time log written just before returning.
    	long st = System.currentTimeMillis();
    	logger.info("GetNodeFlowControlSetCmd  workflowId:"+workflowId+"--nodeid:"+nodeId);

        WfpNodeBaseEntity nodeBaseEntity;

        //如果是自由节点，则用freeNode表获取nodeBase信息
        if(NodeUtil.isFree(nodeId)){
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId,user.getTenantKey());
        }else{
            nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
        }

        logger.info("GetNodeFlowControlSetCmd: nodeBaseEntity==null?"+(nodeBaseEntity==null));
        
        //流程节点：取节点收回设置
        //自由节点：数据源为1时取自由节点收回设置，否则取公共自由节点(-9)收回设置
        //都没有时使用默认收回设置
        
    	if(NodeUtil.isFree(nodeId))
        {
            // A free node with no base record, or with a datasrc other than 1, falls through to
            // the shared row.
            if(nodeBaseEntity!=null && 1 == nodeBaseEntity.getDatasrc())
            {
                wfpNodeFlowControlEntity = freeNodeFlowControlSetDao.getFlowControlSet(workflowId,nodeId,user.getTenantKey());
            }else
            {
                // The shared row is read from the regular DAO with node id -9 under the same
                // workflow.
                wfpNodeFlowControlEntity= nodeFlowControlSetDao.getFlowControlSet(workflowId,-9,user.getTenantKey());
            }
        }else
        {
            wfpNodeFlowControlEntity= nodeFlowControlSetDao.getFlowControlSet(workflowId,nodeId,user.getTenantKey());
        }
        
    	// Covers all three lookups: when none finds a row, the default allows before-view takeback
    	// and not after-view takeback.
    	if(wfpNodeFlowControlEntity==null)
        {
            //默认收回设置信息处理
            wfpNodeFlowControlEntity = new WfpNodeFlowControlEntity();
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
            wfpNodeFlowControlEntity.setAfterTackback(0);
        }
        //允许查看后收回时，查看前一定可以收回
        if(BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAfterTackback()))
        {
            // Example: a stored row with before=0 and after=1 is returned with before=1 and
            // after=1.
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
        }
        // Set after the lookup so that a row read for node -9, or a default entity, still carries
        // the node id the caller asked for.
        wfpNodeFlowControlEntity.setNodeId(nodeId);
        logger.info("GetNodeFlowControlSetCmd 强制收回耗时："+(System.currentTimeMillis()-st));
        return wfpNodeFlowControlEntity;
    }
}
