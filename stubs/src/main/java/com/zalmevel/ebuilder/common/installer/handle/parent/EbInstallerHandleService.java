// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.handle.parent;

import com.zalmevel.ebuilder.common.installer.handle.context.*;

/** A module's hooks into the import (installer) steps; each step goes on unless a hook answers false. */
public interface EbInstallerHandleService {

    default boolean preHandle(EbPreInstallerServiceContext context) {
        return true;
    }

    default boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext context) {
        return true;
    }

    default boolean preMainHandle(EbPreMainInstallerServiceContext context) {
        return true;
    }

    default boolean preTableHandle(EbPreTableInstallerServiceContext context) {
        return true;
    }

    default boolean postTableHandle(EbPostTableInstallerServiceContext context) {
        return true;
    }

    default boolean preRecordUpdateIdMapHandle(EbRecordUpdateIdMapServiceContext context) {
        return true;
    }

    default boolean postHandle(EbPostInstallerServiceContext context) {
        return true;
    }

    default void failCallBack(EbFailCallbackInstallerServiceContext context) {
    }
}
