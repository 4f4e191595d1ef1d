/*
 * Exposes a node's circulation settings through three commands, each run by the executor inherited
 * from WeaService with the inherited user. One fetches the entity by node ID, one builds the
 * settings form from a parameter map, and one saves from a parameter map.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.circulate.GetNodeCirculateSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.circulate.GetNodeCirculateSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.circulate.SaveNodeCirculateSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeCirculateSetService;

import java.util.Map;

public class NodeCirculateSetServiceImpl extends WeaService implements NodeCirculateSetService {

	/**
	 * 获取传阅设置
	 */
	@Override
	public WfpNodeCirculateSetEntity getNodeCirculateSet(long nodeId){
		return this.commandExecutor.execute(new GetNodeCirculateSetCmd(nodeId, this.user));
	}

	/**
	 * 获取传阅设置表单
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public Map<String, Object> getNodeCirculateSetForm(Map<String, Object> paramMap){
		// The form comes back as a plain map rather than a WeaForm, so its keys are whatever the
		// command builds.
		return this.commandExecutor.execute(new GetNodeCirculateSetFormCmd(paramMap, this.user));
	}

	/**
	 * 保存传阅节点设置
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public WeaResult<Boolean> saveNodeCirculateSet(Map<String, Object> paramMap){
		// The WeaResult from the save command is returned as it is, with no check of its value
		// here.
		return this.commandExecutor.execute(new SaveNodeCirculateSetCmd(paramMap, this.user));
	}

	
}
