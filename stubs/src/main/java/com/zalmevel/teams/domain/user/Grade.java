// Stand-in for the platform's grade (job level) record; not this product's code.
package com.zalmevel.teams.domain.user;

import java.io.Serializable;
import lombok.Data;

@Data
public class Grade implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String code;
    private String tenantKey;
}
