package com.zalmevel.workflow.core.services.draftopinion;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionParam;
import java.util.Map;

public interface WfcDraftOpinionService {
    Map<String, Object> saveOrUpdateOpinion(WfcDraftOpinionParam wfcDraftOpinionParam);
    Integer getSignStatus(long opinionId, long currentUserId) throws Exception;
    WfcDraftOpiniViewDTO getOpinionById(long opinionId, long workflowId, long currentUserId);
    WfcDraftOpiniViewDTO getOpinionByIdAndWidgetId(long opinionId, long widgetId, long workflowId, long currentUserId);
    WeaTable getOpinionRecord(Map<String, Object> params);
    WeaForm getOpinionRecordSearchForm(Map<String, Object> params);
    WeaSearchCondition getSearchCondition(long workflowId, long widgetId, long currentUserId);
    WfcDraftOpiniViewDTO list(Map<String, Object> params) throws Exception;
    Map<String, Object> getOpinionMenuSetInfo(Map<String, Object> params);
    WeaForm getCopyOpinionDialog(long requestId, String copyType, long currentUserId);
    String getCurrentEditOpinion(long opinionId, long currentUserId);
    Map<String, Object> getOpinionSet(long workflowId, long widgetId);
    boolean insertOpinionRecordBfEndCmd(WfcDraftOpinionBaseParam baseParam, WeaUser weaUser);
    Map<String, Object> deleteOpinionContent(Map<String, Object> params);
}
