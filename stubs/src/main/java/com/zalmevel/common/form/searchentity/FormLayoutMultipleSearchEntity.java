// Stand-in for the platform's FormLayoutMultipleSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Getter;
import lombok.Setter;
import java.util.List;

import java.io.Serializable;

public class FormLayoutMultipleSearchEntity implements Serializable {
    @Getter @Setter private Long formId;
    @Getter @Setter private List<Long> layoutIds;
}
