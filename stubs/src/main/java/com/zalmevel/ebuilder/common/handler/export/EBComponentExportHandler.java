// Stand-in for the platform's e-builder component export handler interface; not this product's code.
package com.zalmevel.ebuilder.common.handler.export;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

/** Turns one layout component of a given type into HTML when a page is exported. */
public interface EBComponentExportHandler {
    String getComponentType();

    ComponentNode generateHtml(LayoutComponentEntity layoutComponent, ExporterContext context);
}
