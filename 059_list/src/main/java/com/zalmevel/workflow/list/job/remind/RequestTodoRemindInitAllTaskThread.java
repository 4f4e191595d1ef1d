/*
 * At application startup, after runners with a lower Order value, loads every to-do remind
 * configuration over RPC from the workflow_engine group, converts each one into remind DTOs and
 * registers them all as RequestTodoRemindTimerTask timers. Because the RPC and conversion sit in
 * an inner try, a failure there still registers whatever DTOs were collected before it.
 */
package com.zalmevel.workflow.list.job.remind;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.util.RequestTodoRemindUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTodoRemindConfigRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@SuppressWarnings("rawtypes")
@Component
@Order(value=999)
public class RequestTodoRemindInitAllTaskThread implements  CommandLineRunner{

	private static Logger logger = LoggerFactory.getLogger(RequestTodoRemindInitAllTaskThread.class);

	@RpcReference(group = "workflow_engine")
	private WfpTodoRemindConfigRest remindConfigRest;

	@Override
	public void run(String... args) {
			try{
				// Stays empty if the RPC call itself fails, and is still passed to addTask in that
				// case.
				List<RequestTodoRemindDto> allEnableRemindTask = new ArrayList<RequestTodoRemindDto>();
				try{
					List<WfpTodoRemindConfigEntity> allRemindConfig = remindConfigRest.getAllTodoRemindConfigData();
					for(WfpTodoRemindConfigEntity remindConfig:allRemindConfig){
						// One configuration can yield several DTOs, so they are appended with
						// addAll.
						allEnableRemindTask.addAll(RequestTodoRemindUtil.applySet2RemindDto(remindConfig));
					}
				}catch(Exception e){
					logger.error("error",e);
				}
				
				WflScheduleTaskManager.addTask(allEnableRemindTask, RequestTodoRemindTimerTask.class);
					
			}catch(Exception e){
				// Catches anything addTask throws, so an error here is logged instead of escaping
				// run and aborting application startup.
				logger.error("err",e);
			}		
	}

}
