/*
 * Returns the stored empty-handle setting of one node as an entity, read from the free-node DAO
 * when NodeUtil.isFree(nodeId) holds and from the regular DAO otherwise. For a stored record the
 * assigned-person key is resolved into a list of user ids. With nothing stored, a default with the
 * assign-person way and switch 0 is returned instead of null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.FreeEmptyHandleDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * job:human:执行人页签下的执行人处理
 */
public class GetEmptyHandleSetCmd extends AbstractCommonCommand<WfpEmptyHandleEntity> {

	/**
	 * Fixed at construction; nodeId selects the DAO and, for regular nodes, workflowId narrows the
	 * lookup.
	 */
	private long workflowId;
	private long nodeId;

	@Autowired
	EmptyHandleDao emptyHandleDao;
	@Autowired
	FreeEmptyHandleDao freeEmptyHandleDao;

    /**
     * The user goes into the inherited field; its tenant key scopes both DAO reads.
     */
    public GetEmptyHandleSetCmd(long workflowId,long nodeId,WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpEmptyHandleEntity execute(CommandContext commandContext) {
		WfpEmptyHandleEntity wfpEmptyHandleEntity;
		// Free nodes are read by nodeId and tenant; regular nodes also need workflowId.
		if(NodeUtil.isFree(nodeId)){
			wfpEmptyHandleEntity = freeEmptyHandleDao.getEmptyHandleSetInfo(nodeId,user.getTenantKey());
		}else{
			wfpEmptyHandleEntity = emptyHandleDao.getEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
		}
		// The default record has no resolved person list, since nothing was stored to resolve.
		if(wfpEmptyHandleEntity == null){
			wfpEmptyHandleEntity = new WfpEmptyHandleEntity();

			wfpEmptyHandleEntity.setNodeId(nodeId);
			wfpEmptyHandleEntity.setWorkflowId(workflowId);
			//默认:由指定人员处理
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
			wfpEmptyHandleEntity.setOpenSwitch(0);
		}else{
			//获取流转人员:里面放的是用户id
			List<Long> data = MultiDataUtilNew.getData(wfpEmptyHandleEntity.getAssignPerson(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER,user);
			wfpEmptyHandleEntity.setAssignPersonDatas(data);
		}

		// Applies to stored records too, so callers can always read a handle way.
		if(wfpEmptyHandleEntity.getHandleWay() == null){
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
		}
		return wfpEmptyHandleEntity;
	}

}
