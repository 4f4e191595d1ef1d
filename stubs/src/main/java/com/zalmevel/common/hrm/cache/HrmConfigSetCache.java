// Stand-in for the platform HR service's settings cache; not this product's code.
// The settings come from the program's settings (system properties), see HrmOrgStore.
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import org.springframework.stereotype.Component;

@Component
public class HrmConfigSetCache {

    /** hrm.seclevel.support (default false): whether employees have security levels. */
    public boolean isSeclevelSupport(String tenantKey) {
        return HrmOrgStore.flag("hrm.seclevel.support", false);
    }

    /** The allowed security levels: hrm.seclevel.min .. hrm.seclevel.max (default 0 .. 100). */
    public HrmSeclevelRange getLimitRange(String tenantKey) {
        return new HrmSeclevelRange(HrmOrgStore.number("hrm.seclevel.min", 0), HrmOrgStore.number("hrm.seclevel.max", 100));
    }

    /** The configured security levels: hrm.seclevel.config-min .. config-max (default the allowed range). */
    public HrmSeclevelRange getConfigRange(String tenantKey) {
        HrmSeclevelRange limit = getLimitRange(tenantKey);
        return new HrmSeclevelRange(HrmOrgStore.number("hrm.seclevel.config-min", limit.getFrom()),
                HrmOrgStore.number("hrm.seclevel.config-max", limit.getTo()));
    }

    /** hrm.subcompany.support (default true): whether several subcompanies are used. */
    public boolean isSubcompanySupport(String tenantKey) {
        return HrmOrgStore.flag("hrm.subcompany.support", true);
    }

    /** hrm.master-slave (default false): whether master and slave accounts are used. */
    public boolean masterSlaveAccount(String tenantKey) {
        return HrmOrgStore.flag("hrm.master-slave", false);
    }
}
