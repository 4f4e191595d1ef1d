// Stand-in for the CRM service's customer property (a type or status value); not this product's code.
package com.zalmevel.teams.domain.crm;

import lombok.Data;

import java.io.Serializable;

@Data
public class RemoteCustomerProperty implements Serializable {
    private Long id;
    private String name;
    /** the property kind, e.g. "type" or "status" */
    private String mark;
    private String value;
    private String tenantKey;
}
