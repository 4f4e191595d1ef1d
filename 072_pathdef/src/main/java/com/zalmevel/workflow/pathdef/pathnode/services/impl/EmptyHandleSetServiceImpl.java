/*
 * Delegates a workflow node's empty-value handling settings to command objects: create, look up,
 * update, save from a map, delete, and build a settings form whose variant depends on the client
 * type. The class holds no state of its own. The executor and current user come from WeaService,
 * and the command that runs decides each result.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.AddEmptyHandleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.DeleteEmptyHandleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.GetEmptyHandleFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.GetEmptyHandleFormMobileCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.GetEmptyHandleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.SaveEmptyHandleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle.UpdateEmptyHandleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.EmptyHandleSetService;

import java.util.Map;

/**
 * 
 * 节点空值处理设置服务层实现类
 *
 */
public class EmptyHandleSetServiceImpl extends WeaService implements EmptyHandleSetService {

	/**
	 * Every method builds one command carrying the inherited user and runs it through
	 * commandExecutor.
	 */
	@Override
	public Map<String, Object> addEmptyHandleSetInfo(WfpEmptyHandleEntity wfpEmptyHandleEntity) {
		return commandExecutor.execute(new AddEmptyHandleSetCmd(wfpEmptyHandleEntity, user));
	}

	@Override
	public WfpEmptyHandleEntity getEmptyHandleSetInfo(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetEmptyHandleSetCmd(workflowId, nodeId, user));
	}

	@Override
	public WeaForm getEmptyHandleForm(long workflowId, long nodeId,int isMobile) {
		// Only the value 1 picks the mobile form. Zero and any other number, such as 2 or -1, fall
		// through to the standard form.
		if(isMobile == 1){
			return commandExecutor.execute(new GetEmptyHandleFormMobileCmd(workflowId, nodeId, user));
		}else{
			return commandExecutor.execute(new GetEmptyHandleFormCmd(workflowId, nodeId, user));
		}
	}

	@Override
	public Map<String, Object> updateEmptyHandleSetInfo(WfpEmptyHandleEntity wfpEmptyHandleEntity) {
		return commandExecutor.execute(new UpdateEmptyHandleSetCmd(wfpEmptyHandleEntity, user));
	}
	
	@Override
	public Map<String, Object> saveEmptyHandleSetInfo(Map<String, Object> map) {
		// Unlike add and update, this save path takes a raw parameter map rather than an entity,
		// so reading its keys is left to the command.
		return commandExecutor.execute(new SaveEmptyHandleSetCmd(map, user));
	}


	@Override
	public boolean deleteEmptyHandleSetInfo(long workflowId, long nodeId) {
		// The cast unboxes the executor's result, so a null result from the delete command would
		// throw NullPointerException rather than yield false.
		return (boolean)commandExecutor.execute(new DeleteEmptyHandleSetCmd(workflowId, nodeId, user));
	}
	
	
	
}
