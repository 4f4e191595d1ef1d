/*
 * Serves draft opinions: saving them, reading sign status and views, record logs and their search
 * forms, search conditions, menu settings, the copy dialog, the opinion currently being edited,
 * deletion, and the combined settings for a workflow and widget. Each method builds a command and
 * runs it through the inherited commandExecutor. Most methods choose the acting user the same way:
 * a positive currentUserId, passed as an argument, read from params, or read from the base param,
 * is resolved through OrgUtil.getUser; zero or a negative value falls back to the service's own
 * user.
 */
package com.zalmevel.workflow.core.services.impl.draftopinion;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.draftopinion.DeleteOpinionContentCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetCopyOpinionDialogCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetCurrentEditOpinionCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetDraftOpinionSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetDraftOpinionSetCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetDraftOpinionWidgetSetCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetOpinionMenuSetInfoCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetOpinionRecordLogCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetOpinionRecordSearchFormCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetOpinionViewCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.GetSignStatusCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.InsertOpinionRecordBfEndCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.SaveOrUpdateOpinionCmd;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionParam;
import com.zalmevel.workflow.core.services.draftopinion.WfcDraftOpinionService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfcDraftOpinionServiceImpl extends WeaService implements WfcDraftOpinionService {

    /**
     * Bound to the runtime class; only the workflowId check in getOpinionSet writes to it.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public Map<String, Object> saveOrUpdateOpinion(WfcDraftOpinionParam wfcDraftOpinionParam) {
        // Both wfcDraftOpinionParam and its base param are dereferenced here, so neither may be
        // null.
        long currentUserId = DataTransUtil.getLongValue(wfcDraftOpinionParam.getDraftOpinionBaseParam().getCurrentUserId());
        // For example, an id of 42 acts as user 42 from OrgUtil, while 0 acts as this.user.
        return commandExecutor.execute(new SaveOrUpdateOpinionCmd(wfcDraftOpinionParam, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public Integer getSignStatus(long opinionId, long currentUserId) throws Exception {
        return commandExecutor.execute(new GetSignStatusCmd(opinionId, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WfcDraftOpiniViewDTO getOpinionById(long opinionId, long workflowId, long currentUserId) {
        // The null fills the params slot that list() fills with its request map.
        return commandExecutor.execute(new GetOpinionViewCmd(workflowId, opinionId, null, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WfcDraftOpiniViewDTO getOpinionByIdAndWidgetId(long opinionId, long widgetId, long workflowId, long currentUserId) {
        // The added widgetId selects the five-argument constructor; params is again null.
        return commandExecutor.execute(new GetOpinionViewCmd(workflowId, opinionId, widgetId, null, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WeaTable getOpinionRecord(Map<String, Object> params) {
        // The acting user id is read from the map under "currentUserId", so params must not be
        // null.
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        return commandExecutor.execute(new GetOpinionRecordLogCmd(params, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WeaForm getOpinionRecordSearchForm(Map<String, Object> params) {
        // This always uses this.user, even when params holds a currentUserId.
        return commandExecutor.execute(new GetOpinionRecordSearchFormCmd(params, this.user));
    }

    @Override
    public WeaSearchCondition getSearchCondition(long workflowId, long widgetId, long currentUserId) {
        return commandExecutor.execute(new GetDraftOpinionSearchConditionCmd(workflowId, widgetId, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WfcDraftOpiniViewDTO list(Map<String, Object> params) throws Exception {
        long opinionId = DataTransUtil.getLongValue(params.get("opinionId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        // The whole params map is passed along with the three ids parsed from it, so the command
        // sees both the parsed values and the raw entries.
        return commandExecutor.execute(new GetOpinionViewCmd(workflowId, opinionId, params, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public Map<String, Object> getOpinionMenuSetInfo(Map<String, Object> params) {
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        return commandExecutor.execute(new GetOpinionMenuSetInfoCmd(params, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public WeaForm getCopyOpinionDialog(long requestId, String copyType, long currentUserId) {
        return commandExecutor.execute(new GetCopyOpinionDialogCmd(requestId, copyType, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public String getCurrentEditOpinion(long opinionId, long currentUserId) {
        return commandExecutor.execute(new GetCurrentEditOpinionCmd(opinionId, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }

    @Override
    public Map<String, Object> getOpinionSet(long workflowId, long widgetId) {
        Map<String, Object> resultMap = new HashMap<>();
        // With a workflowId of 0 or below no command runs and the caller gets an empty map with
        // neither key.
        if (workflowId <= 0) {
            logger.error("getOpinionFieldSet(), 请求参数错误");
            return resultMap;
        }
        //流程自身配置
        String tenantKey = this.user.getTenantKey();
        // The two commands run in order, and both results go into the map even when one is null,
        // because a HashMap accepts null values; widgetId is not checked, so 0 is passed through.
        WfpDraftOpinionRpcDTO wfpDraftOpinionRpcDTO = commandExecutor.execute(new GetDraftOpinionSetCmd(workflowId, this.user));
        resultMap.put("draftOpinionSet", wfpDraftOpinionRpcDTO);
        //父数据控件配置
        WfpDraftOpinionWidgetRpcDTO draftOpinionWidgetRpcDTO = commandExecutor.execute(new GetDraftOpinionWidgetSetCmd(workflowId, widgetId, this.user));
        resultMap.put("draftOpinionFieldSet", draftOpinionWidgetRpcDTO);
        return resultMap;
    }

    @Override
    public boolean insertOpinionRecordBfEndCmd(WfcDraftOpinionBaseParam baseParam, WeaUser weaUser) {
        // This uses the caller's weaUser instead of resolving a user from an id or falling back to
        // this.user.
        return commandExecutor.execute(new InsertOpinionRecordBfEndCmd(baseParam, weaUser));
    }

    @Override
    public Map<String, Object> deleteOpinionContent(Map<String, Object> params) {
        // As with the other map-based methods, a missing or non-positive "currentUserId" falls
        // back to this.user.
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        return commandExecutor.execute(new DeleteOpinionContentCmd(params, currentUserId > 0 ? OrgUtil.getUser(currentUserId) : this.user));
    }
}
