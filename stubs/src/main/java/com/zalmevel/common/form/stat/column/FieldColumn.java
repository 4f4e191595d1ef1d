// Stand-in for the form engine's data holder (FieldColumn); not this product's code.
package com.zalmevel.common.form.stat.column;

import lombok.Data;

import java.io.Serializable;

@Data
public class FieldColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String componentKey;
    private Long id;
    private String dataIndex;
    private String title;
}
