/*
 * Renders the flow-page sign input component with the system field markup inherited from
 * FlowPageBaseExportHandler.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;

import org.springframework.stereotype.Component;

@Component
public class FlowPageSignInputExportHander extends FlowPageBaseExportHandler implements EBComponentExportHandler {
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageSignInput.getCompKey();
    }

    /**
     * Delegates all markup to getCompHtml and adds no CSS. getContentHtml has no FlowPageSignInput
     * case, so the value comes from its default branch and the content is empty.
     */
    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponentEntity, ExporterContext exporterContext) {
        String compHtml = super.getCompHtml(layoutComponentEntity, exporterContext);
        String css = "";
        return new ComponentNode(compHtml, css);
    }
}
