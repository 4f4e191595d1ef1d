// Stand-in for the search service's result item; not this product's code.
package com.zalmevel.esearch.search.api.entity.et;

import lombok.Data;

@Data
public class ETResultBase {
}
