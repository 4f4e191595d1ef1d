/*
 * Runs the smart-count calculation for batches of request IDs grouped by process type, and returns
 * the calculated count DTOs under the same type keys. Each type's IDs go as one
 * CalculatorFunctionCmd onto the shared smart-count thread pool. Execute blocks on that task
 * before it moves to the next entry, so types are calculated one after another rather than side by
 * side. A type whose ID list is null or empty still gets a key, mapped to an empty list.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.verification.util.WfcSmartThreadPoolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 智能核对 - 触发统计项方法计算  CalculatorFunctionsCmd
 */
public class CalculatorFunctionsCmd extends PubConformanceCmd<Map<SmartProcessType, List<SmartCountSetDto>>> {
    Logger logger = LoggerFactory.getLogger(CalculatorFunctionsCmd.class);
    /**
     * Request IDs to calculate, keyed by process type; a null or empty map makes execute return an
     * empty map at once.
     */
    private Map<SmartProcessType, List<Long>> requestIds;
    private long workflowId;
    public CalculatorFunctionsCmd(Map<SmartProcessType, List<Long>> requestIds,
                                  long workflowId,WeaUser user){
        this.requestIds = requestIds;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<SmartProcessType, List<SmartCountSetDto>> execute(CommandContext commandContext) {
        Map<SmartProcessType, List<SmartCountSetDto>> requestMap = new HashMap<>();
        if(requestIds == null || requestIds.size() <=0){
            return requestMap;
        }
        // Taken once before the loop, so each logged duration is the time since execute began and
        // includes every earlier type, not just the current one.
        Long start = System.currentTimeMillis();
        ExecutorService wfcSmartThreadPoolUtil = WfcSmartThreadPoolUtil.getSmartCountThreadPool();
        Iterator<Map.Entry<SmartProcessType, List<Long>>> requestMapIt = requestIds.entrySet().iterator();
        while (requestMapIt.hasNext()) {
            Map.Entry<SmartProcessType, List<Long>> requestEntry = requestMapIt.next();
            SmartProcessType smartProcessType = requestEntry.getKey();
            List<Long> requests = requestEntry.getValue();
            if(requests == null || requests.size() <=0){
                List<SmartCountSetDto> smartCountSetDtoList = new ArrayList<>();
                requestMap.put(smartProcessType,smartCountSetDtoList);
                continue;
            }
            List<SmartCountSetDto> smartCountSetList = new ArrayList<>();
            // The list is filled inside whenComplete, and the future joined below is the one
            // whenComplete returns, which completes only after that callback has run, so the list
            // is full when it is stored. If the calculation throws, join rethrows it wrapped in a
            // CompletionException and execute ends there.
            CompletableFuture<List<SmartCountSetDto>> smartCountFutureList = CompletableFuture.supplyAsync(() ->
                    CommandExecutorUtil.execute(new CalculatorFunctionCmd(requests,workflowId,user)),wfcSmartThreadPoolUtil).
                    whenComplete((v, e) -> {
                        logger.info("任务" + v + "完成!result=" + v + "，异常 e=" + e + "," + new Date());
                        smartCountSetList.addAll(v);
                    });
            // 阻塞，等待子线程都执行完之后才会执行下面的步骤
            CompletableFuture.allOf(smartCountFutureList).join();
            logger.info("任务完成先后顺序，结果smartCountSetList=" + smartCountSetList + "；耗时=" + (System.currentTimeMillis() - start));
            requestMap.put(smartProcessType, smartCountSetList);
        }
        return requestMap;
    }
}
