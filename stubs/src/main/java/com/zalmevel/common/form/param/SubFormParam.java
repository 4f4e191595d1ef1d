// Stand-in for the form engine's sub-form query parameter; not this product's code.
package com.zalmevel.common.form.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SubFormParam implements Serializable {
    private Long formId;
    private List<Long> subFormIds;
    /** true: deleted sub-forms too; false: only those not deleted; null: no filter. */
    private Boolean hasDel;
}
