// Stand-in for the platform's form engine business data; not this product's code.
package com.zalmevel.common.form.biz;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/** The values of one business record, keyed by value key. */
@Data
public class BusinessData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, BusinessValue> valueMap;

    private String dataId;
    private String formDataId;
}
