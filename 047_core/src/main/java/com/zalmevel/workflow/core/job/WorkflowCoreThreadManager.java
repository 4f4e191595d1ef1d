/*
 * Starts the workflow engine's background jobs once the Spring Boot application has started. Its
 * run method hands five long-running tasks to the shared WORKFLOW fixed thread pool, each under
 * its own name. Three are injected beans, and two wrap the singleton robot-task and limit-time
 * business objects.
 */
package com.zalmevel.workflow.core.job;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.core.job.flow.AgentTaskThread;
import com.zalmevel.workflow.core.job.flow.ConsulOvertimeThread;
import com.zalmevel.workflow.core.job.flow.OvertimeThread;
import com.zalmevel.workflow.core.job.flow.limittime.LimitTimeBiz;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class WorkflowCoreThreadManager implements CommandLineRunner {
	private static Logger logger = LoggerFactory.getLogger(WorkflowCoreThreadManager.class);

	@Autowired
	private OvertimeThread overtimeThread;
	
	@Autowired
	private  ConsulOvertimeThread consulOvertimeThread;
	
	@Autowired
	private AgentTaskThread agentTaskThread;

	@Override
	public void run(String... args) throws Exception {
		try {
			ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "overtimeThread", overtimeThread);
			ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "consulOvertimeThread" ,consulOvertimeThread);
			ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "agentTaskThread" ,agentTaskThread);
			// The robot and limit-time jobs are not beans, so anonymous LocalRunnable wrappers
			// call their singletons' run methods on the pool thread.
			ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "robotTaskThread", new LocalRunnable() {
                @Override
                public void execute() throws Exception {
					// 执行定时作业
					RobotTaskBiz.getInstance().run();
                }
            });
			ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "limitTimeThread", new LocalRunnable() {
                @Override
                public void execute() throws Exception {
					// 执行限时部分流转
					LimitTimeBiz.getInstance().run();
                }
            });
		} catch (Exception e) {
			// Only errors thrown while submitting are caught here; a failed submission skips the
			// ones after it, and startup continues because nothing is rethrown.
			logger.error("err", e);
		}
	}

}
