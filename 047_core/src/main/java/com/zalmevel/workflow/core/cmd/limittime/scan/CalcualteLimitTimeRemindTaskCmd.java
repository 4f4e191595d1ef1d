/*
 * Adds reminder subtasks to the timeout task built earlier in the shared running data. Nothing is
 * added when there is no task, no reminder setting, or more than 30 entries in the stored
 * last-remind record. For each setting a fire time is computed before or after the limit time. For
 * a repeating reminder already sent, a fire time that is not later than the last reminder moves to
 * the last reminder plus the cycle. Settings with an unknown before/after value, a repeating
 * reminder already sent with a zero cycle, a non-repeating reminder already sent, or a repeated
 * before-timeout reminder landing past the limit are skipped.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.WfpLimitTimeDtDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.CalLimitTimeTaskRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRemindTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 计算超时提醒任务 Cmd
 */
public class CalcualteLimitTimeRemindTaskCmd extends AbstractCommand<CalLimitTimeTaskRunningDataEntity> {

	// 计算用数据
	private CalLimitTimeTaskRunningDataEntity runningData;
	// 超时设置
	private LimitTimeConfigDto configDto;
	// wf_RequestBaseInfo数据
	private RequestBaseInfoEntity requestBaseInfo;

	@Autowired
	private WfcLimitTimeDao wfcLimitTimeDao;

	/**
	 * Config and request info are cached from the running data, which must carry both.
	 */
	public CalcualteLimitTimeRemindTaskCmd(CalLimitTimeTaskRunningDataEntity runningData) {
		this.runningData = runningData;
		this.configDto = runningData.getConfigDto();
		this.requestBaseInfo = runningData.getRequestBaseInfo();
	}

	@Override
	public CalLimitTimeTaskRunningDataEntity execute(CommandContext commandContext) {
		// The handle-task command sets this task together with the running data's limit time, so a
		// non-null task also means the limit time used below is present.
		LimitTimeTaskEntity limitTimeTask = runningData.getLimitTimeTask();
		// 无超时任务,不计算提醒时间
		if (limitTimeTask == null) {
			return this.runningData;
		}

		// 提醒设置列表
		List<WfpLimitTimeDtDto> limitTimeRemindList = configDto.getWfpLimitTimeDtList();
		// 提醒设置为空,不计算提醒时间
		if (CollectionUtils.isEmpty(limitTimeRemindList)) {
			return this.runningData;
		}

		// 获取上次提醒时间
		String lastRemindDatetimeStr = wfcLimitTimeDao.getLastRemindDateTime(requestBaseInfo.getRequestId(),
				requestBaseInfo.getTenantKey());
		// 解析上次提醒时间,key为提醒设置id
		Map<Long, String> lastRemindDatetimeMap = WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDatetimeStr);

		// 此处限制最大提醒次数为30次
		int remindCount = 0;
		// The reminder count comes from the raw stored string, not from the parsed map.
		if ((lastRemindDatetimeStr != null) && (!"".equals(lastRemindDatetimeStr))) {
			// A stored string with three comma-separated entries gives remindCount 3; a null or
			// empty string keeps 0.
			remindCount = lastRemindDatetimeStr.split(",").length;
		}
		// Up to 30 entries are still calculated; only 31 or more stops all reminders for the
		// request.
		if (remindCount > 30) {
			return this.runningData;
		}

		// 需要处理的超时数据
		LocalDateTime limitTime = runningData.getLimitTime();
		// 为所有提醒设置创建任务
		limitTime = limitTime.withNano(0);

		// 计算提醒任务的任务运行时间
		for (int listIndex = 0; listIndex < limitTimeRemindList.size(); listIndex++) {
			// 提醒时间
			long remindtime_millisecond = 0;
			// 提醒设置
			WfpLimitTimeDtDto remindSettings = limitTimeRemindList.get(listIndex);
			// 超时前后的判断
			int remindtype = remindSettings.getBeforeOrAfter();

			// 根据每个提醒设置计算其对应的提醒日期
			int remindday = remindSettings.getRemindDay();
			// The limit time has its nanoseconds dropped above, so every fire time and the later
			// limit comparison work on whole seconds.
			int remindhour = remindSettings.getRemindHour();
			int remindminute = remindSettings.getRemindMinute();
			// 是否重复提醒 0：否，1：是
			int repeatremind = remindSettings.getIscycle();

			// 是否有上次提醒时间
			boolean hasLastRemind = false;
			// 当前提醒设置的id值，用于取上次提醒时间
			long id = remindSettings.getId();
			// 上次提醒时间
			String lastRemindDatetime = (lastRemindDatetimeMap.get(id) == null) ? ""
					: lastRemindDatetimeMap.get(id);

			// 提醒时间在超时前
			if (remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) {
				// 无论是否是重复提醒，超时前提醒时间计算方式一致
				remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(requestBaseInfo.getWorkflowId(),
						0,
						limitTime,
						remindday,
						remindhour,
						remindminute,
						"1", false);
			}
			// 提醒时间在超时后
			else if (remindtype == WfpOverTimeRemindType.REMIND_AFTER_OVERTIME.getType()) {
				// 超时提醒的提醒时间计算方式
				remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(requestBaseInfo.getWorkflowId(),
						0,
						limitTime,
						remindday,
						remindhour,
						remindminute,
						"0", false);
			}
			else { // 无效值，继续
				// An unknown before/after value adds no task for this setting.
				continue;
			}

			// 如果是重复提醒，则提醒时间为最后提醒时间+重复周期（每隔多长时间提醒一次）
			if (!"".equals(lastRemindDatetime)) {
				// Any recorded last time counts as already reminded, whether the setting repeats
				// or not.
				hasLastRemind = true;

				// 最后提醒时间不为空 且 设置了重复提醒
				if (repeatremind == 1) {
					// 重复周期，使用相同的时间计算方法，计算出提醒时间增量
					int repeatday = remindSettings.getCycleday();
					int repeathour = remindSettings.getCyclehour();
					int repeatminute = remindSettings.getCycleminute();

					// 周期中间隔的毫秒数
					long repeatMilliSecond = ((repeatday * 24L * 3600L) +
											  (repeathour * 3600L) +
											  (repeatminute * 60L)) * 1000L;
					// For example, a cycle of 1 day, 2 hours and 0 minutes gives (86400 + 7200) *
					// 1000 = 93,600,000 ms. This value only decides whether a cycle exists: a zero
					// cycle skips the setting.
					if (repeatMilliSecond > 0) {
						// 上一次提醒时间
						LocalDateTime lastRemindlocalDatetime = DateTimeUtil.parse(lastRemindDatetime);
						// 上一次提醒时间毫秒值
						long lastRemindDatetime_millisecond = DateTimeUtil.getDateTimeMs(lastRemindlocalDatetime);

						// 提醒时间不晚于上次提醒时间时，通过上次提醒时间+重复周期得到重复提醒时间
						if (remindtime_millisecond <= lastRemindDatetime_millisecond) {
							// When the base time is not later than the last reminder, the next
							// time is the last reminder plus the cycle, computed through
							// getOvertime like the base time rather than by adding
							// repeatMilliSecond. A later base time is kept.
							remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(requestBaseInfo.getWorkflowId(),
									0,
									lastRemindlocalDatetime,
									repeatday,
									repeathour,
									repeatminute,
									"0", false);
						}
					}
					else {
						continue;
					}
				}
			}

			// 已提醒过且未设置重复提醒，不再提醒
			if (hasLastRemind && repeatremind == 0) {
				// A non-repeating reminder that was already sent is not scheduled again.
				continue;
			}

			// 超时前的提醒设置
			else if (remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) {
				// This check only applies to before-timeout reminders already sent, that is,
				// repeating ones: they stop once the shifted time passes the limit time.
				if ((hasLastRemind) && (remindtime_millisecond > DateTimeUtil.getDateTimeMs(limitTime))) {
					// 已提醒过且提醒时间晚于超时时间，不再提醒
					continue;
				}
			}

			// 创建提醒定时器，添加数据
			LimitTimeRemindTaskEntity remindEntity = new LimitTimeRemindTaskEntity(remindSettings, 
																				   lastRemindDatetime, 
																				   remindtime_millisecond);
			// Each remaining setting adds one subtask carrying its last remind time (empty if
			// none) and its fire time.
			limitTimeTask.getRemindTaskEntities().add(remindEntity);
		}

		return this.runningData;
	}
}
