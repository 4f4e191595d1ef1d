/*
 * At startup, loads the matching no-disturb settings and expands each one into reminder DTOs. It
 * then registers the whole list with the schedule manager as WflNoDisturbRemindTimerTask
 * instances.
 */
package com.zalmevel.workflow.list.job.nodisturb;

import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRemindDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSetDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 系统初始化免打扰相关任务线程
 */
@Component
@Order(999)
public class WflNoDisturbRemindInitAllTaskThread implements CommandLineRunner {

	@Autowired
	private WflNoDisturbSetDao wflNoDisturbSetDao;
	
	@Autowired
	private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;
	
	private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbRemindInitAllTaskThread.class);
	
	@Override
	public void run(String... args) {
		// Any exception, including a failed DAO query, is logged and swallowed so startup goes on.
		// In that case no reminder task is registered.
		try {
			List<WflNoDisturbRemindDto> allEnableRemindTask = new ArrayList<>();
			WflNoDisturbSetDto wflNoDisturbSetDto = new WflNoDisturbSetDto();
			// The query filters on delete type 0, the running module's type and remind-by-timed
			// value 1.
			wflNoDisturbSetDto.setDeleteType(0);
			wflNoDisturbSetDto.setModuleType(ModuleUtil.getModuleType().getType());
			wflNoDisturbSetDto.setRemindByTimed(1);
			List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbSetDao.selectListByCondition(wflNoDisturbSetDto);
			wflNoDisturbSetEntities.forEach(wflNoDisturbSetEntity -> {
				// One setting can yield several reminder DTOs, so they are added with addAll
				// rather than one by one.
				allEnableRemindTask.addAll(wflNoDisturbCommonUtil.applySet2RemindDto(wflNoDisturbSetEntity));
			});
			// One call registers all collected DTOs; when no setting matches, an empty list is
			// passed.
			WflScheduleTaskManager.addTask(allEnableRemindTask, WflNoDisturbRemindTimerTask.class);
		} catch (Exception e) {
			logger.error(">>> List Init Task Error!", e);
		}
	}
}
