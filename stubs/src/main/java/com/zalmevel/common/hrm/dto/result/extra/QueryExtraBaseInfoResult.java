// Stand-in for the platform HR service's extra base info result; not this product's code.
package com.zalmevel.common.hrm.dto.result.extra;

public class QueryExtraBaseInfoResult {
}
