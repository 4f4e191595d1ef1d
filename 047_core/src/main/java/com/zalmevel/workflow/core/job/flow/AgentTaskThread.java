/*
 * A Spring component whose execute step only calls run on the shared AgentTaskBiz instance, with
 * no handling of its own.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.core.job.flow.agent.AgentTaskBiz;

import org.springframework.stereotype.Component;

@Component
public class AgentTaskThread extends LocalRunnable {
	@Override
    public void execute() throws Exception {
        AgentTaskBiz.getInstance().run();
    }
}
