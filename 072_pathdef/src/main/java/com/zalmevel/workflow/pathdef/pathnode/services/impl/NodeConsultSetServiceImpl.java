/*
 * Serves a node's consult settings by handing each request to a command on the inherited executor
 * with the inherited user. One command reads the stored entity by node ID, one builds a WeaForm
 * from a parameter map, and one saves from a parameter map.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.consult.GetNodeConsultSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.consult.GetNodeConsultSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.consult.SaveNodeConsultSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeConsultSetService;

import java.util.Map;

public class NodeConsultSetServiceImpl extends WeaService implements NodeConsultSetService {

	/**
	 * 获取会签节点设置
	 */
	@Override
	public WfpNodeConsultSetEntity getNodeConsultSet(long nodeId){
		// Only the node ID is passed, so the workflow ID plays no part in this lookup.
		return this.commandExecutor.execute(new GetNodeConsultSetCmd(nodeId, this.user));
	}

	/**
	 * 获取会签节点表单信息
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public WeaForm getNodeConsultSetForm(Map<String, Object> paramMap){
		// Unlike the circulate and forward services, this service returns the form as a typed
		// WeaForm rather than a map.
		return this.commandExecutor.execute(new GetNodeConsultSetFormCmd(paramMap, this.user));
	}

	/**
	 * 保存会签节点设置
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public WeaResult<Boolean> saveConsultSet(Map<String, Object> paramMap){
		// A null result passes through unchanged.
		return this.commandExecutor.execute(new SaveNodeConsultSetCmd(paramMap, this.user));
	}

	
}
