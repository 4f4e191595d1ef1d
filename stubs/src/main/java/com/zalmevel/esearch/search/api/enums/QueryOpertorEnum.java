// Stand-in for the search platform's query operator enum; not this product's code.
package com.zalmevel.esearch.search.api.enums;

public enum QueryOpertorEnum {
    EQ, NOTEQ, IN, NOTIN, LIKE, NOT_MATCH, WILDCARD_ALL, GT, GTE, LT, LTE, RANGE, EXIST
}
