/*
 * Returns the MarkSDKService for the current module, or for a named module.
 */
package com.zalmevel.workflow.mark.factory;

import com.zalmevel.workflow.mark.services.MarkSDKService;

public interface MarkSDKServiceFactory {
    MarkSDKService getMarkSDKServiceFromFactory();
    MarkSDKService getMarkSDKServiceFromFactory(String markModule);

}
