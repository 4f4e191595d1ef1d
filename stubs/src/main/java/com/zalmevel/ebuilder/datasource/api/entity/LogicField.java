// Stand-in for the platform data-source service's logic table field; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

public class LogicField implements Serializable {
    private static final long serialVersionUID = 1L;
}
