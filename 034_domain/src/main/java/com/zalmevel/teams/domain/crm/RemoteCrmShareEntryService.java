// Stand-in for the CRM service's sharing RPC interface; not this product's code.
// It sits beside EntityType (this part) because stubs/ cannot see that type.
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.EntityType;

/** Sharing settings of the CRM service. */
public interface RemoteCrmShareEntryService {

    /** Whether the tenant has data permission switched on for the given CRM entity. */
    boolean enableDataPermission(String tenantKey, EntityType entityType);
}
