/*
 * Lists the chart templates a user can choose from and reports which template the given workflow
 * and request chart currently uses. Each TemplateInfo from FlowChartService is reduced to a map of
 * id, name and img, kept in the service's order, and the current template id is read from the
 * chart entity found by workflow id and request id.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTemplateChooseInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    private long workflowId;
    private long requestId;

    public GetTemplateChooseInfoCmd() {

    }

    public GetTemplateChooseInfoCmd(long workflowId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apidatas = new HashMap<>();
        List<Map<String, Object>> templateChooseList = new ArrayList<>();
        FlowChartService flowChartService = (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
        List<TemplateInfo> templateInfoList = flowChartService.getChartTemplateDetail();
        for (TemplateInfo templateInfo : templateInfoList) {
            Map<String, Object> tempInfo = new HashMap<>();
            tempInfo.put("id", templateInfo.getId());
            tempInfo.put("name", templateInfo.getName());
            tempInfo.put("img", templateInfo.getImg());
            templateChooseList.add(tempInfo);
        }
        // A negative stored template id is reported as 0, so the returned templateId is never
        // negative; for example -1 becomes 0.
        long templateId = flowChartService.getFlowChartEntity(workflowId, requestId).getTemplateId();
        if (templateId < 0) {
            templateId = 0;
        }
        apidatas.put("templateChooseList", templateChooseList);
        apidatas.put("templateId", templateId);
        return apidatas;
    }
}
