/*
 * Exports the workflow-description field of a workflow form page. The markup is built entirely by
 * the base class, and no style is added.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;

import org.springframework.stereotype.Component;

/**
 * 流程描述组件
 **/
@Component
public class FlowPageSysFieldWorkflowDescExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {

    /**
     * Returns the FlowPageSysFieldWorkflowDesc key, the only value that sets this handler apart
     * from its siblings.
     */
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageSysFieldWorkflowDesc.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        String html = super.getCompHtml(layoutComponent, context);
        // The style part is left empty, so the node holds only the markup from getCompHtml.
        String style = "";
        return new ComponentNode(html, style);
    }
}
