/*
 * Contract for returning the users tied to one asset id.
 */
package com.zalmevel.workflow.common.cfg.assets.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

public interface AssetsService {
	
	public List<WeaUser> getUserAssets(long assetId);
	
}
