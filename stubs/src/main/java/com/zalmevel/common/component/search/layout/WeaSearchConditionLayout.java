// Stand-in for the platform's WeaSearchConditionLayout (com.zalmevel.common.component.search.layout); not this product's code.
package com.zalmevel.common.component.search.layout;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaSearchConditionLayout implements Serializable {
    private static final long serialVersionUID = 1L;
}
