/*
 * Schedules a delayed-component task to run after a configured delay, but only when its type's
 * config allows timing mode. The steps are: validate the DTO, read the type's config map, decide
 * whether timing is supported, and build a WflScheduleDto that identifies the task. It then wraps
 * the DTO in a WflDelayCompTimerTask together with the strategy manager and common util, sets the
 * execute time, and passes the task to WflScheduleTaskManager under the tenant key.
 */
package com.zalmevel.workflow.list.util.timertask;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompExecModeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.job.delaycomp.WflDelayCompTimerTask;
import com.zalmevel.workflow.list.manager.delaycomp.WflDelayCompStrategyManager;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflTimerTaskCommonUtil {

    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;

    @Autowired
    private WflDelayCompStrategyManager wflDelayComponentStrategyManager;

    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;

    /**
     * 校验是否时间定时模式
     * 构建定时任务，并添加进任务队列中
     *
     * @param wflDelayCompParentDto
     * @param <T>
     */
    public <T extends WflDelayCompParentDto> void addDelayComponentTimerTask(T wflDelayCompParentDto) {
        // If the type, tenant, module or identify key is missing, scheduling is skipped without
        // notice. Hutool's isEmpty also treats an empty string as missing.
        if (ObjectUtil.isEmpty(wflDelayCompParentDto.getDelayCompType())
                || ObjectUtil.isEmpty(wflDelayCompParentDto.getTenantKey())
                || ObjectUtil.isEmpty(wflDelayCompParentDto.getModule())
                || ObjectUtil.isEmpty(wflDelayCompParentDto.getIdentifyKey())) {
            return;
        }

        // This one timestamp serves as both the config update time and the base for the execute
        // time, so the two match exactly.
        LocalDateTime currDt = LocalDateTime.now();

        Map<String, Object> delayModeMapObj = wflDelayCompCommonUtil.getDelayCompTypeConfigMap(wflDelayCompParentDto.getDelayCompType());

        // 配置中不存在延时模式时，默认支持定时模式
        boolean supportTimingMode = true;
        // Scheduling continues only if delayMode, turned into text by Objects.toString, equals the
        // all-mode or timing-mode name. Any other value, including a stored null that becomes
        // "null", stops it.
        if (delayModeMapObj.containsKey("delayMode")) {
            supportTimingMode = Arrays.asList(WflDelayCompExecModeEnum.ALL_MODE.getModeName(),
                            WflDelayCompExecModeEnum.TIMING_MODE.getModeName())
                    .contains(Objects.toString(delayModeMapObj.get("delayMode")));
        }

        // 不支持定时模式时，不添加定时任务
        if (!supportTimingMode) {
            return;
        }

        // The delay is in seconds, with DEF_DELAY_TIME passed to parseInt as the default. Example:
        // delayTime 30 with the current time 10:00:00 gives an execute time of 10:00:30.
        Integer delayTime = WflCommonUtil.parseInt(delayModeMapObj.get("delayTime"), WflDelayCompCommonUtil.DEF_DELAY_TIME.intValue());
        // 构建scheduleDto
        WflScheduleDto scheduleDto = new WflScheduleDto();
        scheduleDto.setModule(wflDelayCompParentDto.getModule());
        scheduleDto.setTenantKey(wflDelayCompParentDto.getTenantKey());
        // The task key is derived from the DTO through getSignKey.
        scheduleDto.setTaskKey(WflDelayCompCommonUtil.getSignKey(wflDelayCompParentDto));
        scheduleDto.setConfigUpdateTime(currDt);

        // 构建timerTask
        WflScheduleTimerTask timerTask = new WflDelayCompTimerTask<>(wflDelayCompParentDto,
                wflDelayComponentStrategyManager,
                wflDelayCompCommonUtil);
        timerTask.setScheduleDto(scheduleDto);
        timerTask.setExecuteTime(LocalDateTimeUtil.offset(currDt, delayTime, ChronoUnit.SECONDS));

        // The task is registered with the schedule manager under the DTO's tenant key.
        WflScheduleTaskManager.addTimerTask(timerTask, wflDelayCompParentDto.getTenantKey());
    }

}
