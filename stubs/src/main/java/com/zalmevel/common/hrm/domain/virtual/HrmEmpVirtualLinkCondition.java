// Stand-in for the platform HR service's dimension link query; not this product's code.
package com.zalmevel.common.hrm.domain.virtual;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrmEmpVirtualLinkCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> virtualIds;
    private HrmEmpVirtualLinkType linkType;
    private List<Long> ids;
}
