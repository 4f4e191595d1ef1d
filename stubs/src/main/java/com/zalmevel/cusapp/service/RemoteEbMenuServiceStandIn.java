// Stand-in for the platform's custom app service (menus in memory); not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.cusapp.entity.CusAppMenu;
import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Custom app menus by id, kept in this process. */
@Component
public class RemoteEbMenuServiceStandIn implements RemoteEbMenuService {
    private final Map<Long, CusAppMenu> menus = new ConcurrentHashMap<>();

    public void putMenu(long id, CusAppMenu menu) {
        menus.put(id, menu);
    }

    @Override
    public WeaResult<CusAppMenu> getCusMenuById(long id) {
        return WeaResult.success(menus.get(id));
    }
}
