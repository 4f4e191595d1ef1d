// Stand-in for the document service's relevance client; not this product's code.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the documents linked to each approval (module and record id). */
@Component
public class DocRelevanceClient {

    private final Map<String, List<Long>> relevances = new ConcurrentHashMap<>();

    public boolean addApproveRelevanceDocuments(long recordId, List<Long> docIds, Object module, SimpleEmployee employee) {
        List<Long> linked = relevances.computeIfAbsent(module + "|" + recordId, k -> new ArrayList<>());
        if (docIds != null) {
            for (Long docId : docIds) {
                if (docId != null && !linked.contains(docId)) {
                    linked.add(docId);
                }
            }
        }
        return true;
    }

    public boolean delApproveRelevanceDocuments(long recordId, Object module, SimpleEmployee employee) {
        return relevances.remove(module + "|" + recordId) != null;
    }

    public List<Long> getApproveRelevanceDocuments(long recordId, Object module) {
        return new ArrayList<>(relevances.getOrDefault(module + "|" + recordId, new ArrayList<>()));
    }
}
