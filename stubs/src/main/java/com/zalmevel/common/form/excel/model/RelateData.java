// Stand-in for the platform's RelateData (com.zalmevel.common.form.excel.model); not this product's code.
package com.zalmevel.common.form.excel.model;

import lombok.Getter;
import lombok.Setter;
import java.io.Serializable;

public class RelateData implements Serializable {

    @Getter @Setter private Integer count;
    @Getter @Setter private String relateId;
    /** The related record's name (e.g. a request title), used to match imported values. */
    @Getter @Setter private String name;
    @Getter @Setter private String tenantKey;
}
