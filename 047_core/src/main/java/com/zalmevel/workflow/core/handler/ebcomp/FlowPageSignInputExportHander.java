/*
 * Exports the sign-input form component under the FlowPageSignInput key. It delegates HTML
 * generation to getCompHtml, inherited from FlowPageBaseExportHandler, and wraps the result in a
 * node.
 */
package com.zalmevel.workflow.core.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;

import org.springframework.stereotype.Component;

@Component
public class FlowPageSignInputExportHander extends FlowPageBaseExportHandler implements EBComponentExportHandler{
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageSignInput.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        String html = super.getCompHtml(layoutComponent, context);
        // No style is specific to this component, so the node carries only the inherited HTML.
        String style = "";
        return new ComponentNode(html, style);
    }

}
