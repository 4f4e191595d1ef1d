/*
 * Spring component implementing AssetsService. getUserAssets returns null for every asset id, so
 * callers of this bean must handle a null list.
 */
package com.zalmevel.workflow.common.cfg.assets.service.impl;

import com.zalmevel.workflow.common.cfg.assets.service.AssetsService;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WeaAssetsServiceImpl implements AssetsService {

    @Override
    public List<WeaUser> getUserAssets(long assetId) {
        return null;
    }
}
