package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.form.WeaForm;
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

public interface RequestListFlowCenterService {
    OverViewCountRes getOverViewCount(OverViewCountReq req);
    QuickApplyRes getQuickApplyListData(OverViewQuickApplyReq applyReq);
    MyApplyCountRes getMyApplyEChartsData(OverViewCountReq countReq);
    MyApplyCountRes getRejectEChartsData(OverViewCountReq countReq);
    WeaForm getAttentionEleSetting(UserSettingReq settingReq);
    WeaForm getTodoCenterEleSetting(UserSettingReq settingReq);
    WeaForm getMyApplyEleSetting(UserSettingReq settingReq);
    WeaForm getFeedBackEleSetting(UserSettingReq settingReq);
    WeaForm getSuperviseEleSetting(UserSettingReq settingReq);
    Boolean saveSetting(UserSettingReq settingReq);
    CenterDataRes getAttentionListData(OverViewCountReq countReq);
    CenterDataRes getMyApplyListData(OverViewCountReq countReq);
    CenterDataRes getFeedBackListData(OverViewCountReq countReq);
    CenterTodoDataRes getTodoCenterListData(OverViewCountReq countReq);
    CenterTodoTabRes getTodoCenterCounts(OverViewCountReq countReq);
    CenterTodoDataRes getSuperviseListData(OverViewCountReq countReq);
    CenterTodoTabRes getSuperviseCounts(OverViewCountReq countReq);
    CenterDisplayRes getWfHomeConfig();
    Boolean saveWfHomeConfig(CenterDisplayRes display);
}

