// Stand-in for the platform form engine's business field (a module's own field shown on forms); not this product's code.
package com.zalmevel.common.form.biz;

import java.io.Serializable;

import lombok.Data;

@Data
public class BusinessField implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fieldKey;
    private String fieldName;
    private String fieldType;
}
