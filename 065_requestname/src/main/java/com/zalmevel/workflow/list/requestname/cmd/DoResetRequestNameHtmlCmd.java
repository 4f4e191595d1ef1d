/*
 * Clears the stored HTML form of request titles for one workflow and tenant across three tables.
 * The command runs one pass, or two under sharding mode 2 (recent-year tables first, then all
 * tables), and restores the thread's sharding parameters afterwards. Each pass starts one pooled
 * task per table and blocks until all three finish. Each task walks ids in batches of 500 and
 * resets each batch, with every row stamped with the same time.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonQueryDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command for resetting html format of title.
 */
public class DoResetRequestNameHtmlCmd extends AbstractCommand<Boolean> {
    /**
     * Required; a null value makes execute return false before any work or logging of the user.
     */
    private Long workflowId;

    @Autowired
    private RequestTitleParseDao requestTitleParseDao;

    /**
     * Per-instance logger, also used inside the table tasks to record batch, sleep and query
     * failures.
     */
    private final Logger logger = LoggerFactory.getLogger(DoResetRequestNameHtmlCmd.class);

    /**
     * Constructor for DoResetRequestNameHtmlCmd
     *
     * @param workflowId id of workflow selected
     * @param user current user
     */
    public DoResetRequestNameHtmlCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        // The user field is inherited from AbstractCommand; execute and every table task read its
        // tenant key and user id, so it must be non-null when workflowId is set.
        this.user = user;
    }

    /**
     * Command execution method.
     *
     * @param commandContext context.
     * @return false if workflowId is null, otherwise true.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        if (this.workflowId == null) {
            logger.warn(">>> Invalid Params: The workflowId is Null");
            return Boolean.FALSE;
        }
        logger.info("===========>reSetRequestNameHtml:{},{}", workflowId, user.getUserId());
        // Taken once and passed to every pass and batch, so all rows reset by one call carry the
        // same update time.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        long startTime = System.currentTimeMillis();

        // Only mode 2 splits the work into a recent-year pass and an all-tables pass; any other
        // value runs a single pass with the thread's current sharding settings.
        if (ShardingTableUtil.enableShardingTable() == 2) {
            // Saved before the thread-local sharding keys are switched, so the caller's settings
            // can be put back.
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            try {
                //先查近年
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                // Both the query-side and the DML-side keys are switched together, so the id
                // selects and the reset updates hit the same set of tables.
                ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                this.coreResetRequestNameHtml(currentTime);

                //再查全部
                ShardingTableUtil.setKeyWfcSpareType2All();
                ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                this.coreResetRequestNameHtml(currentTime);
            } finally {
                // Restored in finally, so the thread keeps the caller's sharding settings even if
                // a pass throws, for example on interrupt.
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
        } else {
            this.coreResetRequestNameHtml(currentTime);
        }
        // Reached and followed by true even when a table task failed, because each task only logs
        // its own exception.
        logger.info("DoResetRequestNameHtmlCmd============>reSetRequestNameHtml:{}ms，workflowid{},userid:{}", System.currentTimeMillis() - startTime, this.workflowId, this.user.getUserId());
        return true;
    }

    private void coreResetRequestNameHtml(LocalDateTime currentTime) {
        // Page size doubles as the loop's stop test: a batch of exactly 500 triggers another
        // query, anything smaller ends that table.
        int pageSize = 500;
        // One Page instance is created per pass and handed to all three tasks.
        Page<Map<String, Object>> page = new Page<>(1, pageSize);

        //分三个表，3线程并发处理
        final CountDownLatch countDownLatch = new CountDownLatch(3);
        // Tasks run on the shared reset thread pool, so they may wait in its queue behind other
        // work before starting.
        ExecutorService resetReqNameHtmlThreadPool = WflThreadPoolUtil.getResetReqNameHtmlThreadPool();

        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at zero so the do-while always runs at least one query, even when
                        // the table has no rows for the workflow.
                        int oneSelectNum = 0;
                        // Acts as a keyset cursor: 0 for the first batch, then the last id
                        // returned by the previous batch.
                        long selectMinPKValue = 0L;

                        try {
                            do {
                                WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                wflCommonQueryDto.setWorkflowIds(Arrays.asList(workflowId));
                                wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);

                                // Selects up to 500 request ids for this workflow and tenant,
                                // using selectMinPKValue as the lower bound instead of a page
                                // offset.
                                List<Long> requestIdList = requestTitleParseDao.selectIdListByCondition(page, "wfc_requestbase", "requestid", wflCommonQueryDto);
                                oneSelectNum = requestIdList.size();

                                if (ObjectUtil.isNotEmpty(requestIdList)) {
                                    // The last id of this batch becomes the lower bound for the
                                    // next query; for example, ids 1 to 500 set the cursor to 500.
                                    selectMinPKValue = requestIdList.get(requestIdList.size() - 1);
                                    // Resets title HTML for exactly the ids in this batch, bounded
                                    // by workflow and tenant.
                                    requestTitleParseDao.resetRequestNameHtml(workflowId, user.getTenantKey(), currentTime, requestIdList);
                                    // 休眠100ms
                                    try {
                                        // Pauses 100 ms between batches to spread the load over
                                        // time; an interrupt here is only logged and the loop
                                        // carries on.
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        logger.error("coreResetRequestNameHtml >> Sleep Error: ", e);
                                    }
                                }
                            } while(oneSelectNum == pageSize);
                        } catch (Exception e) {
                            logger.error("coreResetRequestNameHtml >> wfc_requestbase Error: ", e);
                        } finally {
                            // Counted down in finally so a failing task still releases the waiting
                            // thread; without it, await could block forever.
                            countDownLatch.countDown();
                        }
                    }
                });
            }
            if (i == 1) {
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        int oneSelectNum = 0;
                        long selectMinPKValue = 0L;

                        try {
                            do {
                                WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                wflCommonQueryDto.setWorkflowIds(Arrays.asList(workflowId));
                                wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);

                                // With 1200 matching rows, this returns 500, 500, then 200; the
                                // third size is below 500, so the loop stops after three queries.
                                List<Long> idList = requestTitleParseDao.selectIdListByCondition(page, "wfc_operate_todo", "id", wflCommonQueryDto);
                                oneSelectNum = idList.size();

                                if (ObjectUtil.isNotEmpty(idList)) {
                                    selectMinPKValue = idList.get(idList.size() - 1);
                                    requestTitleParseDao.resetOperateTodoRequestNameHtml(workflowId, user.getTenantKey(), currentTime, idList);
                                    // 休眠100ms
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        logger.error("coreResetRequestNameHtml >> Sleep Error: ", e);
                                    }
                                }
                            } while(oneSelectNum == pageSize);
                        } catch (Exception e) {
                            logger.error("coreResetRequestNameHtml >> wfc_operate_todo Error: ", e);
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                });
            }
            // Same batching for the done table; 1000 matching rows give 500, 500, then an empty
            // fourth query that ends the loop.
            if (i == 2) {
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        int oneSelectNum = 0;
                        long selectMinPKValue = 0L;

                        try {
                            do {
                                WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                wflCommonQueryDto.setWorkflowIds(Arrays.asList(workflowId));
                                wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);

                                List<Long> idList = requestTitleParseDao.selectIdListByCondition(page, "wfc_operate_done", "id", wflCommonQueryDto);
                                oneSelectNum = idList.size();

                                if (ObjectUtil.isNotEmpty(idList)) {
                                    selectMinPKValue = idList.get(idList.size() - 1);
                                    // Uses the done-table reset, keyed by the done rows' ids, not
                                    // by request ids.
                                    requestTitleParseDao.resetOperateDoneRequestNameHtml(workflowId, user.getTenantKey(), currentTime, idList);
                                    // 休眠100ms
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        logger.error("coreResetRequestNameHtml >> Sleep Error: ", e);
                                    }
                                }
                            } while(oneSelectNum == pageSize);
                        } catch (Exception e) {
                            logger.error("coreResetRequestNameHtml >> wfc_operate_done Error: ", e);
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                });
            }
        }

        // 等待三个表线程都完成
        try {
            // If interrupted, the interrupt flag is kept and the command fails instead of going on,
            // while the table tasks may still be running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Logged before the interrupt flag is restored and the exception is rethrown.
            logger.error("DoResetRequestNameHtmlCmd CountDownLatch await Exception!");
            Thread.currentThread().interrupt();
            throw new IllegalStateException("DoResetRequestNameHtmlCmd interrupted while waiting for table tasks", e);
        }
    }
}
