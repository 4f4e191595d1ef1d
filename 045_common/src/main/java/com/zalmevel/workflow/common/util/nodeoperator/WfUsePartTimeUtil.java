/*
 * Decides whether part-time information is enabled for the current request. It is enabled when the
 * global parttime.deploy property is true, or when WfUsePartTimeTenantKeyUtil lists the current
 * tenant key taken from TenantUtil.
 */
package com.zalmevel.workflow.common.util.nodeoperator;

import com.zalmevel.workflow.common.util.TenantUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WfUsePartTimeUtil {
    private static final Logger log = LoggerFactory.getLogger(WfUsePartTimeUtil.class);

    @Value("${weaver.workflow.parttime.deploy:false}")
    private String partTimeDeploy;

    @Autowired
    WfUsePartTimeTenantKeyUtil wfUsePartTimeTenantKeyUtil;


    public boolean isPartTimeDeploy() {
        String tenantKey = TenantUtil.getCurrentTenantKey();
        boolean isPartTimeTenantKey = wfUsePartTimeTenantKeyUtil.isPartTimeDeploy(tenantKey);
        log.info("dev==开启兼职信息==partTimeDeploy:{} tenantKey = {} isPartTimeTenantKey = {}", partTimeDeploy, tenantKey, isPartTimeTenantKey);
        // The tenant check runs and is logged even when the global flag alone would already give
        // true.
        return "true".equalsIgnoreCase(partTimeDeploy) || isPartTimeTenantKey;
    }

}
