package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * 页面开发二开接口类
 * 
 *
 */
public interface WfcFormSecondDevRest {

	/**
	 * 获取字段只读可编辑可见配置数据
	 * @param workflowId   流程id
	 * @param nodeId    流程节点id
	 * @param terminalType  终端类型
	 * @param operator
	 * @return
	 */
	Map<String, FormViewRelateConfig> getFieldViewConfigByWfIdAndNodeId(long workflowId, long nodeId, TerminalType terminalType,SimpleEmployee operator);
}
