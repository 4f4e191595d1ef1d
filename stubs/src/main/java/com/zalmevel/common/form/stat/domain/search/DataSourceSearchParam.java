// Stand-in for the form engine's data holder (DataSourceSearchParam); not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import lombok.Data;

import java.io.Serializable;

@Data
public class DataSourceSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long formId;
    private java.util.Set<String> mainFieldIds;

    private String formDataIdAlias;
}
