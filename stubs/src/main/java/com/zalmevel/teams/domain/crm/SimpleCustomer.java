// Stand-in for the CRM service's customer summary; not this product's code.
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.crm.contact.SimpleContact;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class SimpleCustomer implements Serializable {
    private Long id;
    private String name;
    private String tenantKey;
    private Integer level;
    private SimpleEmployee manager;
    private List<SimpleContact> simpleContacts;
    /** Other customer fields (field name to the id it holds), read by conditional queries. */
    private Map<String, Long> fields;
}
