/*
 * Builds the legend data for a request's flow chart: it finds the chart entity, picks the template
 * that chart uses, and turns the template's node and line colour maps into labelled legend entries
 * for one of three chart kinds. For ET-sourced requests execute first looks the chart up by
 * request id, falling back to the service lookup by workflow id and request id, and then reads the
 * template from the service's template list by id. The IconColorTypeEnum value decides which node
 * and link entries are kept, added or labelled, with labels taken from SystemEnv in the user's
 * language and tenant. The result also carries the template id and the legend switch from the base
 * settings.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * execute reads requestBaseInfoEntity, iconColorTypeEnum and user, which only the three-argument
 * constructor sets; with the no-argument constructor they stay null unless assigned some other
 * way.
 */
public class GetIconColorCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Chooses which legend variant execute builds; the switch handles NORMAL_CHART, FORECAST_CHART
     * and FORECAST_COMPLETE_CHART.
     */
    private IconColorTypeEnum iconColorTypeEnum;

    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;

    /**
     * Null until execute runs, where it is filled either from the ET DAO or from the flow chart
     * service.
     */
    private FlowChartEntity flowChartEntity;

    RequestBaseInfoEntity requestBaseInfoEntity;

    /**
     * Template node colours keyed by state name such as passed or current_node; each inner map
     * holds drawing attributes like strokeColor and receives the label entries.
     */
    Map<String, Map<String, String>> nodeStyleColorMap;

    /**
     * Template line colours keyed by passed, not_passed and reject, used as strokeColor values for
     * the link legend entries.
     */
    Map<String, String> exportLineColorMap;

    /**
     * Schema name read once when the command is created and passed only to the ET DAO lookup.
     */
    String schema = WorkflowChartUtil.getChartSchema();

    public GetIconColorCmd() {

    }

    public GetIconColorCmd(RequestBaseInfoEntity requestBaseInfoEntity, IconColorTypeEnum iconColorTypeEnum, WeaUser user) {
        this.iconColorTypeEnum = iconColorTypeEnum;
        this.requestBaseInfoEntity = requestBaseInfoEntity;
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
        FlowChartService flowChartService = (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
        // Only requests whose data source is ET are looked up by request id in the ET chart store,
        // using the tenant key and schema.
        if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET) {
            flowChartEntity = workflowFlowChart4EtDao.getFlowChartEntityByRequestId(requestBaseInfoEntity.getRequestId(), user.getTenantKey(), schema);
        }
        // Fallback for requests that are not from ET, and for ET requests where that lookup found
        // no chart: the service resolves the chart from workflow id and request id.
        if (flowChartEntity == null) {
            flowChartEntity = flowChartService.getFlowChartEntity(requestBaseInfoEntity.getWorkflowId(), requestBaseInfoEntity.getRequestId());
        }
        // The user's language id, used together with the tenant key for every label below.
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        long templateId = flowChartEntity.getTemplateId();
        // The template list is indexed by template id, for example templateId 2 reads the third
        // entry; the long id is narrowed to int for List.get.
        TemplateInfo templateInfo = flowChartService.getChartTemplateDetail().get((int)templateId);
        nodeStyleColorMap = templateInfo.getNodeStyleColorMap();
        exportLineColorMap = templateInfo.getExportLineColorMap();
        // Linked maps keep insertion order, so legend entries come out in the order they are put
        // below; after putAll, node entries follow the template map's own iteration order.
        Map<String, Map<String, String>> nodeStyleMap = new LinkedHashMap<>();
        Map<String, Map<String, String>> linkMap = new LinkedHashMap<>();
        // An enum value that matches no case leaves both maps empty, and the result still holds
        // the template id and the legend switch.
        switch (iconColorTypeEnum) {
            case NORMAL_CHART:
                // Starts from every template node state and then labels the five states the normal
                // chart shows; each of those keys must exist in the template map, or get() returns
                // null and the put fails.
                nodeStyleMap.putAll(nodeStyleColorMap);
                nodeStyleMap.get("not_passed").put("label", SystemEnv.getHtmlLabelName(10989L, languageId, user.getTenantKey(), "待审批"));
                nodeStyleMap.get("current_node").put("label", SystemEnv.getHtmlLabelName(66535L, languageId, user.getTenantKey(), "处理中"));
                nodeStyleMap.get("passed").put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                nodeStyleMap.get("exception_node").put("label", SystemEnv.getHtmlLabelName(66537L, languageId, user.getTenantKey(), "异常节点"));
                nodeStyleMap.get("reject_node").put("label", SystemEnv.getHtmlLabelName(66538L, languageId, user.getTenantKey(), "已退回"));

                // Each link entry pairs a template line colour with a label, and three entries are
                // built in the order passed, not_passed, reject.
                Map<String, String> temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("passed"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                linkMap.put("passed", temtMap);
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("not_passed"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66539L, languageId, user.getTenantKey(), "未经过"));
                linkMap.put("not_passed", temtMap);
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("reject"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66538L, languageId, user.getTenantKey(), "已退回"));
                linkMap.put("reject", temtMap);
                break;
            case FORECAST_CHART:
                // The forecast legend drops not_passed, exception_node and reject_node, keeping
                // passed, current_node and any other keys the template has.
                nodeStyleMap.putAll(nodeStyleColorMap);
                nodeStyleMap.remove("not_passed");
                nodeStyleMap.remove("exception_node");
                nodeStyleMap.remove("reject_node");
                nodeStyleMap.get("passed").put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                nodeStyleMap.get("current_node").put("label", SystemEnv.getHtmlLabelName(66535L, languageId, user.getTenantKey(), "处理中"));
                // temtMap was declared in the NORMAL_CHART case; a variable declared in one case
                // stays in scope for the rest of the switch block, and it is assigned here before
                // it is used.
                temtMap = new HashMap<>();
                temtMap.put("fillColorStr", "#8CDDD7");
                temtMap.put("strokeColor", "#8CDDD7");
                temtMap.put("label", SystemEnv.getHtmlLabelName(90512L, languageId, user.getTenantKey(), "可能经过"));
                // Adds a node entry for nodes that may be passed, with fixed colour literals
                // instead of template colours.
                nodeStyleMap.put("forecast_node", temtMap);
                linkMap = new LinkedHashMap<>();
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("passed"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                linkMap.put("passed", temtMap);
                temtMap = new HashMap<>();
                // The forecast link colour is a fixed literal, while the passed link colour comes
                // from the template.
                temtMap.put("strokeColor", "#1BD1C5");
                temtMap.put("label", SystemEnv.getHtmlLabelName(90512L, languageId, user.getTenantKey(), "可能经过"));
                linkMap.put("forecast_link", temtMap);
                // Only for template id 2, the icons of passed and current nodes are filled with
                // that state's strokeColor from the template.
                if (templateId == 2) {
                    nodeStyleMap.get("passed").put("iconFillColor", nodeStyleColorMap.get("passed").get("strokeColor"));
                    nodeStyleMap.get("current_node").put("iconFillColor", nodeStyleColorMap.get("current_node").get("strokeColor"));
                }
                break;
            case FORECAST_COMPLETE_CHART:
                // The complete forecast keeps all template states with the same five labels as
                // NORMAL_CHART and adds forecast_node; its links are the normal three plus
                // forecast_link, four in total.
                nodeStyleMap.putAll(nodeStyleColorMap);
                nodeStyleMap.get("not_passed").put("label", SystemEnv.getHtmlLabelName(10989L, languageId, user.getTenantKey(), "待审批"));
                nodeStyleMap.get("current_node").put("label", SystemEnv.getHtmlLabelName(66535L, languageId, user.getTenantKey(), "处理中"));
                nodeStyleMap.get("passed").put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                nodeStyleMap.get("exception_node").put("label", SystemEnv.getHtmlLabelName(66537L, languageId, user.getTenantKey(), "异常节点"));
                nodeStyleMap.get("reject_node").put("label", SystemEnv.getHtmlLabelName(66538L, languageId, user.getTenantKey(), "已退回"));
                temtMap = new HashMap<>();
                temtMap.put("fillColorStr", "#8CDDD7");
                temtMap.put("strokeColor", "#8CDDD7");
                temtMap.put("label", SystemEnv.getHtmlLabelName(90512L, languageId, user.getTenantKey(), "可能经过"));
                nodeStyleMap.put("forecast_node", temtMap);
                linkMap = new LinkedHashMap<>();
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("passed"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66536L, languageId, user.getTenantKey(), "已经过"));
                linkMap.put("passed", temtMap);
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("not_passed"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66539L, languageId, user.getTenantKey(), "未经过"));
                linkMap.put("not_passed", temtMap);
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", exportLineColorMap.get("reject"));
                temtMap.put("label", SystemEnv.getHtmlLabelName(66538L, languageId, user.getTenantKey(), "已退回"));
                linkMap.put("reject", temtMap);
                temtMap = new HashMap<>();
                temtMap.put("strokeColor", "#1BD1C5");
                temtMap.put("label", SystemEnv.getHtmlLabelName(90512L, languageId, user.getTenantKey(), "可能经过"));
                linkMap.put("forecast_link", temtMap);
                break;
        }
        // The base settings are read here only to return their legend switch.
        WfpApplyBaseSetEntity applyBaseSetEntity = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseSetInfo(user, false);
        HashMap<String, Object> apidatas = new HashMap<>();
        apidatas.put("nodeStyleColorMap", nodeStyleMap);
        apidatas.put("exportLineColorMap", linkMap);
        apidatas.put("templateId", templateId);
        apidatas.put("chartLengndIsOpen", applyBaseSetEntity.getChartLengndIsOpen());
        return apidatas;
    }
}
