/*
 * Consumes flow messages from the request-flow queue and runs flowCore for the carried request
 * under the sending user's tenant. receive checks the payload, then sets three contexts: the
 * tenant RPC key, a sharding key from the request id, and the sharding tenant key. It then looks
 * up the runtime service for that user and clears all three contexts in a finally block. An
 * invalid message is logged and yields null instead of an exception.
 */
package com.zalmevel.workflow.core.job.flow.queue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestAsyncListener {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);


    /**
     * The queue name resolves from the same property and default that RequestAsyncFlowUtil sends
     * to.
     */
    @AsyncListener(queues = "${weaver.wfc.flow.asyncFlowQueueName:wfc_request_flow}")
    public RequestOperationResultEntity receive(AsyncBean<RequestFlowAsyncBean> message) {
        RequestFlowAsyncBean flowAsyncBean = message.getMessage();
        if (flowAsyncBean == null) {
            logger.error("request async listener message error");
            return null;
        }
        RequestParamDataEntity requestParam = flowAsyncBean.getRequestParam();
        WeaUser user = flowAsyncBean.getUser();
        // Both parts are dereferenced below, for the tenant key and the request id, so a missing
        // one ends the call with null instead of failing later.
        if (requestParam == null || user == null) {
            logger.error("request async listener param error");
            return null;
        }
        logger.info("request async listener param requestId:{},userId:{}",requestParam.getRequestId(),user.getUserId());
        RequestOperationResultEntity operationResult = null;
        try {
            TenantRpcContext.setTargetTenantKey(user.getTenantKey());
            RequestShardingTableUtil.addSharingKey(requestParam.getRequestId());
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
            RequestRuntimeService service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            operationResult = service.flowCore(requestParam);
        }finally {
            TenantRpcContext.removeTargetTenantKey();
            RequestShardingTableUtil.removeSharingKey();
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return operationResult;
    }

}
