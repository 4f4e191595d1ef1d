// Stand-in for the platform's search service quick-search result (a data holder); not this product's code.
package com.zalmevel.esearch.search.api.entity.quicksearch.docsearch;

import lombok.Data;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class DocSearchResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** ids of the hits of the page */
    private List<Object> result = new ArrayList<>();
    /** stored documents of the hits (when the search asked for them) */
    private List<Object> source = new ArrayList<>();
    /** number of all hits */
    private Long total = 0L;
}
