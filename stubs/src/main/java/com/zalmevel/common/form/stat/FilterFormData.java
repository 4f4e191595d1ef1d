// Stand-in for the platform's form engine filter value of one field (a data holder); not this product's code.
package com.zalmevel.common.form.stat;

import lombok.Data;
import java.util.List;
import java.io.Serializable;

@Data
public class FilterFormData implements Serializable {
    private static final long serialVersionUID = 1L;
    /** the field filtered */
    private Long fieldId;
    /** the condition term (eq, in, like, between ...) */
    private String term;
    /** the value (or the start of a range) */
    private Object content;
    /** the end of a range */
    private Object endContent;
    /** the selected ids (browser and select fields) */
    private List<String> ids;
}
