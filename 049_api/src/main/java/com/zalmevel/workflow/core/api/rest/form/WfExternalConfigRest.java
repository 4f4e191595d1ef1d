package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;

import java.util.List;

/**
 * 业务配置外带的配置项接口
 */
public interface WfExternalConfigRest {

	/*
	 * 控制节点页面布局配置
	 */
	@Deprecated
	WfNodeLayoutCustomEntity configNodeLayoutSetting(FormManagerBaseCondition baseCondition, long ebuilderFormId);

	/*
	 * 流程配置
	 */
	WorkflowFunConfig getWorkflowFunConfigs(FormManagerBaseCondition baseCondition, long nodeId);

	/*
	 * 局部业务类型配置
	 */
	List<WfExternalFormTypeInfoEntity> getExternalFormTypeInfoList(long workflowId);

}
