// Stand-in for the CRM service's customer RPC interface; not this product's code.
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteCustomerService {

    /** The managers of the given customers (customers without one are skipped). */
    List<SimpleEmployee> getManagersByIds(String[] ids);

    /** One customer, or null when it is unknown. */
    SimpleCustomer get(long id);

    /** The ids of the customers whose field holds one of the ids, within the level range (null: open). */
    List<Long> getIdByCondition(String fieldName, List<Long> values, Integer minLevel, Integer maxLevel, String tenantKey);
}
