/*
 * Starts the reminder timer wheel once the Spring Boot application has started, logging any
 * startup failure instead of letting it stop the application.
 */
package com.zalmevel.workflow.list.schedule.thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * @description：待办提醒定时任务启动类
 */
@Component
public class WflScheduleStartThread implements CommandLineRunner {

    private static Logger logger = LoggerFactory.getLogger(WflScheduleStartThread.class);

    /**
     * 初始化定时任务 -- 启动定时线程
     * @param args
     */
    @Override
    public void run(String... args) {

        try {
            // getInstance builds the wheel on first use, and start hands its ticking loop to the
            // workflow thread pool.
            WflScheduleTimerWheel.getInstance().start();
        } catch (Exception e) {
            logger.error("err",e);
        }
    }
}
