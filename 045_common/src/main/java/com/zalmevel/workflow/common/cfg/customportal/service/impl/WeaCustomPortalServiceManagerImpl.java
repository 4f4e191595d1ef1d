/*
 * Spring component that returns its field-injected WeaCustomPortalServiceImpl bean as the
 * CustomPortalService. Passing this manager to CustomPortalConfig.registCustomConfig makes that
 * bean the shared portal service.
 */
package com.zalmevel.workflow.common.cfg.customportal.service.impl;

import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalService;
import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalServiceManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaCustomPortalServiceManagerImpl implements CustomPortalServiceManager {

    @Autowired
    WeaCustomPortalServiceImpl weaCustomPortalService;

    @Override
    public CustomPortalService getCustomPortalService() {
        return weaCustomPortalService;
    }
}
