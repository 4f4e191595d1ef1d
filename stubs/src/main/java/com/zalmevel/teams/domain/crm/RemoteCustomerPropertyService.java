// Stand-in for the CRM service's customer property RPC interface; not this product's code.
package com.zalmevel.teams.domain.crm;

public interface RemoteCustomerPropertyService {

    /** The property of the given kind (mark, e.g. "type" / "status") with the given value, or null. */
    RemoteCustomerProperty getPropertyByMarkValue(String value, String mark, String tenantKey);
}
