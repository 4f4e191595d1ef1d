// Stand-in for the platform's custom app menu service; not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.cusapp.entity.CusApp;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.entity.CusAppMenuPermit;
import com.zalmevel.cusapp.entity.DataRightVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * Keeps the menus in this process: system menus per app and terminal (written with addSystemMenu), personal menus
 * per user and parent menu, rights per tenant and menu; what one call writes the next reads.
 */
@Component
public class RemoteCusAppMenuServiceStandIn implements RemoteCusAppMenuService {

    private static final Map<String, List<CusAppMenu>> SYSTEM_MENUS = new ConcurrentHashMap<>();
    /** "userId:parentId" -> personal menus */
    private static final Map<String, List<CusAppMenu>> PERSONAL_MENUS = new ConcurrentHashMap<>();
    /** "tenantKey:menuId" -> rights */
    private static final Map<String, List<DataRightVO>> PERMITS = new ConcurrentHashMap<>();

    private static String appKey(String appId, String terminalType) {
        return appId + ":" + terminalType;
    }

    /** Adds a system menu of the app (the custom app service's own setup). */
    public static void addSystemMenu(String appId, String terminalType, CusAppMenu menu) {
        SYSTEM_MENUS.computeIfAbsent(appKey(appId, terminalType), k -> new CopyOnWriteArrayList<>()).add(menu);
    }

    /** The rights stored for the menu in the tenant. */
    public static List<DataRightVO> getPermits(String tenantKey, Long menuId) {
        return PERMITS.getOrDefault(tenantKey + ":" + menuId, new ArrayList<>());
    }

    @Override
    public WeaResult<List<CusAppMenu>> getSystemMetadata(String appId, String terminalType, Integer type) {
        return WeaResult.success(new ArrayList<>(SYSTEM_MENUS.getOrDefault(appKey(appId, terminalType), new ArrayList<>())));
    }

    @Override
    public WeaResult<Object> getRunMenusByAppId(String appId, String terminalType, String tenantKey, Long userId,
                                                Long subordinateId, String sexTag) {
        List<CusAppMenu> system = SYSTEM_MENUS.getOrDefault(appKey(appId, terminalType), new ArrayList<>());
        List<CusAppMenu> result = new ArrayList<>();
        for (CusAppMenu menu : system) {
            if (menu.getTenantKey() != null && tenantKey != null && !menu.getTenantKey().equals(tenantKey)) {
                continue;
            }
            List<CusAppMenu> personal = menu.getParentId() == null ? null
                    : PERSONAL_MENUS.get(userId + ":" + menu.getParentId());
            if (personal == null || menu.getParentId() == 0) {
                result.add(menu);
            }
        }
        for (Map.Entry<String, List<CusAppMenu>> entry : PERSONAL_MENUS.entrySet()) {
            if (entry.getKey().startsWith(userId + ":")) {
                Long parentId = Long.valueOf(entry.getKey().substring(entry.getKey().indexOf(':') + 1));
                if (result.stream().anyMatch(m -> Objects.equals(m.getId(), parentId))) {
                    result.addAll(entry.getValue());
                }
            }
        }
        CusApp app = new CusApp();
        app.setAppId(appId);
        app.setCusAppMenus(result);
        return WeaResult.success(app);
    }

    @Override
    public WeaResult<String> addPersonalMenuSetting(Map<Long, List<CusAppMenu>> menus, String appType) {
        if (menus == null) {
            return WeaResult.fail("no menus");
        }
        menus.forEach((parentId, list) -> {
            Map<Long, List<CusAppMenu>> byUser = new ConcurrentHashMap<>();
            for (CusAppMenu menu : list) {
                if (menu.getCreator() != null) {
                    byUser.computeIfAbsent(menu.getCreator(), k -> new CopyOnWriteArrayList<>()).add(menu);
                }
            }
            byUser.forEach((userId, userMenus) -> PERSONAL_MENUS.put(userId + ":" + parentId, userMenus));
        });
        return WeaResult.success("");
    }

    @Override
    public WeaResult<String> syncBatchTenantCusMenuPermit(List<CusAppMenuPermit> permits, Integer type, String tenantKey) {
        if (permits == null) {
            return WeaResult.fail("no permits");
        }
        for (CusAppMenuPermit permit : permits) {
            PERMITS.put(tenantKey + ":" + permit.getId(),
                    permit.getPermits() == null ? new ArrayList<>() : new ArrayList<>(permit.getPermits()));
        }
        return WeaResult.success("");
    }
}
