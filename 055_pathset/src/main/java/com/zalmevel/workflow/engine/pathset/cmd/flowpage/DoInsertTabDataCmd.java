/*
 * Inserts one flow-page tab configuration row for a workflow and returns the affected row count.
 * execute stamps creation, update, creator, tenant and delete-flag fields onto the supplied
 * entity, writes an ADD log entry through writeLog, then calls the DAO insert. Only for tab type 0
 * is the insert guarded by a distributed lock keyed on workflow and tab. If that lock cannot be
 * taken, execute returns 0 without inserting. The lock is released in a finally block, so it is
 * freed even if logging or the insert throws.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoInsertTabDataCmd extends AbstractCommonCommand <Integer> {

    private static final Logger logger = LoggerFactory.getLogger(DoInsertTabDataCmd.class);//日志

    @Autowired
    WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    LogTenantUtil logTenantUtil;

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    /**
     * Entity to insert; execute mutates it in place by filling the audit fields before handing it
     * to the DAO and the log.
     */
    private WfpFlowPageTabEntity wfpFlowPageTabEntity;

    public DoInsertTabDataCmd(WfpFlowPageTabEntity wfpFlowPageTabEntity,WeaUser user){
        this.wfpFlowPageTabEntity = wfpFlowPageTabEntity;
        this.user = user;
    }

    /**
     * No log context is supplied here; the tab log entry is built and written directly by
     * writeLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {

        int row = 0;

        // Every tab type starts the key, but only type 0 extends it and locks. For example, type
        // 0, workflow 12 and tab 3 give "addTab_0_12_3", so concurrent adds of the same tab to the
        // same workflow contend for one lock.
        String lockKey = "addTab_" + wfpFlowPageTabEntity.getTabType();
        if(wfpFlowPageTabEntity.getTabType() == 0){
            lockKey += "_" + wfpFlowPageTabEntity.getWorkflowId() + "_" + wfpFlowPageTabEntity.getTabId();
            // A failed try-lock means another add of the same tab holds it; the method returns 0
            // so the caller sees that no row was inserted.
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                if(logTenantUtil.needPrint(user.getTenantKey())){
                    logger.info("新增页签加锁失败，lockKey:{}", lockKey);
                }
                return row;
            }
        }

        try {
        // Create and update times are both set to the current date, and deleteType 0 marks the row
        // as not deleted.
        wfpFlowPageTabEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpFlowPageTabEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpFlowPageTabEntity.setCreator(user.getUserId());
        wfpFlowPageTabEntity.setTenantKey(user.getTenantKey());
        wfpFlowPageTabEntity.setDeleteType(0);

        // The log is written before the insert, so an ADD entry is already recorded if the insert
        // later throws.
        writeLog(wfpFlowPageTabEntity);

        // The DAO's affected-row count becomes the return value; it stays 0 only if execution
        // never reaches here.
        row = wfpFlowPageTabSetDao.insert(wfpFlowPageTabEntity);
        } finally {

        // Only type 0 took the lock, so only type 0 unlocks. Unlock errors are logged and
        // swallowed so they do not replace the insert result or an exception already in flight.
        if(wfpFlowPageTabEntity.getTabType() == 0){
           try{
               if(logTenantUtil.needPrint(user.getTenantKey())){
                   logger.info("新增页签释放锁，lockKey:{}", lockKey);
               }
               distributionLockInterface.unLock(lockKey);
           }catch (Exception e){
               logger.error("新增页签释放锁失败，lockKey:{}", lockKey, e);
           }
        }
        }


        return row;
    }


    /**
     * Builds an ADD log entry targeting the workflow id, taking its name from workflow base info
     * when that lookup returns non-null. Old values are null because nothing existed before.
     */
    private void writeLog(WfpFlowPageTabEntity newValue) {
        if (newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_FLOWPAGE_TABCONFIG);
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(),user);
        if(null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOldValues(null);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
