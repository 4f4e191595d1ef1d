/*
 * Scheduled entry point that runs one pass of WfpChangeBaseStatusHandler for a module at the
 * current time, with no tenant or workflow filter. It logs the start, and it catches every
 * exception so none reaches the caller, writing the stack trace to the job log.
 */
package com.zalmevel.workflow.pathdef.task.handler;

import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpChangeBaseStatusParams;
import com.zalmevel.workflow.pathdef.global.enums.BaseStatusTriggerTypeEnum;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpTimerTaskBaseHandler {
    private static final Logger logger = LoggerFactory.getLogger(WfpTimerTaskBaseHandler.class);

    @Autowired
    private WfpChangeBaseStatusHandler wfpChangeBaseStatusHandler;

    public void changeBaseStatus(ModuleType module) {
        try {
            LocalDateTime currentData = DateTimeUtil.getCurrentDate();
            String startMsg = "开始执行=currentData:" + currentData + "=module:" + module;
            logger.info(startMsg);
            ESchedulerJobHelper.log(startMsg);
            WfpChangeBaseStatusParams params = new WfpChangeBaseStatusParams();
            params.setModule(module);
            // TRIGGER_ALL adds no tenant or workflow filter; no current user or ignoreTime is set
            // here, so both keep their defaults.
            params.setTriggerType(BaseStatusTriggerTypeEnum.TRIGGER_ALL);
            params.setCurrentTime(currentData);
            wfpChangeBaseStatusHandler.changeBaseStatus(params);
        } catch (Exception e) {
            // The full stack trace goes to the scheduler job log as well as to the application
            // log.
            logger.error("Exception", e);
            ESchedulerJobHelper.log("发生异常=module:"+module+"=err:"+ ExceptionUtil.stackToString(e));
        }

    }


}
