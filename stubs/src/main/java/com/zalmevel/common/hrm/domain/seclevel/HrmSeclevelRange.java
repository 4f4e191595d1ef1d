// Stand-in for the platform HR service's range of security levels; not this product's code.
package com.zalmevel.common.hrm.domain.seclevel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HrmSeclevelRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer from;
    private Integer to;
}
