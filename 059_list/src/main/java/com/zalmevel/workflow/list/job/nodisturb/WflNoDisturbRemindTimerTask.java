/*
 * Scheduled task for one user's reminder. It reads its DTO, resolves the user, calls remindByTimed
 * and then adds itself back with the same DTO. The repeated adding keeps the reminder cycling.
 */
package com.zalmevel.workflow.list.job.nodisturb;

import cn.hutool.json.JSONUtil;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRemindDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;
import com.zalmevel.workflow.list.services.impl.nodisturb.WflNoDisturbSetServiceImpl;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbSetService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WflNoDisturbRemindTimerTask extends WflScheduleTimerTask {

	private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbRemindTimerTask.class);
	
	/**
	 * The service is looked up on every call. This class carries no Spring annotation, so nothing
	 * is injected into it.
	 */
	private WflNoDisturbSetService getWflNoDisturbSetService() {
		return (WflNoDisturbSetService) ServiceUtil.getService(WflNoDisturbSetServiceImpl.class);
	}
	
	@Override
	public void executeTimer() {
		WflNoDisturbRemindDto scheduleDto = (WflNoDisturbRemindDto) this.getScheduleDto();
		// A null DTO or a user id of zero or less skips the reminder and the re-add, which ends
		// the cycle for that DTO.
		if (scheduleDto != null && scheduleDto.getUserId() > 0L) {
			WeaUser notifyUser = OrgUtil.getUser(scheduleDto.getUserId());
			// The task reschedules itself after remindByTimed, whatever its result. An exception
			// there is logged and the cycle goes on for this user.
			WflCommonRtnDTO<Boolean> commonRtnDTO = null;
			try {
				commonRtnDTO = this.getWflNoDisturbSetService().remindByTimed(notifyUser, 0L);
			} catch (Exception e) {
				logger.error(">>> 免打扰提醒任务执行异常，用户：{}", scheduleDto.getUserId(), e);
			}
			// 本次处理完毕之后，重新将本任务加入定时任务池，完成交替循环执行 
			WflScheduleTaskManager.addTask(scheduleDto, WflNoDisturbRemindTimerTask.class);
			// When remindByTimed threw, commonRtnDTO is still null when this line logs it.
			logger.info(">>> 免打扰提醒任务执行完成，本次执行用户为：{}，对应免打扰设置ID:{}, 提醒结果：{}", 
					scheduleDto.getUserId(), scheduleDto.getNoDisturbId(), JSONUtil.toJsonStr(commonRtnDTO));
		}
	}

}
