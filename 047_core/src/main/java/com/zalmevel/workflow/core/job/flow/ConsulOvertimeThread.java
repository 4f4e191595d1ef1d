/*
 * A Spring component whose execute step only calls run on the shared ConsulOvertimeBiz instance,
 * with no handling of its own.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.core.job.flow.consul.ConsulOvertimeBiz;

import org.springframework.stereotype.Component;

@Component
public class ConsulOvertimeThread extends LocalRunnable {

	@Override
    public void execute() throws Exception {
        ConsulOvertimeBiz.getInstance().run();
    }
}
