// Stand-in for the platform HR service's result of a filter evaluation; not this product's code.
package com.zalmevel.common.hrm.dto.browser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** The ids of the employees the filters select. */
@Data
public class HrmBrowserFilterInfoFilterResult implements Serializable {
    private List<Long> idList = new ArrayList<>();
}
