// Stand-in for the platform HR service's organisation unit query; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/** typeList: "department" and/or "subcompany"; nameLikeList: parts of the name. */
@Data
@Accessors(chain = true)
public class HrmOrgCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private List<String> typeList;
    private List<String> nameLikeList;
}
