// Stand-in for the platform data-source service's field option; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

public class FieldOption implements Serializable {
    private static final long serialVersionUID = 1L;
}
