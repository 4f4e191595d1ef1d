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

    /** Copies the responsibility table of the dto's sourceId to its saveAsSourceId; true when copied. */
    boolean copyAuthRespTable(com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto dto, Object user);

    /** Sets the fragment-create flag of the given sources (ids as text); true when set. */
    boolean updateAuthRespFragmentCreate(List<String> sourceIds, int fragmentCreate, Object user);

    /** Marks the flow of the source as created from its responsibility table; true when set. */
    boolean updateAuthRespCreateStatus(long sourceId, Object user);
}
