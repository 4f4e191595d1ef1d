/*
 * Exposes three per-workflow function-management lookups and a forward/circulate-back RPC lookup.
 * Each one is a single command run through the inherited command executor.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.dto.pathdef.path.funcmanage.WfpFunctionSetRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.funcmanage.GetForwardCirculateBackRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.funcmanage.GetFunctionManagerStateCmd;
import com.zalmevel.workflow.pathdef.path.cmd.funcmanage.GetMandatoryBackCmd;
import com.zalmevel.workflow.pathdef.path.cmd.funcmanage.GetRetractManagerCmd;
import com.zalmevel.workflow.pathdef.path.services.FunctionManagerService;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * 流程功能管理实现类
 *
 */
@Service
public class FunctionManagerServiceImpl extends WeaService implements FunctionManagerService{
	
	/**
	 * The user parameter shadows the inherited user field, so this lookup and the next two run as
	 * the user the caller supplies.
	 */
	@Override
	public Map<String,Object> getRetractManagerForm(long workflowId,WeaUser user){
		return commandExecutor.execute(new GetRetractManagerCmd(workflowId,user));
	}
	
	@Override
	public Map<String,Object> getMandatoryBackForm(long workflowId,WeaUser user){
		return commandExecutor.execute(new GetMandatoryBackCmd(workflowId,user));
	}
	
	@Override
	public Map<String,Object> getFunctionManagerState(long workflowId,WeaUser user){
		return commandExecutor.execute(new GetFunctionManagerStateCmd(workflowId,user));
	}

	/**
	 * 转发/传阅收回设置（RPC），以服务的用户执行
	 */
	public WfpFunctionSetRpcDto getFunctionSetRpc(long workflowId){
		// There is no user parameter here, so the command receives the inherited user field.
		return commandExecutor.execute(new GetForwardCirculateBackRpcCmd(workflowId,user));
	}

}
