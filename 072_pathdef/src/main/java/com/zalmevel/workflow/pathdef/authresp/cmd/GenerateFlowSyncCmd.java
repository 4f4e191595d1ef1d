/*
 * Makes responsibility flow generation synchronous for the caller. GenerateFlowCmd is submitted to
 * the pool from WfpThreadPoolUtil, and the calling thread blocks on the resulting future. The
 * source id, DTO and user given to the constructor are passed to the inner command unchanged.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在线程池中执行权责流程生成，并最多等待180秒
 */
public class GenerateFlowSyncCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(GenerateFlowSyncCmd.class);

    private long sourceId;

    private WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto;

    private WeaUser user;

    public GenerateFlowSyncCmd(long sourceId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto,
                               WeaUser user) {
        this.sourceId = sourceId;
        this.wAuthRespGenerateFlowDto = wAuthRespGenerateFlowDto;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long startTime = System.currentTimeMillis();
        ExecutorService authRespGenerateFlowThreadPool = WfpThreadPoolUtil.getCalcAuRespConditionThreadPool();
        // whenComplete only logs the result, any error and a timestamp. It does not change what
        // the later get call receives.
        CompletableFuture<Boolean> authRespFlowFuture =  CompletableFuture.supplyAsync(
                        () -> CommandExecutorUtil.execute(new GenerateFlowCmd(sourceId,wAuthRespGenerateFlowDto,user)), authRespGenerateFlowThreadPool)
                .whenComplete((result, error)-> logger.info("任务" + result + "完成!result=" + result + "，异常 e=" + error + "," + new Date()));
        try {
            // Waits at most 180 seconds. A timeout, interrupt or failure is logged and false is returned. The
            // future is not cancelled, so generation may keep running in the pool.
            CompletableFuture.allOf(authRespFlowFuture).get(180L, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Catching InterruptedException clears the thread's interrupt flag. Setting it again
            // lets code further up the stack still see the interrupt.
            logger.error("GenerateFlowSyncCmd e:{}",e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return false;
        }
        long endTime = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds, covering both the time spent queued in the pool and the
        // generation itself.
        logger.info("GenerateFlowSyncCmd total:" + (endTime-startTime));
        // Returns true once generation has completed within the wait.
        return true;
    }
}
