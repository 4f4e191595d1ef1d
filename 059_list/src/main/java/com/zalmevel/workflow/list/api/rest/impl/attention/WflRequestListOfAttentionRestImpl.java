/*
 * Adapts the attention request list to the WatchEntityRest contract: the count and page queries
 * both go to ApiRequestListOfAttentionServiceImpl with tenant key, employee id and keyword from
 * the same QueryDTO, and each page is converted into EntityDTOs by a shared adapter.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;
import org.springframework.stereotype.Service;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.watch.entity.PageDTO;
import com.zalmevel.my.api.watch.entity.QueryDTO;
import com.zalmevel.my.api.watch.rest.WatchEntityRest;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListResultAttentionHandlerAdapter;

import java.util.List;

@Service("workflowList_WatchEntityRest")
public class WflRequestListOfAttentionRestImpl implements WatchEntityRest{
    /**
     * Created once when the class loads and shared by all calls and threads.
     */
    private static RequestListResultAttentionHandlerAdapter listResultHandlerAdapter = new RequestListResultAttentionHandlerAdapter();
    @Override
    public int watchEntityCount(QueryDTO<Object> queryDTO) {
        return ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getAttentionedRequestCount(queryDTO.getTenantKey(), queryDTO.getEmployeeId(),queryDTO.getKeyWord());
    }

    @Override
    public PageDTO<List<EntityDTO>> watchEntityQuery(QueryDTO<Object> queryDTO) {
        List<RequestListDataVoEntity> attentionedRequest = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getAttentionedRequest(queryDTO.getTenantKey(), queryDTO.getEmployeeId(), queryDTO.getPageSize(), queryDTO.getPageNo(), queryDTO.getKeyWord());
        List<EntityDTO> attentionedDatas = listResultHandlerAdapter.handleVoEntity(attentionedRequest);
        PageDTO<List<EntityDTO>> dto = new PageDTO<>();
        dto.setData(attentionedDatas);
        // Page number and size are copied back from the request rather than from the result, and
        // no total is set, so callers get the count from watchEntityCount.
        dto.setPageNo(queryDTO.getPageNo());
        dto.setPageSize(queryDTO.getPageSize());
        return dto;
    }
}
