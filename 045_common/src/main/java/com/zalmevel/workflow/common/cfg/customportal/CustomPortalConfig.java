/*
 * Keeps one static CustomPortalService, set by registCustomConfig from the given manager.
 * getCustomPortalService returns null until that runs, and each new registration replaces the
 * previous service.
 */
package com.zalmevel.workflow.common.cfg.customportal;

import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalService;
import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalServiceManager;

public class CustomPortalConfig {


    private static CustomPortalService customPortalService;

    public static CustomPortalService getCustomPortalService() {
        return customPortalService;
    }

    protected static void registCustomConfig(CustomPortalServiceManager serviceManager){
        customPortalService = serviceManager.getCustomPortalService();
    }
}
