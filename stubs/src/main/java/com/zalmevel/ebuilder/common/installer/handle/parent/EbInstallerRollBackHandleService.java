// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.handle.parent;

import com.zalmevel.ebuilder.common.installer.common.rollback.InstallerRollBackContext;

/** A module's hook called when an import is rolled back. */
public interface EbInstallerRollBackHandleService {

    default void rollBackCallback(InstallerRollBackContext rollBackContext) {
    }
}
