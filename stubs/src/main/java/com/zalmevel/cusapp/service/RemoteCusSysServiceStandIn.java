// Stand-in for the platform's custom app system service; not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps each menu's default open/close state per tenant in this process. */
@Component
public class RemoteCusSysServiceStandIn implements RemoteCusSysService {

    /** "tenantKey:menuId" -> disableType */
    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();

    /** The disableType last set for the menu in the tenant, or null. */
    public static Integer getDisableType(String tenantKey, Long menuId) {
        return STATES.get(tenantKey + ":" + menuId);
    }

    @Override
    public WeaResult<String> changeDefaultOpenOrCloseMenu(Long menuId, String tenantKey, Long userId, Integer disableType) {
        if (menuId == null || disableType == null) {
            return WeaResult.fail("menuId and disableType are needed");
        }
        STATES.put(tenantKey + ":" + menuId, disableType);
        return WeaResult.success("");
    }
}
