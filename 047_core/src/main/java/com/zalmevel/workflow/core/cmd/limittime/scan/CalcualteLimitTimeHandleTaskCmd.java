/*
 * Works out when a request's timeout falls and builds the timeout task for it, filling in the
 * shared running-data object passed at construction. execute first finds one pending operator and
 * resolves that operator to a robot or an org user. It then derives the limit time from the
 * configured limit type, stores it on the running data and wraps it in a timeout task. A handle
 * subtask is appended only when the request still needs timeout processing or the setting asks for
 * timeout flow. Every return hands back the same running data, so a later command such as the
 * reminder calculation reads the limit time and the task from it.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.CalLimitTimeTaskRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 计算超时处理任务 Cmd
 */
public class CalcualteLimitTimeHandleTaskCmd extends AbstractCommand<CalLimitTimeTaskRunningDataEntity> {

	// 计算用数据
	private CalLimitTimeTaskRunningDataEntity runningData;
	// 超时设置
	private LimitTimeConfigDto configDto;
	// wf_RequestBaseInfo数据
	private RequestBaseInfoEntity requestBaseInfo;
	// 操作者,在执行时被赋值
	private WeaUser user;

	@Autowired
	private WfcContextUtil wfcContextUtil;
	@Autowired
	private WfcLimitTimeDao wfcLimitTimeDao;

	/**
	 * Config and request info are cached from the running data and read without null checks later,
	 * so the running data must carry both.
	 */
	public CalcualteLimitTimeHandleTaskCmd(CalLimitTimeTaskRunningDataEntity runningData) {
		this.runningData = runningData;
		this.configDto = runningData.getConfigDto();
		this.requestBaseInfo = runningData.getRequestBaseInfo();
	}

	@Override
	public CalLimitTimeTaskRunningDataEntity execute(CommandContext commandContext) {

		// 获取当前请求的一个待办操作者
		OperateEntity operate = wfcLimitTimeDao.findOneTodoOperate(requestBaseInfo.getRequestId(),
				requestBaseInfo.getTenantKey());

		// 未找到代办操作者,不需要计算
		if (operate == null) {
			// With no pending operator the running data comes back with no limit time and no task
			// set.
			return this.runningData;
		}

		// 获得操作者
		if (RobotUtil.isRoboter(operate.getUserId())) {
			// A robot operator is resolved per tenant rather than by user id. The user must be set
			// before calLimitDateTime, because the form-field limit type reads the field as this
			// user.
			user = RobotUtil.getRoboter(requestBaseInfo.getTenantKey());
		}
		else {
			user = OrgUtil.getUser(operate.getUserId());
		}

		// 计算Limit时间
		LocalDateTime limitTime = calLimitDateTime();
		// 未计算出Limit时间,不需要计算
		if (limitTime == null) {
			// A null limit time (no creator-assigned time, no create date, an empty field or a
			// non-matching type) leaves the running data without a task.
			return this.runningData;
		}
		runningData.setLimitTime(limitTime);

		// 获取模型
		ModuleType moduleType = ModuleType.getModuleType(requestBaseInfo.getModule());
		// Module codes that don't map to a known ModuleType fall back to WORKFLOW, so the task
		// always gets a module.
		moduleType = moduleType == null ? ModuleType.WORKFLOW : moduleType;

		// 任务运行时间
		long dateTimeMs = DateTimeUtil.getDateTimeMs(limitTime);
		// 创建一个超时任务,最多有一个超时处理子任务和数个提醒子任务
		LimitTimeTaskEntity limitTimeTask = new LimitTimeTaskEntity(dateTimeMs,
				requestBaseInfo.getRequestId(),
				requestBaseInfo.getWorkflowId(), configDto.getId(), moduleType, user,
				user == null ? requestBaseInfo.getTenantKey() : user.getTenantKey());
		
		// The setting's unique key is copied onto the task alongside its id.
		limitTimeTask.setLimittimeSetUniqueKey(configDto.getUniqueKey());
		
		// The task is attached before the handle-task check, so the reminder command still sees it
		// even when no handle subtask is created.
		runningData.setLimitTimeTask(limitTimeTask);
		// 超时状态为无需处理且未设置超时流转时,不创建超时处理任务
		if (requestBaseInfo.getLimitTimeProcessed() == OvertimeIsprocessedEnum.NO_HANDLE.getType() &&
			configDto.getIsOverTimeFlow() != 1
		) {
			// 已经无需继续计算任务
			return this.runningData;
		}

		// 创建新的超时处理任务
		LimitTimeHandleTaskEntity handleTaskEntity = new LimitTimeHandleTaskEntity(configDto, dateTimeMs);
		// The handle subtask is given the same run time in milliseconds as the parent task.
		limitTimeTask.getHandleTaskEntities().add(handleTaskEntity);
		return this.runningData;
	}

	/**
	 * 计算Limit时间
	 *
	 * @return
	 */
	private LocalDateTime calLimitDateTime() {

		// 计算Limit时间
		LocalDateTime limitTime = null;
		// 限制时间类型
		int limitTimeType = configDto.getLimitTimeType();
		// 限制时间类型枚举
		WfpLimitTimeType limitTimeTypeEnum = WfpLimitTimeType.getLimitTimeType(limitTimeType);
		// 请求的创建日期
		LocalDateTime createDateTime = requestBaseInfo.getCreateDateTime();

		// 根据不同的指定日期类型来计算Limit时间
		switch (limitTimeTypeEnum) {
			// Creator-assigned type: the limit time already stored on the request is reused as is.
			case ASSIGN_TIME_CREATOR:
				limitTime = requestBaseInfo.getLimitTime();
				break;

			case ASSIGN_TIME_LIMIT:
				// 创建日期为空不计算
				if (createDateTime == null) {
					return null;
				}

				// The day, hour and minute offsets are counted from the request's creation time
				// through getOvertime, which also takes the workflow id.
				int limitTimeDay = configDto.getLimitTimeDay();
				int limitTimeHour = configDto.getLimitTimeHour();
				int limitTimeMinute = configDto.getLimitTimeMinute();
				// 计算Limit时间
				long limitTimeMs = WorkflowOvertimeUtil.getOvertime(requestBaseInfo.getWorkflowId(), 0L,
						createDateTime, limitTimeDay, limitTimeHour, limitTimeMinute,
						"0", false);

				// The millisecond result from getOvertime is turned back into a LocalDateTime.
				limitTime = DateTimeUtil.parse(limitTimeMs);
				break;

			case ASSIGN_FORM_FIELD:
				// Form-field type: the configured date field is read as the operator resolved in
				// execute.
				limitTime = this.getHandleTimeByField(requestBaseInfo.getRequestId(),
						configDto.getDateField(),
						user);
				break;
			default:
				// Any other limit type yields no limit time.
				return null;
		}
		return limitTime;
	}

	/**
	 * 根据字段设置获取对应的处理时间
	 *
	 * @param requestId
	 * @param fieldId
	 * @param user
	 * @return
	 */
	public LocalDateTime getHandleTimeByField(long requestId, long fieldId, WeaUser user) {
		// A non-positive field id or a null user gives null without reading the form.
		if (fieldId > 0 && user != null) {
			List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, fieldId,
					user);
			if (CollectionUtils.isEmpty(dateValue)) {
				return null;
			}
			// Only the first value returned for the field is used.
			String value = dateValue.get(0).getValue();

			if (StringUtils.isEmpty(value)) {
				return null;
			}
			// DateTimeUtil brings the raw field value to the yyyy-MM-dd HH:mm:ss pattern before it
			// is parsed.
			String formatDateStr = DateTimeUtil.dateFillAndFormatDateStr(value,
					"yyyy-MM-dd HH:mm:ss",
					0);
			return DateTimeUtil.parse(formatDateStr);
		}
		return null;
	}
}
