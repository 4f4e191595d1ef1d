// Stand-in for the CRM service's contact RPC interface; not this product's code.
package com.zalmevel.teams.domain.crm.contact;

import java.util.List;

public interface RemoteContactService {

    /** The external user ids of the contacts of the given customers. */
    List<Long> findExternalUserIdByCustomerIds(String tenantKey, List<Long> customerIds);
}
