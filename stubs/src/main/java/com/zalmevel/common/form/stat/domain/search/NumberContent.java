// Stand-in for the platform's form-data filter number range; not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import lombok.Data;

import java.io.Serializable;

@Data
public class NumberContent implements Serializable {
    private String min;
    private String max;
}
