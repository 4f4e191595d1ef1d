/*
 * Runs one operation over a list of open-API request parameters in pages of five and gathers the
 * result for each item. execute builds a result with errcode "0" whose data holds the total count
 * and a shared result list. Each page goes to executeBatch, which calls the request right service
 * once per item and appends the result. With more than five items, every page runs on the
 * batch-read thread pool and execute waits for all of them. With five or fewer, pages run one
 * after another on the calling thread.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestRightPAService;
import com.zalmevel.workflow.core.services.impl.RequestRightPAServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class BatchExecuteCmd extends AbstractCommand<RequestPAResultEntity> {

    /**
     * The page size, and also the item count above which pages run asynchronously.
     */
    private static final int BATCH_ONE_SIZE = 5;

    private RequestOperateTypeEnum operateType;

    private List<OpenApiRequestOperateParamEntity> operateParamEntities;

    public BatchExecuteCmd(RequestOperateTypeEnum operateType, List<OpenApiRequestOperateParamEntity> operateParamEntities, WeaUser user) {
        this.operateType = operateType;
        this.operateParamEntities = operateParamEntities;
        this.user = user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        RequestPAResultEntity requestPAResultEntity = initBatchResult();
        // filled from several pool threads when running async
        List<RequestPAResultEntity> batchResult = Collections.synchronizedList(new ArrayList<>());
        Map<String, Object> data = new HashMap<>();
        data.put("total", operateParamEntities.size());
        data.put("batchResult", batchResult);
        requestPAResultEntity.setData(data);
        List<CompletableFuture> futures = new ArrayList<>();
        // Exactly five items stay synchronous in a single page, while six or more go async.
        boolean isAsync = operateParamEntities.size() > BATCH_ONE_SIZE;
        int batchSize = operateParamEntities.size();
        // Ceiling division: 12 items give 12 / 5 = 2 with remainder 2, so there are 3 pages of 5,
        // 5 and 2. Ten items give 2 pages, and an empty list gives 0 pages and an empty result
        // list.
        int pageNum = batchSize % BATCH_ONE_SIZE == 0 ? batchSize / BATCH_ONE_SIZE : batchSize / BATCH_ONE_SIZE + 1;
        for (int i = 0; i < pageNum; i++) {
            // Each page is collected into its own list, and that list is what the async lambda
            // captures.
            List<OpenApiRequestOperateParamEntity> oneParams = operateParamEntities.stream().skip(BATCH_ONE_SIZE * i).limit(BATCH_ONE_SIZE).collect(Collectors.toList());
            if (isAsync) {
                futures.add(CompletableFuture.runAsync(() -> executeBatch(batchResult, oneParams), WfcThreadPoolUtil.getBatchReadThreadPool()));
            } else {
                executeBatch(batchResult, oneParams);
            }
        }
        if (isAsync) {
            try {
                // Blocks until every page finishes; a failure in any page surfaces here and is
                // rethrown unchecked. In async mode the result list fills in completion order, not
                // input order.
                CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return requestPAResultEntity;
    }

    private void executeBatch(List<RequestPAResultEntity> batchResult, List<OpenApiRequestOperateParamEntity> oneParams) {
        for (OpenApiRequestOperateParamEntity operateParamEntity : oneParams) {
            RequestPAResultEntity singleResult = null;
            // Only MANUAL_AGENT produces a result; any other type appends null, so the list size
            // still matches the number of items.
            switch (operateType) {
                case MANUAL_AGENT:
                    singleResult = getRequestRightPAService().manualAgentRequest(operateParamEntity);
                    break;
                default:
                    break;
            }
            batchResult.add(singleResult);
        }
    }

    private RequestPAResultEntity initBatchResult() {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        // The top-level errcode stays "0" whatever the individual results are, so per-item
        // outcomes have to be read from batchResult.
        msg.setErrcode("0");
        result.setMessage(msg);

        return result;
    }

    private RequestRightPAService getRequestRightPAService() {
        // Looked up for the current user each time an item is processed.
        return (RequestRightPAService) ServiceUtil.getService(RequestRightPAServiceImpl.class, user);
    }

}
