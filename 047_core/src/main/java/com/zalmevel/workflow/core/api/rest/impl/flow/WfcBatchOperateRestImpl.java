/*
 * Runs batch operations on workflow requests: submitting and forwarding one request at a time
 * within a batch, loading base info for many requests in one command, and marking requests read.
 * Each single-request call sets the request's sharding key and module type, gets a user-bound
 * service, delegates to it, and logs the elapsed milliseconds. batchSubmit loops over
 * submitSingle4Batch. The read path first filters entries by view rights and may hand the work to
 * a thread pool.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;
import com.zalmevel.workflow.core.cmd.common.BatchGetRequestBaseInfoCmd;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestBatchOperateService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.impl.RequestBatchOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestForwardServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @description: 批量操作Rest接口
 */
@Service("workflowCore_WfcBatchOperateRest")
public class WfcBatchOperateRestImpl implements WfcBatchOperateRest {
    private static Logger logger = LoggerFactory.getLogger(WfcBatchOperateRestImpl.class);

    /**
     * Used only by the read path to check whether the user may view a request and to find the
     * user's current node in it.
     */
    @Autowired
    RequestAuthUtil requestAuthUtil;


    @Override
    public RequestOperationResultEntity submitSingle4Batch(RequestParamDataEntity paramData, SimpleEmployee simpleEmployee) {
        long start = System.currentTimeMillis();
        // The sharding key and module type are set from the request id before the service is
        // obtained and the request submitted. Module type here is taken from the employee's tenant
        // key rather than from a WeaUser.
        RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
        RequestBatchOperateService batchOperateService = ServiceUtil.getService(RequestBatchOperateServiceImpl.class,
                OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        WfcModuleUtil.setCurrentModuleType(paramData.getRequestId(), simpleEmployee.getTenantKey());
        RequestOperationResultEntity operationResult = batchOperateService.submitSingleRequest(paramData, true);
        long end = System.currentTimeMillis();
        logger.info("submitSingle4Batch-->requestId:{},time consuming:{}", paramData.getRequestId(), end - start);
        return operationResult;
    }

    @Override
    public List<RequestOperationResultEntity> batchSubmit(List<RequestParamDataEntity> paramDataEntities, SimpleEmployee simpleEmployee) {
        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (CollectionUtils.isEmpty(paramDataEntities)) {
            return null;
        }
        List<RequestOperationResultEntity> requestOperationResultEntities = new ArrayList<>(paramDataEntities.size());
        // Requests are submitted one after another in input order and null entries are skipped, so
        // for input [A, null, B] the result holds two entries, for A and then B.
        for (RequestParamDataEntity paramData : paramDataEntities) {
            if (paramData == null) {
                continue;
            }
            RequestOperationResultEntity requestOperationResult = submitSingle4Batch(paramData, simpleEmployee);
            // The request id on each result is overwritten with the id from its parameters, so
            // results can be matched to inputs even though nulls were dropped.
            requestOperationResult.setRequestId(paramData.getRequestId());
            requestOperationResultEntities.add(requestOperationResult);
        }
        return requestOperationResultEntities;
    }

    @Override
    public Map<Long, RequestBaseInfoEntity> getRequestBaseInfo(List<Long> batchRequestIds, WeaUser user) {
        long start = System.currentTimeMillis();
        //获取RequestId对应的请求基本信息
        Map<Long, RequestBaseInfoEntity> requestBaseInfoMap = CommandExecutorUtil.execute(
                new BatchGetRequestBaseInfoCmd(batchRequestIds, user));
        long end = System.currentTimeMillis();
        logger.info("getRequestBaseInfo-->requestIds:{},time consuming:{}", JSON.toJSONString(batchRequestIds), end - start);
        return requestBaseInfoMap;
    }

    /**
     * Takes a base-info map of the same shape getRequestBaseInfo returns, so a batch can load base
     * info once and pass it to each forward. The sharding key and module type are set from the
     * forward's request id before delegating.
     */
    @Override
    public RequestOperationResultEntity forwardSingle4Batch(RequestForwardParamEntity forwardParam,
                                                            Map<Long, RequestBaseInfoEntity> requestBaseInfoMap,
                                                            WeaUser user) {
        long start = System.currentTimeMillis();
        RequestShardingTableUtil.addSharingKey(forwardParam.getRequestId());
        WfcModuleUtil.setCurrentModuleType(forwardParam.getRequestId(), user);
        RequestForwardService requestForwardService =
                ServiceUtil.getService(RequestForwardServiceImpl.class, user);
        RequestOperationResultEntity operationResult = requestForwardService.forwardSingle4Batch(forwardParam, requestBaseInfoMap);
        long end = System.currentTimeMillis();
        logger.info("forwardSingle4Batch-->requestId:{},time consuming:{}", forwardParam.getRequestId(), end - start);
        return operationResult;
    }

    @Override
    public RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam, WeaUser user, boolean isAsync) {
        long start = System.currentTimeMillis();
        // In async mode the read runs on the batch-read pool and this call returns an initial
        // success result at once. The outcome of the background read is not returned to the
        // caller.
        if (isAsync) {
            WfcThreadPoolUtil.getBatchReadThreadPool().execute(() -> doBatchRead(requestParam, user));
            long end = System.currentTimeMillis();
            logger.info("doBatchRead-->requestId:{},time consuming:{}", requestParam.size(), end - start);
            return RequestOperationResultEntity.initOperationResult(true);
        }
        RequestOperationResultEntity requestOperationResult = doBatchRead(requestParam, user);
        long end = System.currentTimeMillis();
        logger.info("doBatchRead-->requestId:{},time consuming:{}", requestParam.size(), end - start);
        return requestOperationResult;
    }

    /**
     * Fills in the node id for each entry that lacks one, and removes entries the user may not
     * view or where the user has no current node. This changes the passed list itself. The
     * remaining list, possibly empty, is then read in one call.
     */
    private RequestOperationResultEntity doBatchRead(List<RequestReadEntity> requestParam, WeaUser user) {
        Iterator<RequestReadEntity> iterator = requestParam.iterator();
        while (iterator.hasNext()) {
            RequestReadEntity requestRead = iterator.next();
            // Entries that already carry a node id are kept without an authority check.
            if (requestRead.getNodeId() != null) {
                continue;
            }
            Long requestId = requestRead.getRequestId();
            RequestUserAuthorityDataEntity userAuthorityData = requestAuthUtil.verifyRequest(requestId, user);
            if (!userAuthorityData.isCanView() || userAuthorityData.getUserCurrentNode() == null) {
                iterator.remove();
                continue;
            }
            // For example, an entry for request 9 with no node id, whose check reports current
            // node 4, leaves the loop with node id 4.
            requestRead.setNodeId(userAuthorityData.getUserCurrentNode().getId());
        }
        RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class,
                user);
        return requestOperateService.doBatchRead(requestParam);
    }
}
