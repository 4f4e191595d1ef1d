// Stand-in for the platform HR service's sort order of a query; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/** name: the column (record property) to sort by. */
@Data
@Accessors(chain = true)
public class HrmCommonOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private HrmCommonOrderDescType descType = HrmCommonOrderDescType.asc;
}
