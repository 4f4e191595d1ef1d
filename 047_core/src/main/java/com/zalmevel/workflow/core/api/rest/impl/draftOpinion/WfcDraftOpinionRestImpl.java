package com.zalmevel.workflow.core.api.rest.impl.draftOpinion;

import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.draftOpinion.WfcDraftOpinionRest;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;
import com.zalmevel.workflow.core.services.impl.widgetdata.WfcFormWidgetDataServiceImpl;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Each call fetches its service through ServiceUtil rather than holding it as a field.
 */
@Service("workflowCore_DraftOpinionRest")
public class WfcDraftOpinionRestImpl implements WfcDraftOpinionRest {

    @Override
    public WfcDraftOpiniViewDTO getOpinionById(long opinionId, long workflowId, long currentUserId) {
        // This service is fetched without a user, unlike the lookup in
        // getOpinionIdByRequestAndWidgetId.
        WfcDraftOpinionServiceImpl service = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class);
        return service.getOpinionById(opinionId, workflowId, currentUserId);
    }

    @Override
    public long getOpinionIdByRequestAndWidgetId(long requestId,
            long widgetId, long userId) {
        WfcFormWidgetDataServiceImpl wfcFormWidgetDataService = ServiceUtil.getService(WfcFormWidgetDataServiceImpl.class,OrgUtil.getUser(userId));
        Map<String,Object>  result =  wfcFormWidgetDataService.getOpinionIdByRequestAndWidgetId(requestId,widgetId);
        // The id is taken from the "opinionId" entry of the returned map and converted to long.
        return DataTransUtil.getLongValue(result.get("opinionId"));
    }
}
