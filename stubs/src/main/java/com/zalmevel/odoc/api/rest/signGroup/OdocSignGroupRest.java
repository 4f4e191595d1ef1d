// Stand-in for the official-document service's sign-group API; not this product's code.
package com.zalmevel.odoc.api.rest.signGroup;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface OdocSignGroupRest {

    /** For each sign-group template id: the official-document flows that use it. */
    Map<Long, List<Long>> getSignGroupWfIdsByMouldIds(List<Long> mouldIds, SimpleEmployee employee);

    /** The sign-group template ids used by the flows named in params "workflowId" (comma-separated). */
    List<Long> getSignGroupIds(Map<String, String> params, SimpleEmployee employee);
}
