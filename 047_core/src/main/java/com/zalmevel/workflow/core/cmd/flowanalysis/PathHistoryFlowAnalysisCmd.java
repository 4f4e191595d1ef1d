/*
 * A command that accepts a FlowAnalysisBo without keeping any of it. Its execute returns a null
 * Boolean, so a caller that unboxes the result into a boolean gets a NullPointerException.
 */
package com.zalmevel.workflow.core.cmd.flowanalysis;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class PathHistoryFlowAnalysisCmd extends AbstractCommand<Boolean> {
	public PathHistoryFlowAnalysisCmd(FlowAnalysisBo flowAnalysisBo) {

	}

	/**
	 * 执行具体的命令接口
	 *
	 * @param commandContext
	 * @return
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		return null;
	}
}
