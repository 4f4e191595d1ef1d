/*
 * Fetches every enabled timeout setting across workflows through the path-config RPC interface in
 * the workflow_engine group.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.List;

/**
 * 获取所有流程的超时配置 Cmd
 */
public class GetAllLimitTimePathCmd extends AbstractCommand<List<LimitTimePathDto>>{
	
	// 注入路径配置rpc接口
	@RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

	@Override
	public List<LimitTimePathDto> execute(CommandContext commandContext) {
		// 获取所有可用的超时配置
		List<LimitTimePathDto> limitTimePathDtos = wfpLoadPathConfigRest.getAllEnableLimitTimeWorkflowInfo();
		// The RPC result is passed back unchanged, with no filtering and no null check.
		return limitTimePathDtos;
	}

}
