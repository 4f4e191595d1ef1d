/*
 * Supplies the CustomPortalService that CustomPortalConfig stores on registration.
 */
package com.zalmevel.workflow.common.cfg.customportal.service;

public interface CustomPortalServiceManager {

    public CustomPortalService getCustomPortalService();

}
