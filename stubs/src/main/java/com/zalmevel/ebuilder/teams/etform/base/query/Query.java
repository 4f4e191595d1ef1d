// Stand-in for the e-builder form engine's data query; not this product's code.
package com.zalmevel.ebuilder.teams.etform.base.query;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class Query implements Serializable {
    private List<Condition> conditions;
    private List<QueryField> queryFields;
    private Map<String, Object> ebuilderDataConfig;
}
