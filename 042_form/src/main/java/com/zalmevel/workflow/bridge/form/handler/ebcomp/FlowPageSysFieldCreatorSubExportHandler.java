/*
 * Exports the creator sub-company field of a workflow form page. The base class builds the markup,
 * and no style is added.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;

import org.springframework.stereotype.Component;

/**
 * 创建人分部组件
 **/
@Component
public class FlowPageSysFieldCreatorSubExportHandler extends FlowPageBaseExportHandler implements EBComponentExportHandler {

    /**
     * The key comes from FlowPageSysFieldCreatorSubCompany; it is the only part that differs from
     * the sibling handlers.
     */
    @Override
    public String getComponentType() {
        return WfFormDesignerCompType.FlowPageSysFieldCreatorSubCompany.getCompKey();
    }

    @Override
    public ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        String html = super.getCompHtml(layoutComponent, context);
        // No extra CSS is added, so the node holds just the base-class markup.
        String style = "";
        return new ComponentNode(html, style);
    }
}
