// Stand-in for the platform's custom app menu service (RPC interface); not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.entity.CusAppMenuPermit;

import java.util.List;
import java.util.Map;

public interface RemoteCusAppMenuService {

    /** The system menus of the app for the terminal (e.g. "PC"). */
    WeaResult<List<CusAppMenu>> getSystemMetadata(String appId, String terminalType, Integer type);

    /** The app (a CusApp) with the menus the user runs: system menus, with the user's personal ones under their parent. */
    WeaResult<Object> getRunMenusByAppId(String appId, String terminalType, String tenantKey, Long userId, Long subordinateId, String sexTag);

    /** Stores personal menus: parent menu id -> the menus (creator = the user). */
    WeaResult<String> addPersonalMenuSetting(Map<Long, List<CusAppMenu>> menus, String appType);

    /** Replaces the rights of the menus for the tenant. */
    WeaResult<String> syncBatchTenantCusMenuPermit(List<CusAppMenuPermit> permits, Integer type, String tenantKey);
}
