/*
 * Spring component that AssetsConfig.getDefaultManager looks up by class name. It returns its
 * field-injected WeaAssetsServiceImpl bean as the AssetsService.
 */
package com.zalmevel.workflow.common.cfg.assets.service.impl;

import com.zalmevel.workflow.common.cfg.assets.service.AssetsService;
import com.zalmevel.workflow.common.cfg.assets.service.AssetsServiceManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaAssetsServiceManagerImpl implements AssetsServiceManager {

    @Autowired
    WeaAssetsServiceImpl weaAssetsService;

    @Override
    public AssetsService getAssetsService() {
        return weaAssetsService;
    }
}
