// Stand-in for the full-text search client's sort direction enum; not this product's code.
package com.zalmevel.eteams.fullsearch.client.enums;

public enum OrderbyOptEnum {
    ASC, DESC
}
