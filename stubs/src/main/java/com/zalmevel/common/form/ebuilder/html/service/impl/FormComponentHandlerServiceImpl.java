// Stand-in for the platform's FormComponentHandlerServiceImpl (com.zalmevel.common.form.ebuilder.html.service.impl); not this product's code.
package com.zalmevel.common.form.ebuilder.html.service.impl;

import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

public class FormComponentHandlerServiceImpl {

    /** The component's title as an HTML node. */
    public ComponentNode generateInternalTitleHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
        String title = layoutComponent == null || layoutComponent.getConfigMap() == null ? "" : String.valueOf(layoutComponent.getConfigMap().getOrDefault("title", ""));
        return new ComponentNode("<div class=\"title\">" + title + "</div>", "");
    }
}
