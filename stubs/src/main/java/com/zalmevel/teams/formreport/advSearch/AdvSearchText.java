// Stand-in for the platform form-report's text search condition; not this product's code.
package com.zalmevel.teams.formreport.advSearch;

import lombok.Data;

import java.io.Serializable;

/** A text condition: the match term (e.g. "like", "notnull") and the text. */
@Data
public class AdvSearchText implements Serializable {
    private String term;
    private String content;
}
