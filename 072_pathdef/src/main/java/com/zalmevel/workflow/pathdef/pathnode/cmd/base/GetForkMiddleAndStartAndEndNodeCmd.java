/*
 * Collects a fork branch node together with the fork start and join nodes around it into one list.
 * It first recalculates branch group ids when the request or workflow has nodes without one. It
 * then runs GetForkMiddleByNodeIdCmd through the command executor to get the branch nodes. Finally
 * it appends the start and join nodes, read from the free or fixed tables depending on the id. A
 * null result from either read is skipped, so the list may be empty but is never null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetForkMiddleAndStartAndEndNodeCmd
 * 功能：根据workflowId、请求Id、分叉分支Id获取分叉分支节点及其分叉起始节点和合流节点
 */
public class GetForkMiddleAndStartAndEndNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    /** 流程Id **/
    private long workflowId;
    /** 请求Id **/
    private long requestId;
    /** 分叉分支 ID */
    private long middleNodeId;

    /**
     * middleNodeId decides both the free-or-fixed choice and which fork is read.
     */
    public GetForkMiddleAndStartAndEndNodeCmd(long workflowId,long requestId,long middleNodeId,WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.middleNodeId = middleNodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
		// This is the same check as in the fork-end lookup. When the summed counts are above zero,
		// updateBranchGroupId runs before any read, so the group data used below is current.
		int count = 0;
		count += freeNodeBaseDao.getNotCalGroupIdNodeCount(requestId,user.getTenantKey());
		count += nodeBaseDao.getNotCalGroupIdNodeCount(workflowId,user.getTenantKey());
		if(count > 0) {
			this.calBranchGroupIdUtil.updateBranchGroupId(workflowId,requestId,true,user);
		}
        // Branch nodes come first in the list, followed by the start and join nodes in the order
        // the DAO returns them.
        List<WfpNodeBaseEntity> nodeBaseEntityList = new ArrayList<>();
		// The nested command may first fill in missing branch start nodes before reading.
		List<WfpNodeBaseEntity> forkMiddleNodes = CommandExecutorUtil.
				execute(new GetForkMiddleByNodeIdCmd(workflowId, requestId, middleNodeId, user));
        if(forkMiddleNodes != null){
            nodeBaseEntityList.addAll(forkMiddleNodes);
        }
		//获取分叉起始节点和合流节点
		List<WfpNodeBaseEntity> forkStartAndEndNodes;
		if(NodeUtil.isFree(middleNodeId)){
			forkStartAndEndNodes = freeNodeBaseDao.getForkStartAndForkEndByNodeId(requestId,middleNodeId,
					user.getTenantKey());
		}
		else{
			forkStartAndEndNodes =
					nodeBaseDao.getForkStartAndForkEndByNodeId(workflowId,middleNodeId,user.getTenantKey(),
							user.getLanguageId());
		}
		if(forkStartAndEndNodes != null) {
			nodeBaseEntityList.addAll(forkStartAndEndNodes);
		}
        return nodeBaseEntityList;
    }
}
