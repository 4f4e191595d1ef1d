// Stand-in for the platform's FormDataDeatilSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Getter;
import lombok.Setter;
import java.util.List;

import java.io.Serializable;

public class FormDataDeatilSearchEntity implements Serializable {
    @Getter @Setter private Long dataId;
    @Getter @Setter private List<Long> subFormIds;
}
