/*
 * Returns the fork branch nodes for a given branch node id, reading free nodes by request or fixed
 * nodes by workflow. Before reading, it counts nodes whose branch start has not been calculated,
 * in the same table it will read from. When that count is positive, it asks NodeForkService to
 * calculate and store branch starts. The free-or-fixed choice is made twice from the same
 * unchanged id, so the count and the read use the same source.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetForkMiddleByNodeIdCmd
 * 功能：根据workflowId、请求Id、分叉分支Id获取分叉分支节点
 */
public class GetForkMiddleByNodeIdCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    /** 流程Id **/
    private long workflowId;
    /** 请求Id **/
    private long requestId;
    /** 分叉分支 ID */
    private long middleNodeId;

    public GetForkMiddleByNodeIdCmd(long workflowId,long requestId,long middleNodeId,
									WeaUser user) {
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


    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
		//先检查是否有需要计算的分支起点
		int notCalBranchStartNodeCount = 0;
		// Free branch ids are counted per request, and fixed ones across the whole workflow.
		if(NodeUtil.isFree(middleNodeId)){
			notCalBranchStartNodeCount = freeNodeBaseDao
					.getNotCalBranchStartNodeCount(requestId,user.getTenantKey());
		}
		else{
			notCalBranchStartNodeCount = nodeBaseDao.getNotCalBranchStartNodeCount(workflowId,
					user.getTenantKey());
		}
		// The service is fetched for this user even when no calculation turns out to be needed.
		NodeForkService nodeForkService = (NodeForkService)ServiceUtil.getService(NodeForkServiceImpl.class,user);
		if(notCalBranchStartNodeCount > 0) {
			//先补充一下分支起点
			WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
			calNodeForkRelateParamDto.setWorkflowId(workflowId);
			calNodeForkRelateParamDto.setRequestId(requestId);
			calNodeForkRelateParamDto.setNeedUpdate(true);
			calNodeForkRelateParamDto.setNeedCalFree(requestId > 0);
			nodeForkService.calNodeForkBranchStart(calNodeForkRelateParamDto);
		}
		List<WfpNodeBaseEntity> nodeBaseEntityList;
		if(NodeUtil.isFree(middleNodeId)){
			nodeBaseEntityList = freeNodeBaseDao.getForkMiddleByNodeId(requestId,middleNodeId,user.getTenantKey());
		}
		else{
			nodeBaseEntityList = nodeBaseDao.getForkMiddleByNodeId(workflowId,middleNodeId,user.getTenantKey(),
					user.getLanguageId());
		}
        // The DAO result is returned as is, with no null check.
        return nodeBaseEntityList;
    }
}
