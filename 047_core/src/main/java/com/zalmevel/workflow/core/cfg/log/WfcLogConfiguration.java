/*
 * Registers seven Spring LoggerTemplate beans, each built by LoggerTemplateBuilder from "wfc", six
 * of them with a second string naming a sub-log. Each bean is named explicitly, so callers must
 * select it by that name rather than by type, because all seven share one type.
 */
package com.zalmevel.workflow.core.cfg.log;

import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.LoggerTemplateBuilder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WfcLogConfiguration {
	
	/**
	 * The bean name, not the method name, is what callers must use; this is the only template
	 * built from "wfc" alone.
	 */
	@Bean("wfcLoggerTemplate")
	public LoggerTemplate getWfpViewLoggerTemplate() {
		return LoggerTemplateBuilder.build("wfc");
	}

	@Bean("wfcRecycleLoggerTemplate")
	public LoggerTemplate getWfcRecycleLoggerTemplate() {
		return LoggerTemplateBuilder.build("wfc","recycle");//收回撤销日志
	}

	@Bean("wfcRequestFlowLoggerTemplate")
	public LoggerTemplate getWfcRequestFlowLoggerTemplate() {
		// Built from "wfc" and "requestflow"; callers select it by the name
		// wfcRequestFlowLoggerTemplate.
		return LoggerTemplateBuilder.build("wfc","requestflow");
	}

	@Bean("wfcAgentSetLoggerTemplate")
	public LoggerTemplate getWfcAgentSetLoggerTemplate() {
		return LoggerTemplateBuilder.build("wfc","agentset");//代理设置日志
	}
	
	@Bean("wfcAutoApproveLoggerTemplate")
	public LoggerTemplate getWfcAutoApproveLoggerTemplate() {
		return LoggerTemplateBuilder.build("wfc","autoapprove");//自动审批日志
	}
	
	@Bean("wfcMinusOperatorLoggerTemplate")
	public LoggerTemplate getWfcMinusOperatorLoggerTemplate() {
		return LoggerTemplateBuilder.build("wfc","minusoperator");//减签日志
	}
	
	@Bean("wfcSimulationTestCaseTemplate")
	public LoggerTemplate getWfcSimulationTestCaseTemplate() {
		// The bean name ends in "Template" without "Logger", unlike its siblings, so qualifiers
		// must spell it exactly.
		return LoggerTemplateBuilder.build("wfc","testcase");//模拟测试日志
	}
	
}
