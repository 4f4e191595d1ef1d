// Stand-in for the platform's operation-log query hook interface; not this product's code.
package com.zalmevel.common.elog.service;

import com.zalmevel.common.elog.dto.ElogHandleDto;

public interface ElogHandleService {

    /** Called before a log query runs; may change the query's SQL. Returns whether the query may run. */
    boolean preQuery(ElogHandleDto elogHandleDto);
}
