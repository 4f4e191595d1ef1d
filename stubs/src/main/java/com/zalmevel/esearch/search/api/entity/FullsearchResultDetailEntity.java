// Stand-in for the search platform's per-hit result detail (highlight info); not this product's code.
// No caller reads a member of it yet: it is only carried in WflHandleDataScoreParamsDto.
package com.zalmevel.esearch.search.api.entity;

import java.io.Serializable;

public class FullsearchResultDetailEntity implements Serializable {
}
