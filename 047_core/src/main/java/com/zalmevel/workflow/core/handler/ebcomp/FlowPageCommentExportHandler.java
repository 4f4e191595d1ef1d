/*
 * Exports the flow-page comment component as the request log list. It reads the user id and a
 * WfFlowPageToHtmlParamDto from the export context's extParams, and marks the dto with fromPrint =
 * 1. It then asks RequestLogListHtmlUtil for the log list HTML and CSS. The result goes into a
 * ComponentNode and also into extParams under "FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT". Without a
 * dto in extParams, the component becomes an empty form row. This handler overrides generateHtml,
 * so it does not use the base class's getCompHtml.
 */
package com.zalmevel.workflow.core.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程呈现，流转意见导出
 */
@Component
public class FlowPageCommentExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestLogListHtmlUtil requestLogListHtmlUtil;

    /**
     * The export framework matches this handler to components whose type equals the
     * FlowPageComment key.
     */
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageComment.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        Map<String, Object> extParams = context.getExtParams();
        // The user is resolved before the dto check, so the lookup runs even on the empty fallback
        // path.
        long userId = DataTransUtil.getLongValue(extParams.get("userId"));
        WeaUser user = OrgUtil.getUser(userId);
        if (extParams.containsKey("flowPageToHtmlParamDto")) {
            WfFlowPageToHtmlParamDto flowPageToHtmlParamDto = (WfFlowPageToHtmlParamDto) extParams.get("flowPageToHtmlParamDto");
            // The dto may have no otherParams map yet, so one is created. Otherwise the flag goes
            // into the existing map, which changes the dto that stays in extParams.
            if (flowPageToHtmlParamDto.getOtherParams() == null) {
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("fromPrint", 1); // 流程页面打印过来的固定加该参数
                flowPageToHtmlParamDto.setOtherParams(otherParams);
            } else {
                flowPageToHtmlParamDto.getOtherParams().put("fromPrint", 1); // 流程页面打印过来的固定加该参数
            }
            // The false flag and the three null arguments are passed unchanged to
            // getRequestLogListHtml. The result's html and css are read directly, so it must be
            // non-null.
            WfFlowPageToHtmlResultDto requestLogListHtml = this.requestLogListHtmlUtil.getRequestLogListHtml(flowPageToHtmlParamDto, false, null, null, null, user);
            // Stores the result in the context's shared map, where other code holding the same
            // context can read it.
            extParams.put("FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT", requestLogListHtml);
            return new ComponentNode("<div class='row-flowpage-comment'>" + requestLogListHtml.getHtml() + "</div>", requestLogListHtml.getCss());
        } else {
            // Emits an empty row with no CSS, so the export still gets a node for this component.
            return new ComponentNode("<div class='row form-item'></div>", "");
        }
    }
}
