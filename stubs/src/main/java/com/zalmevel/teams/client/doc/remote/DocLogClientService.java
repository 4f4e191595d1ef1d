// Stand-in for the document service's read-log RPC interface; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import java.util.List;

public interface DocLogClientService {

    /** Whether the user has read any of the documents (ids) of the tenant. */
    boolean getDocReadStatus(List docIds, long userId, String tenantKey);
}
