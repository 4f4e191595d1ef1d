// Stand-in for the platform data-source service's dynamic query parameters; not this product's code.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import java.io.Serializable;

@lombok.Data
public class DynamicParamDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private long userId;
    private String tenantKey;
}
