/*
 * Serves a user's attention list and tag-filtered request lists, plus entity detail and work-wait
 * lookups, by packing the caller's arguments into commands run on the inherited command executor.
 * Count and page methods build a string-keyed parameter map (tenantKey, userId, keywords, and
 * where used tagId, pageSize, pageNo) that the matching command reads, so key spellings here must
 * match what the commands expect. Each count method takes the same filter arguments as its page
 * method, minus pageSize and pageNo.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.workwait.entity.SynWorkWaitDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitDTO;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.GetAttentionedRequestCmd;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.GetAttentionedRequestCountCmd;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.GetTagedRequestCmd;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.GetTagedRequestCountCmd;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.GetWfcDetailCmd;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.WflAttentionSyncWorkWaitRestCmd;
import com.zalmevel.workflow.list.services.ApiRequestListOfAttentionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ApiRequestListOfAttentionServiceImpl extends WeaService implements ApiRequestListOfAttentionService {

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    @Override
    public int getAttentionedRequestCount(String tenantKey, long userId, String keywords) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantKey", tenantKey);
        params.put("userId", userId);
        params.put("keywords", keywords);
        // The (int) cast unboxes the command's result, so a null count would throw
        // NullPointerException here rather than returning zero.
        return (int) commandExecutor.execute(new GetAttentionedRequestCountCmd(params));
    }

    @Override
    public List<RequestListDataVoEntity> getAttentionedRequest(String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantKey", tenantKey);
        params.put("userId", userId);
        // pageSize and pageNo go in as boxed Integer values; this method only passes them on to
        // the command and does no paging itself.
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("keywords", keywords);
        return commandExecutor.execute(new GetAttentionedRequestCmd(params));
    }

    @Override
    public int getTagedRequestListCount(String tenantKey, long tagId, long userId, String keywords) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantKey", tenantKey);
        // Same keys as getTagedRequest apart from the paging pair, so the count and page calls
        // receive matching filters.
        params.put("tagId", tagId);
        params.put("userId", userId);
        params.put("keywords", keywords);
        return (int) commandExecutor.execute(new GetTagedRequestCountCmd(params));
    }

    @Override
    public List<RequestListDataVoEntity> getTagedRequest(String tenantKey, long tagId, long userId, int pageSize, int pageNo, String keywords) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantKey", tenantKey);
        params.put("tagId", tagId);
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("keywords", keywords);
        return commandExecutor.execute(new GetTagedRequestCmd(params));
    }

    @Override
    public List<EntityDTO> getWfcEntityById(List<Long> requestIds, String tenantKey) {
        return commandExecutor.execute(new GetWfcDetailCmd(requestIds,tenantKey));
    }

    /**
     * Same command as getWfcEntityById, built with an extra module argument instead of the
     * two-argument form.
     */
    @Override
    public List<EntityDTO> getEntityById(List<Long> requestIds, String tenantKey, String module) {
        return commandExecutor.execute(new GetWfcDetailCmd(requestIds,tenantKey,module));
    }

    /**
     * Passes the sync DTO straight to the work-wait command without inspecting it.
     */
    @Override
    public List<WorkWaitDTO> getWorkWaitEntity(SynWorkWaitDTO synWorkWaitDTO) {
        return commandExecutor.execute(new WflAttentionSyncWorkWaitRestCmd(synWorkWaitDTO));
    }
}
