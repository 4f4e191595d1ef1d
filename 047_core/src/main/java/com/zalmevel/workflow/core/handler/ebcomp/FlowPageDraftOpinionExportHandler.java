/*
 * Builds the export HTML for the draft-opinion form component. generateHtml takes widgetId from
 * the component config and takes workflowId, requestId and userId from the context's extra
 * parameters. It reads the widget value stored for that request and widget, then loads the opinion
 * whose id is that value. It adds display settings to the opinion map and passes the map to
 * GetDraftOpinionHtmlCmd. Any exception along this path is logged and returns an empty node
 * instead of propagating.
 */
package com.zalmevel.workflow.core.handler.ebcomp;

import cn.hutool.core.bean.BeanUtil;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.tohtml.GetDraftOpinionHtmlCmd;
import com.zalmevel.workflow.core.cmd.widgetdata.SelectByRequestIdAndFieldIdCmd;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FlowPageDraftOpinionExportHandler implements EBComponentExportHandler {
    private static final Logger logger = LoggerFactory.getLogger(FlowPageDraftOpinionExportHandler.class);

    @Override
    public String getComponentType() {
        // This key ties the handler to layout components of the draft-opinion type.
        return WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        try{
            Map<String, Object> configMap = layoutComponent.getConfigMap();
            long widgetId = DataTransUtil.getLongValue(configMap.get("widgetId"));

            Map<String, Object> extParams = context.getExtParams();
            long workflowId = DataTransUtil.getLongValue(extParams.get("workflowId"));
            long requestId = DataTransUtil.getLongValue(extParams.get("requestId"));
            long userId = DataTransUtil.getLongValue(extParams.get("userId"));
            // The user is resolved once and reused for the widget-data command, the service lookup
            // and the HTML command.
            WeaUser user = OrgUtil.getUser(userId);
            WfcFormWidgetDataEntity formWidgetDataEntity = CommandExecutorUtil.execute(new SelectByRequestIdAndFieldIdCmd(requestId,widgetId,user));

            WfcDraftOpinionServiceImpl wfcDraftOpinionService = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class, user);
            // The stored widget value holds the opinion id. beanToMap turns the returned bean into
            // a map so that the display keys below can be added to it.
            Map<String, Object> opinion = BeanUtil.beanToMap(wfcDraftOpinionService.getOpinionById(DataTransUtil.getLongValue(formWidgetDataEntity.getWidgetValue()),workflowId,userId));

            // getOrDefault applies a default only when the key is absent, so a key that is present
            // with a null value stays null. isHideTitle defaults to the string "false", not a
            // boolean.
            opinion.put("isHideTitle",configMap.getOrDefault("isHideTitle","false"));
            opinion.put("size",configMap.getOrDefault("size","medium"));
            opinion.put("title",configMap.getOrDefault("title",""));
            opinion.put("describe",configMap.getOrDefault("describe",""));
            WfFlowPageToHtmlResultDto wfFlowPageToHtmlResultDto = CommandExecutorUtil.execute(new GetDraftOpinionHtmlCmd(opinion,user));

            // The second argument is the style, which this handler always leaves empty.
            return new ComponentNode(wfFlowPageToHtmlResultDto.getHtml(),"");
        }catch (Exception e){
            // Failures such as missing widget data, which throws a NullPointerException at the
            // opinion lookup, are logged at info level. The component then renders blank rather
            // than failing the whole page.
            logger.info("error",e);
            return new ComponentNode("","");
        }

    }
}
