// Stand-in for the CRM service's customer contact; not this product's code.
package com.zalmevel.teams.domain.crm.contact;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleContact implements Serializable {
    private Long id;
    private String name;
    private Long customerId;
    /** The employee managing this contact. */
    private SimpleEmployee manager;
    /** The external user id of the contact (0 when it has none). */
    private Long externalUserId;
}
