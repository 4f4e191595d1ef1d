// Stand-in for the platform data-source service's logic table; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

@lombok.Data
public class LogicTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String tableText;
    private long lableId;
    private int tableType;
    private String tableAlias;
    private boolean gdBySelf;
}
