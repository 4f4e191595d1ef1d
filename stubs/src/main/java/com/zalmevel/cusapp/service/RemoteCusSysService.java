// Stand-in for the platform's custom app system service (RPC interface); not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface RemoteCusSysService {

    /** Opens (disableType 3) or closes (disableType 4) the menu for the tenant by default. */
    WeaResult<String> changeDefaultOpenOrCloseMenu(Long menuId, String tenantKey, Long userId, Integer disableType);
}
