// Stand-in for the platform's CommonRelevanceService; not this product's code.
package com.zalmevel.teams.service.relevance;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** Keeps the relevances added per tenant and comment. */
@Service
public class CommonRelevanceServiceStandIn implements CommonRelevanceService {

    private final Map<String, List<SimpleRelevance>> relevances = new ConcurrentHashMap<>();

    public void addRelevance(Long commentId, String tenantKey, SimpleRelevance relevance) {
        relevances.computeIfAbsent(tenantKey + "|" + commentId, k -> new CopyOnWriteArrayList<>()).add(relevance);
    }

    @Override
    public List<SimpleRelevance> queryRelevanceByOneComment(List<Long> commentIds, String tenantKey) {
        List<SimpleRelevance> result = new ArrayList<>();
        if (commentIds != null) {
            for (Long id : commentIds) {
                result.addAll(relevances.getOrDefault(tenantKey + "|" + id, new ArrayList<>()));
            }
        }
        return result;
    }

    @Override
    public Map<Long, List<SimpleRelevance>> queryRelevanceObjectIds(List<Long> objectIds, SimpleEmployee employee) {
        Map<Long, List<SimpleRelevance>> result = new HashMap<>();
        if (objectIds != null) {
            objectIds.forEach(id -> result.put(id, new ArrayList<>()));
        }
        for (List<SimpleRelevance> list : relevances.values()) {
            for (SimpleRelevance relevance : list) {
                if (objectIds != null && objectIds.contains(relevance.getObjectId())) {
                    result.computeIfAbsent(relevance.getObjectId(), k -> new ArrayList<>()).add(relevance);
                }
            }
        }
        return result;
    }

    @Override
    public List<Long> queryTargetIdsByObjectIdAndModule(Long objectId, String targetModule) {
        List<Long> result = new ArrayList<>();
        for (List<SimpleRelevance> list : relevances.values()) {
            for (SimpleRelevance relevance : list) {
                if (java.util.Objects.equals(objectId, relevance.getObjectId()) && java.util.Objects.equals(targetModule, relevance.getTargetModule())) {
                    result.add(relevance.getTargetId());
                }
            }
        }
        return result;
    }

    @Override
    public Map<Long, List<SimpleRelevance>> queryRelevanceByComment(List<Long> commentIds, String tenantKey) {
        Map<Long, List<SimpleRelevance>> result = new java.util.HashMap<>();
        if (commentIds != null) {
            for (Long id : commentIds) {
                List<SimpleRelevance> list = relevances.get(tenantKey + "|" + id);
                if (list != null) {
                    result.put(id, new ArrayList<>(list));
                }
            }
        }
        return result;
    }
}
