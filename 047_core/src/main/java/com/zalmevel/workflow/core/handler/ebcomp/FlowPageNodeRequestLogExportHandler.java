/*
 * Renders the node request-log component from HTML that is already built and passed in the
 * context's extra parameters under "flowPageToHtmlResultDtoMap", keyed by component key. The
 * handler looks up the entry for its configured componentKey and puts the configured title in
 * place of the placeholder. It wraps the result in a row div whose class depends on the layout
 * type and the hide-title flag. If the map or the entry is missing, it returns an empty row div
 * with the same layout class.
 */
package com.zalmevel.workflow.core.handler.ebcomp;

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

/**
 * 节点自定义部件
 */
@Component
public class FlowPageNodeRequestLogExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {
    /**
     * The logger is created per instance and named after the runtime class.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.NodeRequestLog.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        Map<String, Object> configMap = layoutComponent.getConfigMap();
        String componentKey = DataTransUtil.null2String(configMap.get("componentKey"));

        Map<String, Object> extParams = context.getExtParams();
        long requestId = DataTransUtil.getLongValue(extParams.get("requestId"));

        // EXCEL layouts get "form-excel-item", and every other layout gets "form-item".
        String styleClass = LayoutType.EXCEL.equals(context.getPageLayoutEntity().getLayoutType())?"form-excel-item":"form-item";
        if(extParams.containsKey("flowPageToHtmlResultDtoMap")){
            // This is an unchecked cast, so a map holding other value types fails only when an
            // entry is used.
            Map<String, WfFlowPageToHtmlResultDto> flowPageToHtmlResultDtoMap = (Map<String, WfFlowPageToHtmlResultDto>)extParams.get("flowPageToHtmlResultDtoMap");

            // The whole map is serialized to JSON on every call that finds it.
            logger.info("requestId：{},flowPageToHtmlResultDtoMap:{}",requestId, JSONObject.toJSONString(flowPageToHtmlResultDtoMap));
            if(flowPageToHtmlResultDtoMap.containsKey(componentKey)){
                String title = DataTransUtil.null2String(configMap.get("title"));
                String isHideTitle = DataTransUtil.null2String(configMap.get("isHideTitle"));

                WfFlowPageToHtmlResultDto flowPageToHtmlResultDto = flowPageToHtmlResultDtoMap.get(componentKey);
                // Every occurrence of the placeholder is replaced. A missing title becomes ""
                // through null2String, so the placeholder is removed.
                String html = flowPageToHtmlResultDto.getHtml().replace("_weaver-formremark-title_",title);

                String compStyleClass = "";
                // Only the exact string "true" hides the title.
                if("true".equals(isHideTitle)){
                    compStyleClass = " formremark-title-hide ";
                }

                // With a form layout and a hidden title, the class reads "row form-item
                // formremark-title-hide ".
                return new ComponentNode("<div class='row "+styleClass+compStyleClass+"'>"+html+"</div>","");
            }
        }

        // This fallback keeps the row in the layout even when no prebuilt HTML exists for this
        // component.
        return new ComponentNode("<div class='row "+styleClass+"'>"+"</div>","");
    }
}
