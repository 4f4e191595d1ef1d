/*
 * Handles creating, submitting and deleting workflow requests, and checking delete rights, by
 * handing each call to a RequestRuntimeService fetched for the acting user through ServiceUtil.
 * createRequest and submitRequest first turn a numeric user id into a user. Deletion of more than
 * the batch limit runs on the shared workflow thread pool and returns at once with an async flag;
 * smaller or null lists run on the caller's thread. Both paths go through pubDeleteRequest, which
 * builds the delete parameter map, times the call and logs the success and fail counts.
 * deleteRightRequest sets a sharding key for each request before its permission check and clears
 * the key once after the loop.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.BatchRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyDeleteRightCmd;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RequestCommonServiceImpl implements RequestCommonService {
    private final static Logger logger = LoggerFactory.getLogger(RequestCommonServiceImpl.class);
    /**
     * Only lists strictly longer than this go async: 11 ids are deleted in the background, while
     * exactly 10 are deleted inline.
     */
    private final static Integer MAX_BATCH_DEL_COUNT = 10;

    @Override
    public RequestOperationResultEntity createRequest(RequestCreateParamEntity createParam, long creator) {
        // The runtime service is bound to the creator, so the request is created on that user's
        // behalf after the create parameters are converted to the runtime's parameter entity.
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.getUser(creator));
        RequestParamDataEntity paramData = RequestParamUtil.toRequestParamData(createParam);
        return runtimeService.createRequest(paramData);
    }

    @Override
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity paramData, long userId) {
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.getUser(userId));
        return runtimeService.submitRequest(paramData);
    }

    @Override
    public RequestOperationResultEntity deleteRequest(List<Long> deleteRequestIds, boolean isMonitor, RequestDeleteTypeEnum deleteType, WeaUser user) {
        // In the async case this entity only carries the async flag, because the delete result is
        // produced later on another thread and is never returned to the caller.
        RequestOperationResultEntity result = new RequestOperationResultEntity();
        //批量删除最大数量判断
        if (deleteRequestIds != null && deleteRequestIds.size() > MAX_BATCH_DEL_COUNT) {
            // The background task uses the same list and user objects after this method has
            // returned.
            WfcThreadPoolUtil.getWfcCommonThreadPool().execute(() -> {
                pubDeleteRequest(deleteRequestIds, isMonitor, deleteType, user, true);
            });
            result.setAsyncRunning(true);
            return result;
        }
        // A null list, an empty list or up to 10 ids are deleted synchronously, and the runtime
        // result is returned to the caller.
        return pubDeleteRequest(deleteRequestIds, isMonitor, deleteType, user, false);
    }

    @Override
    public RequestOperationResultEntity<Map<String, Object>> deleteRightRequest(List<Map<String, Object>> requestParamData, WeaUser user) {
        RequestOperationResultEntity<Map<String, Object>> requestOperationResultEntity = new RequestOperationResultEntity<>();
        List<String> hasRight = new ArrayList<>();
        List<String> noRight = new ArrayList<>();
        // Each map must hold a "requestId" entry; ids are sorted into the two lists in input
        // order, so an empty input yields two empty lists.
        for (Map<String, Object> requestParamDatum : requestParamData) {
            // The sharding key is set from this item's request id before the check, so the verify
            // command reads that request's shard.
            RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestParamDatum.get("requestId")));
            // A false status from the verify command puts the id in noRight; any other outcome
            // puts it in hasRight.
            WeaResult<Boolean> deleteRight = CommandExecutorUtil.execute(new VerifyDeleteRightCmd(requestParamDatum, user));
            if (!deleteRight.isStatus()) {
                noRight.add(DataTransUtil.null2String(requestParamDatum.get("requestId")));
            } else {
                hasRight.add(DataTransUtil.null2String(requestParamDatum.get("requestId")));
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("noRight", noRight);
        map.put("hasRight", hasRight);
        requestOperationResultEntity.setData(map);
        //避免影响后面使用同一个请求分表值的同一个线程的逻辑
        RequestShardingTableUtil.removeSharingKey();

        return requestOperationResultEntity;
    }

    private RequestOperationResultEntity pubDeleteRequest(List<Long> deleteRequestIds, boolean isMonitor, RequestDeleteTypeEnum deleteType, WeaUser user, boolean isAsync) {
        String requestMsg = "";
        if (deleteRequestIds != null && deleteRequestIds.size() > 0) {
            // Summarises the ids for the log as first, last and count; for example, ids 5, 8, 9
            // give "5...9...3".
            requestMsg = deleteRequestIds.get(0) + "..." + deleteRequestIds.get(deleteRequestIds.size() - 1) + "..." + deleteRequestIds.size();
        }
        long start = System.currentTimeMillis();
        logger.info("-----> 批量删除流程开始：isAsync = {},userId = {},requestMsg = {}", isAsync, user.getUserId(), requestMsg);

        Map<String, Object> deleteParams = new HashMap<>(3);
        // Ids are sent as one comma-joined string, for example "5,8,9"; a null deleteType is sent
        // as code 0.
        deleteParams.put("requestIds", StringUtils.join(deleteRequestIds, ","));
        deleteParams.put("deleteType", deleteType == null ? 0 : deleteType.getCode());
        deleteParams.put("isMonitor", isMonitor);

        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        RequestOperationResultEntity operateResult = runtimeService.deleteRequest(deleteParams);

        long end = System.currentTimeMillis();
        int success = 0;
        int fail = 0;
        // success and fail stay 0 when there is no result, no expand map, or a "deleteResult" that
        // is not a batch result; they are used only for the end log.
        if (operateResult != null && operateResult.getExpandParam() != null) {
            Object deleteResult = operateResult.getExpandParam().get("deleteResult");
            if (deleteResult instanceof BatchRequestOperationResultEntity) {
                BatchRequestOperationResultEntity batResult = (BatchRequestOperationResultEntity) deleteResult;
                success = batResult.getSuccess();
                fail = batResult.getFail();
            }
        }
        logger.info("-----> 批量删除流程结束：isAsync = {},userId = {},TIME = {},requestMsg = {},success = {},fail = {}",
                isAsync, user.getUserId(), (end - start), requestMsg, success, fail);
        // The runtime result is returned unchanged; on the async path, deleteRequest discards it.
        return operateResult;
    }
}
