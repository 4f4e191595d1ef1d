/*
 * Turns reminder settings into remind tasks on the temporary carrier. execute runs the calculation
 * and always returns true. The first id in idList is the only target; its user, overtime
 * milliseconds and earlier reminder record are read once. Each configured reminder with a positive
 * id and a before or after type then gets a computed time. That time moves on by the repeat
 * interval when an earlier reminder exists and repeating is on. Settings already sent without
 * repeat are skipped. Each remaining time is appended to the carrier's millisecond list alongside
 * a RemindTaskEntity. Nothing is added once 30 or more earlier reminders are recorded.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class CalculateOvertimeRemindTaskCmd extends AbstractOvertimeTempCommonCmd<Boolean> {

    public CalculateOvertimeRemindTaskCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // 计算提醒参数
        calculateOvertimeRemindTask();

        return true;
    }

    /**
     * 计算提醒参数
     */
    private void calculateOvertimeRemindTask() {

        // idList must be non-empty. Only its first id is processed, and both userIdMap and
        // handletimeMap must contain it.
        long remindCid = idList.get(0);
        long userid = userIdMap.get(remindCid);
        Map<Long, Long> handletimeMap = overtimeTempDataEntity.getHandletimeMap();
        long overtime_millisecond = handletimeMap.get(remindCid);
        // 超时提醒
        Map<Long, String> lastRemindDatetimeMap = WorkflowOvertimeUtil.getLastRemindDatetimeInfo(lastRemindDatetimeMaps.get(remindCid)); // 以前提醒过的数据
        String lastRemindDatetimeStr = lastRemindDatetimeMaps.get(remindCid);
        int remindCount = 0;
        // The count is the number of comma-separated parts, so a string with two commas counts as
        // 3; null or empty counts as 0.
        if (lastRemindDatetimeStr != null && !"".equals(lastRemindDatetimeStr)) {
            remindCount = lastRemindDatetimeStr.split(",").length;
        }
        List<OvertimeRemindEntity> overTimeRemindList = overtimeSetEntity.getWfpOvertimeRemindEntities();
        // Once 30 reminders are recorded, no further reminder tasks are built for this id.
        if (remindCount < 30) {
            for (int listIndex = 0; listIndex < overTimeRemindList.size(); listIndex++) {
                long remindtime_millisecond = 0;
                OvertimeRemindEntity remindSettings = overTimeRemindList.get(listIndex);
                int remindtype = remindSettings.getRemindType();
                int remindday = remindSettings.getRemindDay();
                int remindhour = remindSettings.getRemindHour();
                int remindminute = remindSettings.getRemindMinute();
                int repeatremind = remindSettings.getRepeatRemind();
                boolean hasLastRemind = false;
                long id = remindSettings.getId();
                long oldRemindid = remindSettings.getOldRemindId();
                // Settings whose id is 0 or negative are ignored entirely.
                if (id > 0) {
                    String lastRemindDatetime = lastRemindDatetimeMap.get(id) == null ? "" : lastRemindDatetimeMap.get(id);
                    if ("".equals(lastRemindDatetime)) {
                        // When the current setting id has no record, the entry under its old
                        // reminder id is used, so history carries over to a replaced setting.
                        lastRemindDatetime = lastRemindDatetimeMap.get(oldRemindid) == null ? "" : lastRemindDatetimeMap.get(oldRemindid);
                    }
                    LocalDateTime overDateTime_temp = DateTimeUtil.parse(overtime_millisecond);
                    String overtime_tring = DateTimeUtil.format(overDateTime_temp);
                    // Before-overtime passes type "1" and after-overtime passes "0" to
                    // getOvertime. Any other reminder type skips the setting.
                    if (remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) {
                        remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, overDateTime_temp, remindday, remindhour, remindminute, "1", skipUnWorkTime);
                        // The logged addtime is the negated configured offset, for reading only.
                        // The value actually used is getOvertime's result.
                        if (logBug)
                            logger.info("超时前提醒参数：userid===" + userid + "  overtime_tring===:" + overtime_tring + "===addtime===" + (-(remindday * 24L * 3600L + remindhour * 3600L + remindminute * 60L) * 1000L) + "  remindtime_millisecond:" + remindtime_millisecond);
                    } else if (remindtype == WfpOverTimeRemindType.REMIND_AFTER_OVERTIME.getType()) {
                        remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, overDateTime_temp, remindday, remindhour, remindminute, "0", skipUnWorkTime);
                        if (logBug)
                            logger.info("超时后提醒参数：userid===" + userid + "  overtime_tring===:" + overtime_tring + "===addtime===" + ((remindday * 24L * 3600L + remindhour * 3600L + remindminute * 60L) * 1000L) + "  remindtime_millisecond:" + remindtime_millisecond);
                    } else {
                        continue;
                    }

                    if (logBug)
                        logger.info("超时提醒参数：requestId===" + requestId + "  remindid===:" + id + "===lastreminddatetime===" + (lastRemindDatetimeMaps.get(remindCid)) + "  lastRemindDatetime:" + lastRemindDatetime);

                    // Any recorded time, under the current id or the old id, counts as a previous
                    // reminder.
                    if (!"".equals(lastRemindDatetime)) {
                        hasLastRemind = true;

                        // 重复提醒
                        if (repeatremind == 1) {
                            int repeatday = remindSettings.getRepeatDay();
                            int repeathour = remindSettings.getRepeatHour();
                            int repeatminute = remindSettings.getRepeatMinute();
                            // Repeat interval in milliseconds. For example, 0 d 1 h 30 min gives
                            // (3600+1800)*1000 = 5,400,000.
                            long repeatMilliSecond = (repeatday * 24L * 3600L + repeathour * 3600L + repeatminute * 60L) * 1000L;
                            // 重复时间小于等于0直接跳过
                            if (repeatMilliSecond <= 0) {
                                // A zero or negative interval skips the setting and is logged even
                                // when logBug is off.
                                logger.info("重复提醒重复时间小于等于0，跳过：userid===" + userid + "  overtime_tring===:" + lastRemindDatetime + "===addtime===" + repeatMilliSecond + "  remindtime_millisecond:" + remindtime_millisecond);
                                continue;
                            }
                            LocalDateTime lastRemindlocalDatetime = DateTimeUtil.parse(lastRemindDatetime);
                            long lastRemindDatetime_millisecond = DateTimeUtil.getDateTimeMs(lastRemindlocalDatetime);
                            // If the computed time is not after the last reminder, getOvertime is
                            // started from the last reminder with the repeat offset instead, so
                            // the next repeat follows the last one sent.
                            if (remindtime_millisecond <= lastRemindDatetime_millisecond) {
                                remindtime_millisecond = WorkflowOvertimeUtil.getOvertime(userid, lastRemindlocalDatetime, repeatday, repeathour, repeatminute, "0", skipUnWorkTime);
                            }
                            if (logBug)
                                logger.info("重复提醒时间参数：userid===" + userid + "  overtime_tring===:" + lastRemindDatetime + "===addtime===" + repeatMilliSecond + "  remindtime_millisecond:" + remindtime_millisecond);
                        }
                    }

                    // 发送过提醒返回并且不是重复提醒不进行提醒，或者已经过时的不再进行提醒
                    if (hasLastRemind && repeatremind == 0) {
                        // A reminder that was already sent and does not repeat is never sent
                        // again.
                        continue;
                    }
                    // 如果"超时前提醒"大于超时时间时，不注册延时线程
                    else if (remindtype == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType() && hasLastRemind && remindtime_millisecond > overtime_millisecond) {
                        // A repeated before-overtime reminder that would fall after the overtime
                        // moment is dropped. A first reminder is not checked this way.
                        continue;
                    }

                    // The time list and the task list are appended together here, one of each per
                    // accepted setting.
                    overtimeTempDataEntity.getOvertimeReminMsList().add(remindtime_millisecond);
                    RemindTaskEntity remindEntity = new RemindTaskEntity(remindSettings);
                    remindEntity.setOvertimeRmindMs(remindtime_millisecond);
                    // The task carries the whole raw reminder string for the target id, not the
                    // single time matched for this setting.
                    remindEntity.setLastRemindDateTime(lastRemindDatetimeMaps.get(remindCid));
                    remindEntity.setRemindCid(remindCid);
                    overtimeTempDataEntity.getRemindTaskEntityList().add(remindEntity);
                }
            }
        }
    }

}
