/*
 * Decides whether log output is enabled for a tenant, using a comma-separated tenant list held in
 * BaseCache under the workflow module. The list is read once into a static field shared by all
 * instances and reused until setCache stores a new value and clears that field.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.common.cache.base.BaseCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogTenantUtil {
    private static Logger log = LoggerFactory.getLogger(LogTenantUtil.class);

    public static final String cacheModuleKey = "workflow";
    //存放在缓存中的key，10天失效
    public static final String cacheKey = "logTenantsLimit";
    public static final String sep = ",";
    private static String enableTenants = null;

    @Autowired
    BaseCache baseCache;

    public  String getTenantCache() {
        String valueStr = enableTenants;

        // Only a null field triggers a cache read; a value once read, even an empty one, is kept
        // until setCache runs.
        if (enableTenants == null) {
            valueStr = DataTransUtil.null2String(baseCache.get(cacheModuleKey, cacheKey));
            enableTenants = valueStr;
        }

        if (valueStr == null) {
            return "";
        }
        // Wrapping with commas lets needPrint match whole entries only: "a,b" becomes ",a,b," and
        // tenant "B" matches as ",b,".
        if (!valueStr.startsWith(sep)) {
            valueStr = sep + valueStr;
        }
        if (!valueStr.endsWith(sep)) {
            valueStr = valueStr + sep;
        }
        return valueStr;
    }

    public  boolean needPrint(String tenantKey) {

        // A null or empty tenant key always prints.
        if (tenantKey == null || "".equals(tenantKey)) {
           return true;
        }

        tenantKey = tenantKey.toLowerCase();

        String enableTenants = getTenantCache();

        return enableTenants.indexOf(sep + tenantKey.toLowerCase() + sep) > -1;
    }

    public void setCache(String value) {
        value = value.toLowerCase();

         // The value is stored in lower case; 1*24*60*60*10 is 864000, ten days counted in
         // seconds.
         baseCache.set(cacheModuleKey, cacheKey, value, 1 * 24 * 60 * 60 * 10);
        //重置enableTenants
        enableTenants = null;
    }
}
