/*
 * After a delete operation finishes, removes the deal-mark (流转现状) records of the request through
 * the remote WfpGenerateMarkRest. This happens only for complete deletes of non-test requests. The
 * request's base rows are reloaded from RequestBaseDao and turned into DTOs that carry the id,
 * creator and name. The id list and the DTOs are then sent together with the current user. Every
 * path that returns reports success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/*
    根据requestId删除对应的流转现状
 */
@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.DELETE_END)
public class DoDeleteRequestDealMarkListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(DoDeleteRequestDealMarkListener.class);

    /**
     * Remote proxy injected by the RPC framework from the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    /**
     * Used to reload the request's base rows before the remote call.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        WorkflowExeEventType flowEventType = eventType.getFlowEventType();
        // A single result object is reused, and each return sets it to true.
        WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
        // An event that carries neither an operate type nor a flow type is treated as a no-op
        // success.
        if (operateEventType == null && flowEventType == null) {
            listenerResult.setExeResult(true);
            return listenerResult;
        }
        //区分流程实际数据和模拟数据
        boolean isTest = requestEntity.getRequestBaseInfo().isTest();
        // Simulated data is skipped so that test runs leave the deal marks alone.
        if (isTest) {
            listenerResult.setExeResult(true);
            return listenerResult;
        }
        // Both conditions are required; a logical delete (LOGIC_DELETE) keeps the marks.
        if (operateEventType == WorkflowOperateEventType.DELETE_END && requestEntity.getOperateType() == RequestOperateTypeEnum.COMPLETE_DELETE) {
            // A one-element list, so the DAO query and the remote call both cover exactly this
            // request.
            List<Long> requestIdList = new ArrayList<>();
            requestIdList.add(requestEntity.getRequestId());
            // The query is scoped by the current user's tenant key.
            List<RequestBaseInfoEntity> byRequestIds = requestBaseDao.findAllStatusByRequestIds(requestIdList, requestEntity.getCurrentUser().getTenantKey());
            List<DeleteRequestDealMarkDto> dataList = new ArrayList<>();
            byRequestIds.forEach(item -> {
                DeleteRequestDealMarkDto deleteRequestDealMarkDto = new DeleteRequestDealMarkDto();
                // The id is sent as a string, for example 123 becomes "123".
                deleteRequestDealMarkDto.setRequestId(item.getRequestId()+"");
                deleteRequestDealMarkDto.setRequestCreator(item.getCreator());
                deleteRequestDealMarkDto.setRequestName(item.getRequestName());
                dataList.add(deleteRequestDealMarkDto);
            });
            // If the query returns no rows, the DTO list is empty but the id list still holds the
            // request id. Exceptions from the DAO or the RPC are not caught here.
            wfpGenerateMarkRest.deleteRequestDealMark(requestIdList, requestEntity.getCurrentUser(), dataList);
        }
        // Success is reported regardless of what the remote delete did.
        listenerResult.setExeResult(true);
        return listenerResult;
    }
}
