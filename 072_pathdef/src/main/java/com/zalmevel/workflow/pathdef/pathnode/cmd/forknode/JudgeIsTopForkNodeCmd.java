/*
 * Decides whether the group that holds a given node is top-level, meaning no parent group is
 * recorded for it. The node is loaded through another command. Its group id then selects either
 * the free or the fixed relation DAO. Any relation that carries a non-zero parent group makes the
 * answer false. A node that is missing, or that belongs to no group, counts as top-level.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述:判断节点是否是顶层分组节点</p>
 */
public class JudgeIsTopForkNodeCmd extends AbstractCommonCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(getClass());


    private long workflowId;
    private long requestId;
    /**
     * This is the node whose group is checked; workflowId and requestId are only written to the
     * log.
     */
    private long nodeId;
    @Autowired
    private  ForkNodeParentRelateDao forkNodeParentRelateDao;
    @Autowired
    private FreeForkNodeParentRelateDao freeForkNodeParentRelateDao;

    public JudgeIsTopForkNodeCmd(long workflowId, long requestId, long nodeId,WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("requestId:{},workflowId:{},nodeId:{}",requestId,workflowId,nodeId);
        WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetNodeBaseByIdCmd(nodeId,user));
        // A missing node, or a group id of 0, skips the lookup and falls through to true.
        if (nodeBaseEntity != null && nodeBaseEntity.getGroupid() !=0) {
            long groupId = DataTransUtil.getLongValue(nodeBaseEntity.getGroupid());
            List<WfpForkNodeParentRelateEntity> wfpForkNodeParentRelateEntities;
            // NodeUtil.isFree, applied to the group id, chooses between the free and the fixed
            // relation DAO.
            if(NodeUtil.isFree(groupId)){
                wfpForkNodeParentRelateEntities = freeForkNodeParentRelateDao.getForkNodeParentRelate(groupId,user.getTenantKey());
            }else{
                wfpForkNodeParentRelateEntities = forkNodeParentRelateDao.getForkNodeParentRelate(nodeBaseEntity.getGroupid(),user.getTenantKey());
            }
            logger.info("wfpForkNodeParentRelateEntities:{}", JSONObject.toJSONString(wfpForkNodeParentRelateEntities));
            // A null or empty relation list leaves the group treated as top-level.
            if(wfpForkNodeParentRelateEntities!=null&&!wfpForkNodeParentRelateEntities.isEmpty()){
                for(WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity:wfpForkNodeParentRelateEntities){
                    // One relation whose parent group is neither null nor 0 is enough to return
                    // false; for example, relations with parents 0 and 9 give false.
                    if(wfpForkNodeParentRelateEntity.getParentGroupId()!=null&&wfpForkNodeParentRelateEntity.getParentGroupId()!=0L){
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
