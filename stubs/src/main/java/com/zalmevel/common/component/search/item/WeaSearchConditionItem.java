// Stand-in for the platform's WeaSearchConditionItem (com.zalmevel.common.component.search.item); not this product's code.
package com.zalmevel.common.component.search.item;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaSearchConditionItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
