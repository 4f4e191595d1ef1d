// Stand-in for the document service's read log; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the reads (tenant key, user id, document id) in memory. */
@Service
public class DocLogClientServiceStandIn implements DocLogClientService {

    private final Set<String> reads = ConcurrentHashMap.newKeySet();

    public void addRead(String tenantKey, long userId, long docId) {
        reads.add(tenantKey + "|" + userId + "|" + docId);
    }

    @Override
    public boolean getDocReadStatus(List docIds, long userId, String tenantKey) {
        if (docIds == null) {
            return false;
        }
        for (Object docId : docIds) {
            if (reads.contains(tenantKey + "|" + userId + "|" + docId)) {
                return true;
            }
        }
        return false;
    }
}
