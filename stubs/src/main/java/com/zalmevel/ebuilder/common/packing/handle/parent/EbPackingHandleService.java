// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.handle.parent;

import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPrePackingServiceContext;

/** A module's hooks into the export (packing) steps; packing goes on unless a hook answers false. */
public interface EbPackingHandleService {

    default boolean preHandle(EbPrePackingServiceContext context) {
        return true;
    }

    default boolean postHandle(EbPostPackingServiceContext context) {
        return true;
    }
}
