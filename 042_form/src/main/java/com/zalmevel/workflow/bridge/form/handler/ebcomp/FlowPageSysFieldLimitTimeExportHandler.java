/*
 * Exports a workflow form page field whose key is the expiry-time constant. As in its siblings,
 * the base class builds all markup and no style is added.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;

import org.springframework.stereotype.Component;

/**
 * 截止日期组件
 **/
@Component
public class FlowPageSysFieldLimitTimeExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {

    /**
     * Returns the key of FlowPageSysFieldExpiryTime, which is the one value that differs from the
     * other handlers.
     */
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        String html = super.getCompHtml(layoutComponent, context);
        // The style is left empty, so the node holds only the markup from getCompHtml.
        String style = "";
        return new ComponentNode(html, style);
    }


}
