/*
 * Exposes the subordinate-menu operations as a REST bean that delegates to the system-menu
 * service. Each call first builds a service bound to the caller's user, looked up by employeeId,
 * then forwards the request. The result comes straight back from that service.
 */
package com.zalmevel.workflow.list.api.rest.impl.sysmenu;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.sysmenu.WflRequestSysMenuRest;
import com.zalmevel.workflow.sysmenu.service.SysMenuService;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("workflowlist_WflSystemMenuRest")
public class WflRequestSysMenuRestImpl implements WflRequestSysMenuRest {

    private Logger logger = LoggerFactory.getLogger(WflRequestSysMenuRestImpl.class);

    /**
     * Resolves the employee to a user so the service instance works in that user's context. The
     * lookup runs again on every call.
     */
    private SysMenuService getSysMenuService(Long employeeId) {
        return ServiceUtil.getService(SysMenuServiceImpl.class, OrgConfig.getUserService().getUserById(employeeId));
    }

    @Override
    public Boolean syncSubordinatesMenu(Long employeeId, String tenantKey) throws Exception {
        return getSysMenuService(employeeId).syncSubordinatesMenu(employeeId, tenantKey);
    }

    @Override
    public Boolean updateSubordinatesMenu(Long employeeId, String tenantKey, Boolean showSubMenu) {
        // Here employeeId only selects the service's user; the service itself receives just the
        // tenant and the show flag.
        return getSysMenuService(employeeId).updateSubordinatesMenu(tenantKey, showSubMenu);
    }
}
