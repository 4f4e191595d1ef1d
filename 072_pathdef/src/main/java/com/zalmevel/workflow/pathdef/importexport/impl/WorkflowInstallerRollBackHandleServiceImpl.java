/*
 * On an installer rollback, clears every cached workflow path entry through the injected cache
 * utility, logging the rollback task before and after the clear, and then passes the same context
 * to the interface's default rollback callback.
 */
package com.zalmevel.workflow.pathdef.importexport.impl;

import com.zalmevel.ebuilder.common.installer.common.rollback.InstallerRollBackContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerRollBackHandleService;
import com.zalmevel.workflow.pathdef.path.util.WfpCacheUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowInstallerRollBackHandleServiceImpl implements EbInstallerRollBackHandleService {
    private static Logger logger = LoggerFactory.getLogger(WorkflowInstallerRollBackHandleServiceImpl.class);
    @Autowired
    WfpCacheUtil wfpCacheUtil;
    @Override
    public void rollBackCallback(InstallerRollBackContext rollBackContext) {
        try {
            logger.info("rollBackCallback taskid:{},ietype:{},employeeId:{}", new Object[] {rollBackContext.getTaskId(), rollBackContext.getIetype(), rollBackContext.getEmployeeId()});
            this.wfpCacheUtil.removeAllCache();
            logger.info("rollBackCallback end taskid:{}", rollBackContext.getTaskId());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        EbInstallerRollBackHandleService.super.rollBackCallback(rollBackContext);
    }
}
