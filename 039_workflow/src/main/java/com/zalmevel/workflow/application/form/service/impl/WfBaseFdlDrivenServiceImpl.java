/*
 * Builds the list of linkage trigger events offered for a form. It takes the inherited form-driven
 * events and appends seven workflow events under a single "workflow" group: submit/approve,
 * forward, save, reject, transfer, consultation and circulation. Each event's display name is a
 * localized label with a built-in default text.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEvent;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventService;
import com.zalmevel.common.form.setting.fdlinkage.event.abstracts.AbstractsFdLinkageEventService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfFormLinkageEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程驱动表单联动
 *
 */
public class WfBaseFdlDrivenServiceImpl extends AbstractsFdLinkageEventService implements FdLinkageEventService {
    @Override
    public List<FdLinkageEvent> listFdLinkageEvents(FdLinkageDto paramDto, SimpleEmployee employee) {
        // The list returned by the superclass is extended in place and returned, so it must be
        // modifiable.
        List<FdLinkageEvent> formDrivenEvents = super.listFdLinkageEvents(paramDto, employee);
        List<FdLinkageEvent> workflowDrivenEvents = new ArrayList<>();
        // All seven workflow events share this group id and the localized group name, so they
        // appear together as one group.
        String groupId = "workflow";
        String groupName = SystemEnv.getHtmlLabelName(153885L, "流程");
        // Each event takes the group id, the group name, a localized display label, its key from
        // WfFormLinkageEvents, and false as the last constructor argument.
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142733L, "提交/批准时"),
            WfFormLinkageEvents.EVENT_SUBMIT_OR_AGREE.getKey(), false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142734L, "转发时"),
            WfFormLinkageEvents.EVENT_FORWARD.getKey(), false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142735L, "保存时"),
            WfFormLinkageEvents.EVENT_SAVE_DATA.getKey(), false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142736L, "退回时"), WfFormLinkageEvents.EVENT_REJECT.getKey(),
            false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142737L, "转办时"),
            WfFormLinkageEvents.EVENT_TURNTODO.getKey(), false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142738L, "意见征询时"),
            WfFormLinkageEvents.EVENT_REMARKADVICE.getKey(), false));
        workflowDrivenEvents.add(new FdLinkageEvent(groupId, groupName,
            SystemEnv.getHtmlLabelName(142739L, "传阅时"),
            WfFormLinkageEvents.EVENT_CIRCULATE.getKey(), false));

        // Form-driven events stay first, followed by the workflow events in the order they were
        // added above.
        formDrivenEvents.addAll(workflowDrivenEvents);
        return formDrivenEvents;
    }

}
