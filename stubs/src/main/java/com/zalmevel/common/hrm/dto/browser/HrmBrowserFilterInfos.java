// Stand-in for the platform HR service's filter of an employee picker; not this product's code.
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** type: "resource", "department", "subcompany", "position" or "channel"; ids: the ids of that kind to keep. */
@Data
public class HrmBrowserFilterInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private List<Long> ids;
}
