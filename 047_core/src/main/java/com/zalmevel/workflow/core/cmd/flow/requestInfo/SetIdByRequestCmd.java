/*
 * Fills in the ID column of a request base table in rounds, guarded by a distributed lock keyed
 * per module and table. execute accepts only the two named tables, tries the lock, and runs
 * updateBase only when the lock is taken. It releases the lock in finally, but only if it was
 * acquired. updateBase repeatedly asks the DAO for a request id whose ID is still missing, passing
 * back the previous round's id. It updates that batch and pauses a second before the next round.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分批为请求表赋值ID字段
 */
@Deprecated
public class SetIdByRequestCmd extends AbstractCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(SetIdByRequestCmd.class);
    private static final String WFC_REQUEST_BASE = "wfc_requestbase";
    private static final String WFC_REQUEST_BASE_ALL = "wfc_requestbase_all";
    /**
     * Cut-off hour: outside test mode each round first checks the local hour. A run at hour 2
     * continues, while a run at hour 5 exits before any update.
     */
    private final int HOUR = 4;

    private String tableName;
    private Long requestId;
    private boolean isTest = false;

    @Resource
    private RequestBaseDao requestBaseDao;
    @Resource
    private DistributionLockInterface distributionLockInterface;

    public SetIdByRequestCmd(String tableName) {
        this.tableName = tableName;
    }

    public SetIdByRequestCmd(String tableName, boolean isTest) {
        this.tableName = tableName;
        this.isTest = isTest;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean addLogFail = false;
        // The key joins module name and table name, so each table is locked separately.
        String logKey = ModuleUtil.getModuleName() + "-" + tableName + "-" + "UPDATE_ID";
        try {
            if (!WFC_REQUEST_BASE.equals(tableName) && !WFC_REQUEST_BASE_ALL.equals(tableName)) {
                return false;
            }

            // The result of the lock attempt decides both whether work runs and whether unlock
            // happens in finally. When the lock is not obtained, nothing is updated.
            addLogFail = distributionLockInterface.isSuccessTryLock(logKey);
            if (addLogFail) {
                updateBase();
            }
        } catch (Throwable e) {
            logger.error("-----> 定时任务赋值ID异常：tableName = {}", tableName, e);
        } finally {
            if (addLogFail) {
                try {
                    distributionLockInterface.unLock(logKey);
                } catch (Exception e) {
                    logger.error("-----> 定时任务赋值ID解锁异常", e);
                }
            }
        }
        // True is returned whenever the table name is accepted, even if the lock was not taken or
        // updateBase threw. Only an unknown table yields false.
        return true;
    }

    public void updateBase() throws InterruptedException {
        logger.info("-----> 赋值ID开始,tableName = {}", tableName);
        if (WFC_REQUEST_BASE.equals(tableName)) {
            // Only the base table sets the recent spare-type sharding key. The finally block below
            // removes the sharding key after the loop for either table, whatever the outcome.
            RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        }
        try {
            // At most 500 rounds are made per run.
            for (int i = 0; i < 500; i++) {
                if (LocalDateTime.now().getHour() >= HOUR && !this.isTest) {
                    return;
                }
                long start = System.currentTimeMillis();
                // The requestId field carries the previous round's id into the next query. It
                // starts as null, and a null result means no rows are left to fill.
                requestId = requestBaseDao.selectMaxRequestIdNull(requestId, tableName);
                if (requestId == null) {
                    return;
                }
                int count = requestBaseDao.updateIdByRequestId(requestId, tableName, LocalDateTime.now());
                long end = System.currentTimeMillis();
                logger.info("-----> 第{}次赋值ID耗时：{},count = {},requestId = {},table_name = {}", i + 1, end - start, count, requestId, tableName);
                // A round that updates no rows ends the loop instead of querying again.
                if (count <= 0) {
                    break;
                }
                // The pause can throw InterruptedException, which execute catches as a Throwable
                // and logs.
                TimeUnit.SECONDS.sleep(1);
            }
            logger.info("-----> 赋值ID结束,tableName = {}", tableName);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
