package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.turntod.TurnTodConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Desc: 查询转待办处理配置
 */
public class GetTurnTodoConfigCmd extends AbstractCommand<TurnTodConfigEntity> {
	
	@Autowired
	private OperateDao operateDao;
	
	/**
	 * Supplied by the constructor; execute reads only its request id and current node id, so both
	 * must be set before the command runs.
	 */
	RequestBaseParamEntity requestBaseParam;
	
	public GetTurnTodoConfigCmd(WeaUser user,RequestBaseParamEntity param) {
		this.user = user;
		this.requestBaseParam = param;
	}
	
	@Override
	public TurnTodConfigEntity execute(CommandContext commandContext) {
		
		TurnTodConfigEntity turnTodConfig = new TurnTodConfigEntity();
		
		long requestId = requestBaseParam.getRequestId();
		long userCurrentNodeId = requestBaseParam.getUserCurrentNodeId();
		// 查询该用户该节点内待操作人是否有多人
		List<OperateEntity> flow = operateDao.findUserUnOperatedByNode(requestId, userCurrentNodeId, user.getUserId(), user.getTenantKey());
		
		// One IN_TURN entry is enough and no entry clears the flag, so row order does not matter;
		// an empty list returns the entity with isOneUser untouched.
		for (OperateEntity operateEntity : flow) {
			SignOrder signOrder = operateEntity.getSignOrder();
            if(signOrder==SignOrder.IN_TURN){
            	turnTodConfig.setIsOneUser(true);
            }
		}
		
		return turnTodConfig;
	}
	
}
