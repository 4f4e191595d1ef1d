package com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo.WfpNodeTurnTodoSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点转待办设置信息
 *
 */
public class GetNodeTurnTodoSetCmd extends AbstractCommonCommand<WfpNodeTurnTodoSetEntity>{
	private long nodeId;
	
	@Autowired
	NodeMenuDao nodeMenuDao;
	
	public GetNodeTurnTodoSetCmd(long nodeId, WeaUser user) {
		this.nodeId = nodeId;
		this.user = user;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeTurnTodoSetEntity execute(CommandContext commandContext) {
		WfpNodeTurnTodoSetEntity turnTodoSetEntity = new WfpNodeTurnTodoSetEntity();
		turnTodoSetEntity.setNodeId(nodeId);
		WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoByNodeIdAndMenuType(nodeId, WfpMenuType.TURNTODO.getType(), user.getTenantKey());
		// When no menu row exists, feedback control keeps the entity's default value, so callers
		// still get a non-null result.
		if(nodeMenuEntity!=null) {
			turnTodoSetEntity.setFeedbackControl(nodeMenuEntity.getFeedbackControl());
		}
		
		return turnTodoSetEntity;
	}

}
