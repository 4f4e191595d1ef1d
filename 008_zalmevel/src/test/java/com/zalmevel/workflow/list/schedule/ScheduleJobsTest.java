package com.zalmevel.workflow.list.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.dto.list.schedule.WflScheduleDto;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

/** 066_schedule's job: its timer wheel (started with the program) runs a task added for a time; a cancelled one not. */
class ScheduleJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    static final List<String> RAN = new CopyOnWriteArrayList<>();

    public static class RecordingTask extends WflScheduleTimerTask<WflScheduleDto> {
        @Override
        public void executeTimer() {
            RAN.add(getScheduleDto().getTaskKey());
        }
    }

    private WflScheduleDto dailyInSeconds(int seconds) {
        WflScheduleDto dto = new WflScheduleDto();
        dto.setTenantKey("t066");
        dto.setTaskKey("remind-" + IDS.incrementAndGet());
        dto.setRemindFrequencyType(1);
        dto.setRemindDay(1);
        dto.setRemindStartDate(LocalDate.now());
        dto.setRemindTime(LocalTime.now().plusSeconds(seconds).withNano(0));
        return dto;
    }

    @Test
    void addedTaskRunsAtItsTimeAndACancelledOneDoesNot() throws Exception {
        WflScheduleDto kept = dailyInSeconds(2);
        WflScheduleDto cancelled = dailyInSeconds(2);
        WflScheduleTaskManager.addTask(kept, RecordingTask.class);
        WflScheduleTaskManager.addTask(cancelled, RecordingTask.class);
        WflScheduleTaskManager.cancelTask(cancelled.getTenantKey(), cancelled.getTaskKey());

        Thread.sleep(1000);
        assertEquals(List.of(), RAN, "nothing runs before its time");
        long deadline = System.currentTimeMillis() + 10000;
        while (!RAN.contains(kept.getTaskKey()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        Thread.sleep(1500);
        assertEquals(List.of(kept.getTaskKey()), RAN);
    }

    @Test
    void aYearlyReminderOnADayItsMonthLacksDoesNotHoldUpTheBatch() throws Exception {
        WflScheduleDto yearly = dailyInSeconds(2);
        yearly.setRemindFrequencyType(3);
        yearly.setRemindMonth(12);
        yearly.setRemindMonthType(1);
        yearly.setRemindMonthDay(31);
        yearly.setRemindStartDate(LocalDate.of(2024, 4, 1));
        WflScheduleDto daily = dailyInSeconds(2);
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> WflScheduleTaskManager.addTask(List.of(yearly, daily), RecordingTask.class));
        long deadline = System.currentTimeMillis() + 10000;
        while (!RAN.contains(daily.getTaskKey()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(RAN.remove(daily.getTaskKey()), "the item after the yearly one is scheduled and runs");
    }
}
