/*
 * Reports whether classified protection is on for a tenant. It first checks the
 * FLOWPAGE_SYSFIELD_SECLEVEL flow function and only then asks the data-security service, so a
 * tenant counts as protected only when both agree.
 */
package com.zalmevel.workflow.pathdef.global.util.seclevel;

import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.util.ModuleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpGlobalSecLevelUtil {

	private static Logger log = LoggerFactory.getLogger(WfpGlobalSecLevelUtil.class);
	
	@Autowired
	ClassifiedProtectionCommonService classifiedProtectionCommonService;
    
    public boolean isOpenClassifiedProtection(String tenantKey){
		try{
		    log.info("isOpenClassifiedProtection: " + "tenantKey:" + tenantKey);
			// When the function is disabled, the service is never called and the tenant is
			// reported as not protected.
			if(!ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FLOWPAGE_SYSFIELD_SECLEVEL)) return false;
			boolean isOpen = classifiedProtectionCommonService.isOpenClassifiedProtection(tenantKey);
		    log.info("isOpenClassifiedProtection: " + "isOpen:" + isOpen + "   tenantKey:" + tenantKey);
			return isOpen;
        }catch(Exception e){
            // Any failure, in the function check or the service call, is logged and reported as
            // false, so callers cannot tell an error from protection being off.
            log.error("err", e);
            return false;
        }
    }
}
