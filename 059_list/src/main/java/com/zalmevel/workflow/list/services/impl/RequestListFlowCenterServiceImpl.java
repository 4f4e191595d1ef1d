/*
 * Backs the flow-center home page by mapping each call to its own command, run by the inherited
 * commandExecutor with the current user, and returning the command's typed response without a
 * cast. The calls fall into overview counts and charts, element-setting forms with their save,
 * per-card list data with tab counts, and the home card display configuration with its save.
 * Settings read through any of the five setting getters are written back through saveSetting, and
 * the display read by getWfHomeConfig is written back through saveWfHomeConfig.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewQuickApplyReq;
import com.zalmevel.workflow.common.dto.flowcenter.req.UserSettingReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDataRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDisplayRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoDataRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoTabRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.MyApplyCountRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.QuickApplyRes;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestCenterDisCardCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestCenterDisCardSaveCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterAttDataCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterFbDataCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterMyApplyCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterMyApplyDataCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterOverViewCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterQuickApplyCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterRejectCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterSaveSettingCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterSettingInfoCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterSuperviseDataCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterSuperviseTabCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterTodoDataCmd;
import com.zalmevel.workflow.list.cmd.flowcenter.RequestListFlowCenterTodoTabCmd;
import com.zalmevel.workflow.list.services.RequestListFlowCenterService;

/**
 * @Description: 流程中心
 **/
public class RequestListFlowCenterServiceImpl extends WeaService implements RequestListFlowCenterService {
    @Override
    public OverViewCountRes getOverViewCount(OverViewCountReq req) {
        return commandExecutor.execute(new RequestListFlowCenterOverViewCmd(req, user));
    }

    @Override
    public QuickApplyRes getQuickApplyListData(OverViewQuickApplyReq applyReq) {
        return commandExecutor.execute(new RequestListFlowCenterQuickApplyCmd(applyReq, user));
    }

    /**
     * The my-apply and reject charts both return MyApplyCountRes from the same request type but
     * through separate commands, so their data is computed independently.
     */
    @Override
    public MyApplyCountRes getMyApplyEChartsData(OverViewCountReq countReq) {
        return commandExecutor.execute(new RequestListFlowCenterMyApplyCmd(countReq, user));
    }

    @Override
    public MyApplyCountRes getRejectEChartsData(OverViewCountReq countReq) {
        return commandExecutor.execute(new RequestListFlowCenterRejectCmd(countReq, user));
    }

    /**
     * All five setting getters build the same RequestListFlowCenterSettingInfoCmd, so the form
     * returned depends only on the contents of settingReq and the user, not on which getter is
     * called.
     */
    @Override
    public WeaForm getAttentionEleSetting(UserSettingReq settingReq) {
        return commandExecutor.execute(new RequestListFlowCenterSettingInfoCmd(settingReq, user));
    }

    @Override
    public WeaForm getTodoCenterEleSetting(UserSettingReq settingReq) {
        return commandExecutor.execute(new RequestListFlowCenterSettingInfoCmd(settingReq, user));
    }

    @Override
    public WeaForm getMyApplyEleSetting(UserSettingReq settingReq) {
        return commandExecutor.execute(new RequestListFlowCenterSettingInfoCmd(settingReq, user));
    }

    @Override
    public WeaForm getFeedBackEleSetting(UserSettingReq settingReq) {
        return commandExecutor.execute(new RequestListFlowCenterSettingInfoCmd(settingReq, user));
    }

    @Override
    public WeaForm getSuperviseEleSetting(UserSettingReq settingReq) {
        return commandExecutor.execute(new RequestListFlowCenterSettingInfoCmd(settingReq, user));
    }

    @Override
    public Boolean saveSetting(UserSettingReq settingReq) {
        // Persists what the setting forms edit; the Boolean comes straight from the command.
        return commandExecutor.execute(new RequestListFlowCenterSaveSettingCmd(settingReq, user));
    }

    @Override
    public CenterDataRes getAttentionListData(OverViewCountReq countReq) {
        // The attention and my-apply card lists pass only the request, while the feedback, to-do
        // and supervise cards also hand their command a tab id.
        return commandExecutor.execute(new RequestListFlowCenterAttDataCmd(countReq, user));
    }

    @Override
    public CenterDataRes getMyApplyListData(OverViewCountReq countReq) {
        return commandExecutor.execute(new RequestListFlowCenterMyApplyDataCmd(countReq, user));
    }

    @Override
    public CenterDataRes getFeedBackListData(OverViewCountReq countReq) {
        // Feedback data always uses the tab id of ALL_FLOWNEW, turned into a string, so no tab
        // from the request is passed as the separate tab argument.
        return commandExecutor.execute(new RequestListFlowCenterFbDataCmd(countReq,
                String.valueOf(RequestListInitDimensionTabEnum.ALL_FLOWNEW.getTabid()), user));
    }

    @Override
    public CenterTodoDataRes getTodoCenterListData(OverViewCountReq countReq) {
        // The to-do card passes countReq.getCurrentTab() as the tab, so the one request both
        // selects the tab and carries the filters; getTodoCenterCounts gives the per-tab counts
        // for the same card.
        return commandExecutor.execute(new RequestListFlowCenterTodoDataCmd(countReq,countReq.getCurrentTab(), user));
    }

    @Override
    public CenterTodoTabRes getTodoCenterCounts(OverViewCountReq countReq) {
        return commandExecutor.execute(new RequestListFlowCenterTodoTabCmd(countReq,user));
    }

    @Override
    public CenterTodoDataRes getSuperviseListData(OverViewCountReq countReq) {
        // Follows the same pattern as the to-do card, with getSuperviseCounts giving its tab
        // counts.
        return commandExecutor.execute(new RequestListFlowCenterSuperviseDataCmd(countReq,countReq.getCurrentTab(), user));
    }

    @Override
    public CenterTodoTabRes getSuperviseCounts(OverViewCountReq countReq) {
        return commandExecutor.execute(new RequestListFlowCenterSuperviseTabCmd(countReq,user));
    }

    @Override
    public CenterDisplayRes getWfHomeConfig() {
        // Reads the current user's home card display; the user is the only argument the command
        // gets.
        return commandExecutor.execute(new RequestCenterDisCardCmd(user));
    }

    @Override
    public Boolean saveWfHomeConfig(CenterDisplayRes display) {
        // Saves a CenterDisplayRes, the same type getWfHomeConfig returns, so a read, edit and
        // save round trip passes one object shape.
        return commandExecutor.execute(new RequestCenterDisCardSaveCmd(display,user));
    }
}
