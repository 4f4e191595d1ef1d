/*
 * Repairs the user source of agent records returned by the DAO's exception query, exposed as a
 * command that returns its execution log. It fetches the ids, takes a fixed-name distributed lock,
 * and splits the ids into batches of 20. Each batch goes to the workflow fixed thread pool, where
 * the DAO update stamps it with the current date. The method returns right after dispatch, so the
 * log reports queued batches, not finished updates.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FixManualAgentUserSourceUtil {
    Logger logger = LoggerFactory.getLogger(FixManualAgentUserSourceUtil.class);
    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    /**
     * 修复异常代理数据的用户来源，按每批20条分发到线程池执行
     * @return 执行日志
     */
    public WeaResult<Object> fixManualAgentUserSource(){
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(FixManualAgentUserSourceUtil.class.getName());
        // A fixed key means only one dispatch can hold the lock at a time across callers.
        String key = "FixManualAgentUserSourceUtil_fixOperateNode_main_devA";
        cmdExecuteLogEntity.addExeCmdMsg("devA进入FixManualAgentUserSourceUtil");
        // The query runs before the lock is tried, so a caller that loses the lock still performs
        // it.
        List<Long> exceptionAgentCId = operateAgentDao.findExceptionAgentCId();
        cmdExecuteLogEntity.addExeCmdMsg("devA获取所有需要修复流程size："+ exceptionAgentCId.size());
        try {
            // 1、分布式锁加锁
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            // Losing the lock is reported as success, with a message in the log.
            if (!lockFlag) {
                logger.info("正在修复，无需重复访问");
                cmdExecuteLogEntity.addExeCmdMsg("正在修复，无需重复访问");
                return WeaResult.success(cmdExecuteLogEntity);
            }
            List<Long> cidList = new ArrayList<>();
            // Batching example: 45 ids flush at i = 19 (20 ids), i = 39 (20 ids) and i = 44 (the
            // last 5). An empty list never enters the loop and dispatches nothing.
            for (int i = 0; i < exceptionAgentCId.size(); i++) {
                    cidList.add(exceptionAgentCId.get(i));
                    if (cidList.size() == 20 || i == exceptionAgentCId.size() -1) {
                        // The runnable keeps this list, and a fresh list is created after
                        // hand-off, so later additions never reach a batch already queued.
                        final List<Long> finalCidList = cidList;
                        cmdExecuteLogEntity.addExeCmdMsg("修复数据id："+ finalCidList);
                        //多线程修复
                        LocalRunnable runnable = new LocalRunnable() {
                            @Override
                            public void execute() throws Exception {
                                updateUserSource(finalCidList);
                            }
                        };
                        // Queues the batch and returns without waiting; failures inside the task
                        // do not reach this method's catch.
                        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "fixOperateNode", runnable);
                        cidList = new ArrayList<>();
                    }
                }
        } catch (Exception e) {
            logger.error("err",e);
            logger.info("修复失败",e);
            cmdExecuteLogEntity.addExeCmdMsg("修复失败:" + e.getMessage());
        } finally {
            try {
                // Released once all batches are queued, while pool threads may still be running
                // updates.
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.info("executeTransfer,解锁失败  msg:" + e.getMessage(),e);
                logger.error("err",e);
            }
        }
        cmdExecuteLogEntity.addExeCmdMsg("分发完成，等待线程执行");
        return WeaResult.success(cmdExecuteLogEntity);
    }
    /**
     * Each batch is updated in a single DAO call, with the current date.
     */
    private void updateUserSource(List<Long> cidList) {
        operateAgentDao.updateManualUserSource(cidList, DateTimeUtil.getCurrentDate());
    }
}
