/*
 * Runnable bean that registers the base-status job for one module type on a pool thread. The
 * module type must be set through setModuleType before the runnable is executed, because execute
 * passes that field straight to doRegisterBaseStatus.
 */
package com.zalmevel.workflow.pathdef.task.thread;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.pathdef.task.register.WfpTimerTaskRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("wfpTaskRegisterThread")
public class WfpTimerTaskRegisterThread extends LocalRunnable {

    private static Logger logger = LoggerFactory.getLogger(WfpTimerTaskRegisterThread.class);

    private ModuleType moduleType;

    @Autowired
    private WfpTimerTaskRegister wfpTimerTaskRegister;
    public WfpTimerTaskRegisterThread() {

    }
    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public void execute() throws Exception {
        logger.info("WfpTimerTaskRegisterThread==执行前=moduleType:"+moduleType);
        // doRegisterBaseStatus catches its own exceptions, so a null result here means
        // registration failed; it is only logged.
        String result =wfpTimerTaskRegister.doRegisterBaseStatus(moduleType);
        logger.info("WfpTimerTaskRegisterThread==执行后=moduleType:"+moduleType+"=result:"+result);
    }
}
