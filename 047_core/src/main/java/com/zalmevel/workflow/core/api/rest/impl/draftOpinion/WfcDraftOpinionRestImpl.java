/*
 * Serves draft opinion lookups and reports whether draft opinion widgets already hold data.
 * Opinion reads go through service instances taken from ServiceUtil. The widget check queries the
 * widget-data table directly through the injected DAO.
 */
package com.zalmevel.workflow.core.api.rest.impl.draftOpinion;

import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.draftOpinion.WfcDraftOpinionRest;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;
import com.zalmevel.workflow.core.services.impl.widgetdata.WfcFormWidgetDataServiceImpl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import org.springframework.stereotype.Service;

@Service("workflowCore_DraftOpinionRest")
public class WfcDraftOpinionRestImpl implements WfcDraftOpinionRest {

    @Override
    public WfcDraftOpiniViewDTO getOpinionById(long opinionId, long workflowId, long currentUserId) {
        // The service is obtained without a user, and the current user id is passed to
        // getOpinionById as an argument instead.
        WfcDraftOpinionServiceImpl service = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class);
        return service.getOpinionById(opinionId, workflowId, currentUserId);
    }

    @Override
    public long getOpinionIdByRequestAndWidgetId(long requestId,
            long widgetId, long userId) {
        WfcFormWidgetDataServiceImpl wfcFormWidgetDataService = ServiceUtil.getService(WfcFormWidgetDataServiceImpl.class,OrgUtil.getUser(userId));
        // The returned map is read without a null check, so the service must always return a map.
        // The opinion id is taken from its "opinionId" entry.
        Map<String,Object>  result =  wfcFormWidgetDataService.getOpinionIdByRequestAndWidgetId(requestId,widgetId);
        return DataTransUtil.getLongValue(result.get("opinionId"));
    }

    @Autowired
    private WfcFormWidgetDataDao wfcFormWidgetDataDao;

    /**
     * A draft opinion widget may be deleted (false) while no request holds an opinion in it; once a
     * request has widget data for it, it is kept (true).
     */
    @Override
    public Map<Long, Boolean> verifyOpinionWidget(List<Long> widgetIds, long workflowId, long userId) {
        // LinkedHashMap keeps the caller's widget order in the result. A widget id that appears
        // twice becomes a single key.
        Map<Long, Boolean> result = new LinkedHashMap<>();
        if (widgetIds == null || widgetIds.isEmpty()) {
            return result;
        }
        WeaUser user = OrgUtil.getUser(userId);
        QueryWrapper<WfcFormWidgetDataEntity> wrapper = new QueryWrapper<>();
        // Only widget data in the user's tenant and not marked deleted (delete_type 0) counts as
        // use.
        wrapper.eq("tenant_key", user.getTenantKey());
        wrapper.in("widget_id", widgetIds);
        wrapper.eq("delete_type", 0);
        List<WfcFormWidgetDataEntity> used = wfcFormWidgetDataDao.selectList(wrapper);
        // For example, widgetIds [5, 7] with live data rows only for widget 7 gives usedWidgetIds
        // {7} and a result of {5=false, 7=true}.
        Set<Long> usedWidgetIds = used == null ? java.util.Collections.emptySet()
                : used.stream().map(WfcFormWidgetDataEntity::getWidgetId).collect(Collectors.toSet());
        for (Long widgetId : widgetIds) {
            result.put(widgetId, usedWidgetIds.contains(widgetId));
        }
        return result;
    }
}
