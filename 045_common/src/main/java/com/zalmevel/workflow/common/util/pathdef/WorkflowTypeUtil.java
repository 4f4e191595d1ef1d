/*
 * Decides from a configuration property which tenants have multi-level workflow types enabled,
 * comparing tenant keys without regard to case.
 */
package com.zalmevel.workflow.common.util.pathdef;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WorkflowTypeUtil {

    private static final String SEPARATOR=",";

    private static final String NONE="none";

    /**
     * Holds comma-separated tenant keys; the default "none" turns the feature off for every
     * tenant.
     */
    @Value("${weaver.workflow.type.multiLevelTenantKey:none}")
    private String multiLevelTenantKey;

    public boolean enableMultiLevel(String tenantKey){
        List<String> multiLevelTenantKeys = getMultiLevelTenantKeys();
        // A null tenant key is never enabled. For example, with the property "T1,T2" the tenant
        // "t2" gives true.
        if (tenantKey!=null&&multiLevelTenantKeys.contains(tenantKey.toLowerCase())){
            return true;
        }
        return false;
    }

    public List<String> getMultiLevelTenantKeys(){
        String tenantStr = DataTransUtil.null2String(multiLevelTenantKey).trim().toLowerCase();
        if (NONE.equals(tenantStr)||tenantStr.isEmpty()){
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        return Arrays.asList(tenantStr.split(SEPARATOR));
    }

}
