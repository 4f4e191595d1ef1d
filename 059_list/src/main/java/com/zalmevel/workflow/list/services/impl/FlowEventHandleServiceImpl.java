/*
 * Fetches request data in several shapes: full process details, search-oriented details, name
 * info, operation logs and share targets, each fetched by a command run with the inherited user.
 * The two ProcessFlowDataDetail methods post-process results by lifting requestId and workflowId
 * from each item's base info onto the item, then passing the whole list to
 * RequestListEsDataUtil.assembleProcessDetailList. Share lookups instead use a share service bound
 * to the user whose id is given.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.core.flow.es.FlowLog4SearchReq;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.listdata.GetRequestDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetRequestDataPageCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetRequestDataById4EsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetRequestDataEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetRequestDataPageEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetRequestNameInfo4EsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetRequestOpLog4EsCmd;
import com.zalmevel.workflow.list.services.FlowEventHandleService;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class FlowEventHandleServiceImpl extends WeaService implements FlowEventHandleService {

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    @Override
    public List<ProcessFlowDataDetail> getRequestDataByRequestIds(List<Long> requestIds, String tenantKey) {
        List<ProcessFlowDataDetail> flowEventList = commandExecutor.execute(new GetRequestDataCmd(requestIds, user, tenantKey));
        // Copies the ids up from getRequestBaseInfo before assembly so the assembly step receives
        // items with them set; a null list or a null base info would throw NullPointerException.
        flowEventList.forEach(item -> {
            item.setRequestId(item.getRequestBaseInfo().getRequestId());
            item.setWorkflowId(item.getRequestBaseInfo().getWorkflowId());
        });
        // The same list instance is returned after assembly; no copy is made here.
        RequestListEsDataUtil.assembleProcessDetailList(tenantKey, flowEventList);
        return flowEventList;
    }

    @Override
    public List<ProcessFlowDataDetail> getRequestDataPageByRequestIds(Long lastRequestId, Integer pageNum, Integer pageSize, String tenantKey) {
        // Paging arguments pass straight to the command; lastRequestId, pageNum and pageSize are
        // not checked here.
        List<ProcessFlowDataDetail> flowEventList = commandExecutor.execute(new GetRequestDataPageCmd(lastRequestId, user, pageNum, pageSize, tenantKey));
        // Same lifting of requestId and workflowId as getRequestDataByRequestIds, for the same
        // reason.
        flowEventList.forEach(item -> {
            item.setRequestId(item.getRequestBaseInfo().getRequestId());
            item.setWorkflowId(item.getRequestBaseInfo().getWorkflowId());
        });
        RequestListEsDataUtil.assembleProcessDetailList(tenantKey, flowEventList);
        return flowEventList;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoByReqIds4Search(List<Long> requestIds, String tenantKey) {
        return commandExecutor.execute(new GetRequestDataEsCmd(requestIds, user, tenantKey));
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoPageByReqIds4Search(Long lastRequestId, Integer pageNum, Integer pageSize, String tenantKey) {
        return commandExecutor.execute(new GetRequestDataPageEsCmd(lastRequestId, user, pageNum, pageSize, tenantKey));
    }

    @Override
    public List<RequestListDataVoEntity> getOpLog(FlowLog4SearchReq searchReq) {
        // Wraps the single request id and tenant key in one-element lists so one request shares
        // the batch command used by getOpLogs.
        return commandExecutor.execute(new GetRequestOpLog4EsCmd(Collections.singletonList(searchReq.getRequestId()), user, searchReq.getUserIdList(), Collections.singletonList(searchReq.getTenantKey())));
    }

    @Override
    public List<RequestListDataVoEntity> getOpLogs(List<FlowLog4SearchReq> searchReqs) {
        // requestIds and tenantKeys are built in request order, so index i in both lists belongs
        // to the same request.
        List<Long> requestIds = searchReqs.stream().map(item -> item.getRequestId()).collect(Collectors.toList());
        List<String> tenantKeys = searchReqs.stream().map(item -> item.getTenantKey()).collect(Collectors.toList());
        List<Long> userIdList = new ArrayList<>();
        // User ids from every request are merged into one flat list, losing which request each
        // came from and keeping duplicates; e.g. requests with users [5,6] and [7] give [5,6,7]. A
        // null user list in any request throws NullPointerException.
        searchReqs.forEach(item -> userIdList.addAll(item.getUserIdList()));
        return commandExecutor.execute(new GetRequestOpLog4EsCmd(requestIds, user, userIdList, tenantKeys));
    }

    @Override
    public List<ProcessFlowDataDetail4Es> getReqInfoPageByIds4Search(Long lastRequestId, Integer pageNum, Integer pageSize) {
        // Unlike getReqInfoPageByReqIds4Search, no tenant key is passed to this paged command.
        return commandExecutor.execute(new GetRequestDataById4EsCmd(lastRequestId, user, pageNum, pageSize));
    }

    @Override
    public List<Flow4EsNameInfo> getReqNameInfo(List<Long> requestIds, String tenantKey) {
        return commandExecutor.execute(new GetRequestNameInfo4EsCmd(requestIds, user, tenantKey));
    }

    @Override
    public Map<Long, List<RequestShareTargetEntity>> getShareInfo(Long requestId, Long userId) {
        // Asks for one source id only, the requestId, wrapped in a singleton list.
        return getRequestShareService(userId).getShareTargetEntitiesBySourceIds(Collections.singletonList(requestId));
    }

    private RequestListShareService getRequestShareService(Long userId) {
        // Binds the share service to the user for userId rather than the inherited user;
        // userId.longValue() throws NullPointerException when userId is null.
        return (RequestListShareService) ServiceUtil.getService(RequestListShareServiceImpl.class, OrgUtil.getUser(userId.longValue()));
    }
}
