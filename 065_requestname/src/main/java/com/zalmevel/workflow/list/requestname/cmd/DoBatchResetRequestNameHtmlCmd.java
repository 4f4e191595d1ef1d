/*
 * Resets the stored title HTML for every request of the given workflows across three tables:
 * wfc_requestbase, wfc_operate_todo and wfc_operate_done. execute checks the input and takes one
 * timestamp. It then calls coreBatchResetRequestNameHtml once, or twice under sharding, switching
 * the thread's sharding keys between passes and restoring them afterwards.
 * coreBatchResetRequestNameHtml submits one task per table to a shared pool and waits on a latch
 * until all three have finished. Each task walks the workflow ids in groups, pages through
 * matching row ids by key, and passes each page to that table's DAO reset method.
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
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量重置标题
 */
public class DoBatchResetRequestNameHtmlCmd extends AbstractCommand<Boolean> {

    /**
     * Workflow ids whose requests are reset; a null or empty list makes execute return false
     * without touching any table.
     */
    private List<Long> workflowIdList;

    /**
     * The one DAO instance is used concurrently by all three pool tasks, both to page row ids and
     * to write the reset.
     */
    @Autowired
    private RequestTitleParseDao requestTitleParseDao;

    private final Logger logger = LoggerFactory.getLogger(DoBatchResetRequestNameHtmlCmd.class);

    /**
     * The user goes into the inherited field; its tenant key scopes every query and update, while
     * its user id appears only in the log lines.
     */
    public DoBatchResetRequestNameHtmlCmd(List<Long> workflowIdList, WeaUser user) {
        this.workflowIdList = workflowIdList;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // ObjectUtil.isEmpty is true for both null and an empty list, so the size() calls in the
        // log lines below never see null.
        if(ObjectUtil.isEmpty(workflowIdList)){
            logger.warn(">>> Invalid Params: The workflowIdList is Null");
            //失败，不抛出异常。
            return Boolean.FALSE;
        }

        logger.info("DoBatchResetRequestNameHtmlCmd====>batchResetRequestNameHtml start--userid:{},workflowSize:{}",
                user.getUserId(), workflowIdList.size());
        //修改时间统一使用当前时间。
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        //统计时间
        long startTime = System.currentTimeMillis();
        // When enableShardingTable() returns 2, the reset runs twice: first with the recent-year
        // spare type, then with the all spare type. Any other value gives one pass with the
        // thread's sharding settings left as they are.
        if(ShardingTableUtil.enableShardingTable() == 2){
            // The thread's sharding params are captured before the keys change, so the finally
            // block can put them back even if a pass throws; without this, the calling thread
            // would keep the all setting after the second pass.
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            try {
                /* 先处理最近1年 */
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                // Both the spare type and the DML spare type are set for each pass, the latter
                // from the key of the enum constant for the same range.
                ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                /* 重置标题HTML: COMMON START */
                coreBatchResetRequestNameHtml(currentTime);
                /* 重置标题HTML: COMMON END */

                /* 再处理全部 */
                ShardingTableUtil.setKeyWfcSpareType2All();
                ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                /* 重置标题HTML: COMMON START */
                coreBatchResetRequestNameHtml(currentTime);
                /* 重置标题HTML: COMMON END */
            } finally {
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
        }else {
            /* 重置标题HTML: COMMON START */
            coreBatchResetRequestNameHtml(currentTime);
            /* 重置标题HTML: COMMON END */
        }

        // When sharding is on, the elapsed time covers both passes. True is returned even if a
        // table task failed, because those errors are logged inside the tasks and not rethrown.
        logger.info("DoBatchResetRequestNameHtmlCmd============>reSetRequestNameHtml:{}ms，workflowids数量：{},userid:{}", System.currentTimeMillis() - startTime, workflowIdList.size(),user.getUserId());
        return true;
    }

    /**
     * COMMON: CORE
     * @param currentTime 当前时间
     */
    private void coreBatchResetRequestNameHtml(LocalDateTime currentTime) {
        // Each query returns at most this many ids; a shorter page is what ends a paging loop.
        int pageSize = 500;
        // A single Page object, fixed at page 1, is passed to every query of all three tasks; the
        // position inside a table comes from selectMinPKValue, not from the page number.
        Page<Map<String, Object>> page = new Page<>(1L, pageSize);
        // Counts one per table task; each task counts down in finally, so the await below returns
        // even when a task throws.
        final CountDownLatch countDownLatch = new CountDownLatch(3);
        // The tasks run on this pool rather than on the calling thread, which only submits them
        // and waits.
        ExecutorService resetReqNameHtmlThreadPool = WflThreadPoolUtil.getResetReqNameHtmlThreadPool();

        // Each of the three iterations submits the task for one table, chosen by the i checks
        // below.
        for (int i = 0;i<3;i++){
            if(i == 0){
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in the task is caught and logged so it never reaches the
                        // pool, but the remaining workflow groups of this table are then skipped,
                        // since the catch sits outside the group loop.
                        try {
                            //1、同步修改wfc_requestbase标题
                            DataListSplit<Long> dataListSplit = new DataListSplit<>(workflowIdList, 200);
                            for (List<Long> workflowIds : dataListSplit) {
                                // Reset for each group, so every group of workflow ids starts
                                // scanning from primary key 0.
                                int oneSelectNum = 0;
                                //这个值最大，就是requestid里的最大值，下一轮扫描本轮的最大值之后的内容
                                long selectMinPKValue = 0L;
                                // Keeps querying while a full page came back. For example, 1,200
                                // matching rows give pages of 500, 500 and 200, which is three
                                // queries; exactly 1,000 rows need a fourth query that returns
                                // nothing and ends the loop.
                                do{
                                    WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                    wflCommonQueryDto.setWorkflowIds(workflowIds);
                                    wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                    wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);
                                    // Fetches wfc_requestbase row ids for this group and tenant
                                    // beyond selectMinPKValue, at most one page of them.
                                    List<Long> requestIdList = requestTitleParseDao.selectIdListByCondition(page, "wfc_requestbase", "requestid", wflCommonQueryDto);
                                    oneSelectNum = requestIdList.size();
                                    if (ObjectUtil.isNotEmpty(requestIdList)) {
                                        // The last id becomes the next lower bound, which relies
                                        // on the DAO returning ids in ascending order: after pages
                                        // ending at ids 500 and 1000, the next query asks for ids
                                        // after 1000.
                                        selectMinPKValue = requestIdList.get(requestIdList.size() - 1);
                                        // Only the ids of this page are reset, together with the
                                        // group's workflow ids and the timestamp shared by all
                                        // tables.
                                        requestTitleParseDao.batchResetRequestNameHtml(workflowIds, user.getTenantKey(), currentTime, requestIdList);
                                        try {
                                            // A 100 ms pause follows each written page; an
                                            // interrupt here is only logged and the loop carries
                                            // on.
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            logger.error("coreBatchResetRequestNameHtml >> Sleep Error: ", e);
                                        }
                                    }
                                }while (oneSelectNum == pageSize);
                            }
                        } catch (Exception e) {
                            logger.error("coreBatchResetRequestNameHtml >> wfc_requestbase Error: ", e);
                        }finally{
                            countDownLatch.countDown();
                        }

                    }
                });
            }
            if(i == 1){
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //2、同步修改wfc_operate_todo标题
                            DataListSplit<Long> dataListSplit = new DataListSplit<>(workflowIdList, 200);
                            for (List<Long> workflowIds : dataListSplit) {
                                int oneSelectNum = 0;
                                //这个值最大，就是id里的最大值，下一轮扫描本轮的最大值之后的内容
                                long selectMinPKValue = 0L;
                                do{
                                    WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                    wflCommonQueryDto.setWorkflowIds(workflowIds);
                                    wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                    wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);
                                    List<Long> idList = requestTitleParseDao.selectIdListByCondition(page, "wfc_operate_todo", "id", wflCommonQueryDto);
                                    oneSelectNum = idList.size();
                                    if (ObjectUtil.isNotEmpty(idList)) {
                                        selectMinPKValue = idList.get(idList.size() - 1);
                                        requestTitleParseDao.batchResetOperateTodoRequestNameHtml(workflowIds, user.getTenantKey(), currentTime, idList);
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            logger.error("coreBatchResetRequestNameHtml >> Sleep Error: ", e);
                                        }
                                    }
                                }while (oneSelectNum == pageSize);
                            }
                        } catch (Exception e) {
                            logger.error("coreBatchResetRequestNameHtml >> wfc_operate_todo Error: ", e);
                        }finally {
                            countDownLatch.countDown();
                        }
                    }
                });
            }

            // Same grouping and key paging again, on wfc_operate_done keyed by id and written with
            // the done variant of the DAO reset.
            if(i == 2){
                resetReqNameHtmlThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //3、同步修改wfc_operate_done标题
                            DataListSplit<Long> dataListSplit = new DataListSplit<>(workflowIdList, 200);
                            for (List<Long> workflowIds : dataListSplit) {
                                int oneSelectNum = 0;
                                //这个值最大，就是id里的最大值，下一轮扫描本轮的最大值之后的内容
                                long selectMinPKValue = 0L;
                                do{
                                    WflCommonQueryDto wflCommonQueryDto = new WflCommonQueryDto();
                                    wflCommonQueryDto.setWorkflowIds(workflowIds);
                                    wflCommonQueryDto.setTenantKey(user.getTenantKey());
                                    wflCommonQueryDto.setSelectMinPKValue(selectMinPKValue);
                                    List<Long> idList = requestTitleParseDao.selectIdListByCondition(page, "wfc_operate_done", "id", wflCommonQueryDto);
                                    oneSelectNum = idList.size();
                                    if (ObjectUtil.isNotEmpty(idList)) {
                                        selectMinPKValue = idList.get(idList.size() - 1);
                                        requestTitleParseDao.batchResetOperateDoneRequestNameHtml(workflowIds, user.getTenantKey(), currentTime, idList);
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            logger.error("coreBatchResetRequestNameHtml >> Sleep Error: ", e);
                                        }
                                    }
                                }while (oneSelectNum == pageSize);
                            }
                        } catch (Exception e) {
                            logger.error("coreBatchResetRequestNameHtml >> wfc_operate_done Error: ", e);
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                });
            }

        }
        try{
            // Blocks the calling thread until all three tasks have counted down, so under sharding
            // the second pass in execute starts only after the first has finished in every table.
            countDownLatch.await();
        }catch (InterruptedException e){
            // If interrupted, the interrupt flag is kept and the command fails instead of going on,
            // while the tasks may still be running.
            logger.error("DoBatchResetRequestNameHtmlCmd CountDownLatch await Exception!");
            Thread.currentThread().interrupt();
            throw new IllegalStateException("DoBatchResetRequestNameHtmlCmd interrupted while waiting for table tasks", e);
        }

    }
}
