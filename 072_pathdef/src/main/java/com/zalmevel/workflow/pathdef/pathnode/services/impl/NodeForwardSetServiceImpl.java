/*
 * Handles a node's forwarding settings by running one command per call on the inherited executor
 * with the inherited user. The commands read the entity by node ID, build the settings form and a
 * sync form from parameter maps, and save from a parameter map.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forward.GetNodeForwardSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forward.GetNodeForwardSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forward.GetNodeForwardSyncFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forward.SaveNodeForwardSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForwardSetService;

import java.util.Map;

public class NodeForwardSetServiceImpl extends WeaService implements NodeForwardSetService {

	/**
	 * 获取转发节点设置
	 */
	@Override
	public WfpNodeForwardSetEntity getNodeForwardSet(long nodeId){
		return commandExecutor.execute(new GetNodeForwardSetCmd(nodeId, user));
	}

	/**
	 * 获取转发设置表单
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public Map<String, Object> getNodeForwardSetForm(Map<String, Object> paramMap){
		// The settings form is returned as a map, while the sync form below comes back as a
		// WeaForm.
		return commandExecutor.execute(new GetNodeForwardSetFormCmd(paramMap, user));
	}

	/**
	 * 保存节点转发设置
	 * @param paramMap 参数Map
	 * @return
	 */
	@Override
	public WeaResult<Boolean> saveNodeForwardSet(Map<String, Object> paramMap){
		// The command's WeaResult is returned unchanged, without inspecting its Boolean.
		return commandExecutor.execute(new SaveNodeForwardSetCmd(paramMap, user));
	}

	/**
	 * 获取转发节点设置同步表单信息
	 */
	@Override
	public WeaForm getForwardSetSyncForm(Map<String,Object> paramMap){
		return commandExecutor.execute(new GetNodeForwardSyncFormCmd(paramMap,user));
	}
	
}
