/*
 * Reports organization settings for the caller's tenant as a map: whether sub-companies are
 * supported, whether security levels are enabled, and, only when they are, the configured minimum
 * and maximum level under defaultLevel.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class GetSmartSyncSetCmd extends PubSmartProcessCmd<Map<String, Object>> {
    
    public GetSmartSyncSetCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        String tenantKey = this.getTenantKey(this.user);
        boolean isSubSupport = false;
        // 分部是否支持
		SubCompService subCompService = OrgConfig.getSubCompService();
        // With no SubCompService configured, isSubSupport stays false instead of the call failing.
        if(subCompService != null){
            isSubSupport = subCompService.isSubCompanySupport(tenantKey);    
        }
        map.put("isSubSupport", isSubSupport);
        
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
        map.put("enableSecurityLevel", enableSecurityLevel);
        // Callers must treat defaultLevel as optional, because the key is absent whenever security
        // levels are disabled.
        if (enableSecurityLevel) {
            Map<String, Integer> defaultLevel = new HashMap<>();
            defaultLevel.put("min", OrgConfig.getUserService().getConfigMinLevel(tenantKey));
            defaultLevel.put("max", OrgConfig.getUserService().getConfigMaxLevel(tenantKey));
            map.put("defaultLevel", defaultLevel);
        }
        
        return map;
    }
    
}
