// Stand-in for the platform form-report's id-list search condition; not this product's code.
package com.zalmevel.teams.formreport.advSearch;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** An id-list condition: the match term (e.g. "in", "notnull") and the ids. */
@Data
public class AdvSearchArray implements Serializable {
    private String term;
    private List<AdvSearchArrayItem> ids;
}
