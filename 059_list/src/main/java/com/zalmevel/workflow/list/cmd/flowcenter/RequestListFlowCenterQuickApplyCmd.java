/*
 * Builds the quick-apply panel of the flow center. It reads the user's personal settings to decide
 * which tabs to offer and how pages open, then loads the new-flow list through
 * NewFlowListServiceImpl. It splits the list into common and collected entries, caps each at
 * DET_SHOW_NUMBER, and returns them keyed by tab name with the tab options.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.newflow.NewFlowTabItemEnum;
import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewQuickApplyReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.QuickApplyRes;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.entity.list.component.WeaListEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.impl.NewFlowListServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * @Description: 流程中心-快捷申请
 */
public class RequestListFlowCenterQuickApplyCmd extends AbstractCommand<QuickApplyRes> {

    private OverViewQuickApplyReq applyReq;

    /**
     * Upper bound on the entries returned per tab.
     */
    private final static int DET_SHOW_NUMBER = 10;

    public RequestListFlowCenterQuickApplyCmd(OverViewQuickApplyReq applyReq, WeaUser user) {
        this.applyReq = applyReq;
        this.user = user;
    }

    @Override
    public QuickApplyRes execute(CommandContext commandContext) {
        // 个人设置
        PersonalSetServiceImpl personalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
        WeaForm personalSetData = personalSetService.getPersonalSetItem(new HashMap<>());
        // The settings data must hold showCommonWorkFlow as a Boolean. A missing value would throw
        // on unboxing to boolean.
        boolean showCommonWorkFlow = (boolean) personalSetData.getData().get("showCommonWorkFlow");
        String flowPageOpenType = (String) personalSetData.getData().get("flowPageOpenType");

        List<ScopeOptions> flowTypeOptions = new ArrayList<>();
        // 常用待办
        if (showCommonWorkFlow) {
            flowTypeOptions.add(new ScopeOptions(NewFlowTabItemEnum.USEDTODO.getTabName(), SystemEnv.getHtmlLabelName(58914, user.getLanguageId(), user.getTenantKey(), "常用审批")));
        }

        // 收藏待办
        flowTypeOptions.add(new ScopeOptions(NewFlowTabItemEnum.COLLECTED.getTabName(), SystemEnv.getHtmlLabelName(98233, user.getLanguageId(), user.getTenantKey(), "收藏的审批")));
        // The collected tab is always added, so the list is never empty. The default is the common
        // tab when it is shown, otherwise the collected tab.
        flowTypeOptions.get(0).setDefValue(true);

        // 组装数据
        ReqListNewFlowReqDto req = new ReqListNewFlowReqDto();
        req.setLoadOfsFlow(1);
        req.setWfpBelongTypeCode(1);
        // Only clientCtrl and isMobile come from the incoming request; the other fields are fixed.
        req.setClientCtrl(applyReq.getClientCtrl());
        req.setIsMobile(applyReq.getIsMobile());
        NewFlowListServiceImpl newFlowListService = ServiceUtil.getService(NewFlowListServiceImpl.class, user);
        WeaListEntity newFlowListData = newFlowListService.getNewFlowListData(req);

        // A null list from the service is treated as empty, so both filters below always have
        // input.
        List<NewFlowDataEntity> newFlowDataEntities = (List) Optional.ofNullable(newFlowListData.getListData()).orElse(new ArrayList<>());
        // 常用待办
        List<NewFlowDataEntity> usedTodoNewFlowDataEntities = newFlowDataEntities.stream().filter(NewFlowDataEntity::isUsedtodo).collect(Collectors.toList());
        // 收藏待办
        List<NewFlowDataEntity> collectedNewFlowDataEntities = newFlowDataEntities.stream().filter(item -> item.isCollected() && !"usedtodo".equals(item.getType())).collect(Collectors.toList());

        // Worked example: 14 common entries keep the first 10, and 6 keep all 6. Both branches
        // return a subList view of the filtered list.
        if (usedTodoNewFlowDataEntities.size() > DET_SHOW_NUMBER) {
            usedTodoNewFlowDataEntities = usedTodoNewFlowDataEntities.subList(0, DET_SHOW_NUMBER);
        } else {
            usedTodoNewFlowDataEntities = usedTodoNewFlowDataEntities.subList(0, usedTodoNewFlowDataEntities.size());
        }

        if (collectedNewFlowDataEntities.size() > DET_SHOW_NUMBER) {
            collectedNewFlowDataEntities = collectedNewFlowDataEntities.subList(0, DET_SHOW_NUMBER);
        } else {
            collectedNewFlowDataEntities = collectedNewFlowDataEntities.subList(0, collectedNewFlowDataEntities.size());
        }
        Map<String, List<NewFlowDataEntity>> newFlowDatas = new HashMap<>();
        // Keys are the same tab names used as the first argument of the options above, for both
        // tabs, even when the common tab is not offered.
        newFlowDatas.put(NewFlowTabItemEnum.USEDTODO.getTabName(), usedTodoNewFlowDataEntities);
        newFlowDatas.put(NewFlowTabItemEnum.COLLECTED.getTabName(), collectedNewFlowDataEntities);
        return new QuickApplyRes(newFlowDatas, flowPageOpenType, flowTypeOptions);
    }
}
