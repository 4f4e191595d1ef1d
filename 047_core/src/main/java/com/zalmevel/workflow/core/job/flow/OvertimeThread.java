/*
 * A Spring component that calls run on the shared OvertimeBiz instance, then clears the request
 * sharding key whether or not run throws, so the thread does not keep it.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.springframework.stereotype.Component;

@Component
public class OvertimeThread extends LocalRunnable {
	@Override
    public void execute() throws Exception {
		try {
			OvertimeBiz.getInstance().run();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
