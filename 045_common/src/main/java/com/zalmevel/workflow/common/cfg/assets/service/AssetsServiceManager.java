/*
 * Supplies the AssetsService instance that AssetsConfig stores on registration.
 */
package com.zalmevel.workflow.common.cfg.assets.service;

public interface AssetsServiceManager {

    public AssetsService getAssetsService();

}
