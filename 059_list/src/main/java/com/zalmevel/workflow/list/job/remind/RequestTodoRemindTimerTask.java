/*
 * Timer task for one remind DTO: each firing runs the remind service on it, pauses, and then puts
 * the same DTO back into WflScheduleTaskManager so it fires again at its next remind time.
 */
package com.zalmevel.workflow.list.job.remind;

import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;
import com.zalmevel.workflow.list.services.RequestTodoRemindService;
import com.zalmevel.workflow.list.services.impl.RequestTodoRemindServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestTodoRemindTimerTask extends WflScheduleTimerTask<RequestTodoRemindDto>{

	private static Logger logger = LoggerFactory.getLogger(RequestTodoRemindTimerTask.class);
	@Override
	public void executeTimer() {
		try{
			// Exceptions are caught here so that the method still reaches
			// the re-add of the task below.
			getRemindService().doRemind(getScheduleDto());
			// The one-second pause runs only after doRemind succeeds, since an exception jumps
			// straight to the catch.
			Thread.sleep(1000);
		}catch(Exception e){
			logger.error("error",e);
			logger.info("审批待办提醒处理报错  remindDto:" + getScheduleDto());
		}
		/*
		 *再次添加到定时器中，下次提醒时执行
		 */
		logger.info("审批待办定时提醒任务执行完成，重新添加任务，remindDto: {}", getScheduleDto());
		// Re-adding after every run, failed or not, is what makes the reminder recur; without it
		// each DTO would fire once.
		WflScheduleTaskManager.addTask(getScheduleDto(),RequestTodoRemindTimerTask.class) ;
	}
	
	/**
	 * Looked up on every call rather than held in a field.
	 */
	private RequestTodoRemindService getRemindService(){
		return ServiceUtil.getService(RequestTodoRemindServiceImpl.class);
	}

}
