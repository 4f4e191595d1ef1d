/*
 * Exports a node request log component by looking up HTML already rendered for it in the
 * "flowPageToHtmlResultDtoMap" extra parameter, keyed by the config's "componentKey". The title
 * placeholder in that HTML is replaced with the configured title, and a hide class is added when
 * the config hides the title.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FlowPageNodeRequestLogExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {
    private static final Logger logger = LoggerFactory.getLogger(FlowPageNodeRequestLogExportHandler.class);
    /**
     * Placeholder text in the rendered HTML that generateHtml swaps for the component title.
     */
    public static final String formremarkTitleTag = "_weaver-formremark-title_";
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.NodeRequestLog.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext) {
        Map<String, Object> fdCustomConfig = layoutComponentEntity.getConfigMap();
        String componentKey = DataTransUtil.null2String(fdCustomConfig.get("componentKey"));
        Map<String, Object> extParams = exporterContext.getExtParams();
        long requestId = DataTransUtil.getLongValue(extParams.get("requestId"));
        LayoutType layoutType = exporterContext.getPageLayoutEntity().getLayoutType();
        // Excel layouts use "form-excel-item" and other layouts use "form-item", both for the
        // filled row and for the empty fallback.
        String formremarkWidgetClass = LayoutType.EXCEL.equals(layoutType)?"form-excel-item":"form-item";
        if(extParams.containsKey("flowPageToHtmlResultDtoMap")){
            Map<String, WfFlowPageToHtmlResultDto> flowPageToHtmlResultDtoMap = (Map<String,WfFlowPageToHtmlResultDto>)extParams.get("flowPageToHtmlResultDtoMap");
            // Logs the whole map as JSON on each call; requestId is used only in this log line.
            logger.info("requestId：{},flowPageToHtmlResultDtoMap:{}", requestId, JSONObject.toJSONString(flowPageToHtmlResultDtoMap));
            if(flowPageToHtmlResultDtoMap.containsKey(componentKey)){
                String title = DataTransUtil.null2String(fdCustomConfig.get("title"));
                String isHideTitle = DataTransUtil.null2String(fdCustomConfig.get("isHideTitle"));
                WfFlowPageToHtmlResultDto wfFlowPageToHtmlResultDto = flowPageToHtmlResultDtoMap.get(componentKey);
                String componentHtml = wfFlowPageToHtmlResultDto.getHtml();
                if(componentHtml.contains(formremarkTitleTag)){
                    // String.replace swaps every occurrence: with title "Opinion", the HTML
                    // "<b>_weaver-formremark-title_</b>" becomes "<b>Opinion</b>".
                    componentHtml = componentHtml.replace(formremarkTitleTag, title);
                }
                String formremarkWidgetTitleClass = "";
                // isHideTitle is compared as text, so only a value whose null2String form is
                // exactly "true" hides the title.
                if("true".equals(isHideTitle)){
                    formremarkWidgetTitleClass = " formremark-title-hide ";
                }
                return new ComponentNode("<div class='row formremark-item "+formremarkWidgetClass + formremarkWidgetTitleClass+"'>"+componentHtml+"</div>", "");
            }
        }
        // Reached when the map is absent or has no entry for this componentKey. An empty row keeps
        // the layout slot, and the CSS is empty on every path.
        return new ComponentNode("<div class='row "+formremarkWidgetClass+"'></div>", "");
    }
}
