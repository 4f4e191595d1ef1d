// Stand-in for the platform HR service's cached organisation dimension (virtual company) record; not this product's code.
package com.zalmevel.common.hrm.cache;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmCompanyVirtualComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String tenantKey;
}
