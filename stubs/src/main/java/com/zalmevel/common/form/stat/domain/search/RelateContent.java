// Stand-in for the platform's form-data filter value (one related object: id and name); not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import lombok.Data;

import java.io.Serializable;

@Data
public class RelateContent implements Serializable {
    private String id;
    private String name;
}
