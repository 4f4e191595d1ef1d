// Stand-in for the e-builder form engine's queried field; not this product's code.
package com.zalmevel.ebuilder.teams.etform.base.query;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryField implements Serializable {
    private String fieldId;
}
