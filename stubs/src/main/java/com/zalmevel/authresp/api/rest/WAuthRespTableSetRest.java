// Stand-in for the authorization-responsibility service's API; not this product's code.
package com.zalmevel.authresp.api.rest;

import com.zalmevel.authresp.common.dto.table.AuthRespDto;

import java.util.List;

public interface WAuthRespTableSetRest {

    /** Whether the authorization-responsibility service runs. */
    boolean checkServiceStart();

    /**
     * The user's authorization settings of the given sources (all sources when null). The user is
     * the caller's user object (it has getTenantKey() and getUserId()).
     */
    List<AuthRespDto> hasAuthRespAuth(List<Long> sourceIds, Object user);
}
